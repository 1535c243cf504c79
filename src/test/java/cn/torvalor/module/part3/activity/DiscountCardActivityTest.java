package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.withdraw2.WithDrawActivity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.bean.CashControlBean;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Fee coupons on the withdraw page: claimed from the coupon packet, counted for their amount, listed; an expired one
 * is refused; one that needs friends is active once they signed up with the holder's invite code.
 */
public class DiscountCardActivityTest extends AppTestBase {

    /** The withdraw page opened last. */
    private WithDrawActivity withdraw;

    @Test
    public void claimedCouponsAreListed() {
        String uid = signIn("1382300014");
        SERVER.markRealName(uid);
        SERVER.offerWithdraw(1, 3, 1, 50);
        SERVER.offerWithdraw(3, 3, 1, 50);
        SERVER.offerWithdrawCoupon("c1", 50, "2", 7);
        SERVER.offerWithdrawCoupon("c2", 50, "3", 0);
        HomeActivity home = openHome();
        openTab(home, 3);
        WithDrawActivity withdraw = withdrawPage(home, true);

        clickText(withdraw, "50元");
        waitForText(withdraw, "2张可用");
        click(withdraw, R.id.discount_num);
        DiscountCardActivity cards = waitForActivity(DiscountCardActivity.class);
        waitForText(cards, "2¥");
        click(rowOf(waitForText(cards, "3¥")), R.id.btn);
        waitForToast("折扣卡已过期");
    }

    @Test
    public void aCouponNeedingThreeFriendsIsUsableOnceThreeSignedUpWithTheHoldersCode() throws Exception {
        AuthCenterActivityTest.installWeChat();
        SERVER.putCdnFile("share/coupon.png", java.nio.file.Files.readAllBytes(photoFile("coupon.png").toPath()));
        for (String text : new String[]{"帮我激活减免券", "注册就能帮我", "一起来赚钱"}) {
            SERVER.addCouponShare(text, "coupon.png");
        }
        String uid = signIn("1382300015");
        SERVER.markRealName(uid);
        SERVER.offerWithdraw(1, 3, 8);
        SERVER.offerWithdrawCoupon("c3", 8, "4", 7, 3);
        HomeActivity home = openHome();
        openTab(home, 3);
        click(withdrawPage(home, true), R.id.discount_num);
        DiscountCardActivity cards = waitForActivity(DiscountCardActivity.class);
        // 立即激活 shares the operator's text to WeChat with the user's invite code
        click(rowOf(waitForText(cards, "邀请3位好友注册")), R.id.btn);
        click(waitForDialog(R.id.desc, "邀请3位好友注册直接减免"), R.id.btn);
        Intent shared = null;
        for (long end = System.currentTimeMillis() + 30000; shared == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            instrumentation.waitForIdleSync(); // polled: waitFor would start WeChat's screen
            shared = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        String code = shared.getStringExtra("_wxminiprogram_path").replaceAll(".*inviteCode=([^&]*).*", "$1");
        assertEquals(uid, code);

        // two friends sign up with it: both avatars show, one more is needed
        signUpWithInviteCode("1382300016", code);
        signUpWithInviteCode("1382300018", code);
        cards = reopenCards(cards, home);
        View row = rowOf(waitForText(cards, "邀请1位好友注册"));
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.icon_rv)).getChildCount());
        click(row, R.id.btn);
        Dialog coupon = waitForDialog(R.id.desc, "再邀请1位好友注册直接减免");
        assertEquals(2, ((RecyclerView) coupon.findViewById(R.id.rv)).getChildCount());
        click(coupon, R.id.close);

        // with the third it is active: counted for its amount
        signUpWithInviteCode("1382300017", code);
        leave(cards);
        WithDrawActivity again = withdrawPage(home, false);
        clickText(again, "8元");
        waitForText(again, "1张可用");
    }

    /** Opens the withdraw page from the mine tab (claiming what its coupon packet offers) and waits for its data. */
    private WithDrawActivity withdrawPage(HomeActivity home, boolean claim) {
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = this.withdraw = waitForActivity(WithDrawActivity.class);
        if (claim) {
            waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.withdraw_red_packet1_btn) != null, 30000);
            Dialog packet = latestDialog();
            click(packet, R.id.withdraw_red_packet1_btn);
            click(packet, R.id.withdraw_red_packet2_btn);
            waitForToast("领取成功");
        }
        // the page takes in its data (again, after a claim, now with the coupons claimed)
        waitFor(() -> {
            CashControlBean page = (CashControlBean) fieldOf(withdraw, "mResponse");
            return page != null && page.exclusiveInfos != null && !page.exclusiveInfos.isEmpty();
        }, 30000);
        return withdraw;
    }

    /** Leaves the cards and the withdraw page, and opens both again. */
    private DiscountCardActivity reopenCards(DiscountCardActivity cards, HomeActivity home) {
        leave(cards);
        click(withdrawPage(home, false), R.id.discount_num);
        return waitForActivity(DiscountCardActivity.class);
    }

    /** Leaves the cards and the withdraw page. */
    private void leave(DiscountCardActivity cards) {
        instrumentation.runOnMainSync(() -> {
            cards.finish();
            withdraw.finish();
        });
    }

    /** A friend's sign-up by SMS code with an invite code, as his app sends it. */
    private static void signUpWithInviteCode(String phone, String code) throws Exception {
        UserCalls.post(SERVER, "", "message/loginCode", "{\"phoneNumber\":\"" + phone + "\"}");
        UserCalls.post(SERVER, "", "user/loginAppNew", "{\"phoneNumber\":\"" + phone + "\",\"phoneCode\":\""
                + SERVER.lastSmsCode(phone) + "\",\"inviteCode\":\"" + code + "\"}");
    }
}
