/*
 * Exercises PkRoomActivity with a second user as owner, opened through RoomHosts.openAfterHeader
 * and entered from home. Every test waits for the entrance line "进入了聊天室" before acting, and every
 * test has the owner send leaveRoom and close. The tests cover a held-to-record voice message
 * reaching the owner as a push, and the world-chat line opening WorldChatRoomActivity and sending
 * there. They also cover the gift sound switch turning on from a saved off state, the room
 * finishing when the owner leaves, and leaving with two back presses. touch feeds raw down and up
 * events, since a hold needs the two apart.
 */
package cn.torvalor.module.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.base.AudioRecorder;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.world.WorldChatRoomActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The PK room's own jobs: voice messages, skills, world chat, leaving. */
public class PkRoomActivityTest extends AppTestBase {

    /** A finger on view: down or up, on the view's top left corner. */
    private void touch(View view, int action) {
        // The event is built and dispatched on the main thread at the view's screen position, with
        // down and event times 0. waitForIdleSync lets the handlers finish before the test goes
        // on.
        instrumentation.runOnMainSync(() -> {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
            view.dispatchTouchEvent(event);
            // Recycling returns the obtained event to MotionEvent's pool after dispatch.
            event.recycle();
        });
        instrumentation.waitForIdleSync();
    }

    @Test
    public void sendsAVoiceMessageToTheRoom() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1382000005", "10", "PK语音");
        PkRoomActivity room = RoomHosts.enterFromHome(this, "13820000061", owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");

        click(room, R.id.iv_chat_voice);
        View button = room.findViewById(R.id.voice_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        // what the microphone records goes to the recorder's file
        Files.write(Paths.get(AudioRecorder.Companion.getInstance().getVoicePath()), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        // Three seconds of simulated time pass between down and up, and the pushed voiceTime must
        // be 3.
        passTime(3000);
        touch(button, MotionEvent.ACTION_UP);

        // Waits up to 30 s for the owner's "onMessage" push. It must carry msgType 2, a voiceTime
        // of 3 and a non-empty voiceUrl.
        JsonObject message = UserCalls.awaitPush(owner, "onMessage", 30000);
        assertEquals(2, message.get("msgType").getAsInt());
        assertEquals(3, message.get("voiceTime").getAsInt());
        assertFalse(message.get("voiceUrl").getAsString().isEmpty());
        owner.request("connector.entryHandler.leaveRoom", "{}");
        owner.close();
    }

    @Test
    public void readsAndSendsWorldMessagesFromThePkRoom() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1382000007", "10", "PK世界");
        signIn("13820000081");
        // Both sides get roses before world chat is used: the user here, the owner before its
        // sendWorldMsg.
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        PkRoomActivity room = RoomHosts.enterFromHome(this, owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");
        UserCalls.buyRoses(SERVER, owner.token, "1");
        owner.request("hall.hallHandler.sendWorldMsg", "{\"content\":\"世界你好\"}");

        // the world's latest line shows in the room; tapped, it opens the world chat
        View line = room.findViewById(R.id.room_world_message_view);
        assertTrue(waitFor(line::isShown, 30000));
        clickView(line);
        WorldChatRoomActivity world = waitForActivity(WorldChatRoomActivity.class);
        waitForText(world, "世界你好");
        click(world, R.id.tv_input);
        Dialog input = latestDialog();
        instrumentation.runOnMainSync(() -> ((TextView) input.findViewById(R.id.input_message)).setText("大家晚上好"));
        click(input, R.id.tv_send);
        // owner.pushes holds event and body string pairs. The test waits for an "onWorld" push
        // whose body contains the typed text, then for the same text on the world screen.
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onWorld") && p[1].contains("大家晚上好")), 30000));
        waitForText(world, "大家晚上好");
        owner.request("connector.entryHandler.leaveRoom", "{}");
        owner.close();
    }

    @Test
    public void giftVoiceTurnedOffBeforeTurnsOnWithOneTap() {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1382000091", "10", "PK音效");
        signIn("13820000921");
        Context context = instrumentation.getTargetContext();
        // the user turned gift sounds off on an earlier visit
        ImMessageHelper.saveGiftVoice(context, false, null);
        PkRoomActivity room = RoomHosts.enterFromHome(this, owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");

        // One tap on the switch must turn the saved off state to on.
        click(room, R.id.gift_voice_ll);
        assertTrue(ImMessageHelper.isOpenGiftVoice(context));
        owner.request("connector.entryHandler.leaveRoom", "{}");
        owner.close();
    }

    @Test
    public void isTakenOutOfThePkRoomWhenItCloses() {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1382000011", "10", "PK关闭");
        PkRoomActivity room = RoomHosts.enterFromHome(this, "13820000121", owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");
        // the owner leaving closes the room
        owner.request("connector.entryHandler.leaveRoom", "{}");
        owner.close();
        // Polled for up to 30 s, since the owner's leave reaches the app over its connection and
        // not at once.
        assertTrue(waitFor(room::isFinishing, 30000));
    }

    @Test
    public void leavesThePkRoomWithTwoBackPresses() {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1382000009", "10", "PK离开");
        String me = signIn("13820000101");
        PkRoomActivity room = RoomHosts.enterFromHome(this, owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");

        // one press only warns
        instrumentation.runOnMainSync(room::onBackPressed);
        waitForToast("再按一次退出");
        // After the first press the activity must still be running; only the second press finishes
        // it.
        assertFalse(room.isFinishing());
        instrumentation.runOnMainSync(room::onBackPressed);
        assertTrue(room.isFinishing());
        // Robolectric leaves a finished activity alive: end it as the system would
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(room);
            instrumentation.callActivityOnStop(room);
            instrumentation.callActivityOnDestroy(room);
        });
        // The owner must get an "onLeave" push naming this user's uid, checked after the manual
        // destroy above.
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onLeave") && p[1].contains("\"uid\":\"" + me + "\"")), 30000));
        // The owner leaves last, closing the room once this user is out.
        owner.request("connector.entryHandler.leaveRoom", "{}");
        owner.close();
    }
}
