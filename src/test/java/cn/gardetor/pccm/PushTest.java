/*
 * Robolectric tests of push handling. Each test logs in through the AppTestBase helpers. It then
 * hands messages straight to the PushAgent message handler, or starts the vendor landing activity
 * with a push body, and follows the resulting notification or started intent to the notice screen.
 * The badge is not read from any launcher state: badge() scans the broadcasts the app has sent for
 * the generic badge action, which installBadgeLauncher makes resolvable before every test.
 * Server-side effects are checked through StandInServer.db().
 */
package cn.gardetor.pccm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import backend.StandInServer;
import cn.gardetor.pccm.ui.activity.LoginActivity;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.activity.MipushActivity;
import cn.gardetor.pccm.ui.activity.MyNoticeActivity;
import cn.gardetor.pccm.ui.activity.NoticeCheckActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K1-K5: push registration, the alias of the user, pushes delivered by the push service or a vendor channel, the badge. */
public class PushTest extends AppTestBase {

    /**
     * Used both to register the launcher's receiver and to pick badge broadcasts out in badge(),
     * so the two must stay the same string.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** A launcher that takes the generic badge broadcast, the one this phone's brand gets. */
    @Before
    public void installBadgeLauncher() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        // With this ResolveInfo, a package-manager query for a BADGE intent finds one receiver
        // instead of an empty list.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
    }

    /** The alias's removal and the server's unbinding are AccountTest's (A6); here the badge the launcher keeps. */
    @Test
    public void logoutClearsTheBadgeTheServerCountSet() throws Exception {
        MainActivity main = login("trainee", "123456");
        // The home screen's unread count arrives asynchronously after login, so the test polls
        // until a badge broadcast reports 2.
        waitFor(() -> badge() == 2);
        click(main, R.id.right_img);
        PersonalCenterActivity centre = follow(waitForStart(main), PersonalCenterActivity.class);
        click(centre, R.id.rl_per_cen_setting);
        SettingActivity settings = follow(waitForStart(centre), SettingActivity.class);
        click(settings, R.id.rl_logout);
        // Checked straight after the click with no wait, so the zero-count broadcast must go out
        // while the logout click is being handled.
        assertEquals(0, badge());
        // A one-element array lets the lambda keep the intent it popped. getNextStartedActivity
        // removes each intent it returns, so the same one cannot be read again after the wait.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void customPushBecomesANotificationThatOpensItsText() throws Exception {
        login("trainee", "123456");
        waitFor(() -> badge() == 2);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counted before the push because login may already have posted notifications, so only the
        // one new notification is asserted.
        int posted = shadowOf(manager).size();
        UMessage msg = new UMessage();
        msg.title = "停诊通知";
        msg.text = "明日上午门诊停诊。";
        // Delivers the message as the push service would, without any network.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
        // The home count of 2 plus this push gives 3.
        assertEquals(3, badge());
        assertEquals(posted + 1, shadowOf(manager).size());
        // ShadowNotificationManager looks notifications up by id, so the push is expected under id
        // 1 with no tag.
        Notification shown = shadowOf(manager).getNotification(1);
        // getSavedIntent returns the intent the PendingIntent would start on a tap; follow opens
        // NoticeCheckActivity with it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        NoticeCheckActivity check = follow(tap, NoticeCheckActivity.class);
        assertEquals("停诊通知", text(check, R.id.tv_title));
        assertEquals("明日上午门诊停诊。", text(check, R.id.tv_noticecheck_content));
        // A notice opened from a push shows no delete button.
        assertFalse(shown(check, R.id.tv_noticecheck_delete));

        // The next message takes the same place in the shade and opens its own text.
        UMessage next = new UMessage();
        next.title = "复诊通知";
        next.text = "下周一恢复门诊。";
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, next);
        // Each custom push raises the badge by one: 3 becomes 4.
        assertEquals(4, badge());
        // Reread from the manager, because the tap intent taken above belongs to the notification
        // this one replaced.
        tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        check = follow(tap, NoticeCheckActivity.class);
        assertEquals("复诊通知", text(check, R.id.tv_title));
        assertEquals("下周一恢复门诊。", text(check, R.id.tv_noticecheck_content));
    }

    @Test
    public void vendorPushIsForwardedToTheNoticeItNames() throws Exception {
        login("trainee", "123456");
        // The body's text is empty and its extra carries MESSAGE_ID 1, so the content asserted
        // below must come from the server's notice rather than from the push.
        Intent push = new Intent(app, MipushActivity.class)
                .putExtra("body", "{\"title\":\"系统维护通知\",\"text\":\"\",\"extra\":{\"MESSAGE_ID\":\"1\"}}");
        MipushActivity landing = open(MipushActivity.class, push);
        Intent forwarded = waitForStart(landing);
        // The landing screen only forwards: it finishes once it has started the notice screen.
        assertTrue(landing.isFinishing());
        NoticeCheckActivity check = follow(forwarded, NoticeCheckActivity.class);
        // The title is loaded from the server after the screen opens, so the test waits for it
        // rather than asserting at once.
        waitFor(() -> "系统维护通知".equals(text(check, R.id.tv_title)));
        assertEquals("本周六22:00至24:00系统维护，届时暂停使用。", text(check, R.id.tv_noticecheck_content));
        // Opening the forwarded notice changes the server's stored record, read here directly from
        // the db.
        assertEquals("2", StandInServer.db().messages.get(0).read);
    }

    /** The server's unread count at home, one more with a push, one less for an unread notice opened, none for a read one. */
    @Test
    public void badgeRisesWithAPushAndFallsWhenAnUnreadNoticeIsOpened() throws Exception {
        MainActivity main = login("trainee", "123456");
        waitFor(() -> badge() == 2);
        UMessage msg = new UMessage();
        msg.title = "会议通知";
        msg.text = "周五下午科室会议。";
        // A notification-type message raises the badge just as a custom one does: 2 becomes 3.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, msg);
        assertEquals(3, badge());

        click(main, R.id.right_img);
        PersonalCenterActivity centre = follow(waitForStart(main), PersonalCenterActivity.class);
        click(centre, R.id.rl_notice);
        MyNoticeActivity notices = follow(waitForStart(centre), MyNoticeActivity.class);
        RecyclerView system = notices.findViewById(R.id.recylerView);
        // Rows are only counted once the notice list has loaded three entries.
        waitFor(() -> system.getAdapter().getItemCount() == 3);
        // The notice at position 1 is one already read, so the badge stays at 3; position 0 is
        // unread and opening it brings the count back to 2.
        system.getChildAt(1).performClick();
        assertEquals(3, badge());
        system.getChildAt(0).performClick();
        assertEquals(2, badge());
    }

    /** The count of the last badge broadcast the launcher got. */
    private int badge() {
        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        // Walking back from the newest broadcast returns the latest count, not the first.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) {
                // A badge broadcast without a badge_count extra also gives -1.
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        // -1 when no badge broadcast has been sent yet, which no waitFor above accepts.
        return -1;
    }
}
