/*
 * Opens the invite screen from the mine tab and waits up to 30 s for the QR ImageView to hold a
 * BitmapDrawable. Its pixels are copied into ARGB ints and decoded with ZXing's QRCodeReader
 * through a HybridBinarizer. The decoded link must carry the signed-in user's uid as its invite
 * code.
 */
package cn.torvalor.module.part4.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Inviting friends: the QR code of the download link carrying my invite code. */
public class InviteActivityTest extends AppTestBase {

    @Test
    public void qrCodeCarriesMyInviteCode() throws Exception {
        String uid = signIn("13800000421");
        HomeActivity home = openHome();
        openTab(home, 3);
        clickView(waitForText(home, "邀请", true));
        InviteActivity invite = waitForActivity(InviteActivity.class);
        ImageView code = invite.findViewById(R.id.iv_code);
        assertTrue(waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 30000));

        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // If ZXing finds no code in the pixels, decode throws, and the test fails with that
        // exception.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The trailing "&" stops a longer code from passing: uid 42 must not match
        // "inviteCode=421&".
        assertTrue(link, link.contains("inviteCode=" + uid + "&"));
    }
}
