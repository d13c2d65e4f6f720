/*
 * Collects a discussion time, topic and lead physician, then submits them as a new academic
 * discussion. The time picker's callback stores the chosen moment, shows it on a label and keeps
 * it as whole seconds in mTime. submit treats an empty label as no time chosen, checks the two
 * text fields, and sends all three values. On code 200 it posts an EventItem("EVENTBUS_JXCF") on
 * the default EventBus and finishes.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.CreateXstlResponse;
import cn.gardetor.pccm.utils.DateUtils;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class XstlDetailActivity extends BaseActivity {

    /**
     * tvkslzeditteachername shows the picked time, not a name. submit reads its text to decide
     * whether a time was chosen.
     */
    TextView tvkslzeditteachername,tvsubmit;
    RelativeLayout rlkslzeditextraseltea,rlsubmit;
    EditText etkslzeditdiagnosis,etname;
    private String mTitle;
    /**
     * Rebuilt on every open, so each dialog reads the current selection and a fresh upper limit.
     */
    private TimePickerDialog mTimePickDialog;
    /**
     * Set when the screen is created and on each pick. It serves as the picker's starting value.
     */
    private long mCurrentSelectTime = System.currentTimeMillis();
    /**
     * Picked time as decimal seconds since the epoch. It stays null until the first pick.
     */
    private String mTime;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_xstl_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleUserInput();

    }

    private void handleUserInput() {
        rlkslzeditextraseltea.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
    }


    @Override
    public void initView(View view) {
        tvkslzeditteachername = (TextView) findViewById(R.id.tv_kslzedit_teachername);
        rlkslzeditextraseltea = (RelativeLayout) findViewById(R.id.rl_kslzedit_extra_seltea);
        etkslzeditdiagnosis = (EditText) findViewById(R.id.et_kslzedit_diagnosis);
        etname = (EditText) findViewById(R.id.et_name);
        rlsubmit = (RelativeLayout) findViewById(R.id.rl_submit);
        tvsubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.yqmyz_return);
        setTopTitle(true,"学术讨论详情");
    }

    /**
     * The time row opens the picker and the submit text sends the form.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_kslzedit_extra_seltea:
                showTimePickDialog();
                break;
            case R.id.tv_submit:
                submit();
                break;

        }
    }

    /**
     * The time label is checked first, then the topic, then the physician name; the first empty
     * one gets a toast and stops the submit.
     */
    private void submit() {
        String diagnosis = etkslzeditdiagnosis.getText().toString().trim();
        String teacherName = etname.getText().toString().trim();

        if (TextUtils.isEmpty(tvkslzeditteachername.getText().toString().trim())){
            ToastUtil.showToast(XstlDetailActivity.this,"请选择讨论时间");
            return;
        }
        if (TextUtils.isEmpty(diagnosis)){
            ToastUtil.showToast(XstlDetailActivity.this,"请输入讨论题目");
            return;
        }
        if (TextUtils.isEmpty(teacherName)){
            ToastUtil.showToast(XstlDetailActivity.this,"请输入主导医师");
            return;
        }

        ProgressDlgUtil.show(XstlDetailActivity.this,"正在提交，请稍后...");
        // Arguments are sent as time in seconds, physician name, then topic.
        NetUtil.appSetAcademicDiscussion(mTime,teacherName,diagnosis, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {
                CreateXstlResponse response = null;

                try {
                    response = new Gson().fromJson(result, CreateXstlResponse.class);
                } catch (JsonParseException e){
                    MobclickAgent.reportError(XstlDetailActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(XstlDetailActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                if (response.getCode() == 200){
                    ToastUtil.showToast(XstlDetailActivity.this,response.getRes());
                    // The event tells any subscribers that a discussion was added, before this
                    // screen closes.
                    EventBus.getDefault().post(new EventItem("EVENTBUS_JXCF"));
                    finish();
                } else {
                    ToastUtil.showToast(XstlDetailActivity.this,response.getMsg());
                }
            }
        });
    }

    /**
     * Opens at the last selection, and any time up to now can be picked.
     */
    public void showTimePickDialog(){
        // The maximum is read when the dialog is built, so a time after the moment of opening
        // cannot be chosen.
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setCyclic(false)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCurrentMillseconds(mCurrentSelectTime)
                .setTitleStringId("请选择讨论时间")
                .setType(Type.ALL)
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                .setCallBack(mOnDateSetListener)
                .build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Created with the activity, so it exists before any click can open the dialog.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            mCurrentSelectTime = millseconds;
            tvkslzeditteachername.setText(DateUtils.getHourMinute(mCurrentSelectTime));
            // Integer division drops the milliseconds: 1700000000123 ms gives "1700000000".
            mTime = String.valueOf(millseconds / 1000);
        }
    };
}
