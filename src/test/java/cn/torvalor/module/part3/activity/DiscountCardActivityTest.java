package cn.torvalor.module.part3.activity;

import android.app.Dialog;

import app.withdraw2.WithDrawActivity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Fee coupons on the withdraw page: claimed from the coupon packet, counted for their amount, listed; an expired one is refused. */
@Config(qualifiers = "w360dp-h8000dp")
public class DiscountCardActivityTest extends AppTestBase {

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
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.withdraw_red_packet1_btn) != null, 30000);
        Dialog packet = latestDialog();
        click(packet, R.id.withdraw_red_packet1_btn);
        click(packet, R.id.withdraw_red_packet2_btn);
        waitForToast("领取成功");
        // the page takes in its data again, now with the claimed coupons, before the user picks an amount
        waitFor(() -> {
            cn.torvalor.bean.CashControlBean page = (cn.torvalor.bean.CashControlBean) fieldOf(withdraw, "mResponse");
            return page.exclusiveInfos != null && page.exclusiveInfos.size() == 2;
        }, 30000);

        clickText(withdraw, "50元");
        waitForText(withdraw, "2张可用");
        click(withdraw, R.id.discount_num);
        DiscountCardActivity cards = waitForActivity(DiscountCardActivity.class);
        waitForText(cards, "2¥");
        click(rowOf(waitForText(cards, "3¥")), R.id.btn);
        waitForToast("折扣卡已过期");
    }
}
