package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h8000dp")
public class GroupChatActivityTest extends AppTestBase {

    /** The user made a group earlier (on another phone of the account); returns its id. */
    static String groupMadeEarlier(String phone, String name) {
        OtherUser earlier = OtherUser.signIn(SERVER, phone);
        String gid = earlier.request("hall.hallHandler.groupCreate",
                "{\"name\":\"" + name + "\",\"avatar\":\"\",\"introduction\":\"常来聊天\"}").get("gid").getAsString();
        earlier.close();
        return gid;
    }

    @Test
    public void textsGoBothWaysInTheGroupChatOpenedFromTheOwnProfile() throws Exception {
        String gid = groupMadeEarlier("1382200041", "夜跑小分队");
        OtherUser member = OtherUser.signIn(SERVER, "1382200042");
        member.request("hall.hallHandler.groupJoin", "{\"gid\":\"" + gid + "\"}");
        member.request("hall.hallHandler.groupEnter", "{\"gid\":\"" + gid + "\"}");
        signIn("1382200041");

        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        openTab(home, 3);
        click(home, R.id.layout_detail);
        UserDetailActivity profile = waitForActivity(UserDetailActivity.class);
        clickView(waitForText(profile, "夜跑小分队"));
        GroupChatActivity chat = waitForActivity(GroupChatActivity.class);
        waitFor(() -> fieldOf(chat, "groupChatEnter") != null, 30000);

        pressEnter(chat);
        waitForToast("请输入要发送的消息");
        type(chat, R.id.input_message, "今晚七点江边见");
        pressEnter(chat);
        JsonObject heard = UserCalls.awaitPush(member, "onGroupMessage", 30000);
        assertNotNull(heard);
        assertEquals("今晚七点江边见", heard.get("content").getAsString());
        waitForText(chat, "今晚七点江边见");

        member.request("hall.hallHandler.groupSend", "{\"gid\":\"" + gid + "\",\"content\":\"收到，带上水\"}");
        waitForText(chat, "收到，带上水");
        member.close();
    }

    /** The keyboard's Enter in the input box sends (the screen has no send button). */
    private void pressEnter(GroupChatActivity chat) {
        instrumentation.runOnMainSync(() -> chat.findViewById(R.id.input_message)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        instrumentation.waitForIdleSync();
    }
}
