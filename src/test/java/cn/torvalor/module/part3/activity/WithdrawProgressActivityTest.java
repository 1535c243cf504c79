package cn.torvalor.module.part3.activity;

import app.withdraw2.WithDrawActivity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/**
 * Withdrawing gift income to Alipay: the account is bound and the agreement signed on the way, too much is
 * refused, an amount within the income is taken off it and shows in the progress page.
 */
public class WithdrawProgressActivityTest extends AppTestBase {

    @Test
    public void withdrawalWithinTheIncomeShowsInProgress() throws Exception {
        String uid = signIn("1382300012");
        SERVER.markRealName(uid);
        UserCalls.giveIncome(SERVER, "1382300011", uid);
        SERVER.offerWithdraw(3, 3, 1, 50);
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        clickView(waitForText(withdraw, "当前未绑定支付宝"));
        click(withdraw, R.id.tv_bind_btn);
        WithdrawBindActivity bind = waitForActivity(WithdrawBindActivity.class);
        type(bind, R.id.account_name, "pay1382300012@example.com");
        click(bind, R.id.tv_bindInfo_commit);
        click(latestDialog(), R.id.item_enter);

        waitForToast("绑定成功");
        clickText(withdraw, "提现到支付宝");
        click(withdraw, R.id.pay_protocol_con_btn);
        waitForText(withdraw, "已阅读并同意");
        clickText(withdraw, "50元");
        waitFor(() -> !Integer.valueOf(-1).equals(fieldOf(withdraw, "showInfo")), 30000);
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        waitForToast("当前余额不足");
        clickText(withdraw, "1元");
        waitFor(() -> !Integer.valueOf(-1).equals(fieldOf(withdraw, "showInfo")), 30000);
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        // sent once the user is back from sharing in WeChat
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(withdraw);
            instrumentation.callActivityOnResume(withdraw);
        });
        passTime(500);
        waitForToast("提现申请成功");
        WithdrawProgressActivity progress = waitForActivity(WithdrawProgressActivity.class);
        waitForText(progress, "1.00元提现发放中");
    }
}
