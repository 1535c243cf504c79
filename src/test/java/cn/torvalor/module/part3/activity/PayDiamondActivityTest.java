/*
 * Drives the rose recharge screen against the test server. Each test signs in, opens the screen
 * through openRecharge, picks a package or pay channel, ticks the agreement box and confirms, then
 * reads the order back with SERVER.lastOrder. Payment is simulated by SERVER.markOrderPaid on the
 * order's id at index 0, after which the screen's tv_count balance is polled until it changes.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Recharging roses from the mine tab: the order is placed, and only a confirmed payment adds roses. */
public class PayDiamondActivityTest extends AppTestBase {

    @Test
    public void alipayOrderAddsRosesOnlyOncePaid() {
        String uid = signIn("13800000321");
        PayDiamondActivity pay = openRecharge();
        // Waits until the package list has at least one row, so the taps below run on a loaded
        // screen.
        waitFor(() -> pay.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recyclerView).getChildCount() > 0, 30000);

        click(pay, R.id.iv_confirm);
        // A confirm tap before the agreement box is ticked shows this toast; the box is ticked
        // next and confirm is tapped again.
        waitForToast("请同意充值隐私协议");
        click(pay, R.id.ll_pay_check_view);
        click(pay, R.id.iv_confirm);
        waitFor(() -> SERVER.lastOrder(uid) != null, 30000);
        String[] order = SERVER.lastOrder(uid);
        // Index 0 of the order is its id, passed to markOrderPaid below; indexes 1 to 3 are
        // checked against the expected values.
        assertArrayEquals(new String[]{"1", "diamond", "unpaid"}, new String[]{order[1], order[2], order[3]});

        TextView balance = pay.findViewById(R.id.tv_count);
        // Still 0 while the order is unpaid, so placing the order by itself adds no roses.
        assertEquals("0", balance.getText().toString());
        assertTrue(SERVER.markOrderPaid(order[0]));
        // Polled rather than read once, since the balance changes only after the screen learns of
        // the payment, allowed up to 30 seconds.
        waitFor(() -> "60".equals(balance.getText().toString()), 30000);
        assertEquals("60", balance.getText().toString());
    }

    /** The operator's bonus on the 30 yuan package shows with that package only, and comes once with its payment. */
    @Test
    public void aPackagesAlipayBonusShowsWithItAndIsPaidWithItOnce() {
        // Sets a 50-rose bonus on package 2, which the test then finds shown with the ¥30.0 row
        // and not with the ¥6.0 row.
        SERVER.setChargeReward("2", "[{\"type\":1,\"img\":\"bonus.png\",\"content\":\"加送50玫瑰\",\"diamond\":50}]");
        String uid = signIn("13800000322");
        PayDiamondActivity pay = openRecharge();

        clickText(pay, "¥30.0");
        waitForText(pay, "加送50玫瑰");
        clickText(pay, "¥6.0");
        // waitFor returns whether its condition held in time, so this fails if the bonus text
        // stays after ¥6.0 is chosen.
        assertTrue(waitFor(() -> viewWithText(pay.getWindow().getDecorView(), "加送50玫瑰") == null, 30000));
        clickText(pay, "¥30.0");
        click(pay, R.id.ll_pay_check_view);
        click(pay, R.id.iv_confirm);
        assertTrue(waitFor(() -> SERVER.lastOrder(uid) != null, 30000));
        assertTrue(SERVER.markOrderPaid(SERVER.lastOrder(uid)[0]));

        Dialog reward = waitForDialog(R.id.tv_adapterAliReward_content, "加送50玫瑰");
        TextView balance = pay.findViewById(R.id.tv_count);
        // The balance reaches 350 before the claim is tapped, and the server still holds 350 after
        // it, so claiming adds no second bonus.
        assertTrue(waitFor(() -> "350".equals(balance.getText().toString()), 30000));
        click(reward, R.id.view_dialogAliChargeReward_bottom);
        waitForToast("领取成功！");
        assertEquals(350, SERVER.roses(uid));
    }

    /** WeChat chosen among the pay channels, the order is a WeChat one; Alipay chosen again, an Alipay one. */
    @Test
    public void theOrderGoesThroughTheChosenPayChannel() {
        String uid = signIn("13800000323");
        PayDiamondActivity pay = openRecharge();
        View channels = pay.findViewById(R.id.rv_payDialog_order);
        // Waits for the channel rows to render before choosing one.
        waitFor(() -> channels.findViewById(R.id.ll_adapterPayNew_wechatChooseContainer) != null, 30000);
        // The agreement box is ticked once here; the second order below is confirmed without
        // ticking it again.
        click(pay, R.id.ll_pay_check_view);
        click(channels, R.id.ll_adapterPayNew_wechatChooseContainer);
        click(pay, R.id.iv_confirm);
        assertTrue(waitFor(() -> SERVER.lastOrder(uid) != null, 30000));
        String[] weChat = SERVER.lastOrder(uid);
        assertEquals("wechat", weChat[5]);

        click(channels, R.id.ll_adapterPayNew_aliChooseContainer);
        click(pay, R.id.iv_confirm);
        // lastOrder keeps returning the WeChat order until a new one is placed, so the wait
        // compares ids at index 0 instead of testing for non-null.
        assertTrue(waitFor(() -> !weChat[0].equals(SERVER.lastOrder(uid)[0]), 30000));
        assertEquals("alipay", SERVER.lastOrder(uid)[5]);
    }

    /** Opens 我的玫瑰 from home's mine tab. */
    private PayDiamondActivity openRecharge() {
        // Expects a signed-in user, so each test calls signIn before this.
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.meigui_root_view);
        return waitForActivity(PayDiamondActivity.class);
    }
}
