/*
 * Runs the password-recovery screen: the user enters a username, phone number, SMS code and a new
 * password twice, then taps the title bar's right text to submit. Tapping the code button checks
 * the phone field, starts a 60-second countdown on that button and requests a code through
 * NetUtil.sendCode. Both requests answer through NetRequest callbacks that parse the JSON with
 * Gson and treat code 200 as success. A successful recovery closes the screen, while a failed code
 * request stops the countdown at once.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.RetrievePwdResponse;
import cn.gardetor.pccm.response.SendCodeResponse;
import cn.gardetor.pccm.utils.MyCountDownTimer;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {


    private EditText etusername ,etretrievepwdphone ,etretrievepwdcode,etretrievepwdpwd,etretrievepwdpwdagain;

    private Button btnretrievepwdcode;
    private String mPhone;
    /**
     * Countdown for the most recent code request, kept so a failed sendCode answer can stop it;
     * null until the code button is first tapped with a phone number.
     */
    private MyCountDownTimer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after initView has assigned btnretrievepwdcode, otherwise setting its listener
        // would throw a NullPointerException.
        handleUserInput();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_retrieve_pwd;
    }

    @Override
    public void initView(View view) {
        etusername =findViewById(R.id.et_retrievepwd_name);
        etretrievepwdphone = findViewById(R.id.et_retrievepwd_phone);
        etretrievepwdcode = findViewById(R.id.et_retrievepwd_code);
        btnretrievepwdcode = findViewById(R.id.btn_retrievepwd_code);
        etretrievepwdpwd = findViewById(R.id.et_retrievepwd_pwd);
        etretrievepwdpwdagain = findViewById(R.id.et_retrievepwd_pwdagain);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "密码找回");
        setRight_tv(true,"确认");
    }

    @Override
    public void getIntent(Intent intent) {

    }

    private void handleUserInput() {
        getRight_tv().setOnClickListener(this);
        btnretrievepwdcode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title text is matched by object identity and the code button by id; these are
        // two independent ifs, so each click is tested against both.
        if(v==getRight_tv()){
            retrievePassword();
        }
        if(v.getId()==R.id.btn_retrievepwd_code) {

            // Stored in a field so sendCode sends the same trimmed number that was checked here.
            mPhone = etretrievepwdphone.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtil.showToast(this, "请输入手机号码");
                return;
            }
            // 60 * 1000 ms with a 1000 ms interval gives 60 one-second ticks. The timer starts
            // before the request is sent, and each valid tap replaces mTimer with a new one.
            mTimer = new MyCountDownTimer(60 * 1000, 1000, btnretrievepwdcode, R.drawable.bg_btn_send_code, R.drawable.bg_btn_send_code_hui);
            mTimer.start();
            sendCode();
        }

    }

    /**
     * 找回密码
     */
    private void retrievePassword() {
        // Unlike the other fields the username is not trimmed, so it is sent as typed and a name
        // of only spaces passes the empty check.
        String username = etusername.getText().toString();
        String mobilePhone = etretrievepwdphone.getText().toString().trim();
        String code = etretrievepwdcode.getText().toString().trim();
        String pwd = etretrievepwdpwd.getText().toString().trim();
        String pwdagain = etretrievepwdpwdagain.getText().toString().trim();
        // Checks run in field order and stop at the first empty field with its own toast; the
        // passwords are compared after trimming, so "abc " and "abc" count as equal.
        if(TextUtils.isEmpty(username)){
            ToastUtil.showToast(this,"请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(mobilePhone)){
            ToastUtil.showToast(this,"请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(this,"请输入验证码");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(this,"请输入密码");
            return;
        }
        if(TextUtils.isEmpty(pwdagain)){
            ToastUtil.showToast(this,"请输入确认密码");
            return;
        }
        if (!pwd.equals(pwdagain)){
            ToastUtil.showToast(this,"两次密码不一致,请重新输入");
            return;
        }

        ProgressDlgUtil.show(this,"正在提交，请稍后...");

        NetUtil.setRetrievePassword(username, pwd, pwdagain, mobilePhone, code, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                RetrievePwdResponse retrieveResponse = null;
                try {
                    retrieveResponse = new Gson().fromJson(response, RetrievePwdResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(RetrievePwdActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(RetrievePwdActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                // 200 means success: the server's res text is shown and the screen closes; any
                // other code shows msg and leaves the form open for another try.
                if(retrieveResponse.getCode()==200){
                    ToastUtil.showToast(RetrievePwdActivity.this,retrieveResponse.getRes());
                    RetrievePwdActivity.this.finish();
                }else {
                    ToastUtil.showToast(RetrievePwdActivity.this,retrieveResponse.getMsg());
                }
            }

        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {

        // The first argument is the literal "1"; the number is the one saved in mPhone by onClick.
        NetUtil.sendCode("1", mPhone, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {

                SendCodeResponse codeResponse = null;
                try {
                    codeResponse = new Gson().fromJson(response, SendCodeResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(RetrievePwdActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(RetrievePwdActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (codeResponse.getCode() == 200) {
                    ToastUtil.showToast(RetrievePwdActivity.this,codeResponse.getRes());

                } else {
                    ToastUtil.showToast(RetrievePwdActivity.this,codeResponse.getMsg());
                    // The countdown is cancelled and onFinish is called directly, so the button's
                    // end-of-countdown state is applied now rather than after the remaining ticks.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.onFinish();
                    }
                }
            }
        });

    }

}
