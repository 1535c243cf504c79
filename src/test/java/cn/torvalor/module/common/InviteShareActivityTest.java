/*
 * Checks the recommenders' page reached from the home banner. Before the app starts, the server is
 * set up so that the user has invited one friend and another user has invited two. The page is
 * expected to show 2 in one tag and 1 in the other, and its detail page lists a +1 row for the
 * friend.
 */
package cn.torvalor.module.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.Banners;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class InviteShareActivityTest extends AppTestBase {

    @Test
    public void theRecommendersPageShowsThePlaceAndThePointsOfEachInvite() throws Exception {
        // the user invited one friend, another user two
        String me = signIn("1381900101");
        OtherUser friend = OtherUser.signIn(SERVER, "1381900102");
        // Binding the friend to the user's id is what counts as the user's one invite.
        UserCalls.post(SERVER, friend.token, "user/inviteBind", "{\"inviteUid\":\"" + me + "\"}");
        String other = OtherUser.signIn(SERVER, "1381900103").uid;
        // Two more users bind to the other user, so that user has more invites than the user.
        for (String phone : new String[]{"1381900104", "1381900105"}) {
            UserCalls.post(SERVER, OtherUser.signIn(SERVER, phone).token, "user/inviteBind", "{\"inviteUid\":\"" + other + "\"}");
        }
        SERVER.addBanner("bannerList", 1, "", "recommend.png");
        launchApp();
        Banners.tapFirst(this, waitForActivity(HomeActivity.class));

        InviteShareActivity share = waitForActivity(InviteShareActivity.class);
        assertTrue(waitFor(() -> "2".equals(((TextView) share.findViewById(R.id.item_tag2)).getText().toString())
                && "1".equals(((TextView) share.findViewById(R.id.item_tag3)).getText().toString()), 30000));
        click(share, R.id.tv_detail);
        PointsDetailActivity points = waitForActivity(PointsDetailActivity.class);
        // The row is found from the text naming the friend, and must hold a view reading +1.
        assertNotNull(viewWithText(rowOf(waitForText(points, "用户" + friend.uid)), "+1"));
    }
}
