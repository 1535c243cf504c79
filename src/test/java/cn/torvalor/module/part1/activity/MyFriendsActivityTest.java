/*
 * Tests answering a friend application on the friends page. answerApplication signs in the
 * applicant, buys him a rose, sends the application over the server, opens the friends page
 * through the messages tab's create_group_iv, and taps the given button in his row. Accepting is
 * checked on the page header and in the applicant's friend list; refusing is checked by the toast
 * and by the row disappearing.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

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
        OtherUser applicant = answerApplication(me, "13800000112", R.id.item_fun_right);

        // The header count must read one after the single application is accepted.
        waitForText(current(), "我的好友（1）");
        // The applicant's friend list must contain the user's uid, so the friendship holds on the
        // server for both sides.
        assertTrue(UserCalls.post(SERVER, applicant.token, "friend/list", "{}").toString().contains("\"uid\":\"" + me + "\""));
        applicant.close();
    }

    @Test
    public void refusingTheOnlyApplicationLeavesNoRow() throws Exception {
        OtherUser applicant = answerApplication(signIn("13800000113"), "13800000114", R.id.item_fun_left);

        waitForToast("好友拒绝成功");
        View page = current().getWindow().getDecorView();
        // The page is polled for up to 30 seconds until no view shows the applicant's name.
        assertTrue(waitFor(() -> viewWithText(page, "用户" + applicant.uid) == null, 30000));
        applicant.close();
    }

    /** The user at phone asks me to be friends; on my friends page, opened from the messages tab, I tap button in his row. */
    private OtherUser answerApplication(String me, String phone, int button) throws Exception {
        OtherUser applicant = OtherUser.signIn(SERVER, phone);
        UserCalls.buyRoses(SERVER, applicant.token, "1");
        applicant.request("hall.hallHandler.friendApply", "{\"friendId\":\"" + me + "\"}");
        HomeActivity home = openHome();
        openTab(home, 2);
        click(home, R.id.create_group_iv);
        MyFriendsActivity friends = waitForActivity(MyFriendsActivity.class);
        // The button id picks the answer: the tests pass item_fun_right to accept and
        // item_fun_left to refuse.
        click(rowOf(waitForText(friends, "用户" + applicant.uid)), button);
        return applicant;
    }
}
