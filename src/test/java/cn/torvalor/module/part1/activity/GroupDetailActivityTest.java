/*
 * Checks the group detail page from a member's side. Another account creates a group over the
 * server, and a second connection of the test's account joins it. The app is then driven from the
 * profile into the group chat, its detail page, the member list and finally quitting. The server's
 * member list, read with the owner's token, confirms the quit.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class GroupDetailActivityTest extends AppTestBase {

    @Test
    public void memberSeesTheDetailAndMembersThenQuits() throws Exception {
        OtherUser owner = OtherUser.signIn(SERVER, "1382200051");
        // The group id comes from the create response and is threaded into the join request and
        // the final members query.
        String gid = owner.request("hall.hallHandler.groupCreate",
                "{\"name\":\"书友会\",\"avatar\":\"\",\"introduction\":\"每月读一本书\"}").get("gid").getAsString();
        // the user joined earlier, on another phone of the account
        OtherUser earlier = OtherUser.signIn(SERVER, "1382200052");
        earlier.request("hall.hallHandler.groupJoin", "{\"gid\":\"" + gid + "\"}");
        earlier.close();
        String me = signIn("1382200052");

        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        clickView(waitForText(waitForActivity(UserDetailActivity.class), "书友会"));
        GroupChatActivity chat = waitForActivity(GroupChatActivity.class);
        // The header is clicked only once the chat's groupChatEnter field, read by reflection
        // through fieldOf, has been set.
        waitFor(() -> fieldOf(chat, "groupChatEnter") != null, 30000);
        click(chat, R.id.group_header);
        GroupDetailActivity detail = waitForActivity(GroupDetailActivity.class);
        waitForText(detail, "每月读一本书");
        waitForText(detail, "女性人数：1人");

        click(detail, R.id.layout_group);
        GroupMemberListActivity members = waitForActivity(GroupMemberListActivity.class);
        waitForText(members, "用户" + owner.uid);
        waitForText(members, "用户" + me);
        // Finishing the list on the main thread returns to the still-open detail activity, which
        // is why the same detail instance is queried next.
        instrumentation.runOnMainSync(members::finish);

        waitForActivity(GroupDetailActivity.class);
        waitForText(detail, "退出群组");
        click(detail, R.id.btn_confirm);
        clickView(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("退出群组");
        // After the quit only the owner remains, so the first page (index 0, limit 20) must hold
        // exactly one member.
        assertEquals(1, UserCalls.post(SERVER, owner.token, "group/members", "{\"gid\":\"" + gid + "\",\"index\":0,\"limit\":20}")
                .getAsJsonArray("members").size());
        owner.close();
    }
}
