/*
 * Tests group chat as seen from the app. Each test first builds the group on the server with other
 * connections. groupMadeEarlier creates the group under the phone number that the app later signs
 * in with, so the group is the user's own. memberInChat joins and enters the group as another user
 * who then receives its pushes. openOwnGroupChat reaches the chat through the profile's group list
 * and waits until the screen has entered the group. pressEnter sends with the keyboard's Enter
 * key. The tests cover text in both directions, the owner muting a member, and a gift to the owner
 * showing in the chat.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.views.ActionDialog;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class GroupChatActivityTest extends AppTestBase {

    /** The user made a group earlier (on another phone of the account); returns its id. */
    static String groupMadeEarlier(String phone, String name) {
        // The same phone number is used by the app's signIn afterwards, so the app opens as the
        // group's owner.
        OtherUser earlier = OtherUser.signIn(SERVER, phone);
        String gid = earlier.request("hall.hallHandler.groupCreate",
                "{\"name\":\"" + name + "\",\"avatar\":\"\",\"introduction\":\"常来聊天\"}").get("gid").getAsString();
        // Closing this connection before the app signs in leaves the account to the app.
        earlier.close();
        return gid;
    }

    /** Another user who joined the group and has its chat open. */
    static OtherUser memberInChat(String gid, String phone) {
        OtherUser member = OtherUser.signIn(SERVER, phone);
        // Joining makes the user a member, and entering then opens the chat, which the pushes
        // awaited later depend on.
        member.request("hall.hallHandler.groupJoin", "{\"gid\":\"" + gid + "\"}");
        member.request("hall.hallHandler.groupEnter", "{\"gid\":\"" + gid + "\"}");
        return member;
    }

    @Test
    public void textsGoBothWaysInTheGroupChatOpenedFromTheOwnProfile() throws Exception {
        String gid = groupMadeEarlier("1382200041", "夜跑小分队");
        OtherUser member = memberInChat(gid, "1382200042");
        signIn("1382200041");

        GroupChatActivity chat = openOwnGroupChat("夜跑小分队");

        // Enter with an empty box is expected to be refused with a toast and to send nothing.
        pressEnter(chat);
        waitForToast("请输入要发送的消息");
        type(chat, R.id.input_message, "今晚七点江边见");
        pressEnter(chat);
        // Waits up to 30000 ms for the member's onGroupMessage push; the assertion below fails if
        // none came.
        JsonObject heard = UserCalls.awaitPush(member, "onGroupMessage", 30000);
        assertNotNull(heard);
        assertEquals("今晚七点江边见", heard.get("content").getAsString());
        waitForText(chat, "今晚七点江边见");

        // A message sent by the member through the server must show up in the app's chat.
        member.request("hall.hallHandler.groupSend", "{\"gid\":\"" + gid + "\",\"content\":\"收到，带上水\"}");
        waitForText(chat, "收到，带上水");
        member.close();
    }

    @Test
    public void ownerMutesAMemberFromHisLineWhoseTextsAreThenRefused() throws Exception {
        String gid = groupMadeEarlier("1382200121", "读诗会");
        OtherUser member = memberInChat(gid, "1382200122");
        signIn("1382200121");
        GroupChatActivity chat = openOwnGroupChat("读诗会");

        member.request("hall.hallHandler.groupSend", "{\"gid\":\"" + gid + "\",\"content\":\"来点广告\"}");
        // Tapping the avatar in the row of the member's message opens that member's card.
        click(rowOf(waitForText(chat, "来点广告")), R.id.item_icon);
        // the member's card, with the manager's button for the owner
        waitFor(() -> latestDialog() instanceof ActionDialog && latestDialog().findViewById(R.id.dialog_item_manager) != null, 30000);
        click(latestDialog(), R.id.dialog_item_manager);
        // This choice in the manager menu mutes the member, which the 操作成功 toast confirms.
        click(latestDialog(), R.id.dialog_fun1);
        waitForToast("操作成功");

        // The onGroupForbid push is expected to name the muted member.
        JsonObject muted = UserCalls.awaitPush(member, "onGroupForbid", 30000);
        assertNotNull(muted);
        assertEquals(member.uid, muted.get("uid").getAsString());
        // After muting, the server answers the member's send with error 1011 instead of delivering
        // it.
        assertEquals(1011, member.request("hall.hallHandler.groupSend",
                "{\"gid\":\"" + gid + "\",\"content\":\"再发一条\"}").get("error").getAsInt());
        member.close();
    }

    @Test
    public void giftToTheOwnerShowsInTheGroupChat() throws Exception {
        OtherUser owner = OtherUser.signIn(SERVER, "1382200131");
        String gid = owner.request("hall.hallHandler.groupCreate",
                "{\"name\":\"烘焙交流群\",\"avatar\":\"\",\"introduction\":\"周末一起做蛋糕\"}").get("gid").getAsString();
        // The owner enters the group so that the gift push reaches this connection.
        owner.request("hall.hallHandler.groupEnter", "{\"gid\":\"" + gid + "\"}");
        // the user joined earlier, on another phone of the account
        memberInChat(gid, "1382200132").close();
        signIn("1382200132");
        // The bought roses pay for the gift sent from the gift box.
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        GroupChatActivity chat = openOwnGroupChat("烘焙交流群");

        click(chat, R.id.fun_gift);
        passTime(1000);
        click(chat, R.id.tv_giftBox_bottomSendGift);
        JsonObject gift = UserCalls.awaitPush(owner, "onGroupGift", 30000);
        assertNotNull(gift);
        assertEquals(owner.uid, gift.get("receiverId").getAsString());
        // The chat must show the gift name taken from the push the owner received.
        waitForText(chat, gift.get("giftName").getAsString());
        owner.close();
    }

    /** Starts the app and opens the signed-in user's group named name from the own profile's group list. */
    private GroupChatActivity openOwnGroupChat(String name) {
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        UserDetailActivity profile = waitForActivity(UserDetailActivity.class);
        clickView(waitForText(profile, name));
        GroupChatActivity chat = waitForActivity(GroupChatActivity.class);
        // groupChatEnter is read by reflection, and callers send only once the screen holds the
        // group's entry answer.
        waitFor(() -> fieldOf(chat, "groupChatEnter") != null, 30000);
        return chat;
    }

    /** The keyboard's Enter in the input box sends (the screen has no send button). */
    private void pressEnter(GroupChatActivity chat) {
        // Only the key-down event is sent, and that alone is what triggers the send.
        instrumentation.runOnMainSync(() -> chat.findViewById(R.id.input_message)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        instrumentation.waitForIdleSync();
    }
}
