/*
 * Buys roses through the server and leaves a second order unpaid. It then walks from the mine tab
 * to the rose recharge page and opens its history, checking that only the paid order is listed as
 * a recharge.
 */
package cn.torvalor.module.activity;

import static org.junit.Assert.assertNull;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part3.activity.PayDiamondActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The recharge history from the rose recharge page: paid orders are listed, unpaid ones are not. */
public class DiamondRecordActivityTest extends AppTestBase {

    @Test
    public void listsThePaidOrderOnly() throws Exception {
        signIn("1382300001");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.buyRoses(SERVER, token, "2");
        // Goods 1 is the 60-rose item, since buying it in the claw-machine test leaves 60 roses.
        // This order is only created, never paid, so its "+60颗" row must stay absent.
        UserCalls.post(SERVER, token, "charge/diamondApp", "{\"goodsId\":\"1\",\"goodsType\":\"diamond\"}");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.meigui_root_view);
        PayDiamondActivity pay = waitForActivity(PayDiamondActivity.class);
        clickText(pay, "明细");
        DiamondRecordActivity records = waitForActivity(DiamondRecordActivity.class);
        waitForText(records, "+300颗");
        waitForText(records, "充值");
        assertNull(viewWithText(records.getWindow().getDecorView(), "+60颗"));
    }
}
