/*
 * Robolectric tests of three launcher tabs: the lecture list (JxdkFragment), the rounds and
 * discussions list (JxcfFragment) and the training-progress list (PxjdFragment). Each test logs
 * in, opens a tab with tab(), and waits for server replies. It reads or taps list rows through
 * column() and row(), which first force a full layout so every RecyclerView row has a bound view
 * holder. Filters are driven through the popup and dialog helpers, and detail screens are reached
 * by following the intent MainActivity started. Sign-in with a photo goes through the Camera
 * provider, whose static path is set by signWithAPhoto before the app queries it; some tests also
 * add records to StandInServer.db() before logging in.
 */
package cn.gardetor.pccm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.JxcfDetailActivity;
import cn.gardetor.pccm.ui.activity.JxdkDetailActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.PxjdDetailActivity;
import cn.gardetor.pccm.ui.activity.XstlDetailActivity;
import cn.gardetor.pccm.ui.fragment.JxcfFragment;
import cn.gardetor.pccm.ui.fragment.JxdkFragment;
import cn.gardetor.pccm.ui.fragment.PxjdFragment;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F, G, H: lectures, teaching rounds, academic discussions and training progress, from the launcher. */
public class TeachingTest extends AppTestBase {

    // ------------------------------------------------------------------ F lectures

    @Test
    public void traineeFiltersLecturesByTitle() throws Exception {
        MainActivity main = login("trainee", "123456");
        JxdkFragment jxdk = tab(main, R.id.btn_jxdk, JxdkFragment.class);
        // Four lectures load for the trainee before any filter is applied.
        waitFor(() -> column(jxdk, R.id.title).size() == 4);
        assertEquals("教学大课(1/4)", text(jxdk, R.id.center_tv));
        // Picking a category sends a new request, so the list is polled until it shrinks to the
        // two matching titles.
        pick(jxdk, R.id.btn_left, "内科基础");
        waitFor(() -> column(jxdk, R.id.title).size() == 2);
        assertEquals(Arrays.asList("慢阻肺规范化管理", "心力衰竭的诊治进展"), column(jxdk, R.id.title));
        assertEquals("内科基础", text(jxdk, R.id.tab_left));
    }

