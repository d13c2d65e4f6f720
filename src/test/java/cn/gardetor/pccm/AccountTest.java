/*
 * Drives the account screens end to end under Robolectric against the in-process server, which
 * AppTestBase resets before each test. The tests cover login, registration by invitation code or
 * directly, password retrieval and change, and logout. Each test starts at the launcher screen and
 * moves on by clicking. It waits for the started Intent with waitForStart and builds the named
 * activity with follow. Toasts from local field checks are read at once, while server replies are
 * awaited with waitFor or waitForToast. The private helpers at the end walk the shared paths to
 * the code, registration, retrieval and settings screens.
 */
package cn.gardetor.pccm;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.ChangePwdActivity;
import cn.gardetor.pccm.ui.activity.CodeRegisterActivity;
import cn.gardetor.pccm.ui.activity.HospitalListActivity;
import cn.gardetor.pccm.ui.activity.LoginActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.activity.RetrievePwdActivity;
import cn.gardetor.pccm.ui.activity.SettingActivity;
import cn.gardetor.pccm.ui.activity.TeacherRegActivity;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A6: log in, register, retrieve and change the password, log out. */
public class AccountTest extends AppTestBase {

    // ---------------------------------------------------------------- A1 log in

    @Test
    public void loginChecksTheFieldsThenShowsTheServersMessage() throws Exception {
        Activity login = launch();
        // With both fields empty, the user name is checked first and then the password. These
        // toasts appear before any request, so they are asserted without waiting.
        click(login, R.id.tv_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_username, "trainee");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "654321");
        // The user exists with password 123456, so this wrong password gets the server's message
        // and no screen is started.
        click(login, R.id.tv_login);
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aStoredLoginOpensHomeStraightAway() throws Exception {
        // The first login stores the session. A second launch of the launcher screen then finishes
        // itself and starts MainActivity without showing the form.
        login("tutor", "123456");
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- A2 register with an invitation code

    @Test
    public void anInvitationCodeRegistersATraineeWhoThenLogsIn() throws Exception {
        TeacherRegActivity reg = invited("INV002");
        // The registration screen fills post, name and hospital from the server's reply to the
        // code. The test waits for the post text before reading the other two fields.
        waitFor(() -> "专培医师".equals(text(reg, R.id.tv_teacherreg_post)));
        assertEquals("赵六", text(reg, R.id.tv_teacherreg_name));
        assertEquals("第一人民医院", text(reg, R.id.tv_teacherreg_hospital));
        fillRegistration(reg, "13900000006", "zhaoliu", "abc123");
        click(reg, R.id.right_tv);
        // After registering, the login screen arrives with the new user name and password already
        // filled in, so a single click logs in.
        LoginActivity login = follow(waitForStart(reg), LoginActivity.class);
        assertEquals("zhaoliu", text(login, R.id.et_login_username));
        assertEquals("abc123", text(login, R.id.et_login_password));
        click(login, R.id.tv_login);
        follow(waitForStart(login), MainActivity.class);
        // A user invited with this code logs in with type "2".
        assertEquals("2", UserInfoManager.getLoginInfo(app).getType());
    }

    @Test
    public void theInvitationCodeMustBeGivenAndUnused() throws Exception {
        CodeRegisterActivity code = codeScreen();
        // An empty code is caught locally. INV001 is one the server reports as used, so no screen
        // opens.
        click(code, R.id.right_tv);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.et_codereg_code, "INV001");
        click(code, R.id.right_tv);
        waitForToast("该邀请码已被使用");
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void aRefusedCodeResetsTheCountdownAndRegistrationChecksItsInput() throws Exception {
        TeacherRegActivity reg = invited("INV003");
        waitFor(() -> "专培师资".equals(text(reg, R.id.tv_teacherreg_post)));
        Button send = reg.findViewById(R.id.btn_teacherreg_sendvercode);
        // The label is read before any click, so the test can show the button returned to it.
        String label = send.getText().toString();
        type(reg, R.id.et_teacherreg_phone, "13800000001");
        click(reg, R.id.btn_teacherreg_sendvercode);
        // The phone belongs to a registered user, so the server refuses to send a code. Afterwards
        // the button must be enabled and show its original label.
        waitForToast("该手机号已注册");
        assertTrue(send.isEnabled());
        assertEquals(label, send.getText().toString());

        fillRegistration(reg, "13900000007", "sunteacher", "abc123");
        // A mismatched confirmation is caught locally and its toast is read at once. The wrong
        // code typed next reaches the server and is refused there.
        type(reg, R.id.et_teacherreg_confirmpwd, "abc124");
        click(reg, R.id.right_tv);
        assertEquals("两次密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_teacherreg_confirmpwd, "abc123");
        type(reg, R.id.et_teacherreg_vercode, "abcdef");
        click(reg, R.id.right_tv);
        waitForToast("验证码错误");
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- A3 self-registration

    @Test
    public void anOperationTeacherRegistersAtAChosenHospital() throws Exception {
        Activity login = launch();
        click(login, R.id.tv_login_teacherreg);
        TeacherRegActivity reg = follow(waitForStart(login), TeacherRegActivity.class);
        // The login link opens the form with this post already set, without an invitation.
        assertEquals("操作指导教师", text(reg, R.id.tv_teacherreg_post));
        click(reg, R.id.right_tv);
        // The name is checked before the hospital, so each click reveals the next missing field.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_teacherreg_name, "钱老师");
        click(reg, R.id.right_tv);
        assertEquals("请选择基地医院", ShadowToast.getTextOfLatestToast());

        click(reg, R.id.ll_hospital);
        // The Intent is kept because receiveResult must be given the same Intent that started the
        // picker.
        Intent pick = waitForStart(reg);
        HospitalListActivity hospitals = follow(pick, HospitalListActivity.class);
        RecyclerView list = hospitals.findViewById(R.id.rv_hospital_List);
        // Waits until the server's two hospitals are bound as rows. Clicking the second row
        // finishes the picker with its result.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertTrue(hospitals.isFinishing());
        // Robolectric does not route a finished activity's result back by itself. The picker's
        // result code and Intent are therefore delivered to the form by hand.
        shadowOf(reg).receiveResult(pick, shadowOf(hospitals).getResultCode(), shadowOf(hospitals).getResultIntent());
        assertEquals("第二人民医院", text(reg, R.id.tv_teacherreg_selecthos));

        fillRegistration(reg, "13900000008", "qianteacher", "abc123");
        click(reg, R.id.right_tv);
        LoginActivity again = follow(waitForStart(reg), LoginActivity.class);
        click(again, R.id.tv_login);
        follow(waitForStart(again), MainActivity.class);
        assertEquals("4", UserInfoManager.getLoginInfo(app).getType());
        // A self-registered user at the second hospital logs in with type "4" and base hospital id
        // "2".
        assertEquals("2", UserInfoManager.getLoginInfo(app).getBase_hospital_id());
    }

    // ---------------------------------------------------------------- A4 retrieve a password

    @Test
    public void aRetrievedPasswordLogsIn() throws Exception {
        RetrievePwdActivity retrieve = retrieveScreen("trainee", "13800000001");
        // retrieveScreen has already filled the name, phone and SMS code, so only the new password
        // is left to type.
        type(retrieve, R.id.et_retrievepwd_pwd, "654321");
        type(retrieve, R.id.et_retrievepwd_pwdagain, "654321");
        click(retrieve, R.id.right_tv);
        waitForToast("密码重置成功");
        assertTrue(retrieve.isFinishing());
        // The reset is proved by logging in with the new password and reading the stored type.
        assertEquals("2", UserInfoManager.getLoginInfo(login("trainee", "654321")).getType());
    }

    @Test
    public void retrievalNeedsARegisteredPhone() throws Exception {
        Activity login = launch();
        click(login, R.id.tv_login_forget);
        RetrievePwdActivity retrieve = follow(waitForStart(login), RetrievePwdActivity.class);
        Button send = retrieve.findViewById(R.id.btn_retrievepwd_code);
        // This number is not registered, so the server refuses to send a code and the button stays
        // enabled.
        type(retrieve, R.id.et_retrievepwd_phone, "13900000009");
        click(retrieve, R.id.btn_retrievepwd_code);
        waitForToast("该手机号未注册");
        assertTrue(send.isEnabled());
    }

    // ---------------------------------------------------------------- A5 change the password

    @Test
    public void aChangedPasswordLogsInAfterLogout() throws Exception {
        SettingActivity settings = settings("tutor");
        click(settings, R.id.rl_change_pwd);
        ChangePwdActivity change = follow(waitForStart(settings), ChangePwdActivity.class);
        type(change, R.id.et_old, "123456");
        type(change, R.id.et_new1, "abcdef");
        type(change, R.id.et_new2, "abcdef");
        click(change, R.id.tv_submit);
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());

        // Logging out keeps the user name, so only the password is typed. The old password must
        // now fail and the new one succeed.
        click(settings, R.id.rl_logout);
        LoginActivity login = follow(waitForStart(settings), LoginActivity.class);
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.tv_login);
        waitForToast("用户名或密码错误");
        type(login, R.id.et_login_password, "abcdef");
        click(login, R.id.tv_login);
        follow(waitForStart(login), MainActivity.class);
        assertEquals("3", UserInfoManager.getLoginInfo(app).getType());
    }

    @Test
    public void theOldPasswordMustBeRight() throws Exception {
        SettingActivity settings = settings("trainee");
        click(settings, R.id.rl_change_pwd);
        ChangePwdActivity change = follow(waitForStart(settings), ChangePwdActivity.class);
        // An empty old password is caught locally. "12345" goes to the server, which refuses it,
        // and the screen stays open.
        click(change, R.id.tv_submit);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_old, "12345");
        type(change, R.id.et_new1, "abcdef");
        type(change, R.id.et_new2, "abcdef");
        click(change, R.id.tv_submit);
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
    }

