/*
 * Enters a second user's PK room from home, types a message in the room's input dialog and sends
 * it. The owner must get an "onMessage" push with that content, and the room must show it too.
 */
package cn.torvalor.module.pk;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class PkRoomTest extends AppTestBase {

    @Test
    public void sendsAMessageToTheRoom() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000100", "10", "PK房");
        PkRoomActivity room = RoomHosts.enterFromHome(this, "13900001012", owner, PkRoomActivity.class);
        // the user's own entrance shows in the room's chat once the room is entered
        waitForText(room, "进入了聊天室");

        click(room, R.id.tv_input);
        Dialog input = latestDialog();
        // The text is set on the main thread because the dialog's views belong to it.
        instrumentation.runOnMainSync(() -> ((TextView) input.findViewById(R.id.input_message)).setText("大家好"));
        click(input, R.id.tv_send);

        assertEquals("大家好", UserCalls.awaitPush(owner, "onMessage", 30000).get("content").getAsString());
        waitForText(room, "大家好");
    }
}
