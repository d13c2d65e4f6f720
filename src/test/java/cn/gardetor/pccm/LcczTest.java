/*
 * Drives the clinical-operation list, the editable record screen and the read-only record screen
 * through their views as three logged-in roles, checking both what the screens show and what ends
 * up in StandInServer.db(). Each test logs in, reaches the list through lcczTab, then opens a
 * child screen by passing the next started Intent to follow; a child's result reaches its caller
 * only through giveResult. Expected counts rest on the seeded database: the trainee sees five
 * rows, the teacher four, and six operations exist before any test adds one. Rows are read from
 * the RecyclerView's current children, so only rows laid out as children count.
 */
package cn.gardetor.pccm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.LcczEditActivity;
import cn.gardetor.pccm.ui.activity.LcczEditExtraActivity;
import cn.gardetor.pccm.ui.activity.LcczTeacherListActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.SelectStyleActivity;
import cn.gardetor.pccm.ui.fragment.LcczFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E: clinical operations (临床操作) for the trainee, the tutor and the operation teacher. */
public class LcczTest extends AppTestBase {

    // ------------------------------------------------------------------ E1 browse

    @Test
    public void traineeSeesProgressAndFiltersByOperationType() throws Exception {
        LcczFragment list = lcczTab(login("trainee", "123456"));
        assertEquals("临床操作(1/13)", text(list.getView(), R.id.center_tv));
        assertEquals(5, rows(list).size());
        openFilter(list);
        // The entry label carries its count in parentheses; choosing it leaves the two records of
        // that type.
        tapText(popup(), "胸腔穿刺术(1/5)");
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[已驳回 胸腔穿刺术, 已完成 胸腔穿刺术]", rows(list).toString());
    }

    @Test
    public void monthFilterShowsThatMonthAndClearingShowsAll() throws Exception {
        // The added record is three months old, so it raises the trainee's list from 5 to 6 rows
        // but falls outside the current month.
        addOperation("1", "1", LocalDate.now().minusMonths(3) + " 09:00", "已完成");
        LcczFragment list = lcczTab(login("trainee", "123456"));
        waitFor(() -> rows(list).size() == 6);
        list.getView().findViewById(R.id.btn_right).performClick();
        // Confirming the picker without turning it must select the current month, which the
        // yyyy-MM check below relies on.
        tapText(picker(list.getActivity(), "year_month"), "确认");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        waitFor(() -> rows(list).size() < 6);
        // times does not lay the RecyclerView out itself; it reads the children left by the rows
        // call in the preceding waitFor.
        for (String time : times(list)) assertTrue(time, time.startsWith(month));
        list.getView().findViewById(R.id.btn_right).performClick();
        tapText(picker(list.getActivity(), "year_month"), "清除");
        waitFor(() -> rows(list).size() == 6);
    }

    @Test
    public void longListLoadsTheNextPageAtItsEnd() throws Exception {
        // Twenty records of cate_id "2" dated thirty days back, added to the trainee's five seeded
        // ones, make 25.
        for (int i = 0; i < 20; i++) addOperation("1", "2", LocalDate.now().minusDays(30) + " 08:00", "已完成");
        LcczFragment list = lcczTab(login("trainee", "123456"));
        // a page holds 20 rows: the other 5 come when the end of the list shows
        waitFor(() -> rows(list).size() == 25);
        // The fifth row is still the last seeded record, so the twenty older ones follow all
        // seeded rows.
        assertEquals("已失效 骨髓穿刺术", rows(list).get(4));
        // Counting 20 of them shows that each added record came through the second page and that
        // cate_id "2" is shown as that type.
        assertEquals(20, Collections.frequency(rows(list), "已完成 腰椎穿刺术"));
    }

    @Test
    public void operationTeacherFiltersByStatus() throws Exception {
        LcczFragment list = lcczTab(login("teacher", "123456"));
        assertEquals("临床操作", text(list.getView(), R.id.center_tv));
        assertEquals(4, rows(list).size());
        openFilter(list);
        tapText(popup(), "待确认");
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[待确认 腰椎穿刺术, 待确认 胸腔穿刺术]", rows(list).toString());
    }

    // ------------------------------------------------------------------ E2 record

