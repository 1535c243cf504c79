/*
 * Seeds two gift receivers, invitations and a paid rank reward on the test server through other
 * users' sockets and HTTP calls, then opens the rank screen directly and walks its three boards
 * with the btn_part buttons. One RecyclerView, board, is read on every board; above() compares the
 * adapter positions of two users' rows, each found by its uid text.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class RankActivityTest extends AppTestBase {

    @Test
    public void theBoardsRankUsersByGiftIncomeAndInvitesAndTheRecordsListTheRewardsPaid() throws Exception {
        OtherUser giver = OtherUser.signIn(SERVER, "1381900081");
        OtherUser smallHost = OtherUser.signIn(SERVER, "1381900082");
        OtherUser bigHost = OtherUser.signIn(SERVER, "1381900083");
        UserCalls.buyRoses(SERVER, giver.token, "2");
        giver.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":1,\"receiverId\":\"" + smallHost.uid + "\"}");
        // bigHost gets gift 3 and smallHost gift 2, and the income board must list bigHost first.
        giver.request("hall.hallHandler.sendGift", "{\"giftId\":3,\"giftAmount\":1,\"receiverId\":\"" + bigHost.uid + "\"}");
        String me = signIn("1381900084");
        // the user invited one user, bigHost two
        UserCalls.post(SERVER, giver.token, "user/inviteBind", "{\"inviteUid\":\"" + me + "\"}");
        UserCalls.post(SERVER, smallHost.token, "user/inviteBind", "{\"inviteUid\":\"" + bigHost.uid + "\"}");
        OtherUser late = OtherUser.signIn(SERVER, "1381900085");
        // late binds to bigHost as well, giving bigHost two invites against the user's one from
        // the giver, which puts the user second on the invite board.
        UserCalls.post(SERVER, late.token, "user/inviteBind", "{\"inviteUid\":\"" + bigHost.uid + "\"}");

        // last week's board paid the user for second place
        SERVER.payRankReward(me, 1, 2, 5000);

        launchApp();
        waitForActivity(HomeActivity.class);
        // nothing in the app opens this screen: started as its own startActivity would
        instrumentation.startActivitySync(new Intent(instrumentation.getTargetContext(), RankActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        RankActivity ranks = waitForActivity(RankActivity.class);
        RecyclerView board = ranks.findViewById(com.push.R.id.recyclerView);
        // Exactly two rows on the income board, both found below by the hosts' uids; the user
        // received no gift and shows 暂无排名.
        assertTrue(waitFor(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 2, 30000));
        assertTrue(above(board, bigHost.uid, smallHost.uid));
        waitForText(ranks, "我的排名：暂无排名");

        click(ranks, R.id.btn_part2);
        waitForText(ranks, "我的排名：2");
        // On the invite board bigHost, with two invites, sits above the user with one, who shows
        // rank 2.
        assertTrue(above(board, bigHost.uid, me));

        click(ranks, R.id.btn_part3);
        // The reward paid through payRankReward with 5000 is listed as 周收入第2名, with 50.00元 in the
        // same row.
        assertNotNull(viewWithText(rowOf(waitForText(board, "周收入第2名")), "50.00元"));
    }

    /** Whether the row of user first comes before the row of user second. */
    private boolean above(RecyclerView board, String first, String second) {
        View a = rowOf(waitForText(board, first));
        View b = rowOf(waitForText(board, second));
        // Both rows must be laid out for rowOf to find them; their adapter positions then give the
        // order.
        return board.getChildAdapterPosition(a) < board.getChildAdapterPosition(b);
    }

    private View waitForText(RecyclerView board, String text) {
        View[] found = new View[1];
        // The found view is stored in the array from inside the lambda, and the text serves as the
        // assert message if it never shows.
        assertTrue(text, waitFor(() -> (found[0] = viewWithText(board, text, true)) != null, 30000));
        return found[0];
    }
}
