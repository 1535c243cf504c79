package msg.db;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part1.activity.StrangerMessageActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The chat store as the message screens read it: conversations, chat history and unread counts. */
public class ChatDataManagerTest extends AppTestBase {

    /** Waits until the unread count under root shows expected ("" when hidden). */
    private void assertUnread(String expected, View root, int id) {
        waitFor(() -> expected.equals(unread(root, id)), 30000);
        assertEquals(expected, unread(root, id));
    }

    /** The unread count a row or the messages tab shows, or "" when it is hidden. */
    private String unread(View row, int id) {
        String[] text = new String[1];
        instrumentation.runOnMainSync(() -> {
            TextView count = row.findViewById(id);
            text[0] = count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
        });
        return text[0];
    }

    @Test
    public void strangersMessagesCountAsUnreadUntilTheirChatIsOpen() throws Exception {
        String me = signIn("13800001301");
        OtherUser stranger = OtherUser.signIn(SERVER, "13800001302");
        stranger.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"在吗\"}");

        HomeActivity home = openHome();
        openTab(home, 2);
        View strangers = (View) waitForText(home, "陌生人消息").getParent();
        waitForText(home, "在吗");
        assertUnread("1", strangers, R.id.item_unread);
        assertUnread("1", home.getWindow().getDecorView(), R.id.tv_unread_count);

        clickView(strangers);
        Activity list = waitForActivity(StrangerMessageActivity.class);
        View row = (View) waitForText(list, "用户" + stranger.uid).getParent();
        waitForText(list, "在吗");
        assertUnread("1", row, R.id.item_unread);

        clickView(row);
        Activity chat = waitForActivity(PrivateChatActivity.class);
        waitForText(chat, "在吗");
        assertUnread("", home.getWindow().getDecorView(), R.id.tv_unread_count);
        assertUnread("", strangers, R.id.item_unread);

        // one more while the chat is open: shown there, stored as the last message, no unread
        stranger.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"还在吗\"}");
        stranger.close();
        waitForText(chat, "还在吗");
        waitForText(home, "还在吗");
        assertEquals("", unread(strangers, R.id.item_unread));
        assertEquals("", unread(home.getWindow().getDecorView(), R.id.tv_unread_count));
    }
}