    // ---------------------------------------------------------------- A6 log out

    @Test
    public void logoutKeepsOnlyTheUserNameAndDropsThePushAlias() throws Exception {
        SettingActivity settings = settings("teacher");
        // Clearing the log leaves only entries written during logout to check for an alias call
        // under that tag.
        ShadowLog.clear();
        click(settings, R.id.rl_logout);
        Intent next = waitForStart(settings);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The stored login is emptied while USERNAME survives, and the server holds no push
        // bindings.
        assertEquals("", PrefUtil.getString(app, "SP_USER_LOGIN", ""));
        assertEquals("teacher", PrefUtil.getString(app, "USERNAME", ""));
        assertTrue(StandInServer.db().pushes.isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            assertFalse(item.msg, item.msg.contains("alias"));
        }
        // No login is stored any more, so the login screen stays open and shows the kept user
        // name.
        LoginActivity login = follow(next, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals("teacher", text(login, R.id.et_login_username));
    }

    // ---------------------------------------------------------------- the screens on the way

    private CodeRegisterActivity codeScreen() throws Exception {
        Activity login = launch();
        click(login, R.id.tv_login_register);
        return follow(waitForStart(login), CodeRegisterActivity.class);
    }

    /**
     * Submits the code and returns the registration screen it opens. Callers pass a code the
     * server accepts.
     */
    private TeacherRegActivity invited(String invitation) throws Exception {
        CodeRegisterActivity code = codeScreen();
        type(code, R.id.et_codereg_code, invitation);
        click(code, R.id.right_tv);
        return follow(waitForStart(code), TeacherRegActivity.class);
    }

    /** Fills the form, asking the server for an SMS code (read from its console, the stand-in's SMS) and waiting for its reply. */
    private void fillRegistration(TeacherRegActivity reg, String phone, String user, String password) throws ReflectiveOperationException {
        type(reg, R.id.et_teacherreg_phone, phone);
        click(reg, R.id.btn_teacherreg_sendvercode);
        Button send = reg.findViewById(R.id.btn_teacherreg_sendvercode);
        // Waits until the server has recorded a code for this phone and the countdown has disabled
        // the button. Waiting for replies then lets any pending ones finish before the label
        // check.
        waitFor(() -> StandInServer.lastSmsCode(phone) != null && !send.isEnabled());
        waitForReplies();
        // The label ends in 秒 only while the countdown is showing.
        assertTrue(send.getText().toString().endsWith("秒"));
        type(reg, R.id.et_teacherreg_vercode, StandInServer.lastSmsCode(phone));
        type(reg, R.id.et_teacherreg_username, user);
        type(reg, R.id.et_teacherreg_pwd, password);
        type(reg, R.id.et_teacherreg_confirmpwd, password);
    }

    private RetrievePwdActivity retrieveScreen(String user, String phone) throws Exception {
        Activity login = launch();
        click(login, R.id.tv_login_forget);
        RetrievePwdActivity retrieve = follow(waitForStart(login), RetrievePwdActivity.class);
        type(retrieve, R.id.et_retrievepwd_name, user);
        type(retrieve, R.id.et_retrievepwd_phone, phone);
        click(retrieve, R.id.btn_retrievepwd_code);
        // Works like registration, but waits only for the server to record the code, not for the
        // button state.
        waitFor(() -> StandInServer.lastSmsCode(phone) != null);
        waitForReplies();
        type(retrieve, R.id.et_retrievepwd_code, StandInServer.lastSmsCode(phone));
        return retrieve;
    }


    /** Home, the personal-centre icon, then the settings row, once home has bound the push (logout unbinds it). */
    private SettingActivity settings(String user) throws Exception {
        MainActivity main = login(user, "123456");
        // Home's startup requests, including the push binding, must finish first. Otherwise the
        // logout test could not see the binding removed.
        waitForReplies();
        click(main, R.id.right_img);
        PersonalCenterActivity centre = follow(waitForStart(main), PersonalCenterActivity.class);
        click(centre, R.id.rl_per_cen_setting);
        return follow(waitForStart(centre), SettingActivity.class);
    }
}
