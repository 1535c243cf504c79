/*
 * Tests batch deletion on the friend-management screen, reached from the messages tab's friend
 * list. The user is made friends with two others through the server. Deleting with nothing chosen
 * gives a toast. Deleting after choosing one friend removes that row and keeps the other. The
 * server then shows an empty friend list for the removed user. confirmDelete opens and confirms
 * the delete dialog, and lastConfirm spaces its taps out.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class FriendManageActivityTest extends AppTestBase {

    @Test
    public void batchDeleteNeedsAChoiceAndRemovesTheChosenFriendOnBothSides() throws Exception {
        String me = signIn("1382200111");
        // The user's token, saved by the log-in, is needed to accept the friend requests for the
        // user.
        String myToken = SpUtils.getString(instrumentation.getTargetContext(), "token");
        OtherUser gone = OtherUser.signIn(SERVER, "1382200112");
        OtherUser kept = OtherUser.signIn(SERVER, "1382200113");
        UserCalls.befriend(SERVER, gone, me, myToken);
        UserCalls.befriend(SERVER, kept, me, myToken);
        gone.close();
        kept.close();

        HomeActivity home = openHome();
        openTab(home, 2);
        click(home, R.id.create_group_iv);
        MyFriendsActivity friends = waitForActivity(MyFriendsActivity.class);
        click(friends, R.id.header_right_text);
        FriendManageActivity manage = waitForActivity(FriendManageActivity.class);
        waitForText(manage, "用户" + kept.uid);

        confirmDelete(manage);
        waitForToast("请选择要删除的好友");

        clickText(manage, "用户" + gone.uid);
        confirmDelete(manage);
        waitForToast("删除成功");
        // The deleted friend's row must disappear from the screen while the kept one stays.
        waitFor(() -> viewWithText(manage.getWindow().getDecorView(), "用户" + gone.uid) == null, 30000);
        waitForText(manage, "用户" + kept.uid);
        // The removed user had no friend but the user, so an empty list shows the friendship was
        // also removed on their side.
        assertEquals(0, UserCalls.post(SERVER, gone.token, "friend/list", "{}").getAsJsonArray("friendList").size());
    }

    /**
     * Holds the time of the last confirm tap. It starts at 0, so the first wait in confirmDelete
     * passes at once.
     */
    private long lastConfirm;

    /** Taps 删除 at the bottom and, in the dialog it opens, 删除 again. */
    private void confirmDelete(FriendManageActivity manage) {
        // Remembering the dialog shown before lets the wait tell the newly opened dialog from an
        // old one.
        Dialog before = latestDialog();
        click(manage, R.id.layout_del);
        waitFor(() -> latestDialog() != before && latestDialog().isShowing(), 30000);
        // the dialog's button takes no second tap within half a second of the last one
        waitFor(() -> System.currentTimeMillis() - lastConfirm > 500, 5000);
        click(latestDialog(), R.id.tv_sure);
        lastConfirm = System.currentTimeMillis();
    }
}
