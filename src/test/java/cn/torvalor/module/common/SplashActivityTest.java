package cn.torvalor.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.module.part3.activity.SettingsActivity;
import cn.torvalor.module.update.AppUpdateActivity;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.ixvafen.qianshou.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

/** The app's start: the server's start-up settings, and the update an operator put on offer. */
public class SplashActivityTest extends AppTestBase {

    @After
    public void noUpdateOnOffer() {
        SERVER.withdrawUpdate();
    }

    /**
     * A new user's first start is offered the newer version, downloads it from the server, and the log-in page's
     * terms link opens the page the start-up settings named.
     */
    @Test
    public void newerVersionIsOfferedAndDownloadedAtStart() {
        int installed = AppUtils.getVersionCode(instrumentation.getTargetContext());
        byte[] apk = new byte[50000];
        java.util.Arrays.fill(apk, (byte) 7);
        SERVER.offerUpdate(installed + 1, "9.1.0", "新增语音房间", false, apk);
        launchApp();
        click(latestDialog(), R.id.btn_tip3_confirm);

        AppUpdateActivity update = waitForActivity(AppUpdateActivity.class);
        waitForText(update, "V9.1.0");
        waitForText(update, "新增语音房间");
        click(update, R.id.tv_updateOne_update);
        waitForText(update, "安装", true);
        java.io.File file = new java.io.File(update.getExternalFilesDir("apk"), "update_" + (installed + 1) + ".apk");
        assertEquals(apk.length, file.length());

        click(update, R.id.tv_updateOne_next);
        LoginActivity login = waitForActivity(LoginActivity.class);
        click(login, R.id.btn_rule_service);
        WebPageActivity page = waitForActivity(WebPageActivity.class);
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.layout_web)).getChildAt(0);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SERVER.httpBaseUrl() + "h5/service.html?"));
    }

    /** With no newer version on offer, the settings' update check says this one is the latest. */
    @Test
    public void settingsUpdateCheckSaysLatestWithoutNewerVersion() {
        int installed = AppUtils.getVersionCode(instrumentation.getTargetContext());
        SERVER.offerUpdate(installed, "1.0", "", false, new byte[10]);
        signIn("1381800001");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.cl_setting);
        SettingsActivity settings = waitForActivity(SettingsActivity.class);
        click(settings, R.id.layout_gx);
        waitForToast("已是最新版本");
        assertTrue(current() instanceof SettingsActivity);
    }
}
