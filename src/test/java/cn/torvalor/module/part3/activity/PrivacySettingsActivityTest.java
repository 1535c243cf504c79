/*
 * Checks that privacy switches changed on the screen are stored on the server and shown from it.
 * The test toggles two switches, polls user/privacyList through saved() until the new values
 * arrive, then leaves and reopens the screen and reads the switches again.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The privacy switches the server keeps: reopening the screen shows what was saved. */
public class PrivacySettingsActivityTest extends AppTestBase {

    /**
     * Set by the test right after signIn; saved() posts with it, so it must be set before any
     * saved() call.
     */
    private String token;

    private PrivacySettingsActivity openPrivacy(SettingsActivity settings) {
        click(settings, R.id.layout_privacy);
        PrivacySettingsActivity privacy = waitForActivity(PrivacySettingsActivity.class);
        // Waits until the screen's privacyBean field holds a value before any switch is read.
        waitFor(() -> fieldOf(privacy, "privacyBean") != null, 30000);
        return privacy;
    }

    private JsonObject saved() {
        try {
            return UserCalls.post(SERVER, token, "user/privacyList", "{}").getAsJsonObject("data");
        } catch (Exception e) {
            // Wrapped as an AssertionError so saved() throws no checked exception and can run
            // inside a waitFor lambda.
            throw new AssertionError(e);
        }
    }

    private static boolean on(PrivacySettingsActivity privacy, int id) {
        return ((Switch) privacy.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreShownAsSavedWhenReopened() {
        signIn("13818000061");
        token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.cl_setting);
        SettingsActivity settings = waitForActivity(SettingsActivity.class);
        PrivacySettingsActivity privacy = openPrivacy(settings);
        assertTrue(on(privacy, R.id.switch_online_notice));
        assertFalse(on(privacy, R.id.switch_rank_status));

        click(privacy, R.id.switch_online_notice);
        click(privacy, R.id.switch_rank_status);
        // Turning the online switch off and the rank switch on is stored as online 0 and hide 1.
        assertTrue(waitFor(() -> saved().get("online").getAsInt() == 0 && saved().get("hide").getAsInt() == 1, 30000));
        click(privacy, R.id.header_back);

        PrivacySettingsActivity again = openPrivacy(waitForActivity(SettingsActivity.class));
        assertFalse(on(again, R.id.switch_online_notice));
        assertTrue(on(again, R.id.switch_rank_status));
        // The upgrade switch was never touched and still reads on.
        assertTrue(on(again, R.id.switch_upgrade_notice));
    }
}
