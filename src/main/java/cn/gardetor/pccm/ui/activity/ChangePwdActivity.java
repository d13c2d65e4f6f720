/*
 * Lets the user change their password. Tapping the submit text calls submit(), which requires the
 * old, new and confirm fields to be non-empty after trimming. It then shows a progress dialog and
 * sends all three values to the server through NetUtil.appUpPassword. A 200 code shows the
 * server's res and closes the screen; any other code shows msg and leaves the form open.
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
import cn.gardetor.pccm.response.ChangePwdResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

public class ChangePwdActivity extends BaseActivity {
    private EditText etold;
    private EditText etnew1;
    private EditText etnew2;
    private TextView tvsubmit;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView(View view) {
        etold=findViewById(R.id.et_old);
        etnew1=findViewById(R.id.et_new1);
        etnew2=findViewById(R.id.et_new2);
        tvsubmit=findViewById(R.id.tv_submit);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true,"修改密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUserInput();
    }

    private void handleUserInput() {
        tvsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * The checks run in field order, so only the first empty field is reported. For example, with
     * every field blank, only the old-password prompt appears.
     */
    private void submit() {
        // Trimming means " abc " is sent as "abc" and a field of only spaces counts as empty.
        String old=etold.getText().toString().trim();
        String pwd1=etnew1.getText().toString().trim();
        String pwd2=etnew2.getText().toString().trim();
        if (TextUtils.isEmpty(old)){
            ToastUtil.showToast(this,"请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(pwd1)){
            ToastUtil.showToast(this,"请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(pwd2)){
            ToastUtil.showToast(this,"请确认新密码");
            return;
        }
        ProgressDlgUtil.show(this,"正在提交，请稍后...");
        // Both new-password fields are sent exactly as trimmed; this method does not compare them.
        NetUtil.appUpPassword(old, pwd1, pwd2,new NetRequest() {
            @Override
            public void onSuccess(String response, int requestCode) {
                ChangePwdResponse bean;
                try {
                    bean = new Gson().fromJson(response, ChangePwdResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(ChangePwdActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(ChangePwdActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                if (bean.getCode() == 200) {
                    ToastUtil.showToast(ChangePwdActivity.this,bean.getRes());
                    finish();
                } else {
                    ToastUtil.showToast(ChangePwdActivity.this, bean.getMsg());
                }
            }
        });

    }
}
