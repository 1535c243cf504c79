package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.ixvafen.qianshou.R;

import org.junit.After;
import org.junit.Test;

/** Binding a phone number and a WeChat account from the mine tab's auth centre. */
public class AuthCenterActivityTest extends AppTestBase {

    @After
    public void oneKeyUnavailable() {
        OneKeyLoginManager.setLoginResultForTest(null, null);
    }

    private AuthCenterActivity openAuthCenter(HomeActivity home) {
        openTab(home, 3);
        clickView(waitForText(home, "认证中心", true));
        return waitForActivity(AuthCenterActivity.class);
    }

    @Test
    public void oneKeyBindsTheCarriersNumberUnlessAnotherUserHasIt() throws Exception {
        String[] user = SERVER.signUpByWx("wx18000041", 2, 23);
        SERVER.signUp("13818000041", 1, 30);
        Context context = instrumentation.getTargetContext();
        SpUtils.saveBoolean(context, "key_has_tiped", true);
        SpUtils.saveString(context, "token", user[1]);
        SpUtils.saveString(context, "userId", user[0]);
        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        AuthCenterActivity auth = openAuthCenter(home);
        waitFor(() -> auth.findViewById(R.id.tv_phoneNoUser).getVisibility() == View.GONE, 30000);

        OneKeyLoginManager.setLoginResultForTest(1000, "{\"token\":\"" + SERVER.carrierToken("13818000041") + "\"}");
        click(auth, R.id.layout_fun2);
        waitForToast("该手机号已绑定其他账号");

        OneKeyLoginManager.setLoginResultForTest(1000, "{\"token\":\"" + SERVER.carrierToken("13818000042") + "\"}");
        click(auth, R.id.layout_fun2);
        waitForToast("手机号码绑定成功");
        assertEquals("13818000042", UserCalls.post(SERVER, user[1], "user/mainPage", "{}").get("phone").getAsString());

        // home takes the number in from the server's push
        waitFor(() -> "13818000042".equals(SpUtils.getString(context, "key_user_phone")), 30000);
        instrumentation.runOnMainSync(auth::finish);
        AuthCenterActivity reopened = openAuthCenter(home);
        waitForText(reopened, "(138****0042)", true);
        waitFor(() -> reopened.findViewById(R.id.tv_phoneNoUser).getVisibility() == View.VISIBLE, 30000);
    }
}
