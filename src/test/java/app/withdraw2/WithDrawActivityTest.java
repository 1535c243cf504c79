package app.withdraw2;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.module.part3.activity.WithdrawBindActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/**
 * Withdrawing income from the mine tab: with no payout method chosen the app refuses to withdraw; the bank card
 * info shows the card the user added.
 */
public class WithDrawActivityTest extends AppTestBase {

    @Test
    public void withdrawIsRefusedWhileNoPayoutMethodIsOffered() {
        WithDrawActivity withdraw = openWithdraw(signIn("13800000331"));
        waitForText(withdraw, "我的收益");
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        waitForToast("请选择一种提现方式");
    }

    @Test
    public void headerShowsTheBankCardInfo() {
        String uid = signIn("13800000332");
        clickText(openWithdraw(uid), "银行卡信息");
        waitForDialog(R.id.tv_dialogBankInfo_name, "收款人：用户" + uid);
    }

    @Test
    public void bankCardInfoShowsTheCardAdded() {
        String uid = signIn("13800000333");
        SERVER.offerWithdraw(5, 3, 1);
        WithDrawActivity withdraw = openWithdraw(uid);
        clickView(waitForText(withdraw, "当前未绑定银行卡"));
        click(withdraw, R.id.tv_bind_btn);
        WithdrawBindActivity bind = waitForActivity(WithdrawBindActivity.class);
        type(bind, R.id.account_name, "6222021234567890");
        click(bind, R.id.tv_bindInfo_commit);
        click(latestDialog(), R.id.item_enter);
        waitForText(withdraw, "提现到银行卡");
        clickText(withdraw, "银行卡信息");
        waitForDialog(R.id.tv_dialogBankInfo_cardNo, "卡号：6222021234567890");
    }

    /** Opens the withdraw page of uid, whose real name is known, from the mine tab, once cash/control answered. */
    private WithDrawActivity openWithdraw(String uid) {
        SERVER.markRealName(uid);
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        waitFor(() -> fieldOf(withdraw, "mResponse") != null, 30000);
        return withdraw;
    }
}
