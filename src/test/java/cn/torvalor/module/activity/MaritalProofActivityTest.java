/*
 * Drives the profile editor to the marital proof page, picks a status and a proof picture from the
 * album, and submits it. It then checks the server's profile and checks that the editor refuses a
 * new status while review is pending. The helper dialogShowing polls the last shown dialog until
 * it displays the given text; the test uses it for the upload prompt that the marriage row raises.
 */
package cn.torvalor.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part3.activity.UserInfoEditActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Marital proof, from the profile editor: a status with its proof picture waits for review. */
public class MaritalProofActivityTest extends AppTestBase {

    @Test
    public void proofIsKeptForReview() throws Exception {
        // Granted before anything runs, so the album picker opens straight away instead of asking
        // for permissions.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn("13824000061");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        click(waitForActivity(UserDetailActivity.class), R.id.edit_iv);
        UserInfoEditActivity edit = waitForActivity(UserInfoEditActivity.class);
        waitForText(edit, "用户");
        click(edit, R.id.user_marriage);
        click(dialogShowing("上传情感证明"), R.id.tv_sure);
        MaritalProofActivity proof = waitForActivity(MaritalProofActivity.class);

        // This is the status the server later reports as type 2.
        click(proof, R.id.ship_two_tv);
        click(proof, R.id.cover_iv);
        waitForText(proof, "从相册选择");
        click(proof, R.id.tv_photoPopupView_album);
        pickFromAlbum(proof, photoFile("proof.png"));
        // the picture is in once it shows with its remove button
        assertTrue(waitFor(() -> proof.findViewById(R.id.close_iv).isShown(), 30000));
        click(proof, R.id.btn_confirm);
        waitForToast("提交成功");
        JsonObject profile = UserCalls.post(SERVER, token, "user/mainPage", "{}");
        // maritalCheck being true marks the proof as waiting for review.
        assertTrue(profile.get("maritalCheck").getAsBoolean());
        assertEquals(2, profile.getAsJsonObject("maritalProof").get("type").getAsInt());

        // while it waits for review, the status cannot be changed again
        waitForActivity(UserInfoEditActivity.class);
        // The proof page closes back to the same editor instance held in edit, so its marriage row
        // can be tapped again.
        click(edit, R.id.user_marriage);
        waitForToast("情感状况正在审核中");
    }

    /** Waits until the dialog shown last shows text, and returns it. */
    private Dialog dialogShowing(String text) {
        // A one-element array lets the polling lambda hand out the dialog it matched.
        Dialog[] shown = new Dialog[1];
        // The dialog must exist, be showing and contain the text; until all three hold, waitFor
        // keeps polling for up to 30 seconds.
        assertTrue("no dialog showing " + text, waitFor(() -> (shown[0] = latestDialog()) != null && shown[0].isShowing()
                && viewWithText(shown[0].getWindow().getDecorView(), text) != null, 30000));
        return shown[0];
    }
}
