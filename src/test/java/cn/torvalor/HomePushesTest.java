package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class HomePushesTest extends AppTestBase {

    @Test
    public void anAnnouncedMaintenanceIsToldOnHome() {
        signIn("1382500101");
        homeInHall();

        SERVER.announceStop(30, "今晚23点起停服维护30分钟");
        waitForToast("今晚23点起停服维护30分钟");
        // without the operator's text the app says the minutes itself
        SERVER.announceStop(15, "");
        waitForToast("为了更好的体验，即将停服维护15分钟");
    }

    @Test
    public void aGrantedItemRewardShowsOnHomeAndIsPaid() {
        String uid = signIn("1382500102");
        homeInHall();
        int before = SERVER.roses(uid);

        SERVER.grantItemReward(uid, "签到奖励", "玫瑰", "rose.png", 66, 66);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "玫瑰x66") != null, 30000));
        Dialog reward = latestDialog();
        assertNotNull(viewWithText(reward.getWindow().getDecorView(), "签到奖励"));
        assertEquals(before + 66, SERVER.roses(uid));
        click(reward, R.id.iv_itemReward_close);
        assertTrue(waitFor(() -> !reward.isShowing(), 30000));
    }

    @Test
    public void aDriveTrafficRewardIsOfferedOnHomeAndPaidOnce() {
        String uid = signIn("1382500103");
        SERVER.grantDriveTrafficReward(uid, "新人专享：领取88玫瑰", "88玫瑰", 88);
        int before = SERVER.roses(uid);
        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);

        // the offer shows over home, as a pop-up in its window
        waitForText(home, "新人专享：领取88玫瑰");
        waitForText(home, "88玫瑰", true);
        click(home, R.id.view_dialogAliChargeReward_bottom);
        waitForToast("领取成功！");
        assertEquals(before + 88, SERVER.roses(uid));
    }

    private HomeActivity homeInHall() {
        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        // home has entered the hall over the chat socket, so pushes reach it
        assertTrue(waitFor(() -> (Boolean) fieldOf(home, "roomListInited"), 30000));
        return home;
    }
}
