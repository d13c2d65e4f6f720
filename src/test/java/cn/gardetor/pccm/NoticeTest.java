/*
 * Drives the trainee's notice screens through PersonalCenterActivity into MyNoticeActivity, then
 * acts on the RecyclerView of the system or mail tab. Results are checked on screen, through row
 * titles, toasts and dialogs, and in the StandInServer database, whose messages the tests read
 * and, through addNotices, extend before the list opens. Server replies arrive asynchronously, so
 * each step waits with waitFor or waitForToast before asserting. A notice is read through openRow,
 * which follows the started NoticeCheckActivity, and returnResult, which delivers that screen's
 * result back to the list.
 */
package cn.gardetor.pccm;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Db;
import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.MyNoticeActivity;
import cn.gardetor.pccm.ui.activity.NoticeCheckActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.fragment.EmailNewsFragment;
import cn.gardetor.pccm.ui.fragment.SystemNewsFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C4: the notice lists of the personal centre, batch delete, reading and deleting one, its attachment. */
public class NoticeTest extends AppTestBase {

    @Test
    public void systemNoticesPageByTwentyAndTheMailTabHasNoEditButton() throws Exception {
        // 21 added system notices join the two already stored, 23 in all. The adapter counts one
        // item more than its rows: a first page of 20 rows gives 21, and loading the 3 remaining
        // rows gives 24.
        addNotices(21, 0);
        MyNoticeActivity notices = openNotices();
        RecyclerView system = list(notices, SystemNewsFragment.class);
        waitFor(() -> system.getAdapter().getItemCount() == 21);
        assertEquals(Arrays.asList("系统维护通知", "轮转安排通知"), rows(system).subList(0, 2));
        // Scrolling to the last item is what asks the server for the next page.
        system.scrollToPosition(system.getAdapter().getItemCount() - 1);
        waitFor(() -> system.getAdapter().getItemCount() == 24);

        // right_tv switches the list into edit mode, which shows the ll_footer bar.
        click(notices, R.id.right_tv);
        assertTrue(shown(notices, R.id.ll_footer));
        // The indicator's first child holds the tab views; index 1 is the mail tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) notices.findViewById(R.id.ti_mynotice_indicator)).getChildAt(0);
        assertEquals("邮箱消息", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // On the mail tab the right title text is hidden, so mail has no edit mode.
        assertFalse(shown(notices, R.id.right_tv));
        waitFor(() -> rows(list(notices, EmailNewsFragment.class)).equals(Arrays.asList("欢迎使用PCCM")));
    }

    /** Twenty notices fill a page; the server's "no data" for the next page keeps them and ends the paging. */
    @Test
    public void aFullPageStaysWhenTheNextPageHasNoData() throws Exception {
        // 18 added plus 2 stored system notices, and 19 added plus 1 stored mail, make exactly one
        // page of 20 on each tab.
        addNotices(18, 19);
        MyNoticeActivity notices = openNotices();
        RecyclerView system = list(notices, SystemNewsFragment.class);
        waitFor(() -> system.getAdapter().getItemCount() == 21);
        system.scrollToPosition(20);
        waitForToast("未查询到数据");
        // Waits for outstanding replies, so the count below is taken after the empty page has been
        // handled.
        waitForReplies();
        assertEquals(21, system.getAdapter().getItemCount());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) notices.findViewById(R.id.ti_mynotice_indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RecyclerView mail = list(notices, EmailNewsFragment.class);
        waitFor(() -> mail.getAdapter().getItemCount() == 21);
        // Clears the system tab's toast, which would otherwise satisfy the next wait at once.
        ShadowToast.reset();
        mail.scrollToPosition(20);
        waitForToast("未查询到数据");
        waitForReplies();
        assertEquals(21, mail.getAdapter().getItemCount());
    }

    @Test
    public void selectedSystemNoticesAreDeletedAfterTheConfirmation() throws Exception {
        MyNoticeActivity notices = openNotices();
        RecyclerView system = list(notices, SystemNewsFragment.class);
        waitFor(() -> rows(system).size() == 2);
        click(notices, R.id.right_tv);
        assertEquals("取消", text(notices, R.id.right_tv));
        // In edit mode a tap on a row marks it selected.
        system.getChildAt(1).performClick();
        waitFor(() -> system.getChildAt(1).findViewById(R.id.iv_checkbtn).isSelected());
        click(notices, R.id.tv_delete);
        // tv_right on the confirmation dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitForToast("删除成功");
        waitFor(() -> rows(system).equals(Arrays.asList("系统维护通知")));
        assertEquals("编辑", text(notices, R.id.right_tv));
        assertFalse(shown(notices, R.id.ll_footer));
        // Row 1 on screen is message 1 in the database, so only that message is flagged deleted.
        assertTrue(StandInServer.db().messages.get(1).deleted);
        assertFalse(StandInServer.db().messages.get(0).deleted);
    }

    /** An empty choice: the server refuses the delete, nothing is removed and the list stays in edit mode. */
    @Test
    public void deletingWithNothingSelectedShowsTheServersRefusal() throws Exception {
        MyNoticeActivity notices = openNotices();
        RecyclerView system = list(notices, SystemNewsFragment.class);
        waitFor(() -> rows(system).size() == 2);
        click(notices, R.id.right_tv);
        // tv_select toggles select-all: the first tap selects every row and the second clears
        // them, leaving an empty selection for the delete.
        click(notices, R.id.tv_select);
        assertEquals("取消全选", text(notices, R.id.tv_select));
        click(notices, R.id.tv_select);
        click(notices, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Only the end of the toast is matched, where the server's refusal text appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("缺少参数：ids"));
        assertEquals("取消", text(notices, R.id.right_tv));
        assertEquals(2, rows(system).size());
    }

    /** Back from an unread notice marks its row read; deleting it there removes the row. */
    @Test
    public void readNoticeIsMarkedReadAndItsDeleteRemovesTheRow() throws Exception {
        MyNoticeActivity notices = openNotices();
        RecyclerView system = list(notices, SystemNewsFragment.class);
        waitFor(() -> rows(system).size() == 2);
        // iv_item_status is visible on the unread first row before it is opened.
        assertEquals(View.VISIBLE, system.getChildAt(0).findViewById(R.id.iv_item_status).getVisibility());

        NoticeCheckActivity check = openRow(notices, system, 0);
        assertEquals("本周六22:00至24:00系统维护，届时暂停使用。", text(check, R.id.tv_noticecheck_content));
        // left_img closes the detail screen; its result still has to be delivered by hand below.
        click(check, R.id.left_img);
        returnResult(notices, check);
        assertEquals(View.GONE, system.getChildAt(0).findViewById(R.id.iv_item_status).getVisibility());
        // The server copy's read field is now "2".
        assertEquals("2", StandInServer.db().messages.get(0).read);

        NoticeCheckActivity again = openRow(notices, system, 0);
        click(again, R.id.tv_noticecheck_delete);
        // The alert's positive button deletes the notice, after which the detail screen finishes
        // itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        returnResult(notices, again);
        assertEquals(Arrays.asList("轮转安排通知"), rows(system));
        assertTrue(StandInServer.db().messages.get(0).deleted);
    }

    @Test
    public void attachmentIsFetchedFromTheServerIntoTheDownloadFolder() throws Exception {
        MyNoticeActivity notices = openNotices();
        RecyclerView system = list(notices, SystemNewsFragment.class);
        waitFor(() -> rows(system).size() == 2);
        // Row 1 has no attachment, so its detail screen hides the download button.
        NoticeCheckActivity plain = openRow(notices, system, 1);
        assertFalse(shown(plain, R.id.tv_noticecheck_download));
        NoticeCheckActivity check = openRow(notices, system, 0);
        assertTrue(shown(check, R.id.tv_noticecheck_download));
        click(check, R.id.tv_noticecheck_download);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric's DownloadManager shadow records enqueued requests instead of downloading,
        // so the request is read back from it.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        Uri uri = shadowOf(request).getUri();
        // Fetching the request's URI with OkHttp shows that it points at the attachment the server
        // serves.
        String served = new OkHttpClient().newCall(new Request.Builder().url(uri.toString()).build()).execute().body().string();
        assertEquals("系统维护通知：本周六22:00至24:00系统维护。", served);
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/notice.txt"));

        // Marking the request successful lets the app's completion handling run. That handling
        // shows the finished toast with the file path and dismisses the dialog.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("附件下载完成"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/Download/notice.txt"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * After the trainee login, right_img opens the personal centre and rl_notice opens the notice
     * screen. Each follow builds the next screen from the intent the previous one started.
     */
    private MyNoticeActivity openNotices() throws Exception {
        MainActivity main = login("trainee", "123456");
        click(main, R.id.right_img);
        PersonalCenterActivity centre = follow(waitForStart(main), PersonalCenterActivity.class);
        click(centre, R.id.rl_notice);
        return follow(waitForStart(centre), MyNoticeActivity.class);
    }

    private static RecyclerView list(MyNoticeActivity notices, Class<? extends Fragment> tab) {
        // Each tab is a fragment holding its own RecyclerView under the id recylerView.
        return fragment(notices, tab).getView().findViewById(R.id.recylerView);
    }

    /** The titles of the rows on screen. */
    private static List<String> rows(RecyclerView list) {
        // Reads only attached child views, so rows scrolled off screen are not counted, and skips
        // any child without a title view. The result can therefore be shorter than the adapter's
        // item count.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_item_newslist_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private NoticeCheckActivity openRow(MyNoticeActivity notices, RecyclerView list, int row) {
        // The title is taken before the click, so the wait below can tell when the detail screen
        // has loaded that notice.
        String title = rows(list).get(row);
        list.getChildAt(row).performClick();
        // Takes the start from the shadow's queue, so a later openRow sees only its own.
        ShadowActivity.IntentForResult started = shadowOf(notices).getNextStartedActivityForResult();
        NoticeCheckActivity check = follow(started.intent, NoticeCheckActivity.class);
        waitFor(() -> title.equals(text(check, R.id.tv_title)));
        return check;
    }

    /** Hands the finished screen's result back to the list, as the system does. */
    private void returnResult(MyNoticeActivity notices, NoticeCheckActivity check) {
        assertTrue(check.isFinishing());
        // receiveResult looks the request up by intent, so the detail screen's own starting intent
        // is passed along with its result code and data.
        shadowOf(notices).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        waitFor(() -> true);
    }

    /** Adds old notices for the trainee: that many system notices, then that many mails. */
    private static void addNotices(int system, int mail) {
        for (int i = 1; i <= system + mail; i++) {
            Db.Message m = new Db.Message();
            // Ids are "10" followed by the counter, so i = 1 gives "101" and i = 12 gives "1012".
            // The first system entries get type "2", the rest type "1", all for user "1".
            m.id = "10" + i;
            m.user_id = "1";
            m.type = i <= system ? "2" : "1";
            m.title = "排班通知" + i;
            m.create = "2000-01-01 00:00";
            StandInServer.db().messages.add(m);
        }
    }
}
