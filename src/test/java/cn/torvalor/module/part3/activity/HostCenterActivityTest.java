package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertArrayEquals;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.common.ChargeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The host centre of a user who opened a room before: its month, points bought, a point order and the point records. */
public class HostCenterActivityTest extends AppTestBase {

    @Test
    public void showsTheMonthAndBuysPoints() throws Exception {
        OtherUser before = OtherUser.signIn(SERVER, "1382300002");
        before.request("hall.hallHandler.createRoom", "{\"name\":\"开播\",\"roomType\":\"1\"}");
        before.request("connector.entryHandler.leaveRoom", "{}");
        before.close();
        SERVER.offerPointPackage("p1", 60, "6");
        SERVER.offerPointPackage("p2", 300, "30");
        String uid = signIn("1382300002");
        UserCalls.buy(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "p1", "point");
        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "主播后台");
        HostCenterActivity center = waitForActivity(HostCenterActivity.class);
        waitForText(center, "本月主播 1 场");
        waitForText(center, "当前点数：60");

        click(center, R.id.tv_proxy5);
        RechargeActivity recharge = waitForActivity(RechargeActivity.class);
        clickText(recharge, "x300点");
        click(recharge, R.id.iv_confirm);
        ChargeActivity charge = waitForActivity(ChargeActivity.class);
        waitForText(charge, "合计：30元");
        click(charge, R.id.btn_order_pay);
        waitForToast("取消支付");
        assertArrayEquals(new String[]{"p2", "point", "unpaid"}, java.util.Arrays.copyOfRange(SERVER.lastOrder(uid), 1, 4));

        instrumentation.runOnMainSync(charge::onBackPressed);
        instrumentation.runOnMainSync(waitForActivity(RechargeActivity.class)::onBackPressed);
        click(waitForActivity(HostCenterActivity.class), R.id.tv_proxy6);
        PointRecordActivity records = waitForActivity(PointRecordActivity.class);
        waitForText(records, "充点");
        waitForText(records, "60点");
    }
}
