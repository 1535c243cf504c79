/*
 * Creates an account, cancels it on the server, then starts the app with the carrier's one-key
 * log-in stubbed to return that phone's token. logInCancelled waits for the deletion notice
 * dialog, and each test then either recovers the account or refuses. The stubbed result is reset
 * after every test.
 */
package cn.torvalor.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.ixvafen.qianshou.R;

import org.junit.After;
import org.junit.Test;

/** A cancelled account logging in by the carrier's one-key log-in: it may be recovered, or left cancelled. */
public class CancelledAccountLogInTest extends AppTestBase {

    /**
     * Moment of deletion in epoch milliseconds, set by logInCancelled and formatted into the
     * expected notice.
     */
    private long deleted;

    @After
    public void oneKeyUnavailable() {
        OneKeyLoginManager.setLoginResultForTest(null, null);
    }

    /** The account of phone is cancelled; the app starts (terms accepted before) and logs in with one key. */
    private Dialog logInCancelled(String phone) throws Exception {
        String token = SERVER.signUp(phone, 1, 25)[1];
        // The account is deleted seven days after cancelling: 7 * 86400000 ms = 604,800,000 ms
        // added to the server's cancel time.
        deleted = UserCalls.post(SERVER, token, "user/cancel", "{}").get("time").getAsLong() + 7 * 86400000L;
        // Marks the terms as accepted so no first-start prompt hides the notice.
        SpUtils.saveBoolean(instrumentation.getTargetContext(), "key_has_tiped", true);
        OneKeyLoginManager.setLoginResultForTest(1000, "{\"token\":\"" + SERVER.carrierToken(phone) + "\"}");
        launchApp();
        String notice = "您的账号已提交注销申请，将于" + StringUtils.formatChineseDateTime(deleted) + "删除";
        assertTrue(waitFor(() -> latestDialog() != null
                && viewWithText(latestDialog().getWindow().getDecorView(), notice) != null, 30000));
        return latestDialog();
    }

    @Test
    public void recoveringRestoresTheAccountAndGoesHome() throws Exception {
        Dialog recover = logInCancelled("13818000021");
        click(recover, R.id.tv_dialogLoginOut_fq);
        HomeActivity home = waitForActivity(HomeActivity.class);
        String token = SpUtils.getString(home, "token");
        // error 0 means the server serves the profile again, so the account is active.
        assertEquals(0, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("error").getAsInt());
    }

    @Test
    public void refusingStaysLoggedOut() throws Exception {
        Dialog recover = logInCancelled("13818000022");
        click(recover, R.id.tv_dialogLoginOut_know);
        assertFalse(recover.isShowing());
        assertTrue(SpUtils.getString(instrumentation.getTargetContext(), "token").isEmpty());
        assertFalse(current() instanceof HomeActivity);
    }
}
