/*
 * A host with an uploaded avatar opens a room; the app user enters from home, applies for a seat
 * and is seated by the host on guest seat 0. The user then backs out, which brings home back. Home
 * then shows a UserCardDialog2, and tapping its item_fun1 must produce the 评价成功 toast. Afterwards
 * the server must hold a rating of 0 from the user for that host.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.views.UserCardDialog2;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class HostRatingTest extends AppTestBase {

    @Test
    public void aGuestLeavingTheHostsSeatRatesTheSession() throws Exception {
        String me = signIn("1381900051");
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "138190006", "1", "聊天室");
        JsonObject picture = UserCalls.upload(SERVER, host.token, "upload/avatar", photoFile("host.png"));
        UserCalls.post(SERVER, host.token, "profile/avatar", "{\"avatar\":\"" + picture.get("name").getAsString() + "\"}");
        // Camera and audio are granted before the room opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        waitForText(room, "用户" + host.uid);

        // the user applies and the host takes the user on the guest seat; the user leaves after the session
        click(room, R.id.layout_apply);
        // Each entry of host.pushes is an array whose element 0 is the push route, so this waits
        // for the host to receive the user's seat application.
        assertTrue(waitFor(() -> host.pushes.stream().anyMatch(p -> p[0].equals("onSpeakerApply")), 30000));
        // Seat index 0 shows its occupant in anchor_name_guest1, which the next line polls for the
        // user's name.
        host.request("chat.chatHandler.speakerOne", "{\"index\":0,\"speakerId\":\"" + me + "\"}");
        assertTrue(waitFor(() -> ("用户" + me).equals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText().toString()), 30000));
        // Back is pressed twice on the main thread; the test relies on the wait below for
        // HomeActivity to be back in front after the second press.
        instrumentation.runOnMainSync(room::onBackPressed);
        instrumentation.runOnMainSync(room::onBackPressed);

        waitForActivity(HomeActivity.class);
        // The rating card may open a little after home returns, so the test polls until the latest
        // dialog is a UserCardDialog2 and is showing.
        assertTrue(waitFor(() -> latestDialog() instanceof UserCardDialog2 && latestDialog().isShowing(), 30000));
        click(latestDialog(), R.id.item_fun1);
        waitForToast("评价成功");
        // The server keeps ratings per host, keyed by the rater's uid; the tap on item_fun1 must
        // have stored 0 for this user.
        assertEquals(Integer.valueOf(0), SERVER.ratingsOf(host.uid).get(me));
    }
}
