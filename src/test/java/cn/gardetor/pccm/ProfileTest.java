/*
 * Exercises the trainee's personal centre: the profile it shows, editing that profile in
 * PersonalInfoActivity, replacing the avatar, and sending feedback. openCentre logs in and builds
 * the centre through an ActivityController kept in the centre field. openInfo can then pause and
 * stop the centre while the profile screen is in front, and backToCentre can restart it to show
 * what changed. Results between screens are delivered by hand with receiveResult. Each change is
 * checked on screen and in the StandInServer record of user "1".
 */
package cn.gardetor.pccm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.FeedbackActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.activity.PersonalInfoActivity;
import cn.gardetor.pccm.utils.UserInfoManager;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import com.yalantis.ucrop.UCropActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1-B3: the personal centre, the profile and avatar, feedback; from the right title icon of the home screen. */
public class ProfileTest extends AppTestBase {

    /**
     * Set by openCentre in every test; openInfo, backToCentre and the feedback test drive the same
     * centre through it.
     */
    private ActivityController<PersonalCenterActivity> centre;

    @Test
    public void personalCentreShowsTheProfileTheServerKeeps() throws Exception {
        PersonalCenterActivity c = openCentre();
        assertEquals("专培医师", text(c, R.id.tv_per_cen_post));
        assertEquals(Arrays.asList("男", "1995-05-01", "第一人民医院", "心血管内科", "初级医师", "T001", "硕士", "13800000001", "zhangsan@example.com"),
                Arrays.asList(text(c, R.id.tv_per_cen_sex), text(c, R.id.tv_per_cen_birthday), text(c, R.id.tv_per_cen_hospital),
                        text(c, R.id.tv_per_cen_department), text(c, R.id.tv_per_cen_title), text(c, R.id.tv_per_cen_num),
                        text(c, R.id.tv_per_cen_education), text(c, R.id.tv_per_cen_phone), text(c, R.id.tv_per_cen_email)));
        assertTrue(shown(c, R.id.iv_remind));
        // Logging in also stores the user's details locally, and UserInfoManager reads them back
        // from there.
        assertEquals("张三", UserInfoManager.getUserInfo(app).getName());
    }

