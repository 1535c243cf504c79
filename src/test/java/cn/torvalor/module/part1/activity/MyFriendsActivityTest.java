package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertTrue;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class MyFriendsActivityTest extends AppTestBase {

    @Test
    public void acceptingAFriendApplicationMakesBothFriends() throws Exception {
        String me = signIn("13800000111");
        OtherUser applicant = OtherUser.signIn(SERVER, "13800000112");
        UserCalls.buyRoses(SERVER, applicant.token, "1");
        applicant.request("hall.hallHandler.friendApply", "{\"friendId\":\"" + me + "\"}");

        HomeActivity home = openHome();
        openTab(home, 2);
        click(home, R.id.create_group_iv);
        MyFriendsActivity friends = waitForActivity(MyFriendsActivity.class);
        click(rowOf(waitForText(friends, "用户" + applicant.uid)), R.id.item_fun_right);

        waitForText(friends, "我的好友（1）");
        assertTrue(UserCalls.post(SERVER, applicant.token, "friend/list", "{}").toString().contains("\"uid\":\"" + me + "\""));
        applicant.close();
    }
}
