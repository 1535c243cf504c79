/*
 * Checks that a private message a befriended user sends before the app opens appears in tab 2's
 * list and opens the chat. The friend signs in on the socket, is befriended with the user's token,
 * sends and closes. Then home opens, the test scrolls until the friend's name shows and taps the
 * message text.
 */
package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part1.activity.PrivateChatActivity;

import org.junit.Test;

public class MessageListFragmentTest extends AppTestBase {

    @Test
    public void friendsMessageSentWhileAwayShowsInTheListAndOpensTheChat() throws Exception {
        String me = signIn("13800000101");
        String myToken = SpUtils.getString(instrumentation.getTargetContext(), "token");
        OtherUser friend = OtherUser.signIn(SERVER, "13800000102");
        UserCalls.befriend(SERVER, friend, me, myToken);
        friend.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"周末一起唱歌吗\"}");
        friend.close();

        HomeActivity home = openHome();
        openTab(home, 2);
        // the row follows the header's entries: the user scrolls down until it shows the friend's name, once the app
        // has his profile
        RecyclerView list = (RecyclerView) rowOf(waitForText(home, "谁看过我")).getParent();
        assertTrue(waitFor(() -> {
            if (viewWithText(list, "用户" + friend.uid) != null) {
                return true;
            }
            // Half the list's height per poll; returning false makes waitFor try again until the
            // 30000 limit.
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }, 30000));
        clickText(home, "周末一起唱歌吗");

        Activity chat = waitForActivity(PrivateChatActivity.class);
        waitForText(chat, "周末一起唱歌吗");
    }
}
