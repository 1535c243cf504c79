/*
 * Checks that another user's visit to the signed-in user's profile, made through the server, lists
 * the visitor on the viewers screen reached from tab 2.
 */
package cn.torvalor.module.part1.activity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import org.junit.Test;

public class WhoViewedMeActivityTest extends AppTestBase {

    @Test
    public void visitorOfMyProfileIsListed() throws Exception {
        String me = signIn("13800000151");
        OtherUser visitor = OtherUser.signIn(SERVER, "13800000152");
        // The visitor fetches the user's main page with his own token; that request is the visit
        // the screen must list.
        UserCalls.post(SERVER, visitor.token, "user/mainPage", "{\"uid\":\"" + me + "\"}");
        visitor.close();

        HomeActivity home = openHome();
        openTab(home, 2);
        clickView(waitForText(home, "谁看过我"));
        WhoViewedMeActivity viewed = waitForActivity(WhoViewedMeActivity.class);
        waitForText(viewed, "用户" + visitor.uid);
    }
}
