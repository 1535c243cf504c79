/*
 * Tests phone and WeChat binding in the auth centre, reached from the mine tab. Phone binding goes
 * through the one-key login manager, and each test sets its result before tapping. For WeChat
 * binding, a package named com.tencent.mm is installed with WeChat's certificate. Once the app has
 * started WeChat, the app's WXEntryActivity is started with a sign-in answer in WeChat's form.
 * Each test checks the outcome in the app's toasts and in the server's mainPage answer, then
 * reopens the auth centre to see what it shows.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.ixvafen.qianshou.R;
import com.rallera.xindong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Binding a phone number and a WeChat account from the mine tab's auth centre. */
public class AuthCenterActivityTest extends AppTestBase {

    /**
     * Clears the one-key result after every test, so the next test finds one-key login unavailable
     * unless it sets a result itself.
     */
    @After
    public void oneKeyUnavailable() {
        OneKeyLoginManager.setLoginResultForTest(null, null);
    }

    /**
     * Opens the mine tab, taps the auth centre entry and returns the activity once it has started.
     */
    private AuthCenterActivity openAuthCenter(HomeActivity home) {
        openTab(home, 3);
        clickView(waitForText(home, "认证中心", true));
        return waitForActivity(AuthCenterActivity.class);
    }

    @Test
    public void oneKeyBindsTheCarriersNumberUnlessAnotherUserHasIt() throws Exception {
        // As the preference writes below use it, index 0 holds the new user's uid and index 1
        // holds the token.
        String[] user = SERVER.signUpByWx("wx18000041", 2, 23);
        // A second user holds 13818000041, so the first bind attempt is refused.
        SERVER.signUp("13818000041", 1, 30);
        Context context = instrumentation.getTargetContext();
        // Writing the token and user id straight into preferences opens home signed in as the
        // WeChat-only user.
        SpUtils.saveBoolean(context, "key_has_tiped", true);
        SpUtils.saveString(context, "token", user[1]);
        SpUtils.saveString(context, "userId", user[0]);
        HomeActivity home = openHome();
        AuthCenterActivity auth = openAuthCenter(home);
        waitFor(() -> auth.findViewById(R.id.tv_phoneNoUser).getVisibility() == View.GONE, 30000);

        // Result code 1000 with a carrier token for the taken number is refused by the server.
        OneKeyLoginManager.setLoginResultForTest(1000, "{\"token\":\"" + SERVER.carrierToken("13818000041") + "\"}");
        click(auth, R.id.layout_fun2);
        waitForToast("该手机号已绑定其他账号");

        // The same tap with a token for a free number binds it, and the server's mainPage answer
        // confirms this.
        OneKeyLoginManager.setLoginResultForTest(1000, "{\"token\":\"" + SERVER.carrierToken("13818000042") + "\"}");
        click(auth, R.id.layout_fun2);
        waitForToast("手机号码绑定成功");
        assertEquals("13818000042", UserCalls.post(SERVER, user[1], "user/mainPage", "{}").get("phone").getAsString());

        // home takes the number in from the server's push
        waitFor(() -> "13818000042".equals(SpUtils.getString(context, "key_user_phone")), 30000);
        // Finishing on the main thread and reopening makes the auth centre show the number masked
        // to its first three and last four digits, so 13818000042 becomes 138****0042.
        instrumentation.runOnMainSync(auth::finish);
        AuthCenterActivity reopened = openAuthCenter(home);
        waitForText(reopened, "(138****0042)", true);
        clickView(waitForText(reopened, "手机号不可用？", true));
        waitForDialog(android.R.id.message, "每个账号仅支持更换一次手机号，如需更换手机号请咨询官方客服");
    }

    /** WeChat's certificate, which the WeChat SDK checks the installed WeChat app against. */
    public static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";

    /** WeChat installed on the device; it answers the app's sign-in request with code (the account's). */
    static void answerAsWeChat(Instrumentation instrumentation, String code) {
        // The app's sign-in request must have started an activity in WeChat's package; that intent
        // is consumed here.
        Intent request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The checksum extra is computed from the same content, SDK version and package passed
        // alongside, so these values must change together.
        Intent answer = new Intent(instrumentation.getTargetContext(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 638067200)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, 638067200, "com.tencent.mm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instrumentation.startActivitySync(answer);
        // Waits until the app has handled the answer, so callers can check its toast straight
        // away.
        instrumentation.waitForIdleSync();
    }

    /** WeChat installed on the device, signed with its certificate. */
    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package carries WECHAT_SIGNATURE, the certificate the SDK checks the installed app
        // against.
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatBoundShowsItsNameFromTheServer() throws Exception {
        installWeChat();
        signIn("13818000043");
        // Links code wx18000043 to an account named 微信小明, which the server reports once the
        // account is bound.
        SERVER.wxAccount("wx18000043", "微信小明", "");
        HomeActivity home = openHome();
        AuthCenterActivity auth = openAuthCenter(home);
        waitForText(auth, "(138****0043)", true);

        click(auth, R.id.layout_fun1);
        // Two dialogs stand between the tap and WeChat: the auth prompt and a confirmation.
        click(latestDialog(), R.id.tv_rzWechatDialog_go);
        click(latestDialog(), R.id.item_confirm);
        answerAsWeChat(instrumentation, "wx18000043");
        waitForToast("微信认证成功");
        String token = SpUtils.getString(auth, "token");
        assertTrue(UserCalls.post(SERVER, token, "user/mainPage", "{}").get("wxBind").getAsBoolean());

        instrumentation.runOnMainSync(auth::finish);
        // After reopening, the entry shows the WeChat name the server holds for the bound account.
        waitForText(openAuthCenter(home), "微信小明", true);
    }
}