    @Test
    public void traineeRecordsANewOperation() throws Exception {
        MainActivity main = login("trainee", "123456");
        LcczEditExtraActivity edit = newRecord(main);

        click(edit, R.id.tv_czlx);
        // getNextStartedActivity removes the Intent it returns, so each later call reads the next
        // screen started.
        SelectStyleActivity style = follow(shadowOf(edit).getNextStartedActivity(), SelectStyleActivity.class);
        tapText(style.getWindow().getDecorView(), "骨髓穿刺术");
        // Hands the type screen's result back to the editor, which is what fills tv_czlx below.
        giveResult(edit, style);
        assertEquals("骨髓穿刺术", text(edit, R.id.tv_czlx));

        click(edit, R.id.rl_czsj);
        View picker = picker(edit, "year_month_day_hour_minute");
        // Every wheel is turned to its lowest value, so the confirmed time is the earliest the
        // picker allows.
        for (NumberPicker wheel : wheels(picker)) turn(wheel, wheel.getMinValue());
        tapText(picker, "确认");
        // the earliest time the picker lets through is seven days before the screen opened
        String earliest = text(edit, R.id.tv_kslzedit_date);
        // 7 × 86,400,000 ms = 604,800,000 ms, seven days.
        long sevenDaysAgo = System.currentTimeMillis() - 7 * 86400000L;
        // The two-minute tolerance (120,000 ms) covers the display dropping seconds and the time
        // between the screen opening and this check.
        assertTrue(earliest, Math.abs(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(earliest).getTime() - sevenDaysAgo) < 120000);

        type(edit, R.id.et_kslzedit_name, "何某");
        type(edit, R.id.et_kslzedit_number, "ZY3001");
        type(edit, R.id.et_kslzedit_diagnosis, "再生障碍性贫血");
        click(edit, R.id.csb_leader_switch);
        click(edit, R.id.rl_kslzedit_extra_seltea);
        LcczTeacherListActivity teachers = follow(shadowOf(edit).getNextStartedActivity(), LcczTeacherListActivity.class);
        waitFor(() -> withText(teachers.getWindow().getDecorView(), "王老师") != null);
        tapText(teachers.getWindow().getDecorView(), "王老师");
        giveResult(edit, teachers);
        assertEquals("王老师", text(edit, R.id.tv_kslzedit_teachername));

        click(edit, R.id.tv_submit);
        waitForToast("提交成功");
        assertTrue(edit.isFinishing());
        Db.Operation saved = StandInServer.db().operations.get(StandInServer.db().operations.size() - 1);
        // Turns the display pattern "yyyy年MM月dd日 HH:mm" into "yyyy-MM-dd HH:mm", the form stored
        // in time.
        assertEquals(earliest.replace("年", "-").replace("月", "-").replace("日", ""), saved.time);
        // Fields are joined with "|" so one assertion shows every mismatch: type id 3, director 1
        // after the switch was toggled, teacher 3, and a pending status.
        assertEquals("3|何某|ZY3001|再生障碍性贫血|1|3|待确认", saved.cate_id + "|" + saved.name + "|" + saved.admission_number
                + "|" + saved.content + "|" + saved.director + "|" + saved.teacher_id + "|" + saved.status);
        // The list refreshes after the editor finishes and gains the new record, going from 5 to 6
        // rows.
        waitFor(() -> rows(fragment(main, LcczFragment.class)).size() == 6);
    }

    @Test
    public void newRecordIsRefusedUntilTypeAndTeacherArePicked() throws Exception {
        LcczEditExtraActivity edit = newRecord(login("trainee", "123456"));
        type(edit, R.id.et_kslzedit_name, "何某");
        type(edit, R.id.et_kslzedit_number, "ZY3001");
        type(edit, R.id.et_kslzedit_diagnosis, "再生障碍性贫血");
        click(edit, R.id.tv_submit);
        waitForToast("请选择操作类型");
        click(edit, R.id.tv_czlx);
        SelectStyleActivity style = follow(shadowOf(edit).getNextStartedActivity(), SelectStyleActivity.class);
        tapText(style.getWindow().getDecorView(), "腰椎穿刺术");
        giveResult(edit, style);
        click(edit, R.id.rl_kslzedit_extra_seltea);
        LcczTeacherListActivity teachers = follow(shadowOf(edit).getNextStartedActivity(), LcczTeacherListActivity.class);
        // Backing out of the teacher list means no teacher comes back, so the second submit fails
        // on the teacher check.
        teachers.onBackPressed();
        giveResult(edit, teachers);
        click(edit, R.id.tv_submit);
        waitForToast("请选择指导教师");
        assertFalse(edit.isFinishing());
        // The count stays at the seeded six, so neither refused submit saved anything.
        assertEquals(6, StandInServer.db().operations.size());
    }

