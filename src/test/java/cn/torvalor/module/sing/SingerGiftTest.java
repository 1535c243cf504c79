/*
 * Checks that a listener on this device can give a gift to the singer while the singer's song
 * plays. The owner seats a second user who has a custom song, orders that song with a heart and
 * starts it. The room's action button, now showing 送礼, opens the gift box, and the gift sent must
 * reach the singer as an onGift push naming the singer as receiver and the device user as sender.
 */
package cn.torvalor.module.sing;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingerGiftTest extends AppTestBase {

    @Test
    public void listenerGivesTheSingerAGiftWhileTheSongPlays() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210010", "9", "唱歌房");
        signIn("1382100106");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");
        OtherUser singer = OtherUser.signIn(SERVER, "1382100105");
        singer.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"9\"}");
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + singer.uid + "\",\"index\":0}");
        UserCalls.post(SERVER, singer.token, "musicMenu/addMusic", "{\"musicName\":\"稻香\",\"singer\":\"周杰伦\",\"isCustom\":1}");

        // the owner orders the singer's song and starts it
        UserCalls.buyRoses(SERVER, owner.token, "1");
        String songId = UserCalls.post(SERVER, owner.token, "musicMenu/getMusic", "{\"uid\":\"" + singer.uid + "\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("_id").getAsString();
        owner.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + singer.uid + "\",\"giftId\":2,\"giftAmount\":1,"
                + "\"ktvGiftType\":1,\"musicMenuId\":\"" + songId + "\"}");
        // The order id from the push, not the song-list id, is what ktvStartPlay takes.
        String orderId = UserCalls.awaitPush(owner, "onRequestSong", 30000).get("id").getAsString();
        owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orderId + "\"}");

        // while the singer sings, 送礼 opens the gift box for the singer; a rose goes to the singer
        waitForText(room, "送礼");
        click(room, R.id.action_iv);
        TextView roses = room.findViewById(R.id.tv_giftBox_bottomDiamond);
        // Waits until the gift box is on screen with its bottom figure at 60 before sending, so
        // the tap does not land before the box is ready.
        assertTrue(waitFor(() -> roses.isShown() && roses.getText().toString().equals("60"), 30000));
        click(room, R.id.tv_giftBox_bottomSendGift);
        assertTrue(waitFor(() -> singer.pushes.stream().anyMatch(p -> p[0].equals("onGift")
                && p[1].contains("\"receiverId\":\"" + singer.uid + "\"") && p[1].contains("\"uid\":\"" + myUid() + "\"")), 30000));
    }

    /**
     * The signed-in user's id as stored by the app, matched against the uid in the singer's push.
     */
    private String myUid() {
        return SpUtils.getString(instrumentation.getTargetContext(), "userId");
    }
}
