/*
 * Checks an invitation code that the user types and, if the server accepts it, opens teacher
 * registration with that code. The title bar's right-hand text works as the confirm button. Its
 * click trims the input and stops with a toast if nothing is left; otherwise it shows a progress
 * dialog and sends the code through NetUtil. Gson parses the reply: a parse failure is reported
 * through MobclickAgent and shown as a toast, code 200 shows res and starts TeacherRegActivity,
 * and any other code shows msg.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.InvitationCodeResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

public class CodeRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etcoderegcode;
    /**
     * Holds the trimmed code from the last confirm click, so the network callback forwards exactly
     * the value that was checked.
     */
    private String invitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUserInput();
    }

    private void handleUserInput() {
        getRight_tv().setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        etcoderegcode = (EditText) findViewById(R.id.et_codereg_code);//邀请码
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "邀请码验证");
        setRight_tv(true, "确认");
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, before the view is compared with the confirm text.
        super.onClick(v);
        if (v == getRight_tv()) {//确认
            invitationCode = etcoderegcode.getText().toString().trim();
            if (TextUtils.isEmpty(invitationCode)) {
                ToastUtil.showToast(this, "请输入邀请码");
                return;
            }
            invitationCode();
        }
    }

    private void invitationCode() {
        ProgressDlgUtil.show(this, "正在验证，请稍后...");
        NetUtil.invitationCode(invitationCode, new NetRequest() {
            @Override
            public void onSuccess(String result, int tag) {
                InvitationCodeResponse invitationCodeResponse;
                try {
                    invitationCodeResponse = new Gson().fromJson(result, InvitationCodeResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(CodeRegisterActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(CodeRegisterActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (invitationCodeResponse.getCode() == 200) {
                    ToastUtil.showToast(CodeRegisterActivity.this, invitationCodeResponse.getRes());
                    Bundle bundle = new Bundle();
                    // The next screen receives two extras: the entrance marker ENTRANCE_CODE and
                    // the verified code. This screen does not finish, so it stays on the back
                    // stack.
                    bundle.putString("REGISTER_ENTRANCE", "ENTRANCE_CODE");
                    bundle.putString("INVITATION_CODE", invitationCode);
                    IntentUtil.startActivityWithExtra(CodeRegisterActivity.this, bundle, TeacherRegActivity.class);
                } else {
                    ToastUtil.showToast(CodeRegisterActivity.this, invitationCodeResponse.getMsg());
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_code_register;
    }


}
