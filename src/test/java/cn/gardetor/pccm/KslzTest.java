/*
 * Tests the department-rotation flows for the trainee and the tutor: browsing with department,
 * status and month filters, paging and pull-to-refresh, applying, recording a rotation, detail
 * pages, confirming or rejecting, and both evaluation forms. Each test logs in and reaches
 * KslzFragment through kslzTab, which idles the looper, waits for the first rows and waits for any
 * outstanding replies. From there the test taps views and follows the activities they start.
 * Children started for a result get their results delivered by hand through giveResult or
 * startedForResult. rows renders each list entry as "status department". Outcomes are checked
 * against the rotations and scores in StandInServer.db(), which addRotation and direct field edits
 * change before the app reads them.
 */
package cn.gardetor.pccm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.KslzEditActivity;
import cn.gardetor.pccm.ui.activity.KslzEditExtraActivity;
import cn.gardetor.pccm.ui.activity.KslzTeacherEvaluateActivity;
import cn.gardetor.pccm.ui.activity.KslzTeacherEvaluateExtraActivity;
import cn.gardetor.pccm.ui.activity.KslzTeacherListActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.SelectStyleActivity;
import cn.gardetor.pccm.ui.activity.TeachQualityActivity;
import cn.gardetor.pccm.ui.fragment.KslzFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D: department rotations (科室轮转) for the trainee and the tutor. */
public class KslzTest extends AppTestBase {

