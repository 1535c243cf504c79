/*
 * Checks what SERVER or a second user sends to a signed-in user while home or a room is open:
 * maintenance notices, item rewards, invitations, profile visits, log requests, world messages,
 * updates, operator notices, crit gifts and events. Most tests first call homeInHall, because
 * pushes reach home only after it has entered the hall. Each then has SERVER or an OtherUser act,
 * and waits up to 30 s for a toast, dialog, text or activity. Some checks also read SERVER's state
 * (roses, uploads) or app fields through fieldOf. Tests that change SERVER-wide state (update
 * offers, multi-gift runs) undo it in finally.
 */
package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import cl.app.utils.SpUtils;
import cn.torvalor.module.part1.activity.WhoViewedMeActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.views.UserInfoDialog;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class HomePushesTest extends AppTestBase {

    @Test
    public void anAnnouncedMaintenanceIsToldOnHome() {
        signIn("1382500101");
        homeInHall();

        // When an operator text is given, the toast shows it word for word.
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
        // Read after entering the hall, so the +66 checked later comes only from this grant.
        int before = SERVER.roses(uid);

        // Title, item name, icon and amounts; the dialog must show the title and "玫瑰x66".
        SERVER.grantItemReward(uid, "签到奖励", "玫瑰", "rose.png", 66, 66);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "玫瑰x66") != null, 30000));
        Dialog reward = latestDialog();
        assertNotNull(viewWithText(reward.getWindow().getDecorView(), "签到奖励"));
        // The roses are already paid while the dialog is still open, before the user taps
        // anything.
        assertEquals(before + 66, SERVER.roses(uid));
        click(reward, R.id.iv_itemReward_close);
        assertTrue(waitFor(() -> !reward.isShowing(), 30000));
    }

    @Test
    public void aDriveTrafficRewardIsOfferedOnHomeAndPaidOnce() {
        String uid = signIn("1382500103");
        // Granted before home opens, so the offer comes up as home starts.
        SERVER.grantDriveTrafficReward(uid, "新人专享：领取88玫瑰", "88玫瑰", 88);
        int before = SERVER.roses(uid);
        HomeActivity home = openHome();

        // the offer shows over home, as a pop-up in its window
        waitForText(home, "新人专享：领取88玫瑰");
        waitForText(home, "88玫瑰", true);
        // Tapping the bottom of the pop-up claims the reward, which SERVER pays once.
        click(home, R.id.view_dialogAliChargeReward_bottom);
        waitForToast("领取成功！");
        assertEquals(before + 88, SERVER.roses(uid));
    }

    @Test
    public void aHostsInvitationOnHomeTakesTheUserIntoTheRoom() {
        // Turned on before sign-in, so the settings home loads have key_dialog_show set; the wait
        // after homeInHall checks that.
        SERVER.setInvitePopups(true);
        OtherUser host = RoomHosts.open(SERVER, "1382500111", "1", "来聊天");
        String uid = signIn("1382500112");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = homeInHall();
        // home has taken in the server's settings, with the invitation pop-ups on
        assertTrue(waitFor(() -> SpUtils.getBoolean(home, "key_dialog_show"), 30000));

        // The host invites this user by uid over its chat socket; the invitation reaches home as a
        // UserInfoDialog naming the host as "用户" plus uid.
        host.request("chat.chatHandler.chooseInvite", "{\"invitedUids\":[\"" + uid + "\"]}");
        assertTrue(waitFor(() -> latestDialog() instanceof UserInfoDialog && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "用户" + host.uid) != null, 30000));
        click(latestDialog(), R.id.item_confirm);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        // The room is identified by its host's uid, passed as the rid extra.
        assertEquals(host.uid, room.getIntent().getStringExtra("rid"));
    }

    @Test
    public void aVisitToMyProfileWhileIAmOnHomeIsListed() throws Exception {
        String me = signIn("1382500121");
        HomeActivity home = homeInHall();
        OtherUser visitor = OtherUser.signIn(SERVER, "1382500122");

        // The visitor opening my main page over HTTP counts as the visit that the "谁看过我" page on
        // tab 2 must then list.
        UserCalls.post(SERVER, visitor.token, "user/mainPage", "{\"uid\":\"" + me + "\"}");
        openTab(home, 2);
        clickView(waitForText(home, "谁看过我"));
        WhoViewedMeActivity viewed = waitForActivity(WhoViewedMeActivity.class);
        waitForText(viewed, "用户" + visitor.uid);
    }

    @Test
    public void theLogTheServerAsksForIsUploadedOnceTheUserAgrees() {
        String me = signIn("1382500131");
        HomeActivity home = homeInHall();

        SERVER.askForLog(me, 1, "请上传日志帮助我们排查问题");
        // The text's parent is the request pop-up, so "确定" is searched only inside it and not
        // elsewhere on home.
        View ask = (View) waitForText(home, "请上传日志帮助我们排查问题").getParent();
        clickView(viewWithText(ask, "确定", true));
        // The upload is polled until SERVER holds a file under report/ whose name ends in .zip.
        assertTrue(waitFor(() -> SERVER.uploadsOf(me, "report/").stream().anyMatch(n -> n.endsWith(".zip")), 30000));
    }

    @Test
    public void aWorldMessageShowsOnHomesBroadcast() throws Exception {
        signIn("1382500161");
        HomeActivity home = homeInHall();
        OtherUser sender = OtherUser.signIn(SERVER, "1382500162");
        UserCalls.buyRoses(SERVER, sender.token, "1");

        sender.request("hall.hallHandler.sendWorldMsg", "{\"content\":\"今晚八点一起唱歌\"}");
        waitForText(home, "今晚八点一起唱歌");
    }

    @Test
    public void anUpdatePutOnOfferReachesTheAppAlreadyOnHome() {
        signIn("13846042041");
        homeInHall();
        // The offer uses the installed version code plus one, so it is always newer than the app.
        int installed = com.cretin.www.cretinautoupdatelibrary.utils.AppUtils.getVersionCode(instrumentation.getTargetContext());
        try {
            SERVER.offerUpdate(installed + 1, "9.2.0", "新增K歌房", false, new byte[1000]);
            waitForText(waitForActivity(cn.torvalor.module.update.AppUpdateActivity.class), "新增K歌房");
        } finally {
            // Withdrawn in finally, so the offer does not stay on SERVER for later tests even when
            // the wait fails.
            SERVER.withdrawUpdate();
        }
    }

    @Test
    public void theOperatorsNoticesReachTheUserAndEveryoneOnline() {
        String me = signIn("13846042042");
        homeInHall();
        // Sent to this uid only; the null uid below sends to everyone online, and both must show
        // as toasts.
        SERVER.remind(me, "{\"type\":2,\"content\":\"您的资料已通过审核\",\"sustainTime\":3}");
        waitForToast("您的资料已通过审核");
        SERVER.remind(null, "{\"type\":2,\"content\":\"今晚十点有派对活动\"}");
        waitForToast("今晚十点有派对活动");
    }

    @Test
    public void aCritGiftTheOperatorRunsShowsInTheRoom() {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1384604205", "1", "暴击");
        // Gift id 2 with a crit of 3: critGiftShown looks for id 2 with this icon, and the in-room
        // pop-up for "暴击x3".
        SERVER.startMultiGift(2, 3, "gift_2_crit.png", "爱心暴击开始啦", "", "送爱心享暴击");
        try {
            // entering while it runs, the gift box has the crit gift second, with its picture
            VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, "13846042061", host, VoiceRoomActivity3.class);
            assertTrue(waitFor(() -> critGiftShown(room), 30000));
            SERVER.stopMultiGift();
            // Stopping the run must take the crit gift back out of the room's gift list.
            assertTrue(waitFor(() -> !critGiftShown(room), 30000));
            // started while he is in the room: it is announced there
            SERVER.startMultiGift(2, 3, "gift_2_crit.png", "爱心暴击开始啦", "", "送爱心享暴击");
            waitForText(room, "爱心暴击开始啦");
            assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                    && viewWithText(latestDialog().getWindow().getDecorView(), "暴击x3") != null, 30000));
        } finally {
            // Stopped and closed in finally, so the run and the host's room do not outlast a
            // failed test.
            SERVER.stopMultiGift();
            host.close();
        }
    }

    /** Another event starting while the user is on home keeps the single-love event he already had to hosts only. */
    @Test
    public void aHostsOnlyEventStaysOffTheGuestsCardWhenAnotherEventStarts() {
        long now = System.currentTimeMillis();
        // The event started a minute ago and runs for an hour; the second event below runs a day.
        SERVER.startEvent("2022single", now - 60000, now + 3600000, "1");
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1384604207", "1", "单身派对");
        signIn("13846042081");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = homeInHall();
        assertTrue(waitFor(() -> SpUtils.getString(home, "key_active_content").contains("2022single"), 30000));
        SERVER.startEvent("national", now - 60000, now + 86400000L);
        assertTrue(waitFor(() -> SpUtils.getString(home, "key_active_content").contains("national"), 30000));

        assertTrue(waitFor(() -> home.findViewById(R.id.rv_room_normal) != null, 30000));
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_normal), host);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        // Waits until the room has taken in its enter answer, before the host's card is opened.
        assertTrue(waitFor(() -> ((cn.torvalor.utils.RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        click(room, R.id.anchor_avatar);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "用户" + host.uid) != null, 30000));
        // The single-love icon must stay GONE on the host's card that the guest sees.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.iv_couplesPersonal_singleLove).getVisibility());
        host.close();
    }

    /**
     * True only when the room's giftList has a second entry with id 2 and the crit icon; a null or
     * shorter list gives false.
     */
    private static boolean critGiftShown(VoiceRoomActivity3 room) {
        java.util.List<?> gifts = (java.util.List<?>) fieldOf(room, "giftList");
        cl.base.GiftInfo2 second = gifts == null || gifts.size() < 2 ? null : (cl.base.GiftInfo2) gifts.get(1);
        return second != null && second.getId() == 2 && "gift_2_crit.png".equals(second.getIcon());
    }

    private HomeActivity homeInHall() {
        HomeActivity home = openHome();
        // home has entered the hall over the chat socket, so pushes reach it
        assertTrue(waitFor(() -> (Boolean) fieldOf(home, "roomListInited"), 30000));
        return home;
    }
}
