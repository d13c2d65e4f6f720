/*
 * Runs a registration form in one of two modes and submits it as a RegisterUserBean. getIntent
 * stores the entrance and invitation code, and initView binds the views and resets the static
 * bean. handleUserInput reads both, so it must run only after they are set. With entrance
 * "ENTRANCE_CODE", name, hospital and post come from getUserBaseInfo and the bean takes that user
 * id and code. Otherwise the user types a name and picks a hospital through HospitalListActivity.
 * The send-code button runs a 60-second countdown while sendCode requests an SMS code, and the
 * confirm text validates, fills and posts the bean, then opens LoginActivity.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.RegisterUserBean;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.GetUserBaseInfoResponse;
import cn.gardetor.pccm.response.RegisterResponse;
import cn.gardetor.pccm.response.SendCodeResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.MyCountDownTimer;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class TeacherRegActivity extends BaseActivity implements View.OnClickListener {

    private EditText etteacherregname,etteacherregphone,etteacherregvercode,
            etteacherregusername,etteacherregpwd,etteacherregconfirmpwd;
    /**
     * Read-only labels: the name and hospital labels replace the inputs in invitation mode, and
     * the post label is filled in either mode.
     */
    private TextView tvteacherregname,tvteacherregselecthos,tvteacherreghospital,tvteacherregpost;
    private Button btnteacherregsendvercode;
    private MyCountDownTimer mTimer;
    private TextView textView;
    /**
     * Phone captured when a code is requested; sendCode sends this value, while userRegister
     * re-reads the phone field on submit.
     */
    private String mPhone;
    /**
     * Set only by onActivityResult from the hospital picker; required before submitting in
     * free-form mode.
     */
    private String hospitalId;
    private String userId;
    private String invitationCode;
    private String entrance;
    private LinearLayout llHospital;
    /**
     * True for free-form entry, false for invitation-code entry. Being static, it is held by the
     * class, not by each instance.
     */
    private static boolean isTeacherReg;
    /**
     * Static, so every instance shares one bean; initView replaces it each time the screen is
     * built.
     */
    private static RegisterUserBean bean;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_reg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUserInput();
    }

    @Override
    public void initView(View view) {
        etteacherregname = (EditText) findViewById(R.id.et_teacherreg_name);
        tvteacherregname = (TextView) findViewById(R.id.tv_teacherreg_name);
        tvteacherregselecthos = (TextView) findViewById(R.id.tv_teacherreg_selecthos);
        tvteacherreghospital = (TextView) findViewById(R.id.tv_teacherreg_hospital);
        tvteacherregpost = (TextView) findViewById(R.id.tv_teacherreg_post);
        etteacherregphone = (EditText) findViewById(R.id.et_teacherreg_phone);
        etteacherregvercode = (EditText) findViewById(R.id.et_teacherreg_vercode);
        btnteacherregsendvercode = (Button) findViewById(R.id.btn_teacherreg_sendvercode);
        etteacherregusername = (EditText) findViewById(R.id.et_teacherreg_username);
        textView = (TextView) findViewById(R.id.textView);
        etteacherregpwd = (EditText) findViewById(R.id.et_teacherreg_pwd);
        etteacherregconfirmpwd = (EditText) findViewById(R.id.et_teacherreg_confirmpwd);
        llHospital = (LinearLayout) findViewById(R.id.ll_hospital);
        // Defaults for free-form mode: type "4" with empty user id and invitation code.
        // getUserBaseInfo overwrites all three in invitation mode once its reply arrives.
        bean = new RegisterUserBean();
        bean.setType("4");
        bean.setUserId("");
        bean.setInvitationCode("");

    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Missing extras give null strings. A null entrance fails the "ENTRANCE_CODE" check and
        // selects free-form mode.
        entrance = bundle.getString("REGISTER_ENTRANCE");
        invitationCode = bundle.getString("INVITATION_CODE");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.yqmyz_return);
        setTopTitle(true,"注册");
        setRight_tv(true,"确认");
    }

    /**
     * Looks up the invitation code and, on code 200, shows name, hospital and post as fixed
     * labels. The post picks the bean type: "专培医师" gives "2", any other post gives "3". A parse
     * failure or non-200 reply only shows a toast, so the bean keeps type "4" and empty ids.
     */
    private void getUserBaseInfo() {
        NetUtil.getUserBaseInfo(invitationCode, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {
                GetUserBaseInfoResponse response = null;

                try {
                    response = new Gson().fromJson(result, GetUserBaseInfoResponse.class);
                } catch (JsonParseException e){
                    MobclickAgent.reportError(TeacherRegActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(TeacherRegActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                if (response.getCode() == 200){
                    tvteacherregname.setText(response.getRes().getName());
                    tvteacherreghospital.setText(response.getRes().getBase_hospital());
                    tvteacherregpost.setText(response.getRes().getPost());
                    userId = response.getRes().getId();
                    if("专培医师".equals(response.getRes().getPost())){
                        bean.setType("2");
                    } else {
                        bean.setType("3");
                    }
                    bean.setUserId(userId);
                    bean.setInvitationCode(invitationCode);

                } else {
                    ToastUtil.showToast(TeacherRegActivity.this, response.getMsg());
                }

            }
        });


    }

    private void handleUserInput() {
        getRight_tv().setOnClickListener(this);
        btnteacherregsendvercode.setOnClickListener(this);
        llHospital.setOnClickListener(this);
        // The constant is the receiver of equals, so a null entrance is handled without an
        // exception.
        if ("ENTRANCE_CODE".equals(entrance)){
            isTeacherReg = false;
            etteacherregname.setVisibility(View.GONE);
            tvteacherregname.setVisibility(View.VISIBLE);
            tvteacherregselecthos.setVisibility(View.GONE);
            tvteacherreghospital.setVisibility(View.VISIBLE);
            // Disabling the row blocks the hospital picker, because the hospital comes from the
            // server in this mode.
            llHospital.setEnabled(false);
            tvteacherregpost.setText("");
            getUserBaseInfo();
        } else {
            isTeacherReg = true;
            tvteacherregpost.setText("操作指导教师");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title text submits the form. Other clicks fall through to the switch on view
        // id.
        if (v == getRight_tv()){
            userRegister();
        }
        switch (v.getId()){
            case R.id.ll_hospital:
                Intent intent = new Intent(TeacherRegActivity.this,HospitalListActivity.class);
                startActivityForResult(intent,0);
                break;

            case R.id.btn_teacherreg_sendvercode:
                //获取验证码
                mPhone = etteacherregphone.getText().toString().trim();
                if(TextUtils.isEmpty(mPhone)){
                    ToastUtil.showToast(TeacherRegActivity.this,"请输入手机号码");
                    return;
                }
                // 60000 ms total with a 1000 ms tick gives 60 one-second steps on the button,
                // which swaps between the two drawables. The timer starts before the request, so
                // the button locks at once, and sendCode stops it if the server refuses.
                mTimer = new MyCountDownTimer(60000, 1000, btnteacherregsendvercode, R.drawable.bg_btn_send_code, R.drawable.bg_btn_send_code_hui);
                mTimer.start();
                sendCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick updates the label and hospitalId, so backing out of the list keeps
        // the previous choice.
        if (resultCode == RESULT_OK){
            String title = data.getStringExtra("BASIC_HOSPITAL_TITLE");
            hospitalId = data.getStringExtra("BASIC_HOSPITAL_ID");
            tvteacherregselecthos.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating the button of this finished screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. Name and
     * hospital are required only in free-form mode. Phone, code, username, password and
     * confirmation are required in both modes, and the two passwords must match after trimming, so
     * "abc12 " equals "abc12".
     */
    private void userRegister() {
        if (isTeacherReg){
            if (TextUtils.isEmpty(etteacherregname.getText().toString().trim())){
                ToastUtil.showToast(TeacherRegActivity.this,"请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(hospitalId)){
                ToastUtil.showToast(TeacherRegActivity.this,"请选择基地医院");
                return;
            }
        }
        if (TextUtils.isEmpty(etteacherregphone.getText().toString().trim())){
            ToastUtil.showToast(TeacherRegActivity.this,"请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(etteacherregvercode.getText().toString().trim())){
            ToastUtil.showToast(TeacherRegActivity.this,"请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(etteacherregusername.getText().toString().trim())){
            ToastUtil.showToast(TeacherRegActivity.this,"请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(etteacherregpwd.getText().toString().trim())){
            ToastUtil.showToast(TeacherRegActivity.this,"请输入密码");
            return;
        }
        if (TextUtils.isEmpty(etteacherregconfirmpwd.getText().toString().trim())){
            ToastUtil.showToast(TeacherRegActivity.this,"请输入确认密码");
            return;
        }
        if (!etteacherregpwd.getText().toString().trim().equals(etteacherregconfirmpwd.getText().toString().trim())){
            ToastUtil.showToast(TeacherRegActivity.this,"两次密码不一致,请重新输入");
            return;
        }

        bean.setPhone(etteacherregphone.getText().toString().trim());
        bean.setUserName(etteacherregusername.getText().toString().trim());
        bean.setPassword(etteacherregpwd.getText().toString().trim());
        bean.setRegpassword(etteacherregconfirmpwd.getText().toString().trim());
        bean.setCode(etteacherregvercode.getText().toString().trim());
        // In invitation mode name and hospital go out empty. The bean instead carries the user id
        // and invitation code set by getUserBaseInfo.
        if (isTeacherReg){
            bean.setName(etteacherregname.getText().toString().trim());
            bean.setBaseHospitalId(hospitalId);
        } else {
            bean.setName("");
            bean.setBaseHospitalId("");
        }
        ProgressDlgUtil.show(TeacherRegActivity.this,"正在提交，请稍后...");
        NetUtil.registerUser(bean, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {

                RegisterResponse response = null;

                try {
                    response = new Gson().fromJson(result, RegisterResponse.class);
                } catch (JsonParseException e){
                    MobclickAgent.reportError(TeacherRegActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(TeacherRegActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                // On success the trimmed username and password are passed to LoginActivity, which
                // is started with the task cleared, and this screen finishes.
                if (response.getCode() == 200){
                    ToastUtil.showToast(TeacherRegActivity.this,response.getRes());
                    Bundle bundle = new Bundle();
                    bundle.putString("USERNAME",etteacherregusername.getText().toString().trim());
                    bundle.putString("PASSWORD",etteacherregpwd.getText().toString().trim());
                    IntentUtil.startActivityClearTaskWithExtra(TeacherRegActivity.this,bundle, LoginActivity.class);
                    finish();

                } else {
                    ToastUtil.showToast(TeacherRegActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Requests an SMS code for mPhone. On a non-200 reply the running countdown is stopped so the
     * button can be used again.
     */
    private void sendCode() {
        NetUtil.sendCode("0",mPhone, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {
                SendCodeResponse response = null;

                try {
                    response = new Gson().fromJson(result, SendCodeResponse.class);
                } catch (JsonParseException e){
                    MobclickAgent.reportError(TeacherRegActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(TeacherRegActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                if (response.getCode() == 200){
                    ToastUtil.showToast(TeacherRegActivity.this,response.getRes());
                } else {
                    ToastUtil.showToast(TeacherRegActivity.this,response.getMsg());
                    if (mTimer != null) {
                        mTimer.cancel();
                        // cancel only stops the ticks. onFinish is called directly so the button's
                        // end-of-countdown state is applied now instead of after 60 seconds.
                        mTimer.onFinish();
                    }
                }
            }
        });
    }

    /**
     * 只能为数字和英文字母
     * 长度为5-12
     */
    public static boolean checkUsername(String sourceStr) {
        // matches() tests the whole string: "abc12" passes, "abcd" is too short and "abc_1" fails
        // on the underscore.
        Pattern pattern = Pattern.compile("([a-zA-Z0-9]{5,12})");
        return pattern.matcher(sourceStr).matches();
    }

    /**
     * Same rule as checkUsername: the whole string must be 5 to 12 ASCII letters or digits, so
     * "pass1" passes and "pa ss1" fails.
     */
    public static boolean checkPassword(String sourceStr) {
        Pattern pattern = Pattern.compile("([a-zA-Z0-9]{5,12})");
        return pattern.matcher(sourceStr).matches();
    }
}