    /** Sex and education from their sheets, the birthday from the date picker (it opens on today); title and duty from the two-column picker, an untouched column giving its middle, a cancelled one changing nothing. */
    @Test
    public void editedProfileIsStoredAndShownBackInTheCentre() throws Exception {
        PersonalInfoActivity info = openInfo();
        assertEquals("zhangsan@example.com", text(info, R.id.et_email));
        click(info, R.id.rl_select_sex);
        clickInDialog("女");
        // Confirming the picker untouched keeps its starting day, so the stored birthday is
        // compared with today below.
        click(info, R.id.rl_birthday);
        clickInDialog("确认");
        // Clicks the education row again on each pass until the latest dialog is a showing bottom
        // sheet, so the choice is not sought in the date dialog while it is still closing.
        waitFor(() -> {
            click(info, R.id.rl_education);
            return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        clickInDialog("博士");

        click(info, R.id.rl_academic);
        View duties = ShadowDialog.getLatestDialog().findViewById(R.id.second_pv);
        // 40 dp is converted with the display density, so the drag covers the same distance on any
        // screen. This drag moves the duty column, and cancel then discards it.
        drag(duties, 40 * duties.getResources().getDisplayMetrics().density);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(info, R.id.rl_academic);
        View titles = ShadowDialog.getLatestDialog().findViewById(R.id.minute_pv);
        // Only the title column moves now; the untouched duty column gives its middle value to the
        // result.
        drag(titles, 40 * titles.getResources().getDisplayMetrics().density);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("中级副主任医师", text(info, R.id.academic));

        type(info, R.id.et_department, "呼吸内科");
        type(info, R.id.et_email, "zs@example.org");
        click(info, R.id.submit);
        waitForToast("修改成功");
        assertTrue(info.isFinishing());
        Db.User u = StandInServer.db().user("1");
        // The server keeps sex, education, title and duty as codes, and the birthday as today's
        // ISO date from LocalDate; the job number is unchanged.
        assertEquals(Arrays.asList("2", "3", "2", "3", "呼吸内科", "zs@example.org", LocalDate.now().toString(), "T001"),
                Arrays.asList(u.sex, u.education_id, u.academic_id, u.duties, u.department, u.email, u.birthday, u.job_number));

        // Restarting the centre shows the edits once they arrive, so the wait is on the new email.
        PersonalCenterActivity c = backToCentre();
        waitFor(() -> text(c, R.id.tv_per_cen_email).equals("zs@example.org"));
        assertEquals(Arrays.asList("女", "中级副主任医师", "博士", "呼吸内科"), Arrays.asList(text(c, R.id.tv_per_cen_sex),
                text(c, R.id.tv_per_cen_title), text(c, R.id.tv_per_cen_education), text(c, R.id.tv_per_cen_department)));
    }

    /** Nothing opens while the photo permission is refused; once granted: pick, crop, upload. */
    @Test
    public void newAvatarIsPickedCroppedAndUploaded() throws Exception {
        // A single 60 by 40 PNG in the public Pictures folder gives the image selector one entry
        // to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "me.png"));
        PersonalInfoActivity info = openInfo();

        click(info, R.id.rl_avatar);
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // The result is delivered directly as a denial, so no selector start should follow.
        info.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, startedForResult(info, MultiImageSelectorActivity.class));
        // Grants in the shadow application too, so permission checks after the granted result
        // pass.
        shadowOf((Application) app).grantPermissions(asked);
        info.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = startedForResult(info, MultiImageSelectorActivity.class);
        MultiImageSelectorActivity selector = follow(pick.intent, MultiImageSelectorActivity.class);
        // The list is reached by position: the second child of the content view's first child.
        ListView images = (ListView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        images.performItemClick(null, 0, 0);
        // Handing back the selector's result makes the profile screen start the cropper next.
        shadowOf(info).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        ShadowActivity.IntentForResult crop = startedForResult(info, UCropActivity.class);
        UCropActivity cropper = follow(crop.intent, UCropActivity.class);
        // The cropper's result is passed back as built, without any crop gesture, and the upload
        // follows it.
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForToast("头像上传成功");

        String stored = StandInServer.db().user("1").head_portrait;
        // substring(9) drops the nine characters of "/uploads/", so "/uploads/1_x" resolves to
        // "1_x" in the upload folder.
        assertTrue(stored, stored.startsWith("/uploads/1_"));
        assertTrue(Files.size(StandInServer.uploadDir().resolve(stored.substring(9))) > 0);
        info.finish();
        // The restarted centre's locally stored user info must come to hold the new path.
        backToCentre();
        waitFor(() -> stored.equals(UserInfoManager.getUserInfo(app).getHead_portrait()));
    }

    /** The type comes first (the cancel row picks none); then the feedback is stored. */
    @Test
    public void feedbackIsSentOnceATypeIsChosen() throws Exception {
        click(openCentre(), R.id.rl_per_cen_feedback);
        FeedbackActivity feedback = follow(waitForStart(centre.get()), FeedbackActivity.class);
        type(feedback, R.id.et_title, "列表加载慢");
        type(feedback, R.id.et_detail, "病例列表翻页要等几秒");
        click(feedback, R.id.tv_submit);
        // Submitting before a type is chosen is refused with a toast.
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.rl_type);
        // The cancel row closes the sheet without choosing, so the next submit is refused again.
        clickInDialog("取消");
        click(feedback, R.id.tv_submit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        click(feedback, R.id.rl_type);
        clickInDialog("易用性问题");
        assertEquals("易用性问题", text(feedback, R.id.tv_select));
        click(feedback, R.id.tv_submit);
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        Db.Feedback sent = StandInServer.db().feedbacks.get(StandInServer.db().feedbacks.size() - 1);
        // The chosen entry is stored as type "3" for user "1", with the typed title and text.
        assertEquals(Arrays.asList("1", "3", "列表加载慢", "病例列表翻页要等几秒"), Arrays.asList(sent.user_id, sent.type, sent.title, sent.content));
    }

    // ------------------------------------------------------------------ helpers

    private PersonalCenterActivity openCentre() throws Exception {
        MainActivity main = login("trainee", "123456");
        // The centre is opened only after the base info has been stored locally.
        waitFor(() -> UserInfoManager.getBaseInfo(app) != null);
        click(main, R.id.right_img);
        // Built through Robolectric from the intent the home screen started, keeping the
        // controller in centre for later lifecycle steps.
        centre = Robolectric.buildActivity(PersonalCenterActivity.class, waitForStart(main)).setup();
        PersonalCenterActivity c = centre.get();
        // Waits for the name label to be filled before returning the centre.
        waitFor(() -> text(c, R.id.tv_per_cen_name).equals("张三(trainee)"));
        return c;
    }

    private PersonalInfoActivity openInfo() throws Exception {
        click(openCentre(), R.id.rl_edit);
        PersonalInfoActivity info = follow(waitForStart(centre.get()), PersonalInfoActivity.class);
        // The centre is paused and stopped, as it would be behind the profile screen.
        centre.pause().stop();
        return info;
    }

    private PersonalCenterActivity backToCentre() {
        // ActivityController needs this order after a stop: restart, start, resume.
        return centre.restart().start().resume().get();
    }

    /** Taps the view with that text on the dialog that shows (a bottom sheet, the date picker) and waits for it to close. */
    private void clickInDialog(String text) {
        // A one-element array, so the lambda can store the dialog it found for the closing wait
        // below.
        Dialog[] dialog = new Dialog[1];
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            if (dialog[0] != null && dialog[0].isShowing()) {
                // findViewsWithText adds matches to found, so the loop ends on the first pass that
                // finds the text.
                dialog[0].getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        found.get(0).performClick();
        // Waits on the dialog that was tapped, not on whichever dialog is latest.
        waitFor(() -> !dialog[0].isShowing());
    }

    /** The next start of that screen for a result, passing over other starts (the permission request). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
        ShadowActivity.IntentForResult next;
        // Each call removes one start from the queue, so starts passed over here are gone for
        // later calls; the loop returns null once the queue is empty.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName())) return next;
        }
        return null;
    }

    /** Drags a picker column down by dy pixels and lets go. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then move and up at 10 + dy, 50 ms apart, all at x 10.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }
}
