/*
 * Shows one clinical operation record and lets the user delete it. The layout has two detail
 * panels, and userType picks one: "2" shows the ys panel and hides the sz panel, and any other
 * value does the reverse and also hides the right title icon. getIntent reads the operation and
 * category ids, sets the panel visibility again, optionally hides the second info block, and
 * starts requestNetData, which fills the visible panel. It therefore needs the views that initView
 * looks up. The delete button opens a confirmation dialog, and confirming calls del. On code 200,
 * del posts an EVENTBUS_LCCZ event for subscribers and closes the screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.LcczFinishResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LcczEditActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvyscreattime;
    private TextView tvystime;
    private TextView tvysname;
    private TextView tvysczlx;
    private TextView tvysnumber;
    private TextView tvyszhenduan;
    private TextView tvysisleader;
    private TextView tvysteacher;
    private LinearLayout llysdetail;
    private LinearLayout llszdetail;
    private TextView tvissure;
    private TextView tvysresult;
    private LinearLayout lllcczinfoaddtwo;
    private TextView tvszstudent;
    private TextView tvsztime;
    private TextView tvszcreatetime;
    private TextView tvszname;
    private TextView tvszczlx;
    private TextView tvsznumber;
    private TextView tvszzhenduan;
    private TextView tvszisleader;
    private Dialog dialog;
    /**
     * Identifies the record for both the detail fetch and the delete request.
     */
    private String mClinicalOperationId;
    private String mCateId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lccz_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.addDestoryActivity(this,"LcczEditActivity");
        handleUserInput();
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "临床操作详情");
        setRight_img(true, R.drawable.cklzxx_dks_fh);

    }

    private void handleUserInput() {
        // The right title icon and the delete button both go to onClick; the left icon is handled
        // there through the super call's view checks.
        getRight_img().setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The help page URL is the base URL with the character 3 appended by string concatenation.
        // No return follows, but the later checks compare other views, so nothing else fires.
        if (v == getRight_img()) {
            IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + 3, Html5Activity.class);
        }
        // Returns at once so a back press never reaches the delete check.
        if (v == getLeft_img()) {
            onBackPressed();
            return;
        }
        if (v.getId() == R.id.tv_delete) {
            // The dialog is built on the first tap and reused afterwards; the listener cancels it
            // after every result, so the next show starts fresh.
            if (dialog == null) {
                dialog = ToastUtil.getDialog(this, "确定删除这条临床操作吗？", new ToastUtil.DialogListener() {
                    @Override
                    public void onResult(int result) {
                        // Only result 0 deletes; any other result simply closes the dialog.
                        switch (result) {
                            case 0:
                                del();
                                break;
                        }
                        dialog.cancel();
                    }
                });
            }
            dialog.show();
        }
    }

    @Override
    public void initView(View view) {
        //yisheng
        tvystime = findViewById(R.id.tv_ys_time);
        tvyscreattime = findViewById(R.id.tv_ys_creattime);
        tvysname = findViewById(R.id.tv_ys_name);
        tvysczlx = findViewById(R.id.tv_ys_czlx);
        tvysnumber = findViewById(R.id.tv_ys_number);
        tvyszhenduan = findViewById(R.id.tv_ys_zhenduan);
        tvysisleader = findViewById(R.id.tv_ys_isleader);
        tvysteacher = findViewById(R.id.tv_ys_teacher);
        tvissure = findViewById(R.id.tv_issure);
        tvysresult = findViewById(R.id.tv_result);
        llysdetail = findViewById(R.id.ll_ys_detail);
        lllcczinfoaddtwo = findViewById(R.id.ll_lccz_info_add_two);

        //shisheng
        tvszstudent = findViewById(R.id.tv_sz_student);
        tvsztime = findViewById(R.id.tv_sz_time);
        tvszcreatetime = findViewById(R.id.tv_sz_creattime);
        tvszname = findViewById(R.id.tv_sz_name);
        tvszczlx = findViewById(R.id.tv_sz_czlx);
        tvsznumber = findViewById(R.id.tv_sz_number);
        tvszzhenduan = findViewById(R.id.tv_sz_zhenduan);
        tvszisleader = findViewById(R.id.tv_sz_isleader);
        llszdetail = findViewById(R.id.ll_sz_detail);
        // userType "2" selects the ys panel. Everyone else gets the sz panel, which also shows the
        // student's name.
        if("2".equals(userType)){
            llysdetail.setVisibility(View.VISIBLE);
            llszdetail.setVisibility(View.GONE);
        }else {
            // For non-"2" users the help icon is hidden, so the right-image branch in onClick
            // cannot be reached.
            setRight_img(false, R.drawable.cklzxx_dks_fh);
            llysdetail.setVisibility(View.GONE);
            llszdetail.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // getExtras is used directly, so the intent must carry extras.
        mClinicalOperationId = bundle.getString("CLINICAL_OPERATION_ID");
        mCateId = bundle.getString("CATE_ID");
        if("2".equals(userType)){
            llszdetail.setVisibility(View.GONE);
            llysdetail.setVisibility(View.VISIBLE);
        }else {
            llszdetail.setVisibility(View.VISIBLE);
            llysdetail.setVisibility(View.GONE);
        }
        // equals is called on the extra itself, so LCCZEDIT_ENTRANCE must always be supplied. Only
        // the exact value LCCZEDIT_ENTRANCE_INVALID hides the second info block.
        if(bundle.getString("LCCZEDIT_ENTRANCE").equals("LCCZEDIT_ENTRANCE_INVALID")){
            lllcczinfoaddtwo.setVisibility(View.GONE);
        }
        // The fetch starts here, after the ids are read, because the request needs them.
        requestNetData();
    }

    private void requestNetData(){
        // The server's type flag is the opposite of the panel choice: userType "2" sends "0", and
        // any other value sends "1".
        String type = "";
        if ("2".equals(userType)) {
            type = "0";
        } else {
            type = "1";
        }
        NetUtil.getClinicalOperationInfo(type,mCateId,mClinicalOperationId,new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                LcczFinishResponse response;
                try {
                    response = new Gson().fromJson(result, LcczFinishResponse.class);
                } catch (JsonParseException e) {
                    // Parse errors go to the error tracker and stop the callback, leaving every
                    // field blank.
                    MobclickAgent.reportError(LcczEditActivity.this, e);
                    e.printStackTrace();//通过友盟自定义错误统计，检测服务器数据结构改变问题。
                    ToastUtil.showToast(LcczEditActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (response.getCode() == 200) {
                    // The same response fields go to the panel chosen by userType; only the sz
                    // panel shows user_name, and only the ys panel shows teacher_name.
                    if("2".equals(userType)){
                        tvyscreattime.setText(response.getRes().getCreate_time());
                        tvystime.setText(response.getRes().getTime());
                        tvysname.setText(response.getRes().getName());
                        tvysczlx.setText(response.getRes().getCate_name());
                        tvysnumber.setText(response.getRes().getAdmission_number());
                        tvyszhenduan.setText(response.getRes().getContent());
                        tvysisleader.setText(response.getRes().getDirector());
                        tvysteacher.setText(response.getRes().getTeacher_name());
                    }else{
                        tvszczlx.setText(response.getRes().getCate_name());
                        tvszstudent.setText(response.getRes().getUser_name());
                        tvsztime.setText(response.getRes().getTime());
                        tvszcreatetime.setText(response.getRes().getCreate_time());
                        tvszname.setText(response.getRes().getName());
                        tvsznumber.setText(response.getRes().getAdmission_number());
                        tvszzhenduan.setText(response.getRes().getContent());
                        tvszisleader.setText(response.getRes().getDirector());
                    }
                    // Type and quality sit outside both panels, so they are filled for every user.
                    tvissure.setText(response.getRes().getType());
                    tvysresult.setText(response.getRes().getQuality());

                } else {
                    ToastUtil.showToast(LcczEditActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Called only from the confirmation dialog, with the same id used for the detail fetch.
     */
    void del() {
        NetUtil.delLccz(mClinicalOperationId,new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                // A null result is ignored, and no message is shown.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws JSONException when code is missing; it is caught below and
                        // reported, with no toast.
                        if (jsonObject.getInt("code") == 200) {
                            ToastUtil.showToast(LcczEditActivity.this, "删除成功");
                            // The event is posted before finish so subscribers are notified while
                            // this screen is still open.
                            EventBus.getDefault().post(new EventItem("EVENTBUS_LCCZ"));
                            finish();
                        } else {
                            // The failure toast shows the raw response followed by the server's
                            // msg text.
                            ToastUtil.showToast(LcczEditActivity.this, result + "\n" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        MobclickAgent.reportError(LcczEditActivity.this, e);
                        e.printStackTrace();//通过友盟自定义错误统计，检测服务器数据结构改变问题。
                    }
                }
            }
        });
    }
}
