/*
 * Shows the signed-in user's profile and links to the notice, feedback, settings and
 * profile-editing screens. Each onResume asks the server for the profile, and a 200 reply is
 * stored as JSON under USER_INFO in preferences. Once the request ends, whatever its outcome,
 * initUserInfo redraws the screen from UserInfoManager.getUserInfo. A failed request therefore
 * leaves the screen showing what that call returns rather than blank fields.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.MyConstant;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.response.PersonalCenterResponse;
import cn.gardetor.pccm.ui.view.CircleImageView;
import cn.gardetor.pccm.utils.GlideUtils;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.NetWorkUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civpersonalcenter;
    private TextView tvpercenname;
    private TextView tvpercenpost;
    private TextView tvpercensex;
    private TextView tvpercenbirthday;
    private TextView tvpercenhospital;
    private TextView tvpercendepartment;
    private TextView tvpercentitle;
    private TextView tvpercennum;
    private TextView tvperceneducation;
    private TextView tvpercenphone;
    private TextView tvpercenemail;
    private RelativeLayout rlnotice;
    private RelativeLayout rlpercenfeedback;
    private RelativeLayout rlpercensetting;
    private RelativeLayout rledit;
    private ImageView ivRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleUserInput relies on initView having found the layouts during super.onCreate.
        handleUserInput();
    }

    @Override
    public void initView(View view) {
        civpersonalcenter = findViewById(R.id.civ_personal_center);
        tvpercenname = findViewById(R.id.tv_per_cen_name);
        tvpercenpost = findViewById(R.id.tv_per_cen_post);
        tvpercensex = findViewById(R.id.tv_per_cen_sex);
        tvpercenbirthday = findViewById(R.id.tv_per_cen_birthday);
        tvpercenhospital = findViewById(R.id.tv_per_cen_hospital);
        tvpercendepartment = findViewById(R.id.tv_per_cen_department);
        tvpercentitle = findViewById(R.id.tv_per_cen_title);
        tvpercennum = findViewById(R.id.tv_per_cen_num);
        tvperceneducation = findViewById(R.id.tv_per_cen_education);
        tvpercenphone = findViewById(R.id.tv_per_cen_phone);
        tvpercenemail = findViewById(R.id.tv_per_cen_email);
        rlnotice = findViewById(R.id.rl_notice);
        rlpercenfeedback = findViewById(R.id.rl_per_cen_feedback);
        rlpercensetting = findViewById(R.id.rl_per_cen_setting);
        rledit = findViewById(R.id.rl_edit);
        ivRemind = findViewById(R.id.iv_remind);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    /**
     * Returns without touching the views when there is no stored profile, so any earlier text
     * stays in place.
     */
    private void initUserInfo() {
        PersonalCenterResponse.ResBean userInfo = UserInfoManager.getUserInfo(this);
        if (userInfo==null) return;
        // The avatar path from the server is relative and is prefixed with URL_PRE_DEV.
        GlideUtils.setUserInfoAvatar(MyConstant.URL_PRE_DEV + userInfo.getHead_portrait(), civpersonalcenter);
        // Name and account name are joined as name(account); for example, a name of A and an
        // account of a01 give A(a01).
        tvpercenname.setText(userInfo.getName()+"("+userInfo.getUser_name()+")");
        tvpercenpost.setText(userInfo.getPost());
        tvpercensex.setText(userInfo.getSex());
        tvpercenbirthday.setText(userInfo.getBirthday());
        tvpercenhospital.setText(userInfo.getBase_hospital());
        tvpercendepartment.setText(userInfo.getDepartment());
        tvpercentitle.setText(userInfo.getAcademic_title());
        tvpercennum.setText(userInfo.getJob_number());
        tvperceneducation.setText(userInfo.getEducation());
        tvpercenphone.setText(userInfo.getPhone());
        tvpercenemail.setText(userInfo.getEmail());

        //显示红点
        if (userInfo.getIsHave() == 1){
            ivRemind.setVisibility(View.VISIBLE);
        }else{
            ivRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.yqmyz_return);
        setTopTitle(true,"个人中心");
    }

    private void handleUserInput() {
        rlnotice.setOnClickListener(this);
        rlpercenfeedback.setOnClickListener(this);
        rlpercensetting.setOnClickListener(this);
        rledit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Fetching on every resume means that returning from any screen opened here triggers a new
        // request and a redraw.
        super.onResume();
        requestNetData();
    }

    private void requestNetData() {
        NetUtil.appPersonal(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network availability is checked only after a failure, to tell no connection
                // (网络异常) apart from a server-side failure (服务器异常).
                if (!NetWorkUtil.isNetworkAvailable(MainApplication.mContext)) {
                    // The application context keeps the toast working even if this screen has
                    // already closed.
                    ToastUtil.showToast(MainApplication.mContext, "网络异常");
                } else {
                    ToastUtil.showToast(MainApplication.mContext, "服务器异常");
                }
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    PersonalCenterResponse result = new Gson().fromJson(response, PersonalCenterResponse.class);
                    if (result.getCode() == 200){
                        // Only the res part is cached, and only on code 200; other codes show the
                        // server's msg and keep the previous cache.
                        PrefUtil.putString(MainApplication.getContext(), "USER_INFO", new Gson().toJson(result.getRes()));
                    }else{
                        ToastUtil.showToast(PersonalCenterActivity.this, result.getMsg());
                    }
                } catch (Exception e) {
                    MobclickAgent.reportError(PersonalCenterActivity.this,e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(int id) {
                // onAfter runs after onError or onResponse, so the redraw happens for every
                // outcome and always after any cache write above.
                super.onAfter(id);
                initUserInfo();
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row opens its own screen; taps on other views get nothing here beyond the base
        // class handling.
        switch (v.getId()) {
            case R.id.rl_notice:
                IntentUtil.startActivity(this,MyNoticeActivity.class);
                break;
            case R.id.rl_per_cen_feedback:
                IntentUtil.startActivity(this,FeedbackActivity.class);
                break;
            case R.id.rl_per_cen_setting:
                IntentUtil.startActivity(this,SettingActivity.class);
                break;
            case R.id.rl_edit:
                IntentUtil.startActivity(this,PersonalInfoActivity.class);
                break;
        }

    }
}
