package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
        clickView(waitForText(home, "交友派对"));
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_angel), host);
        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);
        // the host's hearts: the 30 roses the fan gave
        assertTrue(waitFor(() -> "30".equals(((TextView) room.findViewById(R.id.anchor_name_guest0_heart)).getText().toString()), 30000));

        host.request("chat.chatHandler.angelBind", "{}");
        JsonObject crown = UserCalls.awaitPush(fan, "onAngelBind", 30000);
        assertEquals(fan.uid, crown.get("topUid").getAsString());
        assertEquals(host.uid, crown.get("angelUid").getAsString());
        // once only
        assertEquals(1011, host.request("chat.chatHandler.angelBind", "{}").get("error").getAsInt());
        for (OtherUser u : new OtherUser[]{fan, host}) {
            u.request("connector.entryHandler.leaveRoom", "{}");
            u.close();
        }
    }
}
