/*
 * Walks one song through a KTV room: the signed-in user adds a custom song and is seated by the
 * owner, a listener orders it with a heart, the owner starts it and finally ends it. On the device
 * the singer first gets a dialog tagged BLT; then the action button reads 调音 and opens one tagged
 * BLU, and the room's settings offer the same tuning. The finish push reaching the listener and
 * the queue count back at zero close the test.
 */
package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingingTest extends AppTestBase {

    @Test
    public void singerIsRemindedAndTunesTheSongTheOwnerStarts() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210006", "9", "唱歌房");
        String me = signIn("1382100065");
        UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "musicMenu/addMusic",
                "{\"musicName\":\"小幸运\",\"singer\":\"田馥甄\",\"isCustom\":1}");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + me + "\",\"index\":0}");

        // a listener orders the user's song with a gift
        OtherUser listener = OtherUser.signIn(SERVER, "1382100066");
        UserCalls.buyRoses(SERVER, listener.token, "1");
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"9\"}");
        String songId = UserCalls.post(SERVER, listener.token, "musicMenu/getMusic", "{\"uid\":\"" + me + "\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("_id").getAsString();
        listener.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + me + "\",\"giftId\":2,\"giftAmount\":1,"
                + "\"ktvGiftType\":1,\"musicMenuId\":\"" + songId + "\"}");
        waitForText(room, "已点1首");
        String orderId = UserCalls.awaitPush(owner, "onRequestSong", 30000).get("id").getAsString();

        // only the owner or the singer starts it; the owner does: the singer is reminded and may tune it
        assertEquals(1011, listener.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orderId + "\"}")
                .get("error").getAsInt());
        // The same start request is refused for the listener (error 1011) and accepted for the
        // owner (error 0).
        assertEquals(0, owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orderId + "\"}")
                .get("error").getAsInt());
        assertTrue(waitFor(() -> shown(room, "BLT"), 30000));
        // Dismissed on the main thread, as fragment transactions need; the 调音 label is waited for
        // only after this.
        instrumentation.runOnMainSync(() -> ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BLT")).dismiss());
        waitForText(room, "调音");
        click(room, R.id.action_iv);
        assertTrue(waitFor(() -> shown(room, "BLU"), 30000));
        // the room's settings offer the singer the same tuning (调音)
        click(((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("BLU")).getDialog(), R.id.iv_close);
        // The BLU dialog is closed before this tap on the room's settings input.
        click(room, R.id.ktv_setting_input);
        assertTrue(waitFor(() -> SongSettingsTest.dialog(room, R.id.tone_tuning_view) != null, 30000));
        clickView(viewWithText(SongSettingsTest.dialog(room, R.id.tone_tuning_view).getWindow().getDecorView(), "调音", true));
        assertTrue(waitFor(() -> SongSettingsTest.dialog(room, R.id.cl_ear_back) != null, 30000));

        // the owner ends the song: the queue is empty again
        owner.request("chat.chatHandler.ktvFinishPlay", "{\"musicId\":\"" + orderId + "\"}");
        // Awaited on the listener, so the finish is checked as seen by another member of the room,
        // not only by the owner.
        JsonObject finish = UserCalls.awaitPush(listener, "onFinishPlay", 30000);
        assertNotNull(finish);
        assertEquals(orderId, finish.get("finishMusicId").getAsString());
        waitForText(room, "已点0首");
    }

    /** The room's dialog fragment of tag is on screen. */
    private static boolean shown(SingRoomActivity room, String tag) {
        // findFragmentByTag gives null until the fragment is added, and getDialog can be null
        // before the dialog is made, so both are checked before isShowing.
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }
}
