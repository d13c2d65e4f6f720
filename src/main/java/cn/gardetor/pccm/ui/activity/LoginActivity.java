/*
 * Acts as the app's entry screen: either skips straight to MainActivity when a stored login is
 * present, or shows the login form. A login is sent only when both fields are non-empty after
 * trimming. On code 200 the raw reply JSON and the user name are saved in preferences, and the
 * screen moves to MainActivity. The other three buttons open registration, password retrieval and
 * teacher self-registration. finish is called after each move to the main screen, so Back doesn't
 * return to the login form.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.LoginResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

/**
 * Launcher: login form with links to registration and password retrieval. A stored login goes
 * straight on to MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private EditText etusername;
    private EditText etpassword;
    private TextView tvlogin;
    private TextView tvregister;
    private TextView tvforget;
    private TextView tvteacherreg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "isUserLogin" is written by MainActivity when home opens.
        if (PrefUtil.getBoolean(this, "isUserLogin", false) && UserInfoManager.getLoginInfo(this) != null) {
            // Skipping needs both the flag and a stored login reply; if either is missing, the
            // form is shown. finish removes this screen, and return skips wiring the buttons.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        // Listeners are set only when the form is actually shown, after the early exit above.
        handleUserInput();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        etusername = findViewById(R.id.et_login_username);
        etpassword = findViewById(R.id.et_login_password);
        tvlogin = findViewById(R.id.tv_login);
        tvregister = findViewById(R.id.tv_login_register);
        tvforget = findViewById(R.id.tv_login_forget);
        tvteacherreg = findViewById(R.id.tv_login_teacherreg);
    }

    /**
     * Fills the fields from the USERNAME and PASSWORD extras (after logout or registration).
     */
    @Override
    public void getIntent(Intent intent) {
        // Both extras are read on every start; a plain launch sets neither.
        etusername.setText(intent.getStringExtra("USERNAME"));
        etpassword.setText(intent.getStringExtra("PASSWORD"));
    }

    @Override
    public void setTitleBar() {
        // The launch screen has no back arrow.
        setLeft_img(false, 0);
        setTopTitle(true, "登录");
    }

    private void handleUserInput() {
        tvlogin.setOnClickListener(this);
        tvregister.setOnClickListener(this);
        tvforget.setOnClickListener(this);
        tvteacherreg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_login_register:
                IntentUtil.startActivity(this, CodeRegisterActivity.class);
                break;
            case R.id.tv_login_forget:
                IntentUtil.startActivity(this, RetrievePwdActivity.class);
                break;
            case R.id.tv_login_teacherreg:
                // Self-registration: any entrance other than "ENTRANCE_CODE".
                Bundle bundle = new Bundle();
                // Passes an entrance other than "ENTRANCE_CODE", which tells TeacherRegActivity to
                // run self-registration.
                bundle.putString("REGISTER_ENTRANCE", "ENTRANCE_TEACHER");
                IntentUtil.startActivityWithExtra(this, bundle, TeacherRegActivity.class);
                break;
        }
    }

    /**
     * On success the whole reply is stored under SP_USER_LOGIN and the user name under USERNAME.
     */
    private void login() {
        // Declared final so the callback can store it. It is trimmed, so " alice " is saved as
        // "alice".
        final String username = etusername.getText().toString().trim();
        // The password is also trimmed, so leading or trailing spaces are never sent.
        String password = etpassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        // A progress dialog is shown before the request is sent.
        ProgressDlgUtil.show(this, "正在登录，请稍后...");
        NetUtil.login(username, password, new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                LoginResponse bean;
                try {
                    bean = new Gson().fromJson(response, LoginResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(LoginActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(LoginActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (bean.getCode() == 200) {
                    // The whole JSON string is stored, not the parsed bean, so the user can be
                    // rebuilt later from the same text.
                    PrefUtil.putString(LoginActivity.this, "SP_USER_LOGIN", response);
                    PrefUtil.putString(LoginActivity.this, "USERNAME", username);
                    // Home opens only after both values are saved; finish keeps the login form off
                    // the back stack.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    // Any code other than 200 shows the server's message and keeps the typed
                    // values.
                    ToastUtil.showToast(LoginActivity.this, bean.getMsg());
                }
            }
        });
    }
}
