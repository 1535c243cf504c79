/*
 * Drives a new phone number through the app's sign-up while the test server accepts new users only
 * by invitation, and checks which inviter the server recorded. The test first signs up an inviter
 * on the server, then starts the app, passes the start dialog and phone log-in with the SMS code
 * the server issued, and reaches the invite-code screen. A wrong id is refused with a toast. The
 * right id is filled in by choosing from the album a QR picture that qrPicture renders from a
 * download link carrying the inviter's id.
 */
package cn.torvalor.module.common;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.UserCalls;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvafen.qianshou.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Sign-up by invitation: the new user's log-in asks for the inviter's code, read from a QR picture. */
public class InviteCodeActivityTest extends AppTestBase {

    @After
    public void openSignUp() {
        // Runs after each test, pass or fail, so the shared server goes back to open sign-up for
        // the tests that follow.
        SERVER.inviteOnly(false);
    }

    @Test
    public void inviteCodeFromAlbumQrSignsUpTheNewUser() throws Exception {
        SERVER.inviteOnly(true);
        // The first element of signUp's answer is used as the inviter's id; the same value must
        // later come out of the QR picture and the server's inviteInfo answer.
        String inviter = SERVER.signUp("13818000011", 2, 24)[0];
        launchApp();
        click(latestDialog(), R.id.btn_tip3_confirm);
        LoginActivity login = waitForActivity(LoginActivity.class);
        click(login, R.id.btn_rule_check);
        click(login, R.id.btn_login_mobile);
        PhoneLoginActivity phone = waitForActivity(PhoneLoginActivity.class);
        type(phone, R.id.ed_phone, "13818000012");
        click(phone, R.id.tv_code);
        // The code button's label only starts with 重新获取 once the code request has gone out, so the
        // server holds the SMS code read next.
        waitFor(() -> ((TextView) phone.findViewById(R.id.tv_code)).getText().toString().startsWith("重新获取"), 30000);
        type(phone, R.id.ed_code, SERVER.lastSmsCode("13818000012"));

        InviteCodeActivity invite = waitForActivity(InviteCodeActivity.class);
        // A three-digit id is expected to fail the screen's check, giving the toast below.
        type(invite, R.id.edit_content, "123");
        click(invite, R.id.btn_confirm);
        waitForToast("请输入正确的用户ID");

        // photos allowed before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        click(invite, R.id.layout_fun1);
        // The inviter's id travels as the inviteCode parameter of the link, and the wait below
        // expects the screen to show exactly that id.
        pickFromAlbum(invite, qrPicture("https://127.0.0.1/download?inviteCode=" + inviter + "&name=friend"));
        waitForText(invite, inviter, true);
        click(invite, R.id.btn_confirm);
        waitForActivity(ProfileSetupActivity.class);

        // The token the log-in saved lets the test ask the server as the new user.
        String token = SpUtils.getString(invite, "token");
        assertEquals(inviter, UserCalls.post(SERVER, token, "user/inviteInfo", "{}").get("niceUid").getAsString());
    }

    /** A PNG of the QR code of text, as a photo in the album. */
    private File qrPicture(String text) throws Exception {
        // The matrix is 300 by 300 so that each of its cells maps to one pixel of the image below:
        // set cells are black, the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(instrumentation.getTargetContext().getCacheDir(), "invite-qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
