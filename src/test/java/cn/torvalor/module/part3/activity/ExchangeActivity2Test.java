/*
 * Tests exchanging gift income for roses. A real-name-marked user is given income by another user,
 * opens the withdraw page from the mine tab, tries two exchanges, and then checks the income
 * record. Each package tap needs a confirm() call, which presses the dialog's positive button,
 * before its toast can appear.
 */
package cn.torvalor.module.part3.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.withdraw2.WithDrawActivity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Income from gifts received, exchanged for roses from the withdraw page; both records list it. */
public class ExchangeActivity2Test extends AppTestBase {

    @Test
    public void giftIncomeBecomesRoses() throws Exception {
        String uid = signIn("1382300005");
        SERVER.markRealName(uid);
        String giver = UserCalls.giveIncome(SERVER, "1382300004", uid);
        // Going by the labels and toasts expected below, the first package gives 60 roses for ¥6.0
        // and the second 300 roses for ¥30.0.
        SERVER.offerExchangePackage("e1", 60, "6");
        SERVER.offerExchangePackage("e2", 300, "30");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        waitForText(withdraw, "我的收益");
        click(withdraw, R.id.exchange_iv);
        ExchangeActivity2 exchange = waitForActivity(ExchangeActivity2.class);
        // 9.00元 is the income that giveIncome produced; every later step depends on this balance.
        waitForText(exchange, "9.00元");

        // 30 is more than the 9.00 held, so the server refuses and nothing is deducted; the ¥6.0
        // exchange that follows fits the balance.
        clickText(exchange, "¥30.0");
        confirm();
        waitForToast("收益不足");
        clickText(exchange, "¥6.0");
        confirm();
        waitForToast("成功兑换60玫瑰");

        instrumentation.runOnMainSync(exchange::onBackPressed);
        clickText(waitForActivity(WithDrawActivity.class), "收益明细");
        IncomeDetailActivity detail = waitForActivity(IncomeDetailActivity.class);
        waitForText(detail, "兑换玫瑰");
        // The record keeps both entries: the exchange as -6.00元 and the gift from giver as +9.00元.
        waitForText(detail, "-6.00元");
        waitForText(detail, "用户ID(" + giver + ")送礼");
        waitForText(detail, "+9.00元");
    }

    /**
     * Assumes the latest dialog is the exchange's AlertDialog; it clicks on the main thread and
     * then waits for the app to go idle, so the toast check that follows sees the result.
     */
    private void confirm() {
        AlertDialog dialog = (AlertDialog) latestDialog();
        instrumentation.runOnMainSync(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        instrumentation.waitForIdleSync();
    }
}
