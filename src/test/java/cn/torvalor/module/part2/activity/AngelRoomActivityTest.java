package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.After;
import org.junit.Test;

public class AngelRoomActivityTest extends AppTestBase {

    private OtherUser host;

    /** A user opens a seven-seat room (type 5) and sits in it as its host. */
    private OtherUser hostOfRoom(String phone) {
        host = OtherUser.signIn(SERVER, phone);
        host.request("hall.hallHandler.createRoom", "{\"name\":\"七人派对\",\"roomType\":\"5\"}");
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        return host;
    }

    @After
    public void closeRoom() {
        if (host != null) {
            host.request("connector.entryHandler.leaveRoom", "{}");
            host.close();
        }
    }

    /** Opens the rooms tab's second page (type 5 rooms), taps the host's room and waits until the host sees the user come in. */
    private AngelRoomActivity enterFromList(OtherUser host) {
        HomeActivity home = openHome();
        RoomHosts.openPage(this, home, "交友派对");
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_angel), host);
        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);
        String me = cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "userId");
        assertTrue(waitFor(() -> pushed(host, "onAdd", "\"uid\":\"" + me + "\""), 30000));
        return room;
    }

    private static boolean pushed(OtherUser user, String route, String text) {
        return user.pushes.stream().anyMatch(p -> p[0].equals(route) && p[1].contains(text));
    }

    @Test
    public void ownerOpensTheRoomsReceiveStatistics() throws Exception {
        // the user opened a room (on another phone), a guest gave him 5 roses there; he comes back with a day's room card
        OtherUser mine = RoomHosts.open(SERVER, "13800000511", "5", "七人派对");
        OtherUser fan = OtherUser.signIn(SERVER, "13800000512");
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + mine.uid + "\",\"roomType\":\"5\"}");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":5,\"receiverId\":\"" + mine.uid + "\"}");
        signIn("13800000511");
        UserCalls.buy(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "4", "roomCard");
        HomeActivity home = openHome();
        assertTrue(waitFor(() -> cl.app.utils.SpUtils.getLong(home, "key_seven_time") > System.currentTimeMillis(), 30000));
        RoomHosts.openPage(this, home, "交友派对");
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_angel), mine);
        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);

        clickText(room, "统计");
        View total = room.findViewById(R.id.atdrl_totalContainer);
        assertTrue(waitFor(() -> total.isShown()
                && "5".equals(((TextView) total.findViewById(R.id.tv_angelTotal_number)).getText().toString()), 30000));
        fan.close();
        mine.close();
    }

    @Test
    public void entersAnotherUsersRoomFromTheList() {
        signIn("13800000501");
        AngelRoomActivity room = enterFromList(hostOfRoom("13800000502"));
        waitForText(room, "用户" + host.uid);
    }

    @Test
    public void sendsTheQuickGiftToASeatsHolderWithItsHeartButton() throws Exception {
        String me = signIn("13873000031");
        UserCalls.buyRoses(SERVER, cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        hostOfRoom("13873000032");
        OtherUser holder = OtherUser.signIn(SERVER, "13873000033");
        holder.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        holder.request("hall.hallHandler.speaker", "{\"index\":0}");
        AngelRoomActivity room = enterFromList(host);
        assertTrue(waitFor(() -> ("用户" + holder.uid).equals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText().toString()), 30000));
        // the first seat's 送爱心 sends the quick gift (id 100, 小心心, 1 rose) to its holder at once
        click(room, R.id.anchor_diamond_guest1);
        assertTrue(waitFor(() -> pushed(holder, "onGift", "\"receiverId\":\"" + holder.uid + "\"")
                && pushed(holder, "onGift", "\"giftName\":\"小心心\""), 30000));
        assertEquals(59, SERVER.roses(me));
        holder.close();
    }

    @Test
    public void offersTheBdGiftToAUserWithNoRosesWithinTwoHours() throws Exception {
        String me = signIn("13873000081");
        hostOfRoom("13873000082");
        // the room sends 壁咚 to its host's fan group (its id the host's uid)
        host.request("hall.hallHandler.groupCreate", "{\"name\":\"粉丝群\",\"introduction\":\"来聊\"}");
        AngelRoomActivity room = enterFromList(host);
        // each minute, one time in ten, a user with no roses is offered 壁咚 (id 99, 1 rose)
        for (int minute = 0; minute < 120 && !shows(fieldOf(room, "bdDialog")); minute++) {
            passTime(60 * 1000);
        }
        Dialog prompt = (Dialog) fieldOf(room, "bdDialog");
        assertTrue(shows(prompt));
        RoomHosts.sendBdGift(this, prompt, host, me);
    }

    private static boolean shows(Object dialog) {
        return dialog != null && ((Dialog) dialog).isShowing();
    }

    @Test
    public void theRoomsCloseShowsAGuestHisPointsAndNoneToAGuestWithout() throws Exception {
        String me = signIn("13800000503");
        enterFromList(hostOfRoom("13800000504"));
        OtherUser fan = OtherUser.signIn(SERVER, "13800000505");
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":5,\"receiverId\":\"" + me + "\"}");

        // the host closes the room: the guest given 5 roses is told his 5 points; the fan, given none, is not among them
        host.request("connector.entryHandler.leaveRoom", "{}");
        waitForDialog(R.id.tv_tag2, "恭喜你在本次七人天使场获得积分：5分");
        assertFalse(UserCalls.awaitPush(fan, "onRoomDestroy", 30000).toString().contains("\"uid\":\"" + fan.uid + "\""));
        fan.close();
    }
}
