/*
 * Tests the invite cash page, which is reached by tapping a home banner carrying the invite image.
 * The first test binds friends to two inviters, checks the ranking and decodes the share image
 * with readQr to find the user's own invite code. The second test credits invite income on the
 * server, then claims it twice in one main-thread pass, so that the second claim is refused. It
 * then credits more and claims again.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.Banners;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class InviteCashActivityTest extends AppTestBase {

    @Test
    public void theInviteBannerRanksTheInvitersAndSharesTheUsersOwnCode() throws Exception {
        String me = signIn("1381900091");
        OtherUser friend = OtherUser.signIn(SERVER, "1381900092");
        // One friend binds to me; two further users bind to topInviter below, so the ranking
        // should be 2 above 1.
        UserCalls.post(SERVER, friend.token, "user/inviteBind", "{\"inviteUid\":\"" + me + "\"}");
        OtherUser topInviter = OtherUser.signIn(SERVER, "1381900093");
        for (String phone : new String[]{"1381900094", "1381900095"}) {
            UserCalls.post(SERVER, OtherUser.signIn(SERVER, phone).token, "user/inviteBind", "{\"inviteUid\":\"" + topInviter.uid + "\"}");
        }
        SERVER.addBanner("bannerList", 1, "", "inviteActivity.png");
        launchApp();
        Banners.tapFirst(this, waitForActivity(HomeActivity.class));

        InviteCashActivity cash = waitForActivity(InviteCashActivity.class);
        // The total of 1 counts only the friend bound to this user.
        assertTrue(waitFor(() -> "1".equals(((TextView) cash.findViewById(R.id.tv_inviteFriend_totalPerson)).getText().toString()), 30000));
        View ranks = cash.findViewById(R.id.rv_inviteFriend_sort);
        View[] top = new View[1];
        assertTrue(waitFor(() -> (top[0] = viewWithText(ranks, "用户" + topInviter.uid, true)) != null, 30000));
        assertNotNull(viewWithText(rowOf(top[0]), "邀请了2人"));
        View mine = rowOf(viewWithText(ranks, "用户" + me, true));
        assertNotNull(viewWithText(mine, "邀请了1人"));
        // The row with more invites is laid out higher, showing the list is ordered by count.
        assertTrue(rowOf(top[0]).getTop() < mine.getTop());
        // the code to share is a QR code of the user's own invitation
        assertTrue(waitFor(() -> fieldOf(cash, "mShareSource") != null, 30000));
        String link = readQr((byte[]) fieldOf(cash, "mShareSource"));
        // The decoded link is used as the failure message, so a wrong code is shown in full.
        assertTrue(link, link.endsWith("inviteCode=" + me));
    }

    @Test
    public void theInviteIncomeTheOperatorCreditedIsPaidOnceAndASecondClaimIsRefused() throws Exception {
        String me = signIn("1381900096");
        OtherUser friend = OtherUser.signIn(SERVER, "1381900097");
        UserCalls.post(SERVER, friend.token, "user/inviteBind", "{\"inviteUid\":\"" + me + "\"}");
        SERVER.creditInviteIncome(me, 500);
        SERVER.addBanner("bannerList", 1, "", "inviteActivity.png");
        launchApp();
        Banners.tapFirst(this, waitForActivity(HomeActivity.class));

        InviteCashActivity cash = waitForActivity(InviteCashActivity.class);
        // 500 credited shows as 5.00, so the page divides the amount by 100.
        waitForText(cash, "5.00", true);
        // 快速领取 tapped twice before the answer: the first claim pays, the second is refused
        View claim = cash.findViewById(R.id.tv_inviteFriend_fastGetMoney);
        // Both clicks are made inside one main-thread run, so the first claim's answer cannot
        // arrive between them.
        assertUncovered(claim);
        instrumentation.runOnMainSync(() -> {
            reach(claim);
            claim.performClick();
            claim.performClick();
        });
        click(waitForDialog(R.id.tv_childrenDay_getAwardMoney, "现金红包5.00元"), R.id.iv_childrenDay_getAwardClose);
        // The toast comes from the second claim; the money of exactly 500 checked below shows it
        // paid nothing.
        waitForToast("奖励已领取");
        String token = SpUtils.getString(cash, "token");
        assertEquals(500, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("money").getAsInt());

        // credited again after the claim: the page and the dialog show what the claim pays
        SERVER.creditInviteIncome(me, 150);
        instrumentation.runOnMainSync(cash::finish);
        Banners.tapFirst(this, waitForActivity(HomeActivity.class));
        InviteCashActivity again = waitForActivity(InviteCashActivity.class);
        // 150 credited shows as 1.50. The money then reaches 650 (500 + 150), so this claim pays
        // only the new credit.
        waitForText(again, "1.50", true);
        clickView(again.findViewById(R.id.tv_inviteFriend_fastGetMoney));
        waitForDialog(R.id.tv_childrenDay_getAwardMoney, "现金红包1.50元");
        assertEquals(650, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("money").getAsInt());
    }

    /**
     * The PNG is decoded with ImageIO. Its pixels are copied row by row, with the image width as
     * the scan width, into the luminance source ZXing reads.
     */
    private static String readQr(byte[] png) throws Exception {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(png));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // a pure code, as the server drew it: read as such (ZXing's detector misreads a few such codes otherwise)
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        image.getWidth(), image.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
