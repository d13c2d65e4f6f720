/*
 * Logs in as each of three account types through the base class's login helper. For each, it
 * checks the login type that UserInfoManager saved and what the home screen shows: trainee gives
 * type "2", tutor "3" and teacher "4".
 */
package cn.gardetor.pccm;

import android.view.View;
import android.widget.Button;

import org.junit.Test;

import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.utils.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A1: the launcher logs each user type in against the stand-in server and opens that type's home. */
public class LoginTest extends AppTestBase {

    @Test
    public void traineeGetsTheFourTraineeTabs() throws Exception {
        MainActivity main = login("trainee", "123456");
        assertEquals("2", UserInfoManager.getLoginInfo(main).getType());
        assertTrue(shown(main, R.id.tab_root));
        // btn_jxcf is one button whose label depends on the user type; the tutor test below reads
        // the same id.
        assertEquals("教学查房", ((Button) main.findViewById(R.id.btn_jxcf)).getText().toString());
    }

    @Test
    public void tutorGetsTheTrainingProgressTab() throws Exception {
        MainActivity main = login("tutor", "123456");
        assertEquals("3", UserInfoManager.getLoginInfo(main).getType());
        assertEquals("培训进度", ((Button) main.findViewById(R.id.btn_jxcf)).getText().toString());
    }

    @Test
    public void operationTeacherGetsOnlyTheOperationList() throws Exception {
        MainActivity main = login("teacher", "123456");
        assertEquals("4", UserInfoManager.getLoginInfo(main).getType());
        // The check is on the parent of btn_kslz, so the whole containing view is gone, not only
        // the button.
        assertEquals(View.GONE, ((View) main.findViewById(R.id.btn_kslz).getParent()).getVisibility());
    }
}
