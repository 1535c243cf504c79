/*
 * Runs the settings screen's flows through the real UI against the test server: log out, blocking
 * and unblocking a user, teenage mode with its password, and account cancellation. openSettings
 * signs in, opens home's mine tab and then settings, and keeps home in a field for tests that go
 * back to it. token() reads the session token from the app's preferences, and server calls made
 * with it check each result.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.activity.TeenageModeActivity;
import cn.torvalor.module.activity.TeenageModeSwitchActivity;
import cn.torvalor.module.activity.TeenageStatusActivity;
import cn.torvalor.module.common.CancelAccountConfirmActivity;
import cn.torvalor.module.common.CancelAccountCountdownActivity;
import cn.torvalor.module.common.CancelAccountVerifyActivity;
import cn.torvalor.module.common.LoginActivity;
import cn.torvalor.module.part1.activity.BlackListActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.views.VerificationCodeView;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The settings screen, opened from the mine tab. */
public class SettingsActivityTest extends AppTestBase {

    /**
     * Set by openSettings; the blocking test searches for a user from it and opens settings from
     * it a second time.
     */
    private HomeActivity home;

    private SettingsActivity openSettings(String phone) {
        signIn(phone);
        home = openHome();
        openTab(home, 3);
        click(home, R.id.cl_setting);
        return waitForActivity(SettingsActivity.class);
    }

    private String token() {
        return SpUtils.getString(instrumentation.getTargetContext(), "token");
    }

    @Test
    public void logOutGoesBackToLogIn() {
        SettingsActivity settings = openSettings("13800000341");
        click(settings, R.id.btn_logout);
        waitForActivity(LoginActivity.class);
        // TextUtils.isEmpty passes for null as well as an empty string, so either counts as a
        // cleared token.
        assertTrue(android.text.TextUtils.isEmpty(token()));
    }

    @Test
    public void blockedUserIsListedAndCanBeReleased() throws Exception {
        // The first element from signUp is the new user's id, later typed into the mine tab's
        // search.
        String other = SERVER.signUp("13800000343", 2, 22)[0];
        openSettings("13800000342");
        // Read before blocking, for the block list call at the end.
        String token = token();
        // block the other user from their profile, found by id on the mine tab
        type(home, R.id.et_user_id, other);
        click(home, R.id.tv_search_user);
        UserDetailActivity detail = waitForActivity(UserDetailActivity.class);
        waitForText(detail, "用户" + other);
        click(detail, R.id.fl_userDetail_moreContainer);
        clickView(waitForText(detail, "拉黑"));
        clickView(waitForText(detail, "确定", true));
        waitForToast("拉黑成功!");

        click(home, R.id.cl_setting);
        SettingsActivity settings = waitForActivity(SettingsActivity.class);
        click(settings, R.id.layout_blacklist);
        BlackListActivity blacklist = waitForActivity(BlackListActivity.class);
        waitForText(blacklist, "用户" + other);
        click(blacklist, R.id.tv_adapterBlackList_cancel);
        // The unblock confirm is a platform AlertDialog, cast to reach its positive button.
        android.app.AlertDialog confirm = (android.app.AlertDialog) latestDialog();
        clickView(confirm.getButton(Dialog.BUTTON_POSITIVE));
        waitForToast("取消拉黑成功!");
        // The server's block list is empty once the user is released.
        assertEquals(0, UserCalls.post(SERVER, token, "user/blockList", "{}").getAsJsonArray("blockInfos").size());
    }

    private void typeCode(Activity screen, String code) {
        VerificationCodeView codeView = screen.findViewById(R.id.verify_code_view);
        // The text is set on the main thread and the test then waits for idle, so the code view's
        // listeners act on the code before the next toast is awaited.
        instrumentation.runOnMainSync(() -> {
            EditText edit = codeView.getTextEdt();
            edit.setText(code);
        });
        instrumentation.waitForIdleSync();
    }

    @Test
    public void teenageModeIsTurnedOnAndOffWithItsPassword() {
        SettingsActivity settings = openSettings("13800000344");
        click(settings, R.id.layout_teenage_mode);
        TeenageStatusActivity status = waitForActivity(TeenageStatusActivity.class);
        click(status, R.id.tv_teenageStatus_action);
        // 2580 becomes the password; opening is confirmed by the toast and the locked screen.
        typeCode(waitForActivity(TeenageModeSwitchActivity.class), "2580");
        waitForToast("开启成功");
        TeenageModeActivity locked = waitForActivity(TeenageModeActivity.class);

        click(locked, R.id.tv_close_teenage);
        TeenageModeSwitchActivity close = waitForActivity(TeenageModeSwitchActivity.class);
        // A wrong code leaves the same switch screen open, so the right code is typed into it
        // again.
        typeCode(close, "1111");
        waitForToast("密码错误");
        typeCode(close, "2580");
        waitForToast("关闭成功");
        waitForActivity(TeenageStatusActivity.class);
    }

    @Test
    public void cancelledAccountIsLoggedOutAndItsLogInStopsWorking() throws Exception {
        SettingsActivity settings = openSettings("13800000345");
        String token = token();
        click(settings, R.id.layout_logout);
        CancelAccountCountdownActivity countdown = waitForActivity(CancelAccountCountdownActivity.class);
        click(countdown, R.id.btn_confirm);
        // The first confirm starts a countdown; after passTime(16000) the button reads 申请注销 and is
        // tapped again.
        passTime(16000);
        waitForText(countdown, "申请注销", true);
        click(countdown, R.id.btn_confirm);
        CancelAccountConfirmActivity confirm = waitForActivity(CancelAccountConfirmActivity.class);
        click(confirm, R.id.btn_confirm);
        CancelAccountVerifyActivity verify = waitForActivity(CancelAccountVerifyActivity.class);
        // Cancelling needs the SMS code the server sent to this phone, polled until it exists.
        waitFor(() -> SERVER.lastSmsCode("13800000345") != null, 30000);
        type(verify, R.id.edit_content, SERVER.lastSmsCode("13800000345"));
        click(verify, R.id.btn_confirm);
        waitForActivity(LoginActivity.class);
        // The token taken before cancelling now gets a nonzero error from user/mainPage.
        assertTrue(UserCalls.post(SERVER, token, "user/mainPage", "{}").get("error").getAsInt() != 0);
    }
}
