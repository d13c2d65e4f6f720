/*
 * Drives the case-record screens through Robolectric the way the trainee would use them, then
 * checks both the views and the records in StandInServer.db(). Each test logs in and opens the
 * case list from the home screen's left icon through openCases, then taps rows, types into fields
 * and presses dialog buttons. clickRow and find locate a row by its exact text. patients reads the
 * names on screen in display order. pickType hands a child screen's result back by hand. The tests
 * edit the Db lists directly, and the app only sees those edits on its next request, so they are
 * made before the screen that reads them opens.
 */
package cn.gardetor.pccm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.CaseInfoActivity;
import cn.gardetor.pccm.ui.activity.CaseInfoEditActivity;
import cn.gardetor.pccm.ui.activity.CaseTypeActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I1-I3: the trainee's case records, from the left title icon of the home screen. */
public class CaseTest extends AppTestBase {

    @Test
    public void traineeBrowsesHisCasesAndFiltersThemByDiseaseType() throws Exception {
        CaseInfoActivity cases = openCases();
        // The list shows the user's records in the reverse of their order in the Db, which is why
        // the month test builds its expected list with add(0, ...).
        assertEquals(Arrays.asList("患者丙", "患者乙", "患者甲"), patients(cases));

        // Picking a disease type in the left dropdown triggers a new filtered request, so the
        // check has to wait for the reply.
        clickRow(openTypes(cases), "社区获得性肺炎");
        waitFor(() -> patients(cases).equals(Arrays.asList("患者乙")));
        // The seven-character type name is cut to its first five characters plus "...", so the tab
        // reads 社区获得性....
        assertEquals("社区获得性...", text(cases, R.id.tab_left));
    }

    @Test
    public void monthFilterKeepsThatMonthAndClearingItBringsAllBack() throws Exception {
        CaseInfoActivity cases = openCases();
        List<String> all = patients(cases);
        List<String> thisMonth = new ArrayList<>();
        // The expected list holds user "1"'s records whose create_time starts with the current
        // "YYYY-MM", added at the front so that it matches the list's newest-first order.
        for (Db.CaseRecord c : StandInServer.db().cases) {
            if (c.user_id.equals("1") && c.create_time.startsWith(YearMonth.now().toString())) thisMonth.add(0, c.patient);
        }
        click(cases, R.id.btn_right);
        // Confirming the picker without turning its wheels picks the current month.
        dialogButton("确认").performClick();
        waitFor(() -> patients(cases).equals(thisMonth));
        // The tab shows the year, 年, the month padded to two digits and 月; month 3 becomes "03".
        assertEquals(YearMonth.now().getYear() + "年" + String.format("%02d", YearMonth.now().getMonthValue()) + "月", text(cases, R.id.tab_right));

        click(cases, R.id.btn_right);
        // 清除 drops the month filter, so the full list comes back and the tab reverts to its
        // default label.
        dialogButton("清除").performClick();
        waitFor(() -> patients(cases).equals(all));
        assertEquals("提交时间", text(cases, R.id.tab_right));
    }

    /**
     * A full page of 20 asks for the next at the end of the list, and the next page is added below; a next
     * page that fails is asked again. A saved edit reloads the list from its first page.
     */
    @Test
    public void aFullPageLoadsTheNextAtTheEndOfTheList() throws Exception {
        // Adds 20 records for user "1", all dated in 2000 so they sort after the seeded ones; the
        // minute field orders them, with i = 0 the oldest.
        for (int i = 0; i < 20; i++) {
            Db.CaseRecord c = new Db.CaseRecord();
            c.id = "90" + i;
            c.user_id = "1";
            c.create_time = "2000-01-01 10:" + String.format("%02d", i);
            c.patient = "旧病例" + i;
            c.case_number = "OLD" + i;
            c.type1 = "1";
            StandInServer.db().cases.add(c);
        }
        // All of user "1"'s records, which is the count once both pages are loaded.
        int mine = StandInServer.db().cases.stream().filter(c -> c.user_id.equals("1")).mapToInt(c -> 1).sum();
        CaseInfoActivity cases = openCases();
        RecyclerView list = cases.findViewById(R.id.recylerView);
        // A page of 20 records plus one extra row that is not a record gives 21; the same +1 shows
        // up as mine + 1 below.
        assertEquals(21, list.getAdapter().getItemCount());
        // The port of the configured server URL, so the server can be stopped and started again on
        // that same port.
        int port = URI.create(System.getProperty("pccm.server")).getPort();
        // With the server stopped, reaching the end of the list makes the next-page request fail
        // and the app shows 服务器异常.
        StandInServer.start(port).stop();
        list.scrollToPosition(20);
        waitForToast("服务器异常");
        StandInServer.start(port);
        // Scrolling away and back makes the list reach its end again, so it asks for the failed
        // page once more.
        list.scrollToPosition(0);
        waitForReplies();
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() == mine + 1);
        list.scrollToPosition(mine);
        // The last name shown must be the oldest added record, which proves the second page was
        // appended below the first.
        waitFor(() -> patients(cases).get(patients(cases).size() - 1).equals("旧病例0"));

