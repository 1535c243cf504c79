/*
 * Checks that a user with a pending return reward is offered it on the home screen, is taken into
 * an occupied party room by tapping the offer, and can claim it inside that room. The host creates
 * and enters a room of type "5" first, and the 50-rose reward is granted on the server before the
 * app opens.
 */
package cn.torvalor.module.part2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.views.RewardDialog;

import com.ixvafen.qianshou.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class RoomListFragmentTest extends AppTestBase {

    @Test
    public void aReturningUserIsTakenToARoomAndTakesTheRewardThere() throws Exception {
        OtherUser host = OtherUser.signIn(SERVER, "1381900021");
        host.request("hall.hallHandler.createRoom", "{\"name\":\"七人派对\",\"roomType\":\"5\"}");
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        String me = signIn("1381900022");
        SERVER.grantReturnReward(me, 50);

        HomeActivity home = openHome();
        clickView(waitForText(home, "交友派对"));
        androidx.recyclerview.widget.RecyclerView rooms = home.findViewById(R.id.rv_room_angel);
        // Waits until the party list holds more than one item before it looks for the offer.
        assertTrue(waitFor(() -> rooms.getAdapter().getItemCount() > 1, 30000));
        passTime(1500);
        click(waitForReward(), com.push.R.id.content_ll);

        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);
        waitForText(room, "用户" + host.uid);
        // the room asks 3 s after its entering answer: the app's clock runs until the offer shows
        assertTrue(waitFor(() -> {
            // Each poll runs the main looper 500 ms ahead, so the 3 s delay takes at least six
            // polls.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowDialog.getLatestDialog() instanceof RewardDialog && ShadowDialog.getLatestDialog().isShowing();
        }, 30000));
        click(latestDialog(), R.id.view_activeReward_lq);
        waitForToast("领取成功，请在我的装扮中查看");
        // The balance equals exactly the 50 roses granted, the only roses this user was given.
        assertEquals(50, SERVER.roses(me));
    }

    /**
     * Waits up to 30 s for a showing RewardDialog and returns it for clicking.
     */
    private Dialog waitForReward() {
        assertTrue(waitFor(() -> latestDialog() instanceof RewardDialog && latestDialog().isShowing(), 30000));
        return latestDialog();
    }
}
