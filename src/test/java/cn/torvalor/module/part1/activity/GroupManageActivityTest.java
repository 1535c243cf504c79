/*
 * Walks a group owner through the manage screen. The group and a chatting member are set up by
 * helpers on GroupChatActivityTest, and the app goes from profile to chat to detail to manage. The
 * screen's pages are fragments switched by the title bar's children (1 for members, 2 for the
 * log). page() waits for a fragment with a view, admins() reads the members fragment's admin list
 * by reflection, and search() types an ID and sends Enter. A push to the member and a server read
 * with his token confirm the kick and the saved introduction.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part1.fragment.GroupEditFragment;
import cn.torvalor.module.part1.fragment.GroupMemberFragment;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class GroupManageActivityTest extends AppTestBase {

    @Test
    public void ownerEditsTheGroupMakesAMemberAdminPutsHimOutAndReadsTheLog() throws Exception {
        String gid = GroupChatActivityTest.groupMadeEarlier("1382200061", "羽毛球群");
        OtherUser member = GroupChatActivityTest.memberInChat(gid, "1382200062");
        signIn("1382200061");

        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        clickView(waitForText(waitForActivity(UserDetailActivity.class), "羽毛球群"));
        GroupChatActivity chat = waitForActivity(GroupChatActivity.class);
        waitFor(() -> fieldOf(chat, "groupChatEnter") != null, 30000);
        click(chat, R.id.group_header);
        GroupDetailActivity detail = waitForActivity(GroupDetailActivity.class);
        waitForText(detail, "管理群组");
        click(detail, R.id.btn_confirm);
        GroupManageActivity manage = waitForActivity(GroupManageActivity.class);

        // the edit page: a new introduction, saved
        View edit = page(manage, GroupEditFragment.class).getView();
        // The text is set on the main thread, and the activity-level confirm then saves the edit
        // page.
        instrumentation.runOnMainSync(() -> ((TextView) edit.findViewById(R.id.edit_group_introduce)).setText("周三周五晚上打球"));
        click(manage, R.id.btn_confirm);
        waitForToast("保存成功");

        // the members page: an unknown ID is not found; the member is made admin, then put out
        clickView(((android.view.ViewGroup) manage.findViewById(R.id.layout_title)).getChildAt(1));
        Fragment membersPage = page(manage, GroupMemberFragment.class);
        View members = membersPage.getView();
        // An ID no user has must give the not-found toast before the real member is searched.
        search(members, "99999");
        waitForToast("内容不存在");
        search(members, member.uid);
        // layout_search turns visible once the search result is shown, and only then is the row's
        // item_fun clicked.
        waitFor(() -> members.findViewById(R.id.layout_search).getVisibility() == View.VISIBLE, 30000);
        click(members, R.id.item_fun);
        // The first dialog entry must offer adding admin rights, which shows the member is not an
        // admin yet.
        assertEquals("添加管理员权限", ((TextView) latestDialog().findViewById(R.id.dialog_fun1)).getText().toString());
        click(latestDialog(), R.id.dialog_fun1);
        // The fragment's admin field is polled until it includes the member, so the promotion has
        // come back from the server.
        waitFor(() -> admins(membersPage).contains(member.uid), 30000);
        // The menu is opened a second time after the promotion, and dialog_fun2 removes the
        // member; his own connection must then get an onGroupOperate push of type kick.
        click(members, R.id.item_fun);
        click(latestDialog(), R.id.dialog_fun2);
        JsonObject kicked = UserCalls.awaitPush(member, "onGroupOperate", 30000);
        assertNotNull(kicked);
        assertEquals("kick", kicked.get("type").getAsString());

        // the log page
        clickView(((android.view.ViewGroup) manage.findViewById(R.id.layout_title)).getChildAt(2));
        // The log page must list both actions: the admin grant and the removal.
        waitForText(manage, "已将用户" + member.uid + "设置为管理员");
        waitForText(manage, "已将用户" + member.uid + "移出群组");
        // Read with the removed member's token, the group details must carry the introduction
        // saved on the edit page.
        assertEquals("周三周五晚上打球", UserCalls.post(SERVER, member.token, "group/details", "{\"gid\":\"" + gid + "\"}")
                .getAsJsonObject("groupInfo").get("introduction").getAsString());
        member.close();
    }

    private Fragment page(GroupManageActivity manage, Class<? extends Fragment> type) {
        // A one-slot array lets the lambda hand back the fragment. Each poll scans all fragments
        // and keeps the last one of the type that has a created view, for up to 30 seconds.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        }, 30000);
        return page[0];
    }

    /** The admins the members page holds since the server's last answer. */
    private static java.util.List<?> admins(Fragment membersPage) {
        try {
            java.lang.reflect.Field field = GroupMemberFragment.class.getDeclaredField("admin");
            field.setAccessible(true);
            Object admins = field.get(membersPage);
            // A null field, before any server answer, is read as an empty list, so contains() can
            // be called on it.
            return admins == null ? java.util.List.of() : (java.util.List<?>) admins;
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an assertion rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Types an ID in the members page's search box and presses the keyboard's Enter. */
    private void search(View members, String id) {
        instrumentation.runOnMainSync(() -> {
            TextView box = members.findViewById(R.id.edit_search);
            box.setText(id);
            // Only a key-down Enter event is dispatched to the box; no key-up follows.
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        });
        // Waiting for idle lets the work the key event started run before the caller looks for the
        // toast or the row.
        instrumentation.waitForIdleSync();
    }
}