        list.scrollToPosition(0);
        clickRow(list, "患者丙");
        CaseInfoEditActivity edit = follow(waitForStart(cases), CaseInfoEditActivity.class);
        type(edit, R.id.et_num, "BL003-2");
        click(edit, R.id.btn_edit_submit);
        waitForToast("保存成功");
        waitForReplies();
        // The saved edit reloads only the first page: 20 records plus the extra row.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void addsACaseWithTypesPickedFromTheTypeListAndOneDropped() throws Exception {
        CaseInfoActivity cases = openCases();
        click(cases, R.id.ib_add);
        CaseInfoEditActivity edit = follow(waitForStart(cases), CaseInfoEditActivity.class);
        type(edit, R.id.et_name, "患者丁");
        type(edit, R.id.et_num, "BL004");
        click(edit, R.id.btn_submit);
        // The check for at least one type runs locally, so the toast is there at once without a
        // request.
        assertEquals("请至少选择一种对应大纲病种类型", ShadowToast.getTextOfLatestToast());

        // "1" and "-1" share a digit: dropping slot one must keep slot two's type out of the list.
        pickType(edit, R.id.rl_casetype1, "急性冠脉综合征");
        pickType(edit, R.id.rl_casetype2, "以上均不符合");
        click(edit, R.id.iv_delete1);
        CaseTypeActivity again = pickType(edit, R.id.rl_casetype1, "心力衰竭");
        // The type list opened again for slot one must not offer the type that slot two already
        // holds.
        assertFalse(rowTexts(again.findViewById(R.id.rv_casetype)).contains("以上均不符合"));
        assertEquals("以上均不符合", text(edit, R.id.tv_casetype2));

