/*
 * Sets up a party room with filled header rooms, a host, an asker already in the room and the app
 * user entering from home. The same match body, naming the asker as sender and the user as
 * receiver, is sent first by the asker and then by the host. Only the host's request succeeds. The
 * user then confirms the bind dialog. The test checks the toast, the asker's onLoveBind push, the
 * room's announcement line and the asker's profile, whose loverInfo must name the user.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.utils.RedPacketPresenter;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import java.util.List;

import org.junit.Test;

/** Couple match in a party room: the host asks the user to be another guest's lover, and the user agrees. */
public class LoverMatchTest extends AppTestBase {

    @Test
    public void guestAgreesToTheHostsMatchAndTheRoomSeesTheCouple() throws Exception {
        // The header users come back as a list so the test can close each of them at the end.
        List<OtherUser> others = RoomHosts.fillHeader(SERVER, "1382400005");
        OtherUser host = RoomHosts.open(SERVER, "13824000054", "1", "缘分派对");
        OtherUser asker = OtherUser.signIn(SERVER, "13824000055");
        // The asker is in the room before the user signs in and enters.
        asker.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        String uid = signIn("13824000056");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        // The room counts as entered once its RedPacketPresenter, read by reflection, holds the
        // entering answer.
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));

        String match = "{\"sendUid\":\"" + asker.uid + "\",\"receiveUid\":\"" + uid + "\"}";
        // only the room's host matches guests
        assertEquals(1011, asker.request("chat.chatHandler.loverMatch", match).get("error").getAsInt());
        assertEquals(0, host.request("chat.chatHandler.loverMatch", match).get("error").getAsInt());

        // A one-element array lets the polling lambda keep the dialog it found.
        Dialog[] ask = new Dialog[1];
        // Other dialogs may come and go, so the test waits until the latest dialog is showing and
        // holds tv_bind_confirm.
        assertTrue(waitFor(() -> (ask[0] = latestDialog()) != null && ask[0].isShowing()
                && ask[0].findViewById(R.id.tv_bind_confirm) != null, 30000));
        click(ask[0], R.id.tv_bind_confirm);
        waitForToast("情侣关系绑定成功");
        assertNotNull(UserCalls.awaitPush(asker, "onLoveBind", 30000));
        // The room's chat carries the announcement naming the asker first and then the user.
        waitForText(room, "恭喜用户" + asker.uid + "和用户" + uid + "成为平台认证虚拟情侣");
        // The asker's main page, fetched with an empty body, must name the user as his lover.
        JsonObject profile = UserCalls.post(SERVER, asker.token, "user/mainPage", "{}");
        assertEquals(uid, profile.getAsJsonObject("loverInfo").get("uid").getAsString());

        // Each connection opened by the test is closed at its end.
        for (OtherUser other : others) {
            other.close();
        }
        asker.close();
        host.close();
    }
}
