package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The messages tab's conversation rows: unread badges, and deleting one conversation. */
@Config(qualifiers = "w360dp-h8000dp")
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
        // the rows are read in one main-thread step each time: the list rebinds them as conversations come in
        assertTrue("badges 2 and 1", waitFor(() -> "2".equals(badgeOf(home, "七点半开场"))
                && "1".equals(badgeOf(home, "明天爬山吗")), 30000));

        instrumentation.runOnMainSync(() -> rowOf(viewWithText(home.getWindow().getDecorView(), "明天爬山吗")).performLongClick());
        instrumentation.waitForIdleSync();
        instrumentation.runOnMainSync(() -> ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor(() -> viewWithText(home.getWindow().getDecorView(), "明天爬山吗") == null, 30000);
        assertNull(viewWithText(home.getWindow().getDecorView(), "明天爬山吗"));
        waitForText(home, "七点半开场");
    }

    /** The unread badge of the row showing text, or null while hidden or not shown. */
    private static String badgeOf(HomeActivity home, String text) {
        View shown = viewWithText(home.getWindow().getDecorView(), text);
        if (shown == null) {
            return null;
        }
        TextView unread = rowOf(shown).findViewById(R.id.item_unread);
        return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : null;
    }
}
