/*
 * Tests the two invitation cards that show in a private chat. For the group card, the owner
 * uploads an avatar, creates a group and invites the user through the server. The user's first
 * acceptance is refused for lack of roses. After buying roses, the user joins, the rose balance
 * falls to 40, and the group's id appears in the user's groups. For the team card, a first server
 * invitation is accepted, and a second one is refused. chatFromFriendList opens the chat through
 * the friend list.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Invitation cards in a private chat: the group card and the team card. */
public class GroupCardTest extends AppTestBase {

    @Test
    public void groupCardJoinsOnlyWithTwentyRosesAndChargesThem() throws Exception {
        String me = signIn("1382200081");
        String myToken = SpUtils.getString(instrumentation.getTargetContext(), "token");
        OtherUser owner = OtherUser.signIn(SERVER, "1382200082");
        UserCalls.befriend(SERVER, owner, me, myToken);
        // The upload's answer gives the stored name of the picture, which is used as the group's
        // avatar.
        String avatar = UserCalls.upload(SERVER, owner.token, "upload/avatar", photoFile("pond.png")).get("name").getAsString();
        String gid = owner.request("hall.hallHandler.groupCreate",
                "{\"name\":\"钓鱼同好会\",\"avatar\":\"" + avatar + "\",\"introduction\":\"周日水库见\"}").get("gid").getAsString();
        owner.request("hall.hallHandler.groupInvite", "{\"gid\":\"" + gid + "\",\"invitedId\":\"" + me
                + "\",\"content\":\"【群组邀请】\"}");
        // The invitation is already on the server, so the owner's connection is no longer needed.
        owner.close();

        PrivateChatActivity chat = chatFromFriendList(owner);
        waitForText(chat, "邀请你加入群组钓鱼同好会");
        clickText(chat, "同意(20玫瑰)");
        waitForToast("玫瑰不足");

        // Buying rose package 1 gives the user enough roses to pay the 20 that the card asks for.
        UserCalls.buyRoses(SERVER, myToken, "1");
        clickText(chat, "同意(20玫瑰)");
        waitForText(chat, "已加入");
        // The diamond field of mainPage is the balance that is checked after the 20-rose join.
        assertEquals(40, UserCalls.post(SERVER, myToken, "user/mainPage", "{}").get("diamond").getAsInt());
        assertTrue(UserCalls.post(SERVER, myToken, "user/mainPage", "{}").getAsJsonArray("gids").toString().contains(gid));
    }

    @Test
    public void teamCardJoinsTheTeamAndASecondInvitationIsRefused() throws Exception {
        String me = signIn("1382200091");
        OtherUser supervisor = OtherUser.signIn(SERVER, "1382200092");
        UserCalls.befriend(SERVER, supervisor, me, SpUtils.getString(instrumentation.getTargetContext(), "token"));
        supervisor.close();
        // The invitation is sent by the server after the supervisor's connection is closed, so
        // only the app receives it.
        SERVER.teamInvite(supervisor.uid, me);

        PrivateChatActivity chat = chatFromFriendList(supervisor);
        clickText(chat, "同意");
        waitForText(chat, "已加入");
        // a later invitation: one team a user
        SERVER.teamInvite(supervisor.uid, me);
        clickText(chat, "同意");
        waitForToast("没有权限");
    }

    /** Starts the app and opens the chat with friend from the friend list (messages tab, top right). */
    private PrivateChatActivity chatFromFriendList(OtherUser friend) {
        HomeActivity home = openHome();
        openTab(home, 2);
        click(home, R.id.create_group_iv);
        // The friend is found by the display text 用户 followed by the friend's id.
        clickView(waitForText(waitForActivity(MyFriendsActivity.class), "用户" + friend.uid));
        return waitForActivity(PrivateChatActivity.class);
    }
}
