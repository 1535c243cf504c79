/*
 * Covers two teenage-mode screens. In the first, the server has the mode on at start, and the
 * locked screen answers back with a quit prompt instead of closing. In the second, the status page
 * is reached from settings and its back arrow finishes it.
 */
package cn.torvalor.module.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part3.activity.SettingsActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeenageModeActivityTest extends AppTestBase {

    @Test
    public void userWithTeenageModeOnIsHeldOnItsScreenAtStart() throws Exception {
        signIn("13900001721");
        // op 1 with a password turns the mode on at the server before the app is started, so
        // start-up already finds it on.
        UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "user/nonage",
                "{\"op\":1,\"password\":\"2580\"}");
        launchApp();
        TeenageModeActivity locked = waitForActivity(TeenageModeActivity.class);

        // back does not leave it: the app asks whether to quit
        instrumentation.runOnMainSync(locked::onBackPressed);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && viewWithText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要走了嘛？") != null, 30000));
        // The quit prompt is only a question; the locked page itself is not finishing.
        assertFalse(locked.isFinishing());
    }

    @Test
    public void backArrowOnScreenClosesTheTeenageModePage() {
        signIn("13900001722");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.cl_setting);
        click(waitForActivity(SettingsActivity.class), R.id.layout_teenage_mode);
        TeenageStatusActivity status = waitForActivity(TeenageStatusActivity.class);
        click(status, R.id.iv_back);
        assertTrue(status.isFinishing());
    }
}
