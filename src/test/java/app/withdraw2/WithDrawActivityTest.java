package app.withdraw2;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Withdrawing income from the mine tab: the server offers no payout method, and the app says so. */
public class WithDrawActivityTest extends AppTestBase {

    @Test
    public void withdrawIsRefusedWhileNoPayoutMethodIsOffered() {
        String uid = signIn("13800000331");
        SERVER.markRealName(uid);
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        waitForText(withdraw, "我的收益");
        waitFor(() -> withdraw.findViewById(R.id.cl_myWithDraw_moneyContainer).isShown(), 30000);
        click(withdraw, R.id.tv_myWithDraw_fastConfirm);
        waitForToast("请选择一种提现方式");
    }
}
