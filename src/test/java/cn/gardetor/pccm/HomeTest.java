/*
 * Covers the home screen's start-up, the settings and about-us pages, the update prompt and
 * download, and the help page, checking the results against StandInServer.db() and Robolectric's
 * shadow services. In the update tests the test plays the system download manager: it reads the
 * request the app enqueued, fetches that request's URL, writes the bytes to the request's
 * destination and marks the request successful. The app must then start an install intent. polling
 * scans every thread's stack to show that the app's background download watchers have ended.
 * updatePrompt picks out the update dialog from the other AlertDialogs by its title.
 */
package cn.gardetor.pccm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.AboutUsActivity;
import cn.gardetor.pccm.ui.activity.Html5Activity;
import cn.gardetor.pccm.ui.activity.LcczEditExtraActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.activity.SettingActivity;
import cn.gardetor.pccm.ui.fragment.KslzFragment;
import cn.gardetor.pccm.ui.fragment.LcczFragment;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.UmengHelper;
import cn.gardetor.pccm.utils.UserInfoManager;
import cn.gardetor.pccm.utils.download.DownloadRunnable;
import cn.gardetor.pccm.utils.download.DownloadUtil;

import com.umeng.message.PushAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7 home start-up; J1-J4 settings, version, update and help pages. */
public class HomeTest extends AppTestBase {

    /**
     * The MIME type that the install intent must carry for an APK.
     */
    private static final String APK = "application/vnd.android.package-archive";

    // ---------------------------------------------------------------- A7 home

