package cn.torvalor.module.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.UserCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeenageModeActivityTest extends AppTestBase {

    @Test
    public void userWithTeenageModeOnIsHeldOnItsScreenAtStart() throws Exception {
        signIn("13900001721");
        UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "user/nonage",
                "{\"op\":1,\"password\":\"2580\"}");
        launchApp();
        TeenageModeActivity locked = waitForActivity(TeenageModeActivity.class);

        // back does not leave it: the app asks whether to quit
        instrumentation.runOnMainSync(locked::onBackPressed);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && viewWithText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要走了嘛？") != null, 30000));
        assertFalse(locked.isFinishing());
    }
}