        int before = StandInServer.db().cases.size();
        click(edit, R.id.btn_submit);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        // The new record is appended, so it sits at the old size as its index.
        Db.CaseRecord added = StandInServer.db().cases.get(before);
        // Slot one took the type picked after the delete, slot two kept its own, and type3 stays
        // "0" because no third type was picked.
        assertEquals(Arrays.asList("患者丁", "BL004", "2", "-1", "0"), Arrays.asList(added.patient, added.case_number, added.type1, added.type2, added.type3));
        waitFor(() -> patients(cases).contains("患者丁"));
    }

    @Test
    public void aLockedCaseOpensReadOnly() throws Exception {
        CaseInfoEditActivity edit = openCase("患者甲");
        // A locked record opens as a read-only detail: the title changes, the edit bar is hidden
        // and the fields take no input.
        assertEquals("病例信息详情", text(edit, R.id.center_tv));
        assertFalse(shown(edit, R.id.ll_edit));
        assertFalse(edit.findViewById(R.id.et_name).isFocusable());
        assertFalse(edit.findViewById(R.id.rl_casetype1).isEnabled());
        assertEquals("急性冠脉综合征", text(edit, R.id.tv_casetype1));
        assertEquals("心力衰竭", text(edit, R.id.tv_casetype2));
    }

    @Test
    public void editsAnOpenCaseOnlyWhenSomethingChanged() throws Exception {
        CaseInfoEditActivity edit = openCase("患者丙");
        assertEquals("以上均不符合", text(edit, R.id.tv_casetype1));
        // With no field changed, the submit is refused locally and no request is sent.
        click(edit, R.id.btn_edit_submit);
        assertEquals("您未做任何修改，不需要提交", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.et_num, "BL003-2");
        click(edit, R.id.btn_edit_submit);
        waitForToast("保存成功");
        Db.CaseRecord c = record("3");
        // Only the number changed; type1 keeps its stored value.
        assertEquals(Arrays.asList("BL003-2", "-1"), Arrays.asList(c.case_number, c.type1));
    }

    @Test
    public void deletesAnOpenCaseAfterConfirming() throws Exception {
        CaseInfoEditActivity edit = openCase("患者乙");
        click(edit, R.id.btn_edit_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(record("2") != null);

        click(edit, R.id.btn_edit_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(null, record("2"));
        assertTrue(edit.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private CaseInfoActivity openCases() throws Exception {
        MainActivity main = login("trainee", "123456");
        click(main, R.id.left_img);
        CaseInfoActivity cases = follow(waitForStart(main), CaseInfoActivity.class);
        // Returns only after at least one row has been drawn, so callers can read rows straight
        // away.
        waitFor(() -> patients(cases).size() > 0);
        return cases;
    }

    /** Opens the type dropdown once the types have come (opened before, it shows empty; a second tap closes it). */
    private RecyclerView openTypes(Activity cases) {
        // The one-element array lets the lambda hand back the list it found.
        RecyclerView[] types = new RecyclerView[1];
        waitFor(() -> {
            // Each try opens the popup; if the types have not arrived yet, the second tap closes
            // it so the next try opens a fresh, filled one.
            click(cases, R.id.btn_left);
            types[0] = shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_dropdown);
            if (types[0].getAdapter().getItemCount() > 0) return true;
            click(cases, R.id.btn_left);
            return false;
        });
        return types[0];
    }

    private CaseInfoEditActivity openCase(String patient) throws Exception {
        CaseInfoActivity cases = openCases();
        clickRow(cases.findViewById(R.id.recylerView), patient);
        return follow(waitForStart(cases), CaseInfoEditActivity.class);
    }

    /** Taps a type row, picks the named type in CaseTypeActivity and hands its result back. */
    private CaseTypeActivity pickType(Activity edit, int row, String name) {
        click(edit, row);
        // Robolectric only records the start, so the child is built from that intent and its
        // result is delivered by hand below.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        CaseTypeActivity types = follow(started.intent, CaseTypeActivity.class);
        RecyclerView list = types.findViewById(R.id.rv_casetype);
        clickRow(list, name);
        // Picking a row must finish CaseTypeActivity with its result already set.
        assertTrue(types.isFinishing());
        shadowOf(edit).receiveResult(started.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        return types;
    }

    private static Db.CaseRecord record(String id) {
        for (Db.CaseRecord c : StandInServer.db().cases) if (c.id.equals(id)) return c;
        // Returns null when no record has the id; the delete test relies on that.
        return null;
    }

    private List<String> patients(Activity cases) {
        List<String> names = new ArrayList<>();
        ViewGroup list = cases.findViewById(R.id.recylerView);
        // Reads only the rows currently laid out; a child without tv_name, such as the extra row,
        // is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private List<String> rowTexts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only direct children that are themselves TextViews are counted.
            if (row instanceof TextView) texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    /** Waits for the row that shows the text and taps it. */
    private void clickRow(ViewGroup list, String text) {
        View[] hit = new View[1];
        // The assignment inside the condition keeps the matching row while waitFor retries until
        // it appears.
        waitFor(() -> (hit[0] = find(list, text)) != null);
        hit[0].performClick();
    }

    private static View find(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches substrings without regard to case, so the exact comparison
            // below is needed; "1" would otherwise match "10".
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Returns the row rather than the text view, so the click reaches the row's own
            // listener.
            for (View v : found) if (((TextView) v).getText().toString().equals(text)) return row;
        }
        return null;
    }

    /** The button with that text on the dialog that shows. */
    private View dialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The search runs through the dialog's whole view tree and only while the dialog is
            // showing; the loop ends as soon as a match is found.
            if (dialog != null && dialog.isShowing()) dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(0);
    }
}
