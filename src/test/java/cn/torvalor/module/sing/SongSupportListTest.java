/*
 * Orders a song by gift as a second user, has the owner start it, sends further gifts, then opens
 * the sung song's support list from the ordered-songs dialog and checks who is named there and
 * which rose total is shown. The order id comes from the owner's onRequestSong push and is what
 * ktvStartPlay takes, so the order must be placed before play can start.
 */
package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.utils.RoomMusicQueue;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SongSupportListTest extends AppTestBase {

    @Test
    public void supportListOfTheSongBeingSungNamesWhoPaidForIt() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1387000003", "9", "唱歌房");
        String songId = UserCalls.post(SERVER, owner.token, "musicMenu/addMusic",
                "{\"musicName\":\"后来\",\"singer\":\"刘若英\",\"isCustom\":1}").getAsJsonObject("data").get("_id").getAsString();
        String me = signIn("13870000035");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");

        // a listener orders the owner's song (10 roses), the owner sings it, the listener gives the singer 20 more;
        // a gift to someone else as it is sung is not for the song
        OtherUser listener = OtherUser.signIn(SERVER, "13870000036");
        // The listener needs roses before any gift; every gift here uses giftId 2, the 10-rose
        // heart, so giftAmount n costs 10 × n.
        UserCalls.buyRoses(SERVER, listener.token, "1");
        // The listener enters the owner's room first, so the gifts below are sent from inside it.
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"9\"}");
        // ktvGiftType 1 with musicMenuId turns this gift into an order of the owner's song: 1
        // heart, 10 roses.
        gift(listener, owner.uid, "\"giftAmount\":1,\"ktvGiftType\":1,\"musicMenuId\":\"" + songId + "\"");
        String orderId = UserCalls.awaitPush(owner, "onRequestSong", 30000).get("id").getAsString();
        // Play is started by the order id from the push, not by the song's library id.
        assertEquals(0, owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orderId + "\"}")
                .get("error").getAsInt());
        // The room's song queue is read by reflection, because only it tells when a song is being
        // sung.
        RoomMusicQueue songs = (RoomMusicQueue) fieldOf(room, "songDataHelper");
        // The later gifts must land while a song is current, or they would not be made during the
        // song.
        assertTrue(waitFor(() -> songs.getCurrentSongBean() != null, 30000));
        gift(listener, owner.uid, "\"giftAmount\":2");
        // This gift goes to the signed-in user, not the singer, so it must not count toward the
        // song.
        gift(listener, me, "\"giftAmount\":3");

        // the ordered songs' dialog: the song being sung, its support list
        click(room, R.id.cl_order_song_bottom);
        Dialog ordered = latestDialog();
        assertTrue(waitFor(() -> viewWithText(ordered.getWindow().getDecorView(), "歌曲：后来") != null, 30000));
        View support = viewWithText(ordered.findViewById(R.id.singing_layout), "支持榜");
        assertNotNull("no support list button on the song being sung", support);
        clickView(support);
        assertTrue(waitFor(() -> latestDialog() != ordered, 30000));
        View senders = latestDialog().findViewById(R.id.rlv);
        assertTrue(waitFor(() -> viewWithText(senders, "用户" + listener.uid) != null, 30000));
        // 30 is the 10-rose order plus the 20-rose gift to the singer; a total of 50 would come
        // from adding the 30-rose gift to the other user to those 20.
        assertNotNull(viewWithText(senders, "30", true));
        assertNull(viewWithText(senders, "50", true));
    }

    /**
     * Builds the sendGift body with giftId 2 plus the caller's extra fields, and fails the test
     * unless the server answers error 0.
     */
    private static void gift(OtherUser from, String to, String more) {
        assertEquals(0, from.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + to + "\",\"giftId\":2," + more + "}")
                .get("error").getAsInt());
    }
}
