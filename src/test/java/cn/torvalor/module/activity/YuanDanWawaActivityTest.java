/*
 * Opens the claw machine from a home banner, tries a grab the user cannot afford, then a cheap
 * grab whose prize comes from a server-set table. It checks the balance on the server and in local
 * storage, then reopens the machine to see the win listed. The banner view is kept so the same
 * entry can be tapped again.
 */
package cn.torvalor.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.views.InfoPopupDialog;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class YuanDanWawaActivityTest extends AppTestBase {

    /**
     * The claw machine, from the operator's banner: a 100-rose grab with 60 roses offers a top-up; a
     * 30-rose grab takes its roses and pays the prize drawn, which the machine's list then shows.
     */
    @Test
    public void aGrabCostsItsRosesAndPaysThePrizeDrawn() throws Exception {
        SERVER.addBanner("bannerList", 1, "", "newYear.png");
        // Two entries for the 30-rose grab, paying 5 or 50, so the test accepts either draw.
        SERVER.setPrizeTable("catchDoll/30", "[{\"rewardId\":1,\"diamond\":5},{\"rewardId\":1,\"diamond\":50}]");
        String uid = signIn("1382500011");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.buyRoses(SERVER, token, "1");
        HomeActivity home = openHome();
        // Buying goods 1 must first show up locally as 60 roses, the balance every sum below
        // starts from.
        waitFor(() -> SpUtils.getInt(home, "diamond") == 60, 30000);
        View banner = tapBanner(home);
        YuanDanWawaActivity machine = waitForActivity(YuanDanWawaActivity.class);

        clickView(waitForText(machine, "单抓玫瑰", true));
        // the user taps the choice by its words: the tap reaches the box that holds them
        clickView(viewWithText(waitForPopup("100"), "100", true));
        waitForText(machine, "100玫瑰", true);
        click(machine, R.id.tv_yuanDan_press);
        // With 60 roses a 100-rose grab does not run: the top-up popup appears and is dismissed.
        assertTrue(waitFor(() -> latestDialog() instanceof InfoPopupDialog && latestDialog().isShowing(), 30000));
        Dialog charge = latestDialog();
        instrumentation.runOnMainSync(charge::dismiss);

        click(machine, R.id.rl_yuanDan_singleHua);
        clickView(waitForPopup("30").findViewById(R.id.ll_popupItem_one));
        click(machine, R.id.tv_yuanDan_press);
        passTime(4000);
        String won = ((TextView) waitForPopup("获得玫瑰x").findViewById(R.id.tv_singleDialogReward_giftName)).getText().toString();
        // The popup text ends with the prize, so "获得玫瑰x50" gives 50. The balance checked next is
        // then 60 - 30 + 50 = 80, both on the server and locally.
        int prize = Integer.parseInt(won.substring("获得玫瑰x".length()));
        assertTrue(won, prize == 5 || prize == 50);
        JsonObject me = UserCalls.post(SERVER, token, "user/mainPage", "{}");
        assertEquals(60 - 30 + prize, me.get("diamond").getAsInt());
        assertEquals(60 - 30 + prize, SpUtils.getInt(machine, "diamond"));

        click(machine, R.id.iv_yuanDanHeader_back);
        clickView(banner);
        YuanDanWawaActivity again = waitForActivity(YuanDanWawaActivity.class);
        waitForText(again, "恭喜用户" + uid + "抓到了" + prize + "玫瑰");
    }
}
