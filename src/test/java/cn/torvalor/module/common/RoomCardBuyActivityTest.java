package cn.torvalor.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.Banners;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class RoomCardBuyActivityTest extends AppTestBase {

    /**
     * The room-card sale opened from its banner shows the server's cards; before the operator runs the sale
     * buying is refused, while it runs a card bought with Alipay and paid adds its days to the user's card.
     */
    @Test
    public void theSaleSellsItsCardsWhileItRuns() throws Exception {
        String uid = signIn("13825100001");
        SERVER.addBanner("bannerList", 1, "", "national.png");
        HomeActivity home = openHome();
        Banners.tapFirst(this, home);
        RoomCardBuyActivity sale = waitForActivity(RoomCardBuyActivity.class);
        LinearLayout cards = sale.findViewById(R.id.layout_group1);
        // the stand-in's cards 10 to 12 (a day, a week, a month)
        assertEquals(3, cards.getChildCount());
        assertEquals("￥6", priceOf(cards.getChildAt(0)));
        assertEquals("￥98", priceOf(cards.getChildAt(2)));
        click(cards.getChildAt(1), R.id.item_fun2);
        waitForToast("活动未开始或已结束");
        instrumentation.runOnMainSync(sale::onBackPressed);

        long now = System.currentTimeMillis();
        SERVER.startEvent("national", now - 60000, now + 86400000L);
        assertTrue(waitFor(() -> SpUtils.getLong(home, "key_time_end") > now, 30000));
        Banners.tapFirst(this, waitForActivity(HomeActivity.class));
        sale = waitForActivity(RoomCardBuyActivity.class);
        click(((LinearLayout) sale.findViewById(R.id.layout_group1)).getChildAt(1), R.id.item_fun2);
        assertEquals("¥ 30元", ((TextView) latestDialog().findViewById(R.id.tv_money)).getText().toString());
        click(latestDialog(), R.id.iv_buy_zfb);
        payWithAlipay(uid, latestDialog().findViewById(R.id.item_gm), "购买成功");
        assertEquals("11", SERVER.lastOrder(uid)[1]);
        // card 11 is the KTV room's for a week
        com.google.gson.JsonObject profile = UserCalls.post(SERVER, SpUtils.getString(home, "token"), "user/mainPage", "{}");
        assertTrue(profile.get("mmKtv").getAsLong() > now + 6 * 86400000L);
    }

    private static String priceOf(View row) {
        return ((TextView) row.findViewById(R.id.tv_info3)).getText().toString();
    }
}
