/*
 * Checks a message sent from a single-song room. A listener enters, sees the singer's name and ID
 * in the room's head, then types and sends a message. The owner receives it as an onMessage push,
 * and the room's message list shows it.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingleSongTest extends AppTestBase {

    @Test
    public void listenerSendsAMessageToTheSinger() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000080", "8", "单人唱歌房");
        SingleSongActivity room = RoomHosts.enterFromHome(this, "13900000812", owner, SingleSongActivity.class);
        // the singer's ID and name in the room's head show, beside the givers' strip, once the room is entered
        TextView id = room.findViewById(R.id.tv_songHead_id);
        TextView name = room.findViewById(R.id.tv_songHead_name);
        // The wait also requires a width above zero, so both fields must be laid out, not only
        // filled with text.
        assertTrue(waitFor(() -> name.getText().toString().equals("用户" + owner.uid) && name.getWidth() > 0
                && id.getText().toString().equals("ID:" + owner.uid) && id.getWidth() > 0, 30000));

        click(room, R.id.tv_bottomLine_msg);
        type(room, R.id.et_bottomLine_inputMessage, "唱得真好");
        click(room, R.id.tv_bottomLine_send);

        // The push content must match the typed text exactly.
        assertEquals("唱得真好", UserCalls.awaitPush(owner, "onMessage", 30000).get("content").getAsString());
        assertTrue(waitFor(() -> viewWithText(room.findViewById(R.id.rv_singleSong_message), "唱得真好") != null, 30000));
    }
}
