package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import app.withdraw2.WithDrawActivity;

import cl.app.utils.SpUtils;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/**
 * The tax notices on withdrawing income, from this month's withdrawals against the operator's monthly limits:
 * above the most the withdrawal is refused; from the warning on the user is told the platform pays the tax, and
 * may go on.
 */
public class WithdrawTaxDialogTest extends AppTestBase {

    @Test
    public void withdrawalAboveTheMonthsMostIsRefusedAndOneAtTheWarningGoesOn() throws Exception {
        WithDrawActivity withdraw = openAlipayWithdraw("1382500172", "1382500171");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");

        // 9 yuan takes the month above the most, 8: refused, the notice offers customer service only
        clickText(withdraw, "9元");
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(fieldOf(withdraw, "showInfo")), 30000));
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        Dialog refused = waitForDialog(R.id.teenagers_close_tv, "联系客服");
        assertUncovered(refused.findViewById(R.id.close_iv));
        click(refused, R.id.close_iv);
        assertEquals(900, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("money").getAsInt());

        // 5 yuan reaches the warning, 5: the user is told and goes on
        clickText(withdraw, "5元");
        assertTrue(waitFor(() -> Integer.valueOf(2).equals(fieldOf(withdraw, "showInfo")), 30000));
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        Dialog told = waitForDialog(R.id.teenagers_close_tv, "我知道啦");
        assertUncovered(told.findViewById(R.id.teenagers_close_tv));
        click(told, R.id.teenagers_close_tv);
        // sent once the user is back from sharing in WeChat
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(withdraw);
            instrumentation.callActivityOnResume(withdraw);
        });
        passTime(500);
        waitForToast("提现申请成功");
        assertEquals(400, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("money").getAsInt());
    }

    /** The refusal above the month's most still offers customer service only once the screen is rebuilt (the device turned). */
    @Test
    public void refusalAboveTheMonthsMostStaysWhenTheScreenIsRebuilt() throws Exception {
        WithDrawActivity withdraw = openAlipayWithdraw("1382500173", "1382500174");
        clickText(withdraw, "9元");
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(fieldOf(withdraw, "showInfo")), 30000));
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        waitForDialog(R.id.teenagers_close_tv, "联系客服");

        instrumentation.runOnMainSync(withdraw::recreate);
        assertTrue(waitFor(() -> current() instanceof WithDrawActivity && current() != withdraw, 30000));
        Dialog refused = waitForDialog(R.id.teenagers_close_tv, "联系客服");
        assertEquals("由于灵活用工限制，您本月累计提现金额已超出了平台增税补贴的最高限额，超出将额外缴纳最高45%的税费",
                ((TextView) refused.findViewById(R.id.teenagers_content_tv)).getText().toString());
    }

    /** Signs in with income from the payer, the operator's offers and limits set, and opens the Alipay withdrawal. */
    private WithDrawActivity openAlipayWithdraw(String phone, String payer) throws Exception {
        String uid = signIn(phone);
        SERVER.markRealName(uid);
        UserCalls.giveIncome(SERVER, payer, uid);
        SERVER.offerWithdraw(3, 3, 5, 9);
        SERVER.setWithdrawLimits(5, 8);
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.post(SERVER, token, "cash/bindAlipayAccount", "{\"alipayAccount\":\"pay" + phone + "@example.com\"}");
        UserCalls.post(SERVER, token, "cash/alipaySign", "{}");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        clickText(withdraw, "提现到支付宝");
        return withdraw;
    }
}