    /** Home asks for storage on start; granted, so the next started screen is the one a tap opens. */
    @Before
    public void grantStorage() {
        // Runs before each test; without the grant, a permission request on home's start could be
        // the next started screen instead of the one a tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ------------------------------------------------------------------ D1 browse

    @Test
    public void traineeSeesProgressAndFiltersByDepartment() throws Exception {
        KslzFragment list = kslzTab(login("trainee", "123456"));
        // The trainee's title carries the counts that the server reports for that user; the
        // tutor's title at the same place has none.
        assertEquals("科室轮转(2/7)", text(list.getView(), R.id.center_tv));
        // The trainee's seeded rotations fill eight rows.
        assertEquals(8, rows(list).size());
        click(list, R.id.btn_left);
        // The popup's first entry shows the same counts as the title.
        assertNotNull(withText(popup(), "全部(2/7)"));
        tapText(popup(), "呼吸内科(0/2)");
        waitFor(() -> rows(list).size() == 2);
        // Each entry is the status label, a space and the department title, in list order.
        assertEquals("[已驳回 呼吸内科, 已失效 呼吸内科]", rows(list).toString());
        assertEquals("呼吸内科", text(list.getView(), R.id.tab_left));

        // the navigation bar hides: the next tap builds the popup anew for the taller frame
        Display display = ShadowDisplay.getDefaultDisplay();
        // Growing the display by 48 pixels changes the frame that the popup was sized for.
        shadowOf(display).setHeight(display.getHeight() + 48);
        click(list, R.id.btn_left);
        tapText(popup(), "未申请(1)");
        waitFor(() -> rows(list).size() == 1);
        // The unapplied row hides its status label, so its string is an empty status, a space and
        // the title 未申请.
        assertEquals("[ 未申请]", rows(list).toString());
        click(list, R.id.btn_left);
        // Reopening the popup marks the filter that is in force.
        assertEquals("[未申请(1)]", picked(popup()).toString());
    }

    @Test
    public void tutorFiltersByStatusAndByMonthAndClearsTheMonth() throws Exception {
        KslzFragment list = kslzTab(login("tutor", "123456"));
        assertEquals("科室轮转", text(list.getView(), R.id.center_tv));
        assertEquals(8, rows(list).size());
        click(list, R.id.btn_left);
        tapText(popup(), "待确认");
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[待确认 心血管内科, 待确认 消化内科]", rows(list).toString());

        click(list, R.id.btn_left);
        tapText(popup(), "全部");
        waitFor(() -> rows(list).size() == 8);
        click(list, R.id.btn_right);
        // Confirming the year_month picker without turning it picks the current month.
        tapText(picker(list.getActivity(), "year_month"), "确认");
        waitFor(() -> rows(list).size() == 1);
        assertEquals("[进行中 呼吸内科]", rows(list).toString());
        String month = YearMonth.now().toString();
        // "YYYY-MM" turns into "YYYY年MM月" by replacing the dash and appending 月.
        assertEquals(month.replace("-", "年") + "月", text(list.getView(), R.id.tab_right));

        click(list, R.id.btn_right);
        tapText(picker(list.getActivity(), "year_month"), "清除");
        waitFor(() -> rows(list).size() == 8);
        assertEquals("轮转月份", text(list.getView(), R.id.tab_right));
    }

    @Test
    public void aFullPageLoadsTheNextAndPullingRefreshesFromTheFirst() throws Exception {
        // Twenty completed rotations in 2001-01 push user "1" past one page.
        for (int i = 0; i < 20; i++) addRotation("1", "3", "2001-01", "已完成");
        KslzFragment list = kslzTab(login("trainee", "123456"));
        RecyclerView rv = list.getView().findViewById(R.id.recylerView);
        // the tab's list is laid out whole: the end of the first page shows, and the next page comes
        waitFor(() -> rv.getAdapter().getItemCount() == 29);

        // Rotation 5 is this month's unapplied row; changing it on the server shows only after a
        // refresh.
        rotation("5").status = "已失效";
        // The listener is invoked directly because Robolectric cannot perform the swipe gesture.
        refreshListener(list).onRefresh();
        waitFor(() -> !rows(list).contains(" 未申请"));
        // The refresh reloads only the first page: 20 rows plus the extra one.
        assertEquals(21, rv.getAdapter().getItemCount());
        assertTrue(rows(list).contains("已失效 "));
    }

    // ------------------------------------------------------------------ D2 apply

    @Test
    public void traineeAppliesForThisMonthWithADepartmentAndATutor() throws Exception {
        rotation("5").cate_id = "4";  // this month's row not applied for yet already names a department
        MainActivity main = login("trainee", "123456");
        KslzFragment list = kslzTab(main);
        // Tapping the unapplied row opens the apply form directly.
        tapText(list.getView().findViewById(R.id.recylerView), "未申请");
        KslzEditExtraActivity extra = follow(waitForStart(main), KslzEditExtraActivity.class);
        // The department is checked first and the tutor second; each missing choice stops the
        // submit with its own toast.
        click(extra, R.id.tv_submit);
        assertEquals("请选择轮转科室", ShadowToast.getTextOfLatestToast());

        SelectStyleActivity style = startedForResult(extra, R.id.rl_kslzedit_extra_lzks, SelectStyleActivity.class);
        tapText(style.findViewById(R.id.recyclerView), "心血管内科");
        giveResult(extra, style);
        assertEquals("心血管内科", text(extra, R.id.tv_kslzedit_lzksname));
        click(extra, R.id.tv_submit);
        assertEquals("请选择带教师资", ShadowToast.getTextOfLatestToast());

        KslzTeacherListActivity tutors = startedForResult(extra, R.id.rl_kslzedit_extra_seltea, KslzTeacherListActivity.class);
        waitFor(() -> withText(tutors.findViewById(R.id.rv_teacher_List), "周老师") != null);
        tapText(tutors.findViewById(R.id.rv_teacher_List), "周老师");
        giveResult(extra, tutors);
        assertEquals("周老师", text(extra, R.id.tv_kslzedit_teachername));

        click(extra, R.id.tv_submit);
        waitForToast("申请已提交");
        assertTrue(extra.isFinishing());
        Db.Rotation ro = rotation("5");
        // The department and tutor picked are stored on rotation 5, and its status moves to 待确认.
        assertEquals(Arrays.asList("1", "5", "待确认"), Arrays.asList(ro.cate_id, ro.teacher_id, ro.status));
        waitFor(() -> rows(list).contains("待确认 心血管内科") && !rows(list).contains(" 未申请"));
        // Once this month's row has been applied for, the add button is disabled.
        waitFor(() -> !list.getView().findViewById(R.id.add).isEnabled());
    }

    @Test
    public void aMonthOutsideTheWindowShowsTheClosedToast() throws Exception {
        // Adds an unapplied row for last month with no department, which raises the 未申请 count to
        // 2.
        addRotation("1", "", YearMonth.now().minusMonths(1).toString(), "未申请");
        MainActivity main = login("trainee", "123456");
        KslzFragment list = kslzTab(main);
        click(list, R.id.btn_left);
        tapText(popup(), "未申请(2)");
        waitFor(() -> rows(list).size() == 2);
        RecyclerView rv = list.getView().findViewById(R.id.recylerView);
        // The second row is the one added above, and tapping it must give the closed-window toast
        // without starting a screen.
        rv.getChildAt(1).performClick();
        waitForToast(app.getString(R.string.fckq));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRejectedRotationIsAppliedForAgainFromItsDetail() throws Exception {
        KslzEditActivity detail = openRow(login("trainee", "123456"), "已驳回", KslzEditActivity.class);
        // Both the title and the department come from separate loads, so both are waited for.
        waitFor(() -> "科室轮转编辑".equals(text(detail, R.id.center_tv)) && "呼吸内科".equals(text(detail, R.id.tv_kslzedit_right)));
        assertEquals("待开始 (已驳回)", text(detail, R.id.tv_kslzedit_start));
        // Lets any outstanding replies land so that they do not rebuild the detail after the tap.
        waitForReplies();
        click(detail, R.id.rl_kslzedit_prestart);
        KslzEditExtraActivity extra = follow(waitForStart(detail), KslzEditExtraActivity.class);
        SelectStyleActivity style = startedForResult(extra, R.id.rl_kslzedit_extra_lzks, SelectStyleActivity.class);
        tapText(style.findViewById(R.id.recyclerView), "呼吸内科");
        giveResult(extra, style);
        KslzTeacherListActivity tutors = startedForResult(extra, R.id.rl_kslzedit_extra_seltea, KslzTeacherListActivity.class);
        waitFor(() -> withText(tutors.findViewById(R.id.rv_teacher_List), "李老师") != null);
        tapText(tutors.findViewById(R.id.rv_teacher_List), "李老师");
        giveResult(extra, tutors);
        click(extra, R.id.tv_submit);
        waitForToast("申请已提交");
        // A successful resubmit also finishes the detail screen that opened the form.
        assertTrue(detail.isFinishing());
        assertEquals("待确认", rotation("7").status);
    }

    // ------------------------------------------------------------------ D3 record a type-"1" rotation

    @Test
    public void traineeRecordsAnInHospitalRotationWithItsDepartmentAndTeacher() throws Exception {
        MainActivity main = login("trainee", "123456");
        KslzFragment list = kslzTab(main);
        tapText(list.getView().findViewById(R.id.recylerView), "未申请");
        KslzEditExtraActivity extra = follow(waitForStart(main), KslzEditExtraActivity.class);
        SelectStyleActivity style = startedForResult(extra, R.id.rl_kslzedit_extra_lzks, SelectStyleActivity.class);
        // Choosing 科研及其他 swaps the tutor row for a rotation-type row, which the label change
        // shows.
        tapText(style.findViewById(R.id.recyclerView), "科研及其他");
        giveResult(extra, style);
        assertEquals("轮转类型", text(extra, R.id.tv_teacher));
        click(extra, R.id.tv_submit);
        assertEquals("请选择轮转类型", ShadowToast.getTextOfLatestToast());

        click(extra, R.id.rl_kslzedit_extra_seltea);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "院内轮转");
        // The in-hospital choice reveals the fields for the department and the teacher, and the
        // department field is then required.
        assertTrue(shown(extra, R.id.ll_kyyjd));
        click(extra, R.id.tv_submit);
        assertEquals("请输入轮转科室", ShadowToast.getTextOfLatestToast());
        type(extra, R.id.et_keshi, "神经内科");
        type(extra, R.id.et_teacher, "陈医生");
        click(extra, R.id.tv_submit);
        waitForToast("提交成功");
        Db.Rotation ro = rotation("5");
        // data_type "1" marks the in-hospital rotation, and the typed texts are stored as title
        // and teacher, with the status set to 进行中.
        assertEquals(Arrays.asList("5", "1", "神经内科", "陈医生", "进行中"), Arrays.asList(ro.cate_id, ro.data_type, ro.title, ro.teacher, ro.status));
        waitFor(() -> rows(list).contains("进行中 科研及其他"));
    }

    // ------------------------------------------------------------------ D4 detail

    @Test
    public void traineeDetailOfAnInHospitalRotationShowsItsDepartmentAndTeacher() throws Exception {
        KslzEditActivity mine = openRow(login("trainee", "123456"), "科研及其他", KslzEditActivity.class);
        waitFor(() -> shown(mine, R.id.ll_kslzys_kyyjd));
        assertEquals("轮转类型", text(mine, R.id.tv_kslzedit_teacher));
        assertEquals("院内轮转", text(mine, R.id.tv_kslzedit_teachername));
        assertEquals("神经内科", text(mine, R.id.tv_kslzedit_ynlzks));
        assertEquals("陈医生", text(mine, R.id.tv_kslzedit_yndjsz));
        // This rotation's month is two months back, which is why the expired layout shows below.
        assertEquals(YearMonth.now().minusMonths(2).toString(), text(mine, R.id.tv_kslzedit_date));

        assertFalse(shown(mine, R.id.ll_kslzedit_unexpire));
        assertTrue(shown(mine, R.id.ll_kslzedit_expire));
    }

    // ------------------------------------------------------------------ D5 confirm or reject

    @Test
    public void tutorConfirmsARequestAndTheListShowsIt() throws Exception {
        MainActivity main = login("tutor", "123456");
        KslzFragment list = kslzTab(main);
        KslzEditActivity detail = openRow(main, "心血管内科", KslzEditActivity.class);
        // For the tutor, the teacher row is relabelled 专培医师 and shows the trainee's name.
        waitFor(() -> "科室轮转编辑".equals(text(detail, R.id.center_tv)) && "张三".equals(text(detail, R.id.tv_kslzedit_teachername)));
        assertEquals("专培医师", text(detail, R.id.tv_kslzedit_teacher));
        assertEquals(YearMonth.now().plusMonths(1).toString(), text(detail, R.id.tv_kslzedit_date));
        waitForReplies();
        click(detail, R.id.rl_sz_makesure);
        KslzEditExtraActivity extra = follow(waitForStart(detail), KslzEditExtraActivity.class);
        // The form opened by the tutor offers confirm and reject in place of the month and
        // department rows.
        assertEquals("确认", text(extra, R.id.tv_month));
        assertEquals("驳回", text(extra, R.id.tv_lzks));
        // Submitting without a change keeps the default confirm.
        click(extra, R.id.tv_submit);
        waitForToast("已确认");
        // The form also finishes the detail screen, so the list reloads with the new status.
        assertTrue(detail.isFinishing());
        assertEquals("进行中", rotation("6").status);
        waitFor(() -> rows(list).contains("进行中 心血管内科"));
    }

    @Test
    public void tutorRejectsARequest() throws Exception {
        KslzEditActivity detail = openRow(login("tutor", "123456"), "消化内科", KslzEditActivity.class);
        waitFor(() -> "李四".equals(text(detail, R.id.tv_kslzedit_teachername)));
        waitFor(() -> "科室轮转编辑".equals(text(detail, R.id.center_tv)));
        waitForReplies();
        click(detail, R.id.rl_sz_makesure);
        KslzEditExtraActivity extra = follow(waitForStart(detail), KslzEditExtraActivity.class);
        // Choosing reject moves the check mark from confirm to reject.
        click(extra, R.id.rl_kslzedit_extra_lzks);
        assertTrue(shown(extra, R.id.iv_lzks));
        assertFalse(shown(extra, R.id.iv_ok));
        click(extra, R.id.tv_submit);
        waitForToast("已驳回");
        assertEquals("已驳回", rotation("11").status);
    }

    // ------------------------------------------------------------------ D6 tutor evaluates

    @Test
    public void tutorEvaluatesWithStarsAndTheDateItWasTold() throws Exception {
        MainActivity main = login("tutor", "123456");
        // Two texts pick out the one row that shows both the department and the 待评价 status.
        KslzEditActivity detail = openRow(main, "消化内科", "待评价", KslzEditActivity.class);
        waitFor(() -> shown(detail, R.id.iv_sz_evaluate));
        click(detail, R.id.rl_sz_evaluate);
        KslzTeacherEvaluateActivity form = follow(waitForStart(detail), KslzTeacherEvaluateActivity.class);
        click(form, R.id.tv_submit);
        assertEquals("请完善信息后再进行提交", ShadowToast.getTextOfLatestToast());
        int[] bars = {R.id.xlhrb_1, R.id.xlhrb_2, R.id.xlhrb_3, R.id.xlhrb_4, R.id.xlhrb_5, R.id.xlhrb_6, R.id.xlhrb_7};
        // Sets each of the seven bars to four stars.
        for (int bar : bars) star(form, bar, 4);
        assertEquals("4分", text(form, R.id.tv_grade_1));
        click(form, R.id.rb_yes_8);
        // Answering "no" needs a reason; switching to "yes" then asks for the date that was told.
        click(form, R.id.rb_n);
        click(form, R.id.tv_submit);
        assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rb_y);
        click(form, R.id.tv_submit);
        assertEquals("请选择口头传达日期", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rl_line10);
        // Confirming the year_month_day picker without turning it picks today.
        tapText(picker(form, "year_month_day"), "确认");
        assertEquals(LocalDate.now().toString(), text(form, R.id.tv_line10));
        type(form, R.id.et_comment, "表现良好");
        click(form, R.id.tv_submit);
        waitForToast("评价成功");
        assertTrue(form.isFinishing() && detail.isFinishing());
        Db.Score s = score("3", "1");
        // The scores are stored as a JSON string; the content is passed as the failure message so
        // that a mismatch shows it.
        assertTrue(s.content, s.content.contains("\"ylfw\":\"4\"") && s.content.contains("\"ktcdrq\":\"" + LocalDate.now() + "\""));
        assertEquals("表现良好", s.opinion);
    }

