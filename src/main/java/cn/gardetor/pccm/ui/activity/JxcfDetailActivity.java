/*
 * Shows one teaching-round item, passed in as a serialized JxcfListBean, and lets the user join
 * it. getIntent fills the date, title, teacher and status labels and keeps the round id and
 * status. handleUserInput then shows either the submit button (for the statuses 未签到 and 未参加) or
 * the status row. requestNetData fetches the round detail to get the id that submit needs. Submit
 * posts that id; on a 200 reply it shows res, posts an EVENTBUS_JXCF event on the default EventBus
 * and closes the screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.bean.JxcfListBean;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.JoinCfResponse;
import cn.gardetor.pccm.response.JxcfDetailResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class JxcfDetailActivity extends BaseActivity {

    private TextView tvjxdkdetaildate;
    private TextView tvtitle;
    private TextView tvname;
    private View viewsigninstatus;
    private RelativeLayout rlsigninstatus;
    private TextView tvsigninstatus;
    private TextView tvsubmit;
    /**
     * Status text from the list item. It is also shown in the status label, and it decides which
     * controls are visible.
     */
    private String mType;
    private String mId;
    /**
     * Round id taken from the intent and used to fetch the details. It stays null if the extras
     * held no bean.
     */
    private String mTeachingRoundsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUserInput();
        requestNetData();
    }

    private void handleUserInput() {
        // Reads mType, so the intent must already have been handled. If mType is null, the else
        // branch runs and hides the submit button.
        if ("未签到".equals(mType) || "未参加".equals(mType)) {
            tvsubmit.setVisibility(View.VISIBLE);
            viewsigninstatus.setVisibility(View.GONE);
            rlsigninstatus.setVisibility(View.GONE);

        } else {
            tvsubmit.setVisibility(View.GONE);
            viewsigninstatus.setVisibility(View.VISIBLE);
            rlsigninstatus.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden; a view that is GONE gets no
        // taps.
        tvsubmit.setOnClickListener(this);
    }

    private void requestNetData() {
        NetUtil.appBaseHospitalInfo(mTeachingRoundsId, new NetRequest() {
            @Override
            public void onSuccess(String result, int tag) {
                JxcfDetailResponse jxcfDetailResponse;
                try {
                    jxcfDetailResponse = new Gson().fromJson(result, JxcfDetailResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(JxcfDetailActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(JxcfDetailActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (jxcfDetailResponse.getCode() == 200) {
                    // mId is set only here. Until this succeeds it stays null, and submit sends
                    // nothing.
                    mId = jxcfDetailResponse.getRes().getId();
                } else {
                    ToastUtil.showToast(JxcfDetailActivity.this, jxcfDetailResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        tvjxdkdetaildate = (TextView) findViewById(R.id.tv_jxdkdetail_date);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvname = (TextView) findViewById(R.id.tv_name);
        viewsigninstatus = findViewById(R.id.view_signin_status);
        rlsigninstatus = (RelativeLayout) findViewById(R.id.rl_signin_status);
        tvsigninstatus = (TextView) findViewById(R.id.tv_signin_status);
        tvsubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The item is expected under the key "data". If it is missing, all labels and ids stay
        // unset.
        JxcfListBean jxcfListBean = (JxcfListBean) bundle.getSerializable("data");
        if (jxcfListBean != null) {
            mTeachingRoundsId = jxcfListBean.getTeaching_rounds_id();
            mType = jxcfListBean.getType();
            tvjxdkdetaildate.setText(jxcfListBean.getTime());
            tvtitle.setText(jxcfListBean.getTitle());
            tvname.setText(jxcfListBean.getTeach_name());
            tvsigninstatus.setText(mType);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "教学查房详情");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_jxcf_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    private void submit() {
        // Ignores taps made before the detail request has succeeded.
        if (mId == null) {
            return;
        }
        ProgressDlgUtil.show(this, "正在提交，请稍后...");
        NetUtil.setBaseHospital(mId, new NetRequest() {
            @Override
            public void onSuccess(String result, int tag) {
                JoinCfResponse joinCfResponse;
                try {
                    joinCfResponse = new Gson().fromJson(result, JoinCfResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(JxcfDetailActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(JxcfDetailActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (joinCfResponse.getCode() == 200) {
                    ToastUtil.showToast(JxcfDetailActivity.this, joinCfResponse.getRes());
                    // Tells subscribers on the default bus that a join succeeded, just before this
                    // screen closes.
                    EventBus.getDefault().post(new EventItem("EVENTBUS_JXCF"));
                    finish();
                } else {
                    ToastUtil.showToast(JxcfDetailActivity.this, joinCfResponse.getMsg());
                }
            }
        });
    }

}
