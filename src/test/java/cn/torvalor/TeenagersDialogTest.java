/*
 * Checks that after sign-in and launch, home shows the teenage-mode dialog, and that tapping its
 * open button reaches the teenage status screen.
 */
package cn.torvalor;

import static org.junit.Assert.assertTrue;

import cn.torvalor.module.activity.TeenageStatusActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeenagersDialogTest extends AppTestBase {

    @Test
    public void dailyTeenageModePromptLeadsToItsSettings() {
        signIn("13900001731");
        launchApp();
        waitForActivity(HomeActivity.class);
        // The dialog appears after home starts, so this polls for up to 30 s until the latest
        // dialog is showing and holds the open button.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.teenagers_open_tv) != null, 30000));
        click(latestDialog(), R.id.teenagers_open_tv);
        waitForActivity(TeenageStatusActivity.class);
    }
}
