/*
 * Has a group owner invite a friend from the group detail page, and checks that the friend's
 * connection gets the invitation as a private message. The friendship is made over the server
 * before home opens, so the friend is listed on the invite screen.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class InviteMemberActivityTest extends AppTestBase {

    @Test
    public void ownerInvitesAFriendWhoGetsTheGroupCard() throws Exception {
        String gid = GroupChatActivityTest.groupMadeEarlier("1382200071", "咖啡探店群");
        String me = signIn("1382200071");
        OtherUser friend = OtherUser.signIn(SERVER, "1382200072");
        // The app's own token is read from SpUtils storage after signIn, so befriend can act for
        // both sides.
        UserCalls.befriend(SERVER, friend, me, SpUtils.getString(instrumentation.getTargetContext(), "token"));

        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        clickView(waitForText(waitForActivity(UserDetailActivity.class), "咖啡探店群"));
        GroupChatActivity chat = waitForActivity(GroupChatActivity.class);
        waitFor(() -> fieldOf(chat, "groupChatEnter") != null, 30000);
        click(chat, R.id.group_header);
        GroupDetailActivity detail = waitForActivity(GroupDetailActivity.class);
        // The row holding the 邀请 text is found, and its icon is the control clicked.
        click(rowOf(waitForText(detail, "邀请", true)), R.id.item_icon);
        InviteMemberActivity invite = waitForActivity(InviteMemberActivity.class);
        click(rowOf(waitForText(invite, "用户" + friend.uid)), R.id.item_fun);

        JsonObject card = UserCalls.awaitPush(friend, "onPrivate", 30000);
        assertNotNull(card);
        assertEquals("【群组邀请】", card.get("content").getAsString());
        // The gid field joins the group id and name with four underscores and ends with four more:
        // for group id g it reads g____咖啡探店群____.
        assertEquals(gid + "____咖啡探店群____", card.get("gid").getAsString());
        friend.close();
    }
}
