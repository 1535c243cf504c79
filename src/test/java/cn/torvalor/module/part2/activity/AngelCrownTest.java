package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cl.app.utils.FileCacheUtils;
import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

/** An angel room (type 5): who gave the host most, and the host crowning this session's angel. */
public class AngelCrownTest extends AppTestBase {

    @Test
    public void showsTheHostsSupportersAndTheCrowning() throws Exception {
        // the operator's angel levels: a supporter who gave the host 30 roses is crowned at level 3
        SERVER.setAngelLevel(3, 30, "PAG level 3".getBytes());
        SERVER.setAngelLevel(4, 100, "PAG level 4".getBytes());
        OtherUser host = OtherUser.signIn(SERVER, "13820000221");
        host.request("hall.hallHandler.createRoom", "{\"name\":\"天使派对\",\"roomType\":\"5\"}");
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        // no one has given the host anything yet: nothing to crown
        assertEquals(1008, host.request("chat.chatHandler.angelBind", "{}").get("error").getAsInt());
        OtherUser fan = OtherUser.signIn(SERVER, "13820000222");
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":3,\"receiverId\":\"" + host.uid + "\"}");

        signIn("13820000223");
        HomeActivity home = openHome();
        RoomHosts.openPage(this, home, "交友派对");
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_angel), host);
        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);
        // the host's hearts: the 30 roses the fan gave
        assertTrue(waitFor(() -> "30".equals(((TextView) room.findViewById(R.id.anchor_name_guest0_heart)).getText().toString()), 30000));
        // the crown button is the host's: a guest never sees it
        assertEquals(View.GONE, room.findViewById(R.id.btn_angel_set).getVisibility());

        host.request("chat.chatHandler.angelBind", "{}");
        JsonObject crown = UserCalls.awaitPush(fan, "onAngelBind", 30000);
        assertEquals(fan.uid, crown.get("topUid").getAsString());
        assertEquals(host.uid, crown.get("angelUid").getAsString());
        assertEquals("3", crown.get("angelLevel").getAsString());
        assertEquals("3", UserCalls.awaitPush(host, "onAngelBind", 30000).get("angelLevel").getAsString());
        // the room plays level 3's crowning, fetched from the CDN, to its end
        assertTrue(waitFor(() -> !FileCacheUtils.isExistsFile(FileCacheUtils.PAG_ANIM_FILE,
                "qqs_app_pag_activity_angel3.pag").isEmpty(), 30000));
        assertTrue(waitFor(() -> !(Boolean) fieldOf(room, "angelAnimPlayState"), 30000));
        // once only
        assertEquals(1011, host.request("chat.chatHandler.angelBind", "{}").get("error").getAsInt());
        for (OtherUser u : new OtherUser[]{fan, host}) {
            u.request("connector.entryHandler.leaveRoom", "{}");
            u.close();
        }
    }

    @Test
    public void theHostSeesHisHeartsAndHisCrownOnceGivenRoses() throws Exception {
        // the user opened an angel room (on another phone) and comes back to it, with a day's room card, paid
        OtherUser mine = RoomHosts.open(SERVER, "13820000231", "5", "天使派对");
        signIn("13820000231");
        UserCalls.buy(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "4", "roomCard");
        HomeActivity home = openHome();
        assertTrue(waitFor(() -> SpUtils.getLong(home, "key_seven_time") > System.currentTimeMillis(), 30000));
        RoomHosts.openPage(this, home, "交友派对");
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_angel), mine);
        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);
        assertTrue(waitFor(() -> fieldOf(room, "enterRoom") != null, 30000));
        assertEquals(View.GONE, room.findViewById(R.id.btn_angel_set).getVisibility());

        OtherUser fan = OtherUser.signIn(SERVER, "13820000232");
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + mine.uid + "\",\"roomType\":\"5\"}");
        // 90 roses are more than the fan's 60: refused, and nothing counts
        String gift = "{\"giftId\":2,\"receiverId\":\"" + mine.uid + "\",\"giftAmount\":";
        assertEquals(1022, fan.request("hall.hallHandler.sendGift", gift + "9}").get("error").getAsInt());
        fan.request("hall.hallHandler.sendGift", gift + "3}");
        // the room, entered before, shows the 30 roses and the host's crown button
        assertTrue(waitFor(() -> "30".equals(((TextView) room.findViewById(R.id.anchor_name_guest0_heart)).getText().toString())
                && room.findViewById(R.id.btn_angel_set).getVisibility() == View.VISIBLE, 30000));
        fan.request("connector.entryHandler.leaveRoom", "{}");
        fan.close();
        mine.close();
    }
}