    // ------------------------------------------------------------------ D7 trainee evaluates teaching

    @Test
    public void traineeEvaluatesTeachingQualityWithTwentyStars() throws Exception {
        MainActivity main = login("trainee", "123456");
        KslzFragment list = kslzTab(main);
        KslzEditActivity detail = openRow(main, "待评价", KslzEditActivity.class);
        waitFor(() -> shown(detail, R.id.iv_kslzedit_evaluate) && "李老师".equals(text(detail, R.id.tv_kslzedit_teachername)));
        click(detail, R.id.rl_kslzedit_evaluate);
        TeachQualityActivity form = follow(waitForStart(detail), TeachQualityActivity.class);
        String[] groups = {"djtd", "djnr", "jxff", "jxxg"};
        for (String g : groups) {
            for (int line = 1; line <= 5; line++) {
                // Gives each line as many stars as its number, across four groups of five lines,
                // but leaves the fifth line of jxxg empty so the first submit is incomplete.
                if (!g.equals("jxxg") || line < 5) star(form, id("rb_" + g + "_line" + line), line);
            }
        }
        click(form, R.id.tv_submit);
        assertEquals("请完善信息后再进行提交", ShadowToast.getTextOfLatestToast());
        // The twentieth bar completes the form.
        star(form, R.id.rb_jxxg_line5, 5);
        type(form, R.id.et_suggest, "多讲病例");
        click(form, R.id.tv_submit);
        waitForToast("评价成功");
        assertTrue(form.isFinishing() && detail.isFinishing());
        Db.Score s = score("3", "0");
        // The content nests each group as an object; the last key checked holds 5 from the bar
        // just set.
        assertTrue(s.content, s.content.contains("\"djnr\":{") && s.content.contains("\"fhpxscyqwcpyjh\":\"5\""));
        assertEquals("多讲病例", s.opinion);
    }