    @Test
    public void tutorSwitchesDataTypeFiltersByStatusAndOpensALecture() throws Exception {
        MainActivity main = login("tutor", "123456");
        JxdkFragment jxdk = tab(main, R.id.btn_jxdk, JxdkFragment.class);
        waitFor(() -> column(jxdk, R.id.title).contains("心力衰竭的诊治进展"));
        // In the tutor's first data type this lecture is absent; it only appears after switching
        // with radio_right.
        assertFalse(column(jxdk, R.id.title).contains("心肺复苏实践"));
        jxdk.getView().findViewById(R.id.radio_right).performClick();
        waitFor(() -> column(jxdk, R.id.title).size() == 4);
        pick(jxdk, R.id.btn_left, "未完成");
        waitFor(() -> !column(jxdk, R.id.title).contains("心力衰竭的诊治进展"));
        assertTrue(column(jxdk, R.id.title).contains("慢阻肺规范化管理"));

        // The index found by column() is used as an adapter position. This holds only while every
        // row before the wanted one carries a title view, since column() skips rows without one.
        row(jxdk, column(jxdk, R.id.title).indexOf("慢阻肺规范化管理")).performClick();
        JxdkDetailActivity detail = follow(waitForStart(main), JxdkDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_title).equals("慢阻肺规范化管理"));
        assertEquals("周老师", text(detail, R.id.tv_teacher));
        // The tutor's copy of the lecture detail hides the sign-in button.
        assertFalse(shown(detail, R.id.submit));
    }

    /** Past a full page the tutor's list ends on the short page that follows it. */
    @Test
    public void tutorsLongLectureListEndsAfterItsLastPage() throws Exception {
        // Twenty extra lectures are added to the db before login, so the tutor's first fetch
        // already sees them.
        for (int i = 0; i < 20; i++) {
            Db.Lecture l = new Db.Lecture();
            l.id = "90" + i;
            l.hospital_id = "1";
            l.title = "旧课" + i;
            // Dated 40 days back, these lectures are already past.
            l.time = LocalDate.now().minusDays(40) + " 08:00";
            l.teacher_id = "2";
            StandInServer.db().lectures.add(l);
        }
        JxdkFragment jxdk = tab(login("tutor", "123456"), R.id.btn_jxdk, JxdkFragment.class);
        RecyclerView list = listOf(jxdk);
        // The 22 rows are the 20 added here plus two seeded lectures; reaching 22 requires loading
        // past the first page.
        waitFor(() -> column(jxdk, R.id.title).size() == 22);
        // The last adapter item is the footer, whose item view is itself a TextView. Its text
        // changes to the end-of-list message only after the final short page.
        waitFor(() -> "没有更多数据了".equals(((TextView) row(jxdk, list.getAdapter().getItemCount() - 1)).getText().toString()));
    }

    @Test
    public void traineeSignsInWithAPhotoAndTheListFollows() throws Exception {
        MainActivity main = login("trainee", "123456");
        JxdkFragment jxdk = tab(main, R.id.btn_jxdk, JxdkFragment.class);
        waitFor(() -> column(jxdk, R.id.title).size() == 4);
        int today = column(jxdk, R.id.title).indexOf("医患沟通技巧");
        row(jxdk, today).performClick();
        JxdkDetailActivity detail = follow(waitForStart(main), JxdkDetailActivity.class);
        waitFor(() -> text(detail, R.id.submit).equals("提交"));
        // With no photo chosen, submit is refused at once with a toast and no wait.
        click(detail, R.id.submit);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        signWithAPhoto(detail);
        waitForToast("签到成功");
        // A successful sign-in closes the detail screen.
        assertTrue(detail.isFinishing());
        // The lecture list refreshes on its own: the same position now reads signed.
        waitFor(() -> column(jxdk, R.id.sign).get(today).equals("已签到"));
        // The first number in the header follows signed lectures: 1 becomes 2 after this sign-in.
        assertEquals("教学大课(2/4)", text(jxdk, R.id.center_tv));
        row(jxdk, today).performClick();
        JxdkDetailActivity signed = follow(waitForStart(main), JxdkDetailActivity.class);
        waitFor(() -> shown(signed, R.id.ll_photo));
        assertEquals("已签到", text(signed, R.id.submit));
    }

    @Test
    public void aSecondSignInOfTheSameLectureIsRefusedAndTheScreenStays() throws Exception {
        MainActivity main = login("trainee", "123456");
        JxdkFragment jxdk = tab(main, R.id.btn_jxdk, JxdkFragment.class);
        waitFor(() -> column(jxdk, R.id.title).size() == 4);
        View today = row(jxdk, column(jxdk, R.id.title).indexOf("医患沟通技巧"));
        today.performClick();
        // Both detail screens are opened before either signs, so the second still offers submit
        // when the first has already signed.
        JxdkDetailActivity first = follow(waitForStart(main), JxdkDetailActivity.class);
        today.performClick();
        JxdkDetailActivity second = follow(waitForStart(main), JxdkDetailActivity.class);
        signWithAPhoto(first);
        waitForToast("签到成功");
        signWithAPhoto(second);
        // The server refuses the second sign-in of the same lecture with this toast.
        waitForToast("您已签到");
        // After a refusal the screen stays open, unlike after a success.
        assertFalse(second.isFinishing());
    }

    @Test
    public void aLectureNotYetOpenCannotBeSigned() throws Exception {
        MainActivity main = login("trainee", "123456");
        JxdkFragment jxdk = tab(main, R.id.btn_jxdk, JxdkFragment.class);
        waitFor(() -> column(jxdk, R.id.title).size() == 4);
        row(jxdk, column(jxdk, R.id.title).indexOf("慢阻肺规范化管理")).performClick();
        JxdkDetailActivity detail = follow(waitForStart(main), JxdkDetailActivity.class);
        // A lecture whose sign-in time has not come shows this label on a disabled button.
        waitFor(() -> text(detail, R.id.submit).equals("未到签到时间"));
        assertFalse(detail.findViewById(R.id.submit).isEnabled());
    }

    // ------------------------------------------------------------------ G rounds and discussions

    @Test
    public void traineeJoinsAnOpenTeachingRound() throws Exception {
        MainActivity main = login("trainee", "123456");
        JxcfFragment jxcf = tab(main, R.id.btn_jxcf, JxcfFragment.class);
        waitFor(() -> column(jxcf, R.id.title).size() == 4);
        // Back on the rounds before the discussions have come, whose reply must leave the rounds in place.
        jxcf.getView().findViewById(R.id.radio_right).performClick();
        // Waits until the discussions' reply is posted to the main looper but not yet run, so that
        // reply is pending while the rounds tab is selected again.
        waitForPostedReplies();
        synchronized (StandInServer.class) { // keeps the rounds' new reply at the server meanwhile
            jxcf.getView().findViewById(R.id.radio_left).performClick();
            // Running the looper here handles the pending discussions reply after the switch back,
            // which is the case being tested.
            shadowOf(Looper.getMainLooper()).idle();
            row(jxcf, 0).performClick();
            // A click on row 0 opening a round's detail shows the list still holds rounds and not
            // discussions.
            assertEquals(JxcfDetailActivity.class.getName(), waitForStart(main).getComponent().getClassName());
        }
        // Outside the lock, the server can answer the rounds' request that was held back.
        waitForReplies();
        waitFor(() -> column(jxcf, R.id.title).size() == 4);
        pick(jxcf, R.id.btn_right, "未签到");
        // The not-signed filter leaves two of the four rounds.
        waitFor(() -> column(jxcf, R.id.title).size() == 2);
        int row = column(jxcf, R.id.title).indexOf("糖尿病酮症酸中毒查房");
        // The round to be joined is listed as not attended before sign-in.
        assertEquals("未参加", column(jxcf, R.id.sign).get(row));
        row(jxcf, row).performClick();
        JxcfDetailActivity detail = follow(waitForStart(main), JxcfDetailActivity.class);
        assertTrue(shown(detail, R.id.tv_submit));
        // The detail's own replies must arrive before submit has anything to sign.
        waitForReplies();
        click(detail, R.id.tv_submit);
        waitForToast("签到成功");
        assertTrue(detail.isFinishing());
        // The signed round drops out of the not-signed list, leaving one.
        waitFor(() -> column(jxcf, R.id.title).size() == 1);
        assertEquals(Arrays.asList("上消化道出血病例查房"), column(jxcf, R.id.title));
    }

    @Test
    public void traineePublishesAnAcademicDiscussion() throws Exception {
        MainActivity main = login("trainee", "123456");
        JxcfFragment jxcf = tab(main, R.id.btn_jxcf, JxcfFragment.class);
        waitFor(() -> column(jxcf, R.id.title).size() == 4);
        jxcf.getView().findViewById(R.id.radio_right).performClick();
        waitFor(() -> column(jxcf, R.id.title).size() == 2);
        jxcf.getView().findViewById(R.id.add).performClick();
        XstlDetailActivity form = follow(waitForStart(main), XstlDetailActivity.class);

        // The form checks the discussion time first: with nothing filled, that toast comes before
        // any other.
        click(form, R.id.tv_submit);
        assertEquals("请选择讨论时间", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rl_kslzedit_extra_seltea);
        // Confirms the time picker with its preset value, which is enough to pass the time check.
        dialogButton("确认").performClick();
        // The text typed here becomes the new list entry's title, as the last assertion shows.
        type(form, R.id.et_kslzedit_diagnosis, "心衰患者的容量管理");
        click(form, R.id.tv_submit);
        // With time and topic set, the leading-doctor field is the next one checked.
        assertEquals("请输入主导医师", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "李老师");
        click(form, R.id.tv_submit);
        waitForToast("发布成功");
        assertTrue(form.isFinishing());
        // Publishing adds the discussion at the top of the list: 2 rows become 3.
        waitFor(() -> column(jxcf, R.id.title).size() == 3);
        assertEquals("心衰患者的容量管理", column(jxcf, R.id.title).get(0));
    }

    // ------------------------------------------------------------------ H training progress

    @Test
    public void tutorFiltersTraineesByEnrolmentYearAndClearsIt() throws Exception {
        MainActivity main = login("tutor", "123456");
        // For the tutor, the same tab button shows the training-progress list instead of the
        // rounds.
        PxjdFragment pxjd = tab(main, R.id.btn_jxcf, PxjdFragment.class);
        waitFor(() -> column(pxjd, R.id.tv_name).size() == 3);
        pickYear(pxjd, 2024);
        waitFor(() -> column(pxjd, R.id.tv_name).size() == 1);
        assertEquals(Arrays.asList("李四"), column(pxjd, R.id.tv_name));
        // The filter tab shows the chosen year.
        assertEquals("2024", text(pxjd, R.id.tab_left));
        click(pxjd, R.id.btn_left);
        // Clearing in the year dialog drops the filter and puts the placeholder label back.
        dialogButton("清除").performClick();
        waitFor(() -> column(pxjd, R.id.tv_name).size() == 3);
        assertEquals("入学年份", text(pxjd, R.id.tab_left));
    }

    @Test
    public void tutorOpensATraineesProgressAndExpandsTheRotations() throws Exception {
        MainActivity main = login("tutor", "123456");
        PxjdFragment pxjd = tab(main, R.id.btn_jxcf, PxjdFragment.class);
        waitFor(() -> column(pxjd, R.id.tv_name).size() == 3);
        row(pxjd, column(pxjd, R.id.tv_name).indexOf("张三")).performClick();
        PxjdDetailActivity detail = follow(waitForStart(main), PxjdDetailActivity.class);
        RecyclerView courses = detail.findViewById(R.id.recylerView);
        // Seven adapter items load for the trainee's progress; only one of them carries the name
        // view.
        waitFor(() -> courses.getAdapter().getItemCount() == 7);
        assertEquals(Arrays.asList("张三"), textsOf(laidOut(courses), R.id.name));
        assertEquals("科室轮转完成进度", textsOf(courses, R.id.title).get(0));
        View rotations = courses.findViewHolderForAdapterPosition(1).itemView;
        ViewGroup departments = rotations.findViewById(R.id.ll_content);
        // The rotations item at position 1 starts collapsed, and tapping rl_expand shows its
        // department rows.
        assertEquals(View.GONE, departments.getVisibility());
        rotations.findViewById(R.id.rl_expand).performClick();
        assertEquals(View.VISIBLE, departments.getVisibility());
        assertEquals("科室", ((TextView) departments.getChildAt(0).findViewById(R.id.type)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The phone's media store, as far as a camera result needs it: the image inserted and its file. */
    public static class Camera extends ContentProvider {
        /**
         * The one URI insert() hands back; signWithAPhoto maps writes to it onto a temp file.
         */
        static final Uri SHOT = Uri.parse("content://media/external/images/media/1");
        /**
         * Static so the test can set it while the provider instance is created by Robolectric;
         * query() reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return SHOT;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Arguments are ignored: every query returns one row whose DATA column is the temp
            // file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update() and delete() report one row changed but store nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }
    }

    /** Takes a photo with the camera (permissions granted), then submits. */
    private void signWithAPhoto(JxdkDetailActivity detail) throws Exception {
        Robolectric.setupContentProvider(Camera.class, MediaStore.AUTHORITY);
        File shot = File.createTempFile("camera", ".jpg");
        Camera.path = shot.getAbsolutePath();
        // Anything the app writes to SHOT lands in the temp file.
        shadowOf(app.getContentResolver()).registerOutputStream(Camera.SHOT, new FileOutputStream(shot));
        // Granted up front so tapping the image area goes straight to the camera intent without a
        // permission request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.rl_select_img);
        // The camera is never run; the test takes the intent the screen started for a result and
        // answers it itself.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 bitmap in the data extra stands for the thumbnail a camera returns.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, photo);
        // The photo list appears once the result has been handled, before submit is pressed.
        assertTrue(shown(detail, R.id.recyclerview));
        click(detail, R.id.submit);
    }

    /** Waits, the main looper left alone, until the replies asked for so far are posted to it. */
    private static void waitForPostedReplies() throws Exception {
        // Polls the OkHttp dispatcher every 10 ms until no call is running, failing after 10
        // seconds. The main looper is not run, so callbacks the replies post to it stay queued.
        OkHttpClient client = client();
        long end = System.currentTimeMillis() + 10000;
        while (client.dispatcher().runningCallsCount() > 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Shows the tab once the replies it asked for have come: its list, and the titles its filter popup reads. */
    private <T extends Fragment> T tab(MainActivity main, int button, Class<T> cls) throws ReflectiveOperationException {
        main.findViewById(button).performClick();
        // Runs the tab switch's pending main-thread work before waiting for the requests it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        waitForReplies();
        return fragment(main, cls);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idles the looper so work posted by the click has run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a list's status popup from a tab and picks the entry of that name. The screen settles first:
     * MainActivity closes the popup on any layout of its window.
     */
    private void pick(Fragment f, int tabButton, String name) {
        // Running queued and delayed work for a second lets the layouts triggered by earlier steps
        // finish, since a later one would close the new popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(f, tabButton);
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView entries = popup.getContentView().findViewById(R.id.recylerView);
        // The popup's entries may come from a request, so the test waits until the named entry is
        // bound.
        waitFor(() -> textsOf(laidOut(entries), R.id.text).contains(name));
        // The entry's index in the text list is used as its adapter position.
        entries.findViewHolderForAdapterPosition(textsOf(entries, R.id.text).indexOf(name)).itemView.performClick();
    }

    private static RecyclerView listOf(Fragment f) {
        return f.getView().findViewById(R.id.recylerView);
    }

    private static View row(Fragment f, int position) {
        // Lays the list out first; without a layout findViewHolderForAdapterPosition returns null
        // for unbound rows.
        return laidOut(listOf(f)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view of every list row, the footer row left out. */
    private static List<String> column(Fragment f, int id) {
        // Rows whose item view lacks the id, such as the footer, are skipped in textsOf.
        return textsOf(laidOut(listOf(f)), id);
    }

    /**
     * Does no layout itself: callers lay the list out first, or unbound positions give no text.
     */
    private static List<String> textsOf(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : holder.itemView.findViewById(id);
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 1080 by 20000 px size binds every row in one pass, as long as all rows together
        // fit in 20000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Turns the year wheel of the enrolment-year picker to that year and confirms. */
    private static void pickYear(Fragment f, int value) {
        click(f, R.id.btn_left);
        NumberPicker year = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, v -> true);
        // NumberPicker.setValue does not notify the listener, so the listener is called directly
        // with the old value and the new year.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), value);
        dialogButton("确认").performClick();
    }

    private static View dialogButton(String label) {
        // Idling first lets a dialog opened by the previous click appear before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the first TextView, depth first, whose text equals the label; null if none, so the
        // following performClick would fail.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.class,
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
    }

    private static <T extends View> T find(View root, Class<T> cls, Predicate<View> wanted) {
        // A pre-order search: the root is tested before its children, and the first match found is
        // returned.
        if (cls.isInstance(root) && wanted.test(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = find(((ViewGroup) root).getChildAt(i), cls, wanted);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
