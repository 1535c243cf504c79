/*
 * Drives the app into an auction room opened by a scripted owner account and seats the signed-in
 * user as guest. The test then taps camera and mic and checks that each tap reaches the owner as a
 * push and changes what the room screen shows. Between the two taps, a third account tries to mute
 * the guest and must be refused. The seating has to finish first, because both taps act on the
 * guest seat.
 */
package app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AuctionGuestSeatTest extends AppTestBase {

    @Test
    public void guestTurnsCameraAndMicOffForTheRoom() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210002");
        OtherUser owner = RoomHosts.open(SERVER, "1382100024", "7", "拍卖房");
        String me = signIn("1382100025");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        clickView(waitForText(room, "我要上麦"));
        // The owner seats the user only after its push of the user's seat request arrives, so
        // speakerOne follows the request.
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onSpeakerApply")), 30000));
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + me + "\",\"index\":0}");
        SpeakerSeatManager seats = (SpeakerSeatManager) fieldOf(room, "aucRoomSpeakerHelper");
        // The user counts as seated once the guest seat's uid is the user's own id.
        assertTrue(waitFor(() -> me.equals(seats.getGuestSpeakers().getUid()), 30000));

        // camera off: the room is told, and the seat shows the guest's name in place of the video
        click(room, R.id.rl_auctionRoom_videoContainer);
        JsonObject video = UserCalls.awaitPush(owner, "onVideoStatus", 30000);
        assertEquals(me, video.get("uid").getAsString());
        assertEquals(1, video.get("videoStatus").getAsInt());
        assertTrue(waitFor(() -> ((TextView) room.findViewById(R.id.tv_auctionRoom_noVideoName)).getText().toString()
                .equals("用户" + me), 30000));

        // someone else in the room may not turn the guest's mic off
        OtherUser listener = OtherUser.signIn(SERVER, "1382100026");
        // The listener joins the room before trying to mute the guest, so it asks as a member of
        // the room; the test expects error 1011.
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"7\"}");
        assertEquals(1011, listener.request("chat.chatHandler.auctionMute",
                "{\"muteUid\":\"" + me + "\",\"mute\":true}").get("error").getAsInt());

        // the guest's own tap turns it off
        click(room, R.id.rl_auctionRoom_micContainer);
        // Blocks for up to 30 seconds until the owner receives the mute push for the guest.
        JsonObject mute = UserCalls.awaitPush(owner, "onAuctionMute", 30000);
        assertEquals(me, mute.get("uid").getAsString());
        assertTrue(mute.get("mute").getAsBoolean());
        // The local seat state is polled, because it may update only after the push has gone out.
        assertTrue(waitFor(() -> seats.getGuestSpeakers().isSpeakerMute(), 30000));
    }
}
