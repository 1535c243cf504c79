/*
 * Drives real-name verification from the mine tab's auth centre through the face check.
 * WbCloudFaceVerifySdk's test hook supplies the SDK's result, and the test server gets a matching
 * face result for the user id kept in SpUtils. fillIn grants camera and storage, signs in, opens
 * RealNameActivity, ticks the agreement box and types a name and ID number. One test is refused a
 * bad number, then passes and must read "real" true from user/mainPage. The other fails the check
 * and must see the server's reason and no "real" field. The @After clears the hook so one test's
 * result does not reach the next.
 */
package cn.torvalor.module.part4.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part3.activity.AuthCenterActivity;

import com.ixvafen.qianshou.R;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Real name and face check, from the mine tab's auth centre. */
public class RealNameActivityTest extends AppTestBase {

    @After
    public void faceServiceUnavailable() {
        WbCloudFaceVerifySdk.setResultForTest(null);
    }

    /** Opens the real-name form from the auth centre and types name and id number, the contract agreed. */
    private RealNameActivity fillIn(String phone, String idNumber) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(phone);
        HomeActivity home = openHome();
        openTab(home, 3);
        clickView(waitForText(home, "认证中心", true));
        click(waitForActivity(AuthCenterActivity.class), R.id.layout_fun3);
        RealNameActivity form = waitForActivity(RealNameActivity.class);
        // The agreement box is ticked before typing, so both tests start from an agreed form.
        click(form, R.id.iv_check_zbhy);
        type(form, R.id.edit_name, "王小明");
        type(form, R.id.edit_number, idNumber);
        return form;
    }

    @Test
    public void passedFaceCheckMarksTheUserRealNamed() throws Exception {
        // The first number ends in a letter and must be refused with a toast. The valid number is
        // then typed over it in the same form.
        RealNameActivity form = fillIn("13818000031", "11010119900307123A");
        click(form, R.id.iv_confirm);
        waitForToast("请输入正确身份证号");
        type(form, R.id.edit_number, "110101199003071235");
        click(form, R.id.iv_confirm);

        // Both the SDK result and the server's record are set before agreeing, so whichever the
        // app reads after the tap is already in place.
        WbCloudFaceVerifySdk.setResultForTest(new WbFaceVerifyResult(true, null, null));
        SERVER.faceResult(SpUtils.getString(form, "userId"), true, "");
        click(waitForActivity(FaceAuthAgreementActivity.class), R.id.btn_agree);
        waitForText(waitForActivity(AuthResultActivity.class), "认证成功");
        // The token kept by the app lets the test query the server as this same user.
        String token = SpUtils.getString(form, "token");
        assertTrue(UserCalls.post(SERVER, token, "user/mainPage", "{}").get("real").getAsBoolean());
    }

    @Test
    public void failedFaceCheckGivesTheReason() throws Exception {
        RealNameActivity form = fillIn("13818000032", "110101199003071235");
        click(form, R.id.iv_confirm);

        WbCloudFaceVerifySdk.setResultForTest(new WbFaceVerifyResult(false,
                new WbFaceError("WBFaceErrorDomainCompareServer", "66660011", "比对失败", "face mismatch"), null));
        // The reason given to the server is the text the result screen must show after "可能原因：".
        SERVER.faceResult(SpUtils.getString(form, "userId"), false, "人脸与身份证照片不符");
        click(waitForActivity(FaceAuthAgreementActivity.class), R.id.btn_agree);
        waitForText(waitForActivity(AuthResultActivity.class), "可能原因：人脸与身份证照片不符");
        String token = SpUtils.getString(form, "token");
        // A failed check leaves no "real" key at all, so presence is checked rather than a false
        // value.
        assertFalse(UserCalls.post(SERVER, token, "user/mainPage", "{}").has("real"));
    }
}
