package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.base.AppConfig2;
import cl.base.UserPrefs;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.module.common.LoginActivity;
import cn.torvalor.module.common.PhoneLoginActivity;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.DeviceUtils;

import com.ixvafen.qianshou.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** Voice settings, sent to the server when the screen closes, and taken back from the server's config. */
public class VoiceSettingActivityTest extends AppTestBase {

    private static final String PHONE = "13818000051";

    @Test
    public void voiceSettingsComeBackWithTheServersConfig() {
        SERVER.signUp(PHONE, 1, 25);
        launchApp();
        click(latestDialog(), R.id.btn_tip3_confirm);
        LoginActivity login = waitForActivity(LoginActivity.class);
        click(login, R.id.btn_rule_check);
        click(login, R.id.btn_login_mobile);
        PhoneLoginActivity phone = waitForActivity(PhoneLoginActivity.class);
        type(phone, R.id.ed_phone, PHONE);
        click(phone, R.id.tv_code);
        waitFor(() -> ((TextView) phone.findViewById(R.id.tv_code)).getText().toString().startsWith("重新获取"), 30000);
        type(phone, R.id.ed_code, SERVER.lastSmsCode(PHONE));
        HomeActivity home = waitForActivity(HomeActivity.class);
        assertTrue(waitFor(() -> AppConfigStore.getInstance().getMsgConfig() != null, 30000));
        openTab(home, 3);
        click(home, R.id.cl_setting);
        click(waitForActivity(SettingsActivity.class), R.id.layout_voiceContainer);
        VoiceSettingActivity voice = waitForActivity(VoiceSettingActivity.class);
        click(voice, R.id.switch_voiceSet_3a);
        click(voice, R.id.rb_voiceSet_300);
        // the settings go with the device's id, known once the app has read it
        assertTrue(waitFor(() -> !DeviceUtils.getIMEI(voice).isEmpty(), 30000));
        click(voice, R.id.header_back);
        assertTrue(voice.isFinishing());
        // the system takes the finished screen down (Robolectric leaves that to the caller)
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(voice);
            instrumentation.callActivityOnStop(voice);
            instrumentation.callActivityOnDestroy(voice);
        });

        // as on a new install: nothing kept on the phone; the chat server restarts, home enters the hall again
        // and takes in the server's config
        UserPrefs.setIsOpen3A(true);
        UserPrefs.setSignalVolume(200);
        AppConfig2 before = AppConfigStore.getInstance().getMsgConfig();
        SERVER.dropConnection(SpUtils.getString(home, "userId"));
        // home retries after 1 s of the app's clock: let it run while waiting
        assertTrue(waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return AppConfigStore.getInstance().getMsgConfig() != before;
        }, 30000));

        click(waitForActivity(SettingsActivity.class), R.id.layout_voiceContainer);
        VoiceSettingActivity again = waitForActivity(VoiceSettingActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.switch_voiceSet_3a)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_voiceSet_300)).isChecked());
    }
}
