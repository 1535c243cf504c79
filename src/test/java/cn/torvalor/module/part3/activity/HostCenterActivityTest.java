/*
 * Tests the host centre of a user who once opened a room. openAsHost sets that user up over a
 * second connection, buys a point package for him and opens the centre. It returns only after 60
 * points show, and each test relies on that balance. The tests then cover a point recharge order,
 * the point records, VIP bought for another user through searchFor's dialog, and a KTV room card
 * paid with Alipay.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.common.ChargeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The host centre of a user who opened a room before: its month, points bought, a point order, the point records, VIP bought for another user. */
public class HostCenterActivityTest extends AppTestBase {

    @Test
    public void showsTheMonthAndBuysPoints() throws Exception {
        SERVER.offerPointPackage("p1", 60, "6");
        SERVER.offerPointPackage("p2", 300, "30");
        // p1 is the package openAsHost buys, which gives the 60 points it waits for; p2 is the one
        // picked on the recharge page.
        HostCenterActivity center = openAsHost("1382300002", "p1");
        String uid = SpUtils.getString(center, "userId");
        waitForText(center, "本月主播 1 场");

        click(center, R.id.tv_proxy5);
        RechargeActivity recharge = waitForActivity(RechargeActivity.class);
        clickText(recharge, "x300点");
        click(recharge, R.id.iv_confirm);
        ChargeActivity charge = waitForActivity(ChargeActivity.class);
        waitForText(charge, "合计：30元");
        click(charge, R.id.btn_order_pay);
        // The cancelled payment leaves the order on the server. Elements 1 to 3 of lastOrder are
        // compared: the goods id, the kind and the status.
        waitForToast("取消支付");
        assertArrayEquals(new String[]{"p2", "point", "unpaid"}, java.util.Arrays.copyOfRange(SERVER.lastOrder(uid), 1, 4));

        instrumentation.runOnMainSync(charge::onBackPressed);
        instrumentation.runOnMainSync(waitForActivity(RechargeActivity.class)::onBackPressed);
        click(waitForActivity(HostCenterActivity.class), R.id.tv_proxy6);
        PointRecordActivity records = waitForActivity(PointRecordActivity.class);
        waitForText(records, "充点");
        // Only the paid 60-point purchase from openAsHost is expected among the records, not the
        // unpaid p2 order.
        waitForText(records, "60点");
    }

    /** 30 days of VIP (99 points) is too much for 60 points; 7 days (30 points) is not. */
    @Test
    public void buysVipForAnotherUserWithPoints() throws Exception {
        OtherUser fan = OtherUser.signIn(SERVER, "13880000012");
        SERVER.offerPointPackage("p3", 60, "6");
        HostCenterActivity center = openAsHost("13880000011", "p3");

        // The first pass keeps the dialog's default choice, the 30-day option. At 99 points it is
        // more than the 60 held, so the confirm dialog is cancelled and the search is repeated.
        Dialog pick = searchFor(center, fan.uid);
        click(pick, R.id.dialog_confirm);
        Dialog confirm = latestDialog();
        click(confirm, R.id.dialog_confirm);
        waitForToast("点数不足");
        click(confirm, R.id.dialog_cancel);

        pick = searchFor(center, fan.uid);
        click(pick, R.id.btn_vip_7);
        click(pick, R.id.dialog_confirm);
        click(latestDialog(), R.id.dialog_confirm);
        waitForToast("VIP代充成功");
        // 60 points less 30 for 7 days leaves 30, checked on screen and then through the server
        // profile.
        waitForText(center, "当前点数：30");
        String token = SpUtils.getString(center, "token");
        assertEquals(30, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("agentPoint").getAsInt());
        assertEquals("vip7", UserCalls.post(SERVER, token, "user/mainPage", "{\"uid\":\"" + fan.uid + "\"}").get("vipType").getAsString());
    }

    @Test
    public void buysAKtvCardFromTheRoomCardDialogsKtvTab() throws Exception {
        SERVER.offerPointPackage("p5", 60, "6");
        HostCenterActivity center = openAsHost("13846042071", "p5");
        String uid = SpUtils.getString(center, "userId");
        click(center, R.id.item_tag2);
        Dialog cards = waitForDialog(R.id.tag_ktv, null);
        assertTrue(cards.findViewById(R.id.tag_ktv).isShown());
        click(cards, R.id.tag_ktv);
        click(cards, R.id.iv_buy2);
        Dialog buy = waitForDialog(R.id.iv_buy_zfb, null);
        click(buy, R.id.iv_buy_zfb);
        payWithAlipay(uid, buy.findViewById(R.id.item_gm), "购买成功");
        // card 11: the KTV room's, for a week
        assertEquals("11", SERVER.lastOrder(uid)[1]);
        // mmKtv is read as a time in milliseconds. Demanding more than six days from now leaves
        // slack below the week the card grants.
        long ktvUntil = UserCalls.post(SERVER, SpUtils.getString(center, "token"), "user/mainPage", "{}").get("mmKtv").getAsLong();
        assertTrue(ktvUntil > System.currentTimeMillis() + 6 * 86400000L);

        // opened again, without a restart, the dialog shows the KTV card's time left
        instrumentation.runOnMainSync(() -> {
            // buy sits above cards, so it is dismissed first; both run in one main-thread pass.
            buy.onBackPressed();
            cards.onBackPressed();
        });
        click(center, R.id.item_tag2);
        Dialog again = waitForDialog(R.id.tag_ktv, null);
        click(again, R.id.tag_ktv);
        // The time-left label is expected only once the reopened dialog has loaded the card bought
        // above.
        assertTrue(waitFor(() -> ((TextView) again.findViewById(R.id.tv_buy12)).getText().toString().startsWith("剩余："), 30000));
    }

    /** Signs in as a user who opened a room before, with the points of package goodsId bought, and opens the host centre from the mine tab. */
    private HostCenterActivity openAsHost(String phone, String goodsId) throws Exception {
        // The room is created and left over a separate connection that is closed before the app
        // signs in with the same phone. This is what makes the user a host.
        OtherUser before = OtherUser.signIn(SERVER, phone);
        before.request("hall.hallHandler.createRoom", "{\"name\":\"开播\",\"roomType\":\"1\"}");
        before.request("connector.entryHandler.leaveRoom", "{}");
        before.close();
        signIn(phone);
        // The token is the one signIn stored in the app's preferences; the purchase is made with
        // it directly, not through the screens.
        UserCalls.buy(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), goodsId, "point");
        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "主播后台");
        HostCenterActivity center = waitForActivity(HostCenterActivity.class);
        waitForText(center, "当前点数：60");
        return center;
    }

    /** Types the user's ID into the centre's search and waits for the VIP dialog showing that user. */
    private Dialog searchFor(HostCenterActivity center, String id) {
        type(center, R.id.tv_proxy2, id);
        click(center, R.id.tv_proxy11);
        Dialog[] shown = new Dialog[1];
        // The array lets the lambda keep the dialog it found. Polling goes on until the latest
        // dialog is showing and contains the searched ID.
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && viewWithText(shown[0].getWindow().getDecorView(), "ID:" + id) != null, 30000));
        return shown[0];
    }
}
