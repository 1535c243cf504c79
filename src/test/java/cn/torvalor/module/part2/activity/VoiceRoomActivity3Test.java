package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomEndDialog;
import cn.torvalor.RoomHosts;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.UserCalls;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.SocketRequestCallback;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class VoiceRoomActivity3Test extends AppTestBase {

    private final List<OtherUser> hosts = new ArrayList<>();

    /**
     * Five users open party rooms; the last one's host is returned. The rooms tab shows its first four rooms in
     * a grid that only shows with banners (none here), the others in the list below.
     */
    private OtherUser hostOfFifthRoom(String phonePrefix) {
        for (int i = 1; i <= 5; i++) {
            hosts.add(RoomHosts.open(SERVER, phonePrefix + i, "1", "派对" + i));
        }
        return hosts.get(4);
    }

    /** The hosts close their rooms (a host leaving closes it) and log out. */
    @After
    public void closeRooms() {
        for (OtherUser host : hosts) {
            host.request("connector.entryHandler.leaveRoom", "{}");
            host.close();
        }
    }

    /** Scrolls the rooms list to the host's room, taps it, and waits until the host sees the user come in. */
    private VoiceRoomActivity3 enterFromList(OtherUser host) {
        HomeActivity home = openHome();
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_normal), host);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> pushed(host, "onAdd", "\"uid\":\"" + myUid() + "\""), 30000));
        // and the room has taken in the answer to its entering
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        return room;
    }

    /** Robolectric leaves a finished activity alive: ends it as the system would. */
    private void destroy(Activity activity) {
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        });
        instrumentation.waitForIdleSync();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The gift box is open (it opens once the receiver's profile is in) and shows a balance of roses. */
    private static boolean giftBoxShows(Activity room, String roses) {
        return room.findViewById(R.id.tv_giftBox_bottomDiamond).isShown()
                && roses.equals(text(room, R.id.tv_giftBox_bottomDiamond))
                // and the box has selected its first gift from the gift list
                && ((cn.torvalor.views.GiftBoxTabView) room.findViewById(R.id.fl_giftBox_tabContainer)).getCurSelectGift() != null;
    }

    private String myUid() {
        return cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "userId");
    }

    private static boolean pushed(OtherUser user, String route, String text) {
        return user.pushes.stream().anyMatch(p -> p[0].equals(route) && p[1].contains(text));
    }

    /** The user signed in with phone opens a party room named name from home, as its host; a guest (guestPhone) comes in. */
    private OtherUser openRoomAsHost(String phone, String name, String guestPhone) throws Exception {
        String me = signIn(phone);
        SERVER.markRealName(me);
        // a host holds the room as long as a room card lasts (none: the room closes at once): a week's card, paid
        UserCalls.buy(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "2", "roomCard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        click(home, R.id.layout_header_tag22);
        click(latestDialog(), R.id.tv_sure);
        LivePreviewActivity preview = waitForActivity(LivePreviewActivity.class);
        type(preview, R.id.et_livePreview_name, name);
        click(preview, R.id.tv_livePreview_start);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);

        OtherUser guest = OtherUser.signIn(SERVER, guestPhone);
        hosts.add(guest);
        assertTrue(guest.request("hall.hallHandler.getRoomList", "{\"roomType\":\"1\"}").toString().contains(name));
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");
        // the host sees him in the room's online list
        click(room, R.id.cl_nums_root);
        waitForText(room, "用户" + guest.uid);
        click(room, R.id.item_close_online_all);
        return guest;
    }

    @Test
    public void opensARoomAsItsHost() throws Exception {
        openRoomAsHost("13800000291", "今晚一起聊", "13800000292");
    }

    @Test
    public void hostSeatsAManWhoAppliedFromBelowTheWomenInTheList() throws Exception {
        openRoomAsHost("13800000481", "夜聊", "13800000482");
        String me = myUid();
        VoiceRoomActivity3 room = (VoiceRoomActivity3) current();
        OtherUser man = OtherUser.signIn(SERVER, "13800000483");
        hosts.add(man);
        SERVER.signUp("13800000483", 1, 24);
        man.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");
        man.request("hall.hallHandler.speakerApply", "{}");
        // the online list shows the woman first, then him, who asked for a seat
        click(room, R.id.layout_apply);
        clickInRow(room, "用户" + man.uid, R.id.item_click);
        assertTrue(waitFor(() -> ("用户" + man.uid).equals(text(room, R.id.anchor_name_guest1)), 30000));
        assertTrue(waitFor(() -> pushed(man, "onSpeakerOne", "\"uid\":\"" + man.uid + "\""), 30000));
    }

    @Test
    public void hostDrawsTheGuestsActOnceTheOperatorGrantsADraw() throws Exception {
        OtherUser guest = openRoomAsHost("13800000471", "才艺之夜", "13800000472");
        String me = myUid();
        // the operator's acts: 唱一首歌 (3), paying the host 10 roses; a draw of the guest's act granted the host
        SERVER.setPrizeTable("acquirementSlot", "[{\"id\":3,\"diamond\":10}]");
        int roses = SERVER.roses(me);
        SERVER.grantLuckDraw(me, guest.uid);
        assertTrue(waitFor(() -> latestDialog() != null && viewWithText(latestDialog().getWindow().getDecorView(),
                "请为用户" + guest.uid + "抽取才艺表演") != null, 30000));
        Dialog draw = latestDialog();
        // the wheel at its own width, not the window's 48 px of icons
        View wheel = draw.findViewById(R.id.luck_view);
        assertEquals(300, wheel.getWidth());
        assertEquals(300, wheel.getHeight());
        click(draw, R.id.start_iv);
        // drawn and paid; the guest hears which act is his
        assertEquals(3, UserCalls.awaitPush(guest, "onAcquirementSlot", 30000).get("id").getAsInt());
        assertEquals(roses + 10, SERVER.roses(me));
        // the wheel stops on the act and the host sees it
        passTime(5000);
        assertTrue(waitFor(() -> latestDialog() != draw && viewWithText(latestDialog().getWindow().getDecorView(), "唱一首歌") != null
                && viewWithText(latestDialog().getWindow().getDecorView(), "恭喜你抽中才艺") != null, 30000));

        // a second draw without a new grant is refused
        int[] refused = new int[1];
        TorvalorApplication.getClient().request("hall.hallHandler.acquirementSlot", "{}",
                new SocketRequestCallback(code -> { refused[0] = code; return Unit.INSTANCE; }, null));
        assertTrue(waitFor(() -> refused[0] == 1011, 30000));
    }

    /** A guest signed in with phone enters the host me's party room. */
    private OtherUser enterAsGuest(String me, String phone) {
        OtherUser guest = OtherUser.signIn(SERVER, phone);
        hosts.add(guest);
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");
        return guest;
    }

    /** guest, in the host me's room, buys packages of 980 roses and gives him castles (100 roses each). */
    private static void giveCastles(OtherUser guest, String me, int packages, int castles) throws Exception {
        for (int i = 0; i < packages; i++) {
            UserCalls.buyRoses(SERVER, guest.token, "3");
        }
        guest.request("hall.hallHandler.sendGift", "{\"giftId\":3,\"giftAmount\":" + castles + ",\"receiverId\":\"" + me + "\"}");
    }

    /** The host leaves his room (closing it) and is home again. */
    private HomeActivity leaveOwnRoom() {
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        click(room, R.id.header_back);
        click(latestDialog(), R.id.tv_confirm);
        destroy(room);
        return waitForActivity(HomeActivity.class);
    }

    @Test
    public void hostGivenMoreThan3000SeesHisCallTimeAtHome() throws Exception {
        OtherUser guest = openRoomAsHost("13800000511", "大派对", "13800000512");
        String me = myUid();
        giveCastles(guest, me, 2, 16);
        giveCastles(enterAsGuest(me, "13800000513"), me, 2, 16);
        leaveOwnRoom();
        // 3200 roses of income: 32 in the call-time dialog
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                d instanceof cn.torvalor.views.CallTimeDialog && d.isShowing()
                && "32".equals(((TextView) d.findViewById(R.id.item_title2)).getText().toString())), 30000));
    }

    @Test
    public void hostSeesTheRoomEndPageOfHisLive() throws Exception {
        long before = System.currentTimeMillis();
        openRoomAsHost("13800000521", "小派对", "13800000522");
        String me = myUid();
        giveCastles(enterAsGuest(me, "13800000523"), me, 1, 2);
        HomeActivity home = leaveOwnRoom();
        long length = System.currentTimeMillis() - before;
        // the live's time, 200 roses of income and the two guests
        RoomEndDialog[] end = new RoomEndDialog[1];
        assertTrue(waitFor(() -> {
            // home shows the page a moment after the server's summary came
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RoomEndDialog)
                    .forEach(f -> end[0] = (RoomEndDialog) f);
            return end[0] != null && end[0].getDialog().isShowing();
        }, 30000));
        View page = end[0].getDialog().getWindow().getDecorView();
        assertEquals("2", ((TextView) page.findViewById(R.id.live_num_tv)).getText().toString());
        assertEquals("2.00元", ((TextView) page.findViewById(R.id.live_money_tv)).getText().toString());
        long liveTime = ((cn.torvalor.bean.LiveIncomeStats) org.robolectric.util.ReflectionHelpers.getField(end[0], "incomeBean")).liveTime;
        assertTrue(liveTime > 0 && liveTime <= length);
        assertEquals(String.format("%02d:%02d:%02d", liveTime / 3600000, liveTime / 60000 % 60, liveTime / 1000 % 60),
                ((TextView) page.findViewById(R.id.live_time_tv)).getText().toString());
    }

    @Test
    public void everyoneSeesTheRoomsHeatRiseWithGifts() throws Exception {
        signIn("13800000531");
        OtherUser host = hostOfFifthRoom("1380000054");
        OtherUser fan = OtherUser.signIn(SERVER, "13800000551");
        hosts.add(fan);
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":5,\"receiverId\":\"" + host.uid + "\"}");
        VoiceRoomActivity3 room = enterFromList(host);
        assertTrue(waitFor(() -> "5".equals(text(room, R.id.hot_value_tv)), 30000));
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":1,\"receiverId\":\"" + host.uid + "\"}");
        assertTrue(waitFor(() -> "15".equals(text(room, R.id.hot_value_tv)), 30000));
        assertTrue(waitFor(() -> pushed(host, "onHotScore", "\"hotScore\":\"15\""), 30000));
    }

    @Test
    public void asksBeforeAGiftToAHostWhoDroppedAndNotWhenHeIsBack() throws Exception {
        signIn("13800000561");
        UserCalls.buyRoses(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        OtherUser host = hostOfFifthRoom("1380000057");
        VoiceRoomActivity3 room = enterFromList(host);
        hosts.remove(host);
        SERVER.dropConnection(host.uid);
        assertTrue(waitFor(() -> ((List<?>) fieldOf(room, "speakerLeaveList")).contains(host.uid), 30000));
        click(room, R.id.anchor_gift_input);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.item_enter) != null, 30000));
        // it asks in one line, in a box in the middle of the window
        View ask = latestDialog().getWindow().getDecorView();
        TextView question = (TextView) viewWithText(ask, "对方已离开房间，是否继续赠送？", true);
        assertTrue("no question in the ask", question != null && question.getLineCount() == 1);
        View box = (View) question.getParent();
        int[] at = new int[2];
        box.getLocationInWindow(at);
        assertTrue(box.getWidth() + " x " + box.getHeight() + " at " + at[0] + "," + at[1] + " in " + ask.getWidth()
                + " x " + ask.getHeight(), box.getHeight() < ask.getHeight() / 2
                && Math.abs(2 * at[0] + box.getWidth() - ask.getWidth()) <= 2
                && Math.abs(2 * at[1] + box.getHeight() - ask.getHeight()) <= 2);
        click(latestDialog(), R.id.item_cancel);

        // back in the room, on his seat: the gift box opens straight away
        OtherUser back = OtherUser.signIn(SERVER, "13800000575");
        hosts.add(back);
        back.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        assertTrue(waitFor(() -> ((List<?>) fieldOf(room, "speakerLeaveList")).isEmpty(), 30000));
        click(room, R.id.anchor_gift_input);
        assertTrue(waitFor(() -> giftBoxShows(room, "60"), 30000));
    }

    @Test
    public void entersAnotherUsersRoomFromTheList() {
        signIn("13800000301");
        OtherUser host = hostOfFifthRoom("1380000031");
        VoiceRoomActivity3 room = enterFromList(host);
        waitForText(room, "用户" + host.uid);
    }

    @Test
    public void appliesForASeatAndSitsOnItWhenTheHostInvites() {
        String me = signIn("13800000321");
        OtherUser host = hostOfFifthRoom("1380000033");
        VoiceRoomActivity3 room = enterFromList(host);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        click(room, R.id.layout_apply);
        assertTrue(waitFor(() -> pushed(host, "onSpeakerApply", "\"uid\":\"" + me + "\""), 30000));

        host.request("chat.chatHandler.speakerOne", "{\"index\":0,\"speakerId\":\"" + me + "\"}");
        assertTrue(waitFor(() -> ("用户" + me).equals(text(room, R.id.anchor_name_guest1)), 30000));
    }

    @Test
    public void answersTheHostsSeatInvitation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        String me = signIn("13800000421");
        OtherUser host = hostOfFifthRoom("1380000043");
        VoiceRoomActivity3 room = enterFromList(host);
        String invite = "{\"index\":0,\"speakerId\":\"" + me + "\"}";

        // the host invites the user, who has not applied: asked, and declining leaves the user off the seat
        host.request("chat.chatHandler.speakerOne", invite);
        answerInvitation(room, host, "拒绝缘分");
        assertTrue(waitFor(() -> invitation(room) == null, 30000));
        assertFalse(pushed(host, "onSpeakerOne", me) || pushed(host, "onSpeaker", me));

        // invited again, the user accepts and takes the seat
        host.request("chat.chatHandler.speakerOne", invite);
        answerInvitation(room, host, "接受邀请");
        assertTrue(waitFor(() -> ("用户" + me).equals(text(room, R.id.anchor_name_guest1)), 30000));
        assertTrue(waitFor(() -> pushed(host, "onSpeakerOne", me), 30000));
    }

    /** The host's seat invitation on screen, or null. */
    private static Dialog invitation(VoiceRoomActivity3 room) {
        cn.torvalor.ConfirmDialog invitation = (cn.torvalor.ConfirmDialog) fieldOf(room, "inviteDialog");
        return invitation != null && invitation.isShow() ? invitation.getDialog() : null;
    }

    /** Waits for the host's seat invitation to show and taps answer in it. */
    private void answerInvitation(VoiceRoomActivity3 room, OtherUser host, String answer) {
        assertTrue(waitFor(() -> invitation(room) != null && viewWithText(invitation(room).getWindow().getDecorView(),
                "主播用户" + host.uid + "邀请您来上麦", false) != null, 30000));
        clickView(viewWithText(invitation(room).getWindow().getDecorView(), answer));
    }

    /** The room's offer of the free seat to a new man, or null before the room looked at its seats for him. */
    private static Dialog newbieOffer(VoiceRoomActivity3 room) {
        return (Dialog) fieldOf(room, "inviteNewRoomDialog");
    }

    @Test
    public void aNewManTakesTheFreeSeatHeIsOffered() throws Exception {
        // the operator gives new users half an hour to take a seat for a rose
        SERVER.setConfig("miaiNew", "30");
        try {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
            String me = signIn("13874000011");
            UserCalls.buyRoses(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
            OtherUser host = hostOfFifthRoom("1387400002");
            VoiceRoomActivity3 room = enterFromList(host);
            assertTrue(waitFor(() -> newbieOffer(room) != null && newbieOffer(room).isShowing(), 30000));
            click(newbieOffer(room), R.id.item_confirm);
            assertTrue(waitFor(() -> pushed(host, "onSpeaker", "\"uid\":\"" + me + "\""), 30000));
            assertTrue(waitFor(() -> ("用户" + me).equals(text(room, R.id.anchor_name_guest1)), 30000));
            assertEquals(59, SERVER.roses(me));
        } finally {
            SERVER.setConfig("miaiNew", "0");
        }
    }

    @Test
    public void aManPastTheNewbieWindowIsNotOfferedTheSeat() {
        // no window set: every man is past it
        signIn("13874000031");
        VoiceRoomActivity3 room = enterFromList(hostOfFifthRoom("1387400004"));
        assertTrue(waitFor(() -> newbieOffer(room) != null, 30000));
        assertFalse(newbieOffer(room).isShowing());
    }

    @Test
    public void sendsAChatMessageThatTheHostReceives() {
        signIn("13800000341");
        OtherUser host = hostOfFifthRoom("1380000035");
        VoiceRoomActivity3 room = enterFromList(host);
        click(room, R.id.tv_input);
        Dialog input = latestDialog();
        instrumentation.runOnMainSync(() -> ((TextView) input.findViewById(R.id.input_message)).setText("大家好呀"));
        click(input, R.id.tv_send);
        assertTrue(waitFor(() -> pushed(host, "onMessage", "大家好呀"), 30000));
        waitForText(room, "大家好呀");
    }

    @Test
    public void leavesTheRoom() {
        String me = signIn("13800000361");
        OtherUser host = hostOfFifthRoom("1380000037");
        VoiceRoomActivity3 room = enterFromList(host);
        click(room, R.id.header_back);
        click(latestDialog(), R.id.tv_confirm);
        assertTrue(room.isFinishing());
        destroy(room);
        assertTrue(waitFor(() -> pushed(host, "onLeave", "\"uid\":\"" + me + "\""), 30000));
        waitForActivity(HomeActivity.class);
    }

    @Test
    public void sendsAGiftToTheHostWithRoses() throws Exception {
        String me = signIn("13800000381");
        UserCalls.buyRoses(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        OtherUser host = hostOfFifthRoom("1380000039");
        VoiceRoomActivity3 room = enterFromList(host);
        click(room, R.id.anchor_gift_input);
        assertTrue(waitFor(() -> giftBoxShows(room, "60"), 30000));
        // the first page's second row shows its first gift's name (拍卖之心, 20 roses); a tap at its cell's centre chooses it
        View[] gift = new View[1];
        assertTrue(waitFor(() -> (gift[0] = viewWithText(room.findViewById(R.id.banner_giftBoxTab_giftNormal), "拍卖之心", true)) != null
                && unreachable(gift[0]) == null, 30000));
        RoomHosts.tapAt(this, room, rowOf(gift[0]), rowOf(gift[0]).getWidth() / 2f);
        assertEquals("拍卖之心", ((cn.torvalor.views.GiftBoxTabView) room.findViewById(R.id.fl_giftBox_tabContainer)).getCurSelectGift().getName());
        click(room, R.id.tv_giftBox_bottomSendGift);
        assertTrue(waitFor(() -> pushed(host, "onGift", "\"receiverId\":\"" + host.uid + "\"")
                && pushed(host, "onGift", "\"giftName\":\"拍卖之心\""), 30000));
        // the box closes on the server's answer to the send, with the balance left saved; opened again it shows it
        assertTrue(waitFor(() -> !room.findViewById(R.id.tv_giftBox_bottomDiamond).isShown()
                && cl.app.utils.SpUtils.getInt(room, "diamond") == 40, 30000));
        click(room, R.id.anchor_gift_input);
        assertTrue(waitFor(() -> giftBoxShows(room, "40"), 30000));
    }

    @Test
    public void sendsTheQuickGiftToTheHostWithTheFlowerButton() throws Exception {
        String me = signIn("13873000011");
        UserCalls.buyRoses(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        OtherUser host = hostOfFifthRoom("1387300002");
        VoiceRoomActivity3 room = enterFromList(host);
        // 送花 sends the quick gift (id 100, 小心心, 1 rose) to the host at once
        click(room, R.id.anchor_flower_input);
        assertTrue(waitFor(() -> pushed(host, "onGift", "\"receiverId\":\"" + host.uid + "\"")
                && pushed(host, "onGift", "\"giftName\":\"小心心\""), 30000));
        assertEquals(59, SERVER.roses(me));
    }

    @Test
    public void offersTheBdGiftToAUserWithNoRosesAMinuteIn() throws Exception {
        String me = signIn("13873000061");
        OtherUser host = hostOfFifthRoom("1387300007");
        VoiceRoomActivity3 room = enterFromList(host);
        // a minute in, a user with no roses is offered 壁咚 (id 99, 1 rose); its send, with none, offers a recharge
        passTime(60 * 1000);
        assertTrue(waitFor(() -> fieldOf(room, "bdDialog") != null && ((Dialog) fieldOf(room, "bdDialog")).isShowing(), 30000));
        Dialog prompt = (Dialog) fieldOf(room, "bdDialog");
        click(prompt, R.id.item_icon2);
        waitForToast("玫瑰不足");
        Dialog charge = (Dialog) fieldOf(room, "userPreferDialog");
        assertTrue(waitFor(charge::isShowing, 30000));
        click(charge, R.id.dialog_close);
        RoomHosts.sendBdGift(this, prompt, host, me);
    }

    /** Opens the gift box at its bag tab and waits until it shows count of the gift (拥有xN). */
    private void bagShows(VoiceRoomActivity3 room, int count) {
        click(room, R.id.anchor_gift_input);
        clickText(room, "背包");
        waitForText(room, "拥有x" + count);
    }

    /**
     * Picks how many to send from the bag (the operator's amounts) and taps send, each once the box takes a tap again
     * (it drops one within 500 ms of its last, on the wall clock).
     */
    private void sendFromBag(VoiceRoomActivity3 room, String amount) throws ReflectiveOperationException {
        boxTakesATap(room);
        click(room, R.id.tv_giftBox_prop_select);
        clickView(viewWithText(waitForPopup(amount), amount));
        boxTakesATap(room);
        click(room, R.id.prop_bag_send_ll);
    }

    private void boxTakesATap(VoiceRoomActivity3 room) throws ReflectiveOperationException {
        java.lang.reflect.Field last = cn.torvalor.views.GiftBoxView.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        Object box = fieldOf(room, "mGiftBoxLayout");
        assertTrue(waitFor(() -> {
            try {
                return System.currentTimeMillis() - last.getLong(box) > 500;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000));
    }

    @Test
    public void sendsHeartsFromTheBagToTheHost() throws Exception {
        String me = signIn("13800000483");
        SERVER.grantBagItem(me, 1, 2, 0, 3, System.currentTimeMillis() + 86400000L);
        SERVER.setConfig("sendBagGiftMultAmount", "[{\"amount\":1,\"content\":\"一心一意\"},{\"amount\":2,\"content\":\"成双成对\"}]");
        OtherUser host = hostOfFifthRoom("1380000049");
        VoiceRoomActivity3 room = enterFromList(host);
        bagShows(room, 3);
        sendFromBag(room, "成双成对");
        assertTrue(waitFor(() -> pushed(host, "onGift", "\"giftAmount\":\"2\""), 30000));
        // paid from the bag, not with roses (he has none); the box closes on the answer, the bag's count saved
        assertEquals(0, SERVER.roses(me));
        assertTrue(waitFor(() -> !((View) fieldOf(room, "mGiftBoxLayout")).isShown(), 30000));
        // opened again, the bag shows the one left; two more are refused
        bagShows(room, 1);
        sendFromBag(room, "成双成对");
        waitForToast("当前礼物数量不足");
    }

    /** One more user enters the room and takes the second seat; the room shows him there. */
    private OtherUser guestOnTheSecondSeat(OtherUser host, VoiceRoomActivity3 room, String phone) throws Exception {
        OtherUser guest = OtherUser.signIn(SERVER, phone);
        hosts.add(guest);
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        guest.request("hall.hallHandler.speaker", "{\"index\":1}");
        assertTrue(waitFor(() -> ("用户" + guest.uid).equals(text(room, R.id.anchor_name_guest2)), 30000));
        return guest;
    }

    @Test
    public void sendsABagGiftToTwoOnTheSeatsAndTheBagKeepsTheOneLeft() throws Exception {
        SERVER.setConfig("sendGiftMultEnable", "true");
        try {
            String me = signIn("13874620151");
            SERVER.grantBagItem(me, 1, 2, 0, 3, System.currentTimeMillis() + 86400000L);
            OtherUser host = hostOfFifthRoom("1387462016");
            VoiceRoomActivity3 room = enterFromList(host);
            OtherUser guest = guestOnTheSecondSeat(host, room, "13874620171");
            bagShows(room, 3);
            click(room, R.id.ll_giftBox_topChangePersonContainer);
            assertTrue(waitFor(() -> room.findViewById(R.id.ll_popupChooseGift_allContainer) != null, 30000));
            click(room, R.id.ll_popupChooseGift_allContainer);
            click(room, R.id.tv_popupChooseGift_confirm);
            boxTakesATap(room);
            click(room, R.id.prop_bag_send_ll);
            assertTrue(waitFor(() -> room.findViewById(R.id.tv_multiplePopup_one) != null, 30000));
            click(room, R.id.tv_multiplePopup_one);
            assertTrue(waitFor(() -> pushed(host, "onGift", "\"receiverId\":\"" + guest.uid + "\"")
                    && pushed(host, "onGift", "\"receiverId\":\"" + host.uid + "\""), 30000));
            // one each came out of the bag: opened again, it shows the one left
            assertTrue(waitFor(() -> !((View) fieldOf(room, "mGiftBoxLayout")).isShown(), 30000));
            bagShows(room, 1);
        } finally {
            SERVER.setConfig("sendGiftMultEnable", "false");
        }
    }

    @Test
    public void picksAGuestBesideTheHostToReceiveAGiftToo() throws Exception {
        // the operator lets a gift go to several on the seats at once
        SERVER.setConfig("sendGiftMultEnable", "true");
        try {
            signIn("13874000051");
            UserCalls.buyRoses(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
            OtherUser host = hostOfFifthRoom("1387400006");
            VoiceRoomActivity3 room = enterFromList(host);
            OtherUser guest = guestOnTheSecondSeat(host, room, "13874000071");
            click(room, R.id.anchor_gift_input);
            // the box offers to change its receivers, in words
            View change = room.findViewById(R.id.ll_giftBox_topChangePersonContainer);
            assertTrue(waitFor(() -> giftBoxShows(room, "60") && change.isShown() && change.getHeight() > 0
                    && viewWithText(change, "切换收礼人") != null, 30000));
            click(room, R.id.ll_giftBox_topChangePersonContainer);
            long tapped = System.currentTimeMillis();
            assertTrue(waitFor(() -> room.findViewById(R.id.ll_popupChooseGift_allContainer) != null, 30000));
            click(room, R.id.ll_popupChooseGift_allContainer);
            click(room, R.id.tv_popupChooseGift_confirm);
            // the box takes one tap per half second (of the wall clock, which it reads)
            assertTrue(waitFor(() -> System.currentTimeMillis() - tapped > 500, 30000));
            click(room, R.id.tv_giftBox_bottomSendGift);
            assertTrue(waitFor(() -> room.findViewById(R.id.tv_multiplePopup_one) != null, 30000));
            click(room, R.id.tv_multiplePopup_one);
            assertTrue(waitFor(() -> pushed(host, "onGift", "\"receiverId\":\"" + guest.uid + "\"")
                    && pushed(host, "onGift", "\"receiverId\":\"" + host.uid + "\""), 30000));
        } finally {
            SERVER.setConfig("sendGiftMultEnable", "false");
        }
    }

    @Test
    public void seesTheHostsTopGiverAfterAGift() throws Exception {
        signIn("13800000441");
        OtherUser host = hostOfFifthRoom("1380000045");
        VoiceRoomActivity3 room = enterFromList(host);
        View topGiver = room.findViewById(R.id.avatar_rank_owner1);
        RecyclerView ranking = room.findViewById(R.id.rankRecyclerView);
        // no one has given the host anything yet
        assertTrue(waitFor(() -> topGiver.getVisibility() != View.VISIBLE, 30000));
        assertEquals(0, ranking.getAdapter().getItemCount());
        OtherUser fan = OtherUser.signIn(SERVER, "13800000461");
        hosts.add(fan);
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":5,\"receiverId\":\"" + host.uid + "\"}");
        assertTrue(waitFor(() -> topGiver.getVisibility() == View.VISIBLE, 30000));
        // and the room's ranking of givers has him
        assertTrue(waitFor(() -> ranking.getAdapter().getItemCount() == 1, 30000));
        // a second giver: the strip shows both side by side, without a swipe
        OtherUser fan2 = OtherUser.signIn(SERVER, "13800000462");
        hosts.add(fan2);
        UserCalls.buyRoses(SERVER, fan2.token, "1");
        fan2.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        fan2.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":3,\"receiverId\":\"" + host.uid + "\"}");
        assertTrue(waitFor(() -> ranking.getChildCount() == 2, 30000));
        for (int i = 0; i < 2; i++) {
            assertTrue(ranking.getChildAt(i).getRight() <= ranking.getWidth());
        }
    }

    @Test
    public void grabsTheHostsRedPacket() throws Exception {
        signIn("13800000401");
        OtherUser host = hostOfFifthRoom("1380000041");
        UserCalls.buyRoses(SERVER, host.token, "1");
        VoiceRoomActivity3 room = enterFromList(host);
        host.request("hall.hallHandler.sendRedPacket", "{\"diamond\":10,\"number\":1,\"type\":0}");
        assertTrue(waitFor(() -> room.findViewById(R.id.small_smallPacket).isShown(), 30000));
        click(room, R.id.small_smallPacket);
        // the packet opens once the room has the packet's details
        assertTrue(waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 30000));
        View packet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // a popup of its own width (300 dp), not as narrow as its 40 dp icons
        assertTrue(packet.getWidth() >= 300 * packet.getResources().getDisplayMetrics().density);
        click(packet, R.id.iv_redPacket_dialogQiang);
        assertTrue(waitFor(() -> "玫瑰x10".equals(((TextView) packet.findViewById(R.id.tv_redPacket_dialogContent)).getText().toString()), 30000));
        // grabbed, the popup offers to send one of his own
        assertTrue(waitFor(() -> packet.findViewById(R.id.tv_redPacket_dialogSend).isShown(), 30000));
        click(packet, R.id.tv_redPacket_dialogSend);
        waitForActivity(cn.torvalor.module.activity.RedPacketSendActivity.class);
    }
}
