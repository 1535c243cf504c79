package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The messages tab's conversation rows: unread badges, and deleting one conversation. */
public class ConversationListTest extends AppTestBase {

    @Test
    public void unreadBadgesShowAndDeletingAConversationKeepsTheOthers() throws Exception {
        String me = signIn("1382200101");
        String myToken = SpUtils.getString(instrumentation.getTargetContext(), "token");
        OtherUser anna = OtherUser.signIn(SERVER, "1382200102");
        OtherUser bo = OtherUser.signIn(SERVER, "1382200103");
        UserCalls.befriend(SERVER, anna, me, myToken);
        UserCalls.befriend(SERVER, bo, me, myToken);
        anna.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"明天爬山吗\"}");
        bo.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"电影票买好了\"}");
        bo.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"七点半开场\"}");
        anna.close();
        bo.close();

        HomeActivity home = openHome();
        openTab(home, 2);
        // the conversations follow the header's entries: the user scrolls down to each row (read in one main-thread
        // step each time: the list rebinds its rows as conversations come in)
        RecyclerView list = (RecyclerView) rowOf(waitForText(home, "谁看过我")).getParent();
        assertTrue("badge 2", waitFor(() -> "2".equals(badgeOf(list, "七点半开场")), 30000));
        assertTrue("badge 1", waitFor(() -> "1".equals(badgeOf(list, "明天爬山吗")), 30000));

        instrumentation.runOnMainSync(() -> {
            View row = rowOf(viewWithText(list, "明天爬山吗"));
            reach(row);
            row.performLongClick();
        });
        instrumentation.waitForIdleSync();
        clickView(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> viewWithText(home.getWindow().getDecorView(), "明天爬山吗") == null, 30000);
        assertNull(viewWithText(home.getWindow().getDecorView(), "明天爬山吗"));
        waitForText(home, "七点半开场");
    }

    /**
     * The unread badge of the row showing text, or null while hidden; scrolls the list down a step, as the user does,
     * while no row shows text.
     */
    private static String badgeOf(RecyclerView list, String text) {
        View shown = viewWithText(list, text);
        if (shown == null) {
            list.scrollBy(0, list.getHeight() / 2);
            return null;
        }
        TextView unread = rowOf(shown).findViewById(R.id.item_unread);
        return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : null;
    }
}