    @Test
    public void traineeAddsATemporaryTeacherByPhone() throws Exception {
        LcczEditExtraActivity edit = newRecord(login("trainee", "123456"));
        click(edit, R.id.rl_kslzedit_extra_seltea);
        LcczTeacherListActivity teachers = follow(shadowOf(edit).getNextStartedActivity(), LcczTeacherListActivity.class);
        View root = teachers.getWindow().getDecorView();
        waitFor(() -> withText(root, "王老师") != null);
        click(teachers, R.id.tv_teacherlist_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_addteacher_ok).performClick();
        // An empty phone field is refused before any lookup.
        waitForToast("请输入手机号码");
        ((TextView) dialog.findViewById(R.id.et_addteacher_phone)).setText("13800000004");
        dialog.findViewById(R.id.btn_addteacher_ok).performClick();
        // A number that belongs to an account which is not a teacher is refused, and the dialog
        // stays open for a retry.
        waitForToast("该手机号不是教师账号");
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_addteacher_phone)).setText("13900000009");
        dialog.findViewById(R.id.btn_addteacher_ok).performClick();
        waitForToast("添加成功");
        // Success closes the dialog and adds the number to the list as a new entry.
        assertFalse(dialog.isShowing());
        waitFor(() -> withText(root, "13900000009") != null);
        tapText(root, "13900000009");
        // Tapping an entry finishes the list with RESULT_OK and the chosen user's id under
        // TEACHER_LIST_ID.
        assertEquals(Activity.RESULT_OK, shadowOf(teachers).getResultCode());
        String id = shadowOf(teachers).getResultIntent().getStringExtra("TEACHER_LIST_ID");
        // The added teacher exists as a user with type "4".
        assertEquals("4", StandInServer.db().user(id).type);
    }

    // ------------------------------------------------------------------ E3 edit or delete a pending record

    @Test
    public void traineeEditsAPendingRecordOnlyWhenSomethingChanged() throws Exception {
        LcczEditExtraActivity edit = openRow(login("trainee", "123456"), "腰椎穿刺术", LcczEditExtraActivity.class);
        // Waits until the record's stored name is shown before the first submit.
        waitFor(() -> "陈某".equals(text(edit, R.id.et_kslzedit_name)));
        assertEquals("王老师", text(edit, R.id.tv_kslzedit_teachername));
        click(edit, R.id.tv_submit);
        // Submitting unchanged fields is refused with a toast and nothing is sent.
        waitForToast("您未做任何修改，不需要提交");
        type(edit, R.id.et_kslzedit_diagnosis, "结核性脑膜炎");
        click(edit, R.id.tv_submit);
        waitForToast("提交成功");
        Db.Operation o = operation("2");
        // Only the diagnosis changed; the record stays pending with the same teacher.
        assertEquals("结核性脑膜炎|待确认|3", o.content + "|" + o.status + "|" + o.teacher_id);
    }

    @Test
    public void traineeDeletesAPendingRecordAfterConfirming() throws Exception {
        MainActivity main = login("trainee", "123456");
        LcczEditExtraActivity edit = openRow(main, "腰椎穿刺术", LcczEditExtraActivity.class);
        click(edit, R.id.tv_delete);
        // The negative button dismisses the confirmation and leaves record 2 in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(operation("2"));
        click(edit, R.id.tv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertNull(operation("2"));
        assertTrue(edit.isFinishing());
        // After the delete, the list reloads with one row fewer, 5 going to 4.
        waitFor(() -> rows(fragment(main, LcczFragment.class)).size() == 4);
    }

    // ------------------------------------------------------------------ E4 certify

    @Test
    public void operationTeacherProvesOnlyWithAQuality() throws Exception {
        MainActivity main = login("teacher", "123456");
        LcczEditExtraActivity edit = openRow(main, "胸腔穿刺术", LcczEditExtraActivity.class);
        waitFor(() -> "李四".equals(text(edit, R.id.tv_czys)));
        assertEquals("否", text(edit, R.id.tv_sfzg));
        click(edit, R.id.tv_submit);
        // Checks run in a fixed order: first the proof choice, then the quality choice, each with
        // its own toast.
        waitForToast("请选择确认证明");
        choose(edit, R.id.rl_qrzm, "证明");
        click(edit, R.id.tv_submit);
        waitForToast("请选择操作质量");
        choose(edit, R.id.rl_czzl, "通过");
        click(edit, R.id.tv_submit);
        waitForToast("提交成功");
        // Proving with a passing quality finishes the record with quality 1.
        assertEquals("已完成|1", operation("6").status + "|" + operation("6").quality);
        // The reloaded teacher list shows the record moved from pending to finished and keeps the
        // other three rows in order.
        waitFor(() -> rows(fragment(main, LcczFragment.class)).toString().equals("[待确认 腰椎穿刺术, 已完成 胸腔穿刺术, 已完成 胸腔穿刺术, 已失效 骨髓穿刺术]"));
    }

    @Test
    public void tutorMarksNotInvolvedAfterChangingTheChoice() throws Exception {
        LcczEditExtraActivity edit = openRow(login("tutor", "123456"), "中心静脉置管术", LcczEditExtraActivity.class);
        waitFor(() -> "张三".equals(text(edit, R.id.tv_czys)));
        choose(edit, R.id.rl_qrzm, "证明");
        choose(edit, R.id.rl_czzl, "不通过");
        // Switching the proof choice to not-involved hides the quality row, so the earlier quality
        // choice is not sent.
        choose(edit, R.id.rl_qrzm, "未参与");
        assertFalse(shown(edit, R.id.rl_czzl));
        click(edit, R.id.tv_submit);
        waitForToast("提交成功");
        // Status becomes rejected and quality is an empty string, not null, which would print as
        // "null" here.
        assertEquals("已驳回|", operation("5").status + "|" + operation("5").quality);
    }

    // ------------------------------------------------------------------ E5 read-only view

    @Test
    public void traineeViewsADoneRecordAndDeletesIt() throws Exception {
        MainActivity main = login("trainee", "123456");
        LcczEditActivity view = openRow(main, "已完成", LcczEditActivity.class);
        waitFor(() -> "刘某".equals(text(view, R.id.tv_ys_name)));
        assertEquals("胸腔穿刺术|是|王老师|已完成|通过", text(view, R.id.tv_ys_czlx) + "|" + text(view, R.id.tv_ys_isleader) + "|"
                + text(view, R.id.tv_ys_teacher) + "|" + text(view, R.id.tv_issure) + "|" + text(view, R.id.tv_result));
        click(view, R.id.right_img);
        Intent help = shadowOf(view).getNextStartedActivity();
        // The help button opens Html5Activity with a url ending in "/help/3".
        assertTrue(help.getComponent().getClassName().endsWith("Html5Activity") && help.getStringExtra("url").endsWith("/help/3"));
        click(view, R.id.tv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertNull(operation("1"));
        // Deleting from the read-only screen also refreshes the list, from 5 rows to 4.
        waitFor(() -> rows(fragment(main, LcczFragment.class)).size() == 4);
    }

    @Test
    public void teacherViewsAnExpiredRecordWithoutTheTraineesDelete() throws Exception {
        LcczEditActivity view = openRow(login("teacher", "123456"), "已失效", LcczEditActivity.class);
        waitFor(() -> "张三".equals(text(view, R.id.tv_sz_student)));
        assertEquals("吴某", text(view, R.id.tv_sz_name));
        // The teacher's view of an expired record hides this section and the delete button.
        assertFalse(shown(view, R.id.ll_lccz_info_add_two));
        assertFalse(view.findViewById(R.id.tv_delete).isShown());
    }

    // ------------------------------------------------------------------ helpers

    /** The tab once its list and its operation types have come: the filter popup and the type list read the types. */
    private LcczFragment lcczTab(MainActivity main) throws ReflectiveOperationException {
        // Clicks the tab button only while it is visible on the main screen.
        if (main.findViewById(R.id.btn_lccz).isShown()) {
            main.findViewById(R.id.btn_lccz).performClick();
        }
        // Runs the main looper's pending tasks so the tab's fragment exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        LcczFragment list = fragment(main, LcczFragment.class);
        // Waits for the first rows before waitForReplies, so any later requests have started when
        // it waits.
        waitFor(() -> !rows(list).isEmpty());
        waitForReplies();
        return list;
    }

    /** Each row of the list as "status type". */
    private static List<String> rows(LcczFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recylerView);
        // Laying the RecyclerView out binds rows as children; without it childCount can be stale
        // or zero.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView sign = rv.getChildAt(i).findViewById(R.id.sign);
            // Children without a sign view are not records and are skipped.
            if (sign != null) out.add(sign.getText() + " " + ((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText());
        }
        return out;
    }

    private static List<String> times(LcczFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recylerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView time = rv.getChildAt(i).findViewById(R.id.tv_lzyf);
            if (time != null) out.add(time.getText().toString());
        }
        return out;
    }

    /** The list's add button: a new record. */
    private LcczEditExtraActivity newRecord(MainActivity main) throws ReflectiveOperationException {
        lcczTab(main).getView().findViewById(R.id.add).performClick();
        return follow(shadowOf(main).getNextStartedActivity(), LcczEditExtraActivity.class);
    }

    /** Opens the first row of that operation type from the list, as a tap would. */
    private <T extends Activity> T openRow(MainActivity main, String type, Class<T> screen) throws ReflectiveOperationException {
        LcczFragment list = lcczTab(main);
        RecyclerView rv = list.getView().findViewById(R.id.recylerView);
        // Taps the first view showing that text, which opens the record under it.
        tapText(rv, type);
        return follow(shadowOf(main).getNextStartedActivity(), screen);
    }

    /** Opens a choice row's bottom sheet and taps that choice. */
    private void choose(Activity a, int row, String choice) {
        click(a, row);
        // The choice list opens as the latest dialog, so its choices are looked up in that
        // dialog's window.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
    }

    private void giveResult(Activity caller, Activity child) {
        // Hands the child's original Intent, result code and result data to the caller as if the
        // child had returned.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Opens the status or type filter once the screen has settled: a later layout pass closes the popup (MainActivity). */
    private static void openFilter(LcczFragment list) {
        // Lets the main looper run a second of posted work first, so the layout pass that closes
        // the popup happens before it opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.getView().findViewById(R.id.btn_left).performClick();
    }

    private static List<NumberPicker> wheels(View root) {
        List<NumberPicker> out = new ArrayList<>();
        for (View v : all(root)) if (v instanceof NumberPicker) out.add((NumberPicker) v);
        return out;
    }

    /** Turns a wheel of the time picker to a value, as a user's scroll does (the wheel tells its listener). */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // setValue alone does not notify the wheel's listener, so the private listener is read by
        // reflection and called by hand.
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        // Records the old value before setValue so the listener gets both old and new.
        int old = wheel.getValue();
        wheel.setValue(value);
        ((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
    }

    private Db.Operation operation(String id) {
        // Linear search by id; null means the record is gone, which the delete tests assert.
        for (Db.Operation o : StandInServer.db().operations) if (o.id.equals(id)) return o;
        return null;
    }

    private void addOperation(String userId, String cate, String time, String status) {
        Db db = StandInServer.db();
        Db.Operation o = new Db.Operation();
        // db.next() gives a fresh id, and name and admission number are built from it so added
        // records differ, e.g. id "7" gives "某7" and "ZY97".
        o.id = db.next();
        o.user_id = userId;
        o.cate_id = cate;
        o.time = time;
        // create_time is set equal to the operation time.
        o.create_time = time;
        o.name = "某" + o.id;
        o.admission_number = "ZY9" + o.id;
        o.content = "诊断";
        // Teacher "3" is the same teacher the recording tests pick.
        o.teacher_id = "3";
        o.status = status;
        db.operations.add(o);
    }

}