    @Test
    public void anEvaluatedRotationCannotBeEvaluatedAgain() throws Exception {
        // trainee2's rotation already has a score, so the evaluate row is disabled and only shows
        // a toast.
        KslzEditActivity detail = openRow(login("trainee2", "123456"), "待评价", KslzEditActivity.class);
        waitFor(() -> "您已评价".equals(text(detail, R.id.tv_kslzedit_evaluate)));
        assertFalse(detail.findViewById(R.id.rl_kslzedit_evaluate).isEnabled());
        click(detail, R.id.rl_kslzedit_evaluate);
        assertEquals("您已评价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ the score picker nothing starts

    @Test
    public void theScorePickerOpensWhenStartedAndHandsBackTheScore() throws Exception {
        login("tutor", "123456");
        // Started by the test directly with TYPE "3", which picks the third tips text.
        Intent intent = new Intent(app, KslzTeacherEvaluateExtraActivity.class).putExtra("TYPE", "3");
        KslzTeacherEvaluateExtraActivity picker = open(KslzTeacherEvaluateExtraActivity.class, intent);
        assertTrue(shown(picker, R.id.tv_tips3));
        assertFalse(shown(picker, R.id.tv_tips1));
        click(picker, R.id.rl_line1);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "7分");
        assertTrue(picker.isFinishing());
        // The chosen option's label comes back unchanged as MY_EVALUATE_SCORE.
        assertEquals("7分", shadowOf(picker).getResultIntent().getStringExtra("MY_EVALUATE_SCORE"));
    }

    // ------------------------------------------------------------------ helpers

    /** The tab once its list and its department tags have come: the filter popup and the department list read the tags. */
    private KslzFragment kslzTab(MainActivity main) throws ReflectiveOperationException {
        // Idles first so the fragment exists, then waits for rows and for the department tags that
        // the filter and the department list read.
        shadowOf(Looper.getMainLooper()).idle();
        KslzFragment list = fragment(main, KslzFragment.class);
        waitFor(() -> !rows(list).isEmpty());
        waitForReplies();
        return list;
    }

    /** Each row of the list as "status department". */
    private static List<String> rows(KslzFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recylerView);
        // Forces a layout pass so that rows from the latest reply are children before they are
        // read.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView sign = rv.getChildAt(i).findViewById(R.id.sign);
            // Children without a sign view are skipped; a hidden sign counts as an empty status.
            if (sign != null) {
                out.add((sign.isShown() ? sign.getText() : "") + " " + ((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText());
            }
        }
        return out;
    }

    /** The names that the filter popup marks as picked. */
    private static List<String> picked(View popup) {
        List<String> out = new ArrayList<>();
        for (View v : all(popup)) {
            // A visible sign marks a picked entry, and its name is the text view next to it under
            // the same parent.
            if (v.getId() == R.id.sign && v.isShown()) out.add(text((View) v.getParent(), R.id.text));
        }
        return out;
    }

    /** Opens the first row showing all the texts, as a tap would. */
    private <T extends Activity> T openRow(MainActivity main, String text, Class<T> screen) throws ReflectiveOperationException {
        // Passing the same text twice makes the two-text lookup need only that one text.
        return openRow(main, text, text, screen);
    }

    private <T extends Activity> T openRow(MainActivity main, String text, String other, Class<T> screen) throws ReflectiveOperationException {
        // Reaches the tab again so the rows have loaded before they are scanned.
        RecyclerView rv = kslzTab(main).getView().findViewById(R.id.recylerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (withText(row, text) != null && withText(row, other) != null) {
                row.performClick();
                return follow(waitForStart(main), screen);
            }
        }
        // The failure lists the rows that were on screen, to show what was there instead.
        throw new AssertionError("no row " + text + " " + other + " in " + rows(kslzTab(main)));
    }

    private <T extends Activity> T startedForResult(Activity a, int row, Class<T> screen) {
        click(a, row);
        // Robolectric only records starts, so the child is built from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        return follow(started.intent, screen);
    }

    private void giveResult(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent stands in for the request, and its result code and data go back
        // to the caller.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void star(Activity a, int bar, int count) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(count - 1).performClick();
    }

    private int id(String name) {
        // Resolves a view id from its name at run time, for ids built from strings such as
        // rb_djtd_line1.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Taps once the screen has settled: a later layout pass would close a filter popup (MainActivity). */
    private static void click(KslzFragment list, int id) {
        // Idles a full second first, so no later layout pass closes the popup this tap opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.getView().findViewById(id).performClick();
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(KslzFragment list) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection, so this depends on the
        // library keeping the field name mListener.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(list.getView().findViewById(R.id.refresh));
    }

    private static Db.Rotation rotation(String id) {
        for (Db.Rotation r : StandInServer.db().rotations) if (r.id.equals(id)) return r;
        return null;
    }

    private static Db.Score score(String rotation, String type) {
        for (Db.Score s : StandInServer.db().scores) if (s.rotation_id.equals(rotation) && s.type.equals(type)) return s;
        // Throws instead of returning null, so a missing score fails with a plain message.
        throw new AssertionError("no score");
    }

    private static void addRotation(String user, String cate, String month, String status) {
        Db db = StandInServer.db();
        Db.Rotation r = new Db.Rotation();
        // Takes a fresh id from the Db, so added rows never collide with the seeded ones.
        r.id = db.next();
        r.user_id = user;
        r.cate_id = cate;
        r.month = month;
        r.teacher_id = "2";
        r.status = status;
        db.rotations.add(r);
    }

}