    @Test
    public void homeShowsTheRedDotAndBadgeOfUnreadNoticesAndBindsThePush() throws Exception {
        // The counter is static, so it is reset here to keep a count from an earlier test in the
        // same process from carrying over.
        UmengHelper.notifactionNum = 0;
        MainActivity main = login("trainee", "123456");
        // Waits for both the base info and the push-binding request that home sends after login.
        waitFor(() -> UserInfoManager.getBaseInfo(app) != null && !StandInServer.db().pushes.isEmpty());
        // The trainee's unread notices in the Db set the count to 2.
        assertEquals(2, UmengHelper.notifactionNum);
        // shouye_gerenzhongxin2 is the icon with the red dot; shouye_gerenzhongxin is the plain
        // one.
        assertEquals(R.drawable.shouye_gerenzhongxin2, icon(fragment(main, KslzFragment.class)));
        Db.Push push = StandInServer.db().pushes.get(0);
        assertEquals("1", push.user_id);
        assertEquals("1", push.alias);
        // The binding carries the user id as both user_id and alias, and the push SDK's
        // registration id as its token.
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), push.token);

        click(main, R.id.btn_lccz);
        // Idling the main looper lets the fragment transaction from the tab switch commit before
        // the hidden states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main, KslzFragment.class).isHidden());
        assertFalse(fragment(main, LcczFragment.class).isHidden());
        assertTrue(main.findViewById(R.id.btn_lccz).isSelected());
        assertEquals(R.drawable.shouye_gerenzhongxin2, icon(fragment(main, LcczFragment.class)));
    }

    @Test
    public void theIconIsPlainWithoutUnreadNoticesAndRefreshesOnReturn() throws Exception {
        // Keeps the controller so the test can pause, resume and recreate the home screen.
        ActivityController<MainActivity> home = home("trainee2");
        MainActivity main = home.get();
        waitFor(() -> UserInfoManager.getBaseInfo(app) != null);
        assertEquals(0, UmengHelper.notifactionNum);
        assertEquals(R.drawable.shouye_gerenzhongxin, icon(fragment(main, KslzFragment.class)));

        click(main, R.id.btn_lccz);
        // An unread notice for the logged-in user, added while home is already showing.
        Db.Message notice = new Db.Message();
        notice.user_id = "4";
        StandInServer.db().messages.add(notice);
        // Resuming makes home ask for the unread count again, which turns the icon red.
        home.pause().resume();
        waitFor(() -> icon(fragment(main, LcczFragment.class)) == R.drawable.shouye_gerenzhongxin2);

        // Turned back to the first tab and rotated: the restored tabs are the ones shown, none twice.
        click(main, R.id.btn_kslz);
        // recreate goes through a configuration change, so the fragments come back from saved
        // state instead of being built again.
        MainActivity again = home.recreate().get();
        waitForReplies();
        // Exactly one of each tab fragment, so the restore did not add a second copy.
        assertEquals(1, count(again, KslzFragment.class));
        assertEquals(1, count(again, LcczFragment.class));
        assertFalse(fragment(again, KslzFragment.class).isHidden());
        assertTrue(fragment(again, LcczFragment.class).isHidden());
        assertEquals(R.drawable.shouye_gerenzhongxin2, icon(fragment(again, KslzFragment.class)));
    }

    // ---------------------------------------------------------------- J1, J2 settings and about us

    @Test
    public void settingsClearTheImageCacheAndShowNoNewVersionWhenCurrent() throws Exception {
        SettingActivity settings = settings("trainee");
        // The cache size must be showing before clearing it, so that 0.0B afterwards shows a
        // change.
        assertFalse(text(settings, R.id.tv_cache).isEmpty());
        assertFalse(shown(settings, R.id.tv_new));
        click(settings, R.id.rl_clearcache);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0B", text(settings, R.id.tv_cache));

        AboutUsActivity about = aboutUs(settings);
        assertEquals("已是最新版本", text(about, R.id.tv_download));
        // When the app is current, the download row says so and is disabled.
        assertFalse(about.findViewById(R.id.tv_download).isEnabled());
    }

    @Test
    public void settingsAndAboutUsShowANewerServerVersion() throws Exception {
        // A version above the installed 1.0.0 (the value that tv_version shows) makes both pages
        // offer the update.
        StandInServer.db().config.version = "1.0.1";
        SettingActivity settings = settings("tutor");
        assertTrue(shown(settings, R.id.tv_new));
        AboutUsActivity about = aboutUs(settings);
        assertEquals("版本信息 1.0.0", text(about, R.id.tv_version));
        assertEquals("更新到新版本 1.0.1", text(about, R.id.tv_download));
        assertTrue(about.findViewById(R.id.tv_download).isEnabled());

        // The user removes the download in the phone's download list: the page stops watching it.
        click(about, R.id.tv_download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits until the tap has enqueued exactly one request.
        waitFor(() -> downloads.getRequestCount() == 1);
        removeDownloads();
        // Once its download is gone, DownloadRunnable must leave its loop, so no thread is left
        // running inside it.
        waitFor(() -> !polling(DownloadRunnable.class));
    }

    // ---------------------------------------------------------------- J3 update prompt

    @Test
    public void theUpdateIsDownloadedOnceAndHandedToTheInstaller() throws Exception {
        StandInServer.db().config.version = "2.0.0";
        MainActivity main = login("trainee", "123456");
        // null because there is no earlier prompt to skip.
        AlertDialog prompt = updatePrompt(null);
        assertEquals("PCCM已有新的版本，是否进行更新？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The test plays the phone's download manager: it fetches the request's url into its destination.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        byte[] apk;
        // Fetches the URL in the request from the configured server, as the real download manager
        // would.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        File saved = new File(shadowOf(request).getDestination().getPath());
        // The destination's folders may not exist yet in the test file system.
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), apk);
        // The progress dialog stays up until the download reports success.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The app polls the request's status; success is what makes it start the installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        assertInstalls(waitForStart(main), saved);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.isFinishing());
        // The update logs the user out by clearing the saved login.
        assertEquals("", PrefUtil.getString(app, "SP_USER_LOGIN", ""));

        // Logged out by the update; the next start finds the apk and installs it without a download.
        MainActivity again = login("trainee", "123456");
        // Passing the first prompt makes the helper wait for a new one instead of returning the
        // old dialog.
        updatePrompt(prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstalls(waitForStart(again), saved);
        // Still one request: the second start reused the APK that was already saved.
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void theUpdateDownloadCanBeCancelled() throws Exception {
        StandInServer.db().config.version = "2.0.0";
        login("trainee", "123456");
        updatePrompt(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        // 取消下载 sits in the progress dialog's own view tree, so the tap is made there.
        tapText(progress.getWindow().getDecorView(), "取消下载");
        assertEquals("下载已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // Cancelling removes the request from the download manager.
        assertEquals(0, downloads.getRequestCount());
        // DownloadUtil's polling thread must also stop after the cancel.
        waitFor(() -> !polling(DownloadUtil.class));
    }

    @Test
    public void aMandatoryUpdatePutOffClosesTheApp() throws Exception {
        StandInServer.db().config.version = "1.1.0";
        // is_update 1 makes the update mandatory, which changes the prompt text and makes putting
        // it off finish home.
        StandInServer.db().config.is_update = 1;
        MainActivity main = login("tutor", "123456");
        AlertDialog prompt = updatePrompt(null);
        assertEquals("PCCM有重大更新，不更新将无法继续使用", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- J4 help pages

    @Test
    public void theHelpIconOpensTheServersHelpPage() throws Exception {
        MainActivity main = login("trainee", "123456");
        waitFor(() -> UserInfoManager.getBaseInfo(app) != null);
        click(main, R.id.btn_lccz);
        shadowOf(Looper.getMainLooper()).idle();
        // The add button lives in the fragment's view, not in the activity's own layout.
        fragment(main, LcczFragment.class).getView().findViewById(R.id.add).performClick();
        LcczEditExtraActivity record = follow(waitForStart(main), LcczEditExtraActivity.class);
        click(record, R.id.right_img);
        Html5Activity help = follow(waitForStart(record), Html5Activity.class);
        assertEquals("提示", text(help, R.id.center_tv));
        WebView page = help.findViewById(R.id.wv_html5);
        // The help page loads the server's URL with the path /help/3.
        assertEquals(System.getProperty("pccm.server") + "/help/3", shadowOf(page).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- the screens on the way

    /** Logs in through the launcher, keeping the home screen's lifecycle in hand. */
    private ActivityController<MainActivity> home(String user) throws Exception {
        // launch opens the login screen, and the login is done by typing into it as the user
        // would.
        Activity login = launch();
        type(login, R.id.et_login_username, user);
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.tv_login);
        // Builds home from the intent that login started and runs it through setup, so the test
        // holds its lifecycle controller.
        return Robolectric.buildActivity(MainActivity.class, waitForStart(login)).setup();
    }


    private SettingActivity settings(String user) throws Exception {
        MainActivity main = login(user, "123456");
        // The personal centre reads the base info, so the test waits for it before opening that
        // screen.
        waitFor(() -> UserInfoManager.getBaseInfo(app) != null);
        click(main, R.id.right_img);
        PersonalCenterActivity centre = follow(waitForStart(main), PersonalCenterActivity.class);
        click(centre, R.id.rl_per_cen_setting);
        return follow(waitForStart(centre), SettingActivity.class);
    }

    private AboutUsActivity aboutUs(SettingActivity settings) {
        click(settings, R.id.rl_aboutus);
        return follow(waitForStart(settings), AboutUsActivity.class);
    }

    /** The update prompt (应用更新提示) that home shows after an earlier one; login's progress dialog is an AlertDialog too. */
    private AlertDialog updatePrompt(AlertDialog earlier) {
        AlertDialog[] prompt = new AlertDialog[1];
        // The latest AlertDialog may still be login's progress dialog or an earlier prompt, so
        // both the title and the identity are checked on each retry.
        waitFor(() -> {
            prompt[0] = ShadowAlertDialog.getLatestAlertDialog();
            return prompt[0] != null && prompt[0] != earlier && "应用更新提示".equals(String.valueOf(shadowOf(prompt[0]).getTitle()));
        });
        return prompt[0];
    }

    private void assertInstalls(Intent install, File apk) {
        // The installer has to be opened as a view of an APK through the app's FileProvider, and
        // the URI's last path segment has to name the saved file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        Uri uri = install.getData();
        assertEquals("cn.gardetor.pccm.fileprovider", uri.getAuthority());
        assertEquals(apk.getName(), uri.getLastPathSegment());
    }

    /** Removes every download, as the user does in the phone's download list. */
    private void removeDownloads() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every download; try-with-resources closes the cursor.
        try (Cursor all = manager.query(new DownloadManager.Query())) {
            while (all.moveToNext()) {
                // Removing each id is what the download watcher has to notice.
                manager.remove(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
        }
    }

    /** Whether a thread is still inside that class, e.g. still asking the download manager. */
    private static boolean polling(Class<?> cls) {
        // Takes a snapshot of the stacks of all live threads; any frame in the class counts as
        // still polling.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Only the exact class name is compared, so frames of nested or anonymous classes
                // such as Name$1 are not counted.
                if (frame.getClassName().equals(cls.getName())) return true;
            }
        }
        return false;
    }

    private static int count(MainActivity main, Class<? extends Fragment> cls) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Counts by instance type, so a tab restored twice would give 2.
            if (cls.isInstance(f)) n++;
        }
        return n;
    }

    private static int icon(Fragment f) {
        ImageButton button = f.getView().findViewById(R.id.right_img);
        // The drawable's source resource id, compared against R.drawable ids to tell the red-dot
        // icon from the plain one.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
