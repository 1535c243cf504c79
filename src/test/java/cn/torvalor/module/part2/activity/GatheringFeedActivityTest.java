/*
 * Builds a party room whose guest has an uploaded avatar and sits on seat 0, then signs the app
 * user in and waits on home for the gathering bubble and its 人正在聚会 text. Before tapping the
 * bubble, the test checks the controls near it: 交友派对 and its search box lead to
 * SearchUserActivity, and the task entry leads to DailyTaskActivity, with back returning home each
 * time. A vertical drag on the bubble must start no activity. A tap on the bubble then opens
 * GatheringFeedActivity, which has to list the guest by the "用户" + uid name.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part1.activity.DailyTaskActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class GatheringFeedActivityTest extends AppTestBase {

    @Test
    public void tappingTheGatheringBubbleListsTheRoomsWithAGuest() throws Exception {
        // The host's uid doubles as the room id: the guest's enterRoom request sends it as rid.
        OtherUser host = RoomHosts.open(SERVER, "1381900001", "1", "周末聚会");
        OtherUser guest = OtherUser.signIn(SERVER, "1381900002");
        // The upload answer carries the stored file's "name", which the next call posts as the
        // guest's avatar.
        JsonObject picture = UserCalls.upload(SERVER, guest.token, "upload/avatar", photoFile("guest.png"));
        UserCalls.post(SERVER, guest.token, "profile/avatar", "{\"avatar\":\"" + picture.get("name").getAsString() + "\"}");
        // The guest enters the room and then asks for seat index 0, so the room has a seated guest
        // before the app user signs in.
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        guest.request("hall.hallHandler.speaker", "{\"index\":0}");
        signIn("1381900003");

        HomeActivity home = openHome();
        View bubble = home.findViewById(R.id.layout_to_recommend);
        // The bubble may appear only after home has loaded its data, so the test polls its
        // visibility for up to 30000 ms.
        assertTrue(waitFor(() -> bubble.getVisibility() == View.VISIBLE, 30000));
        waitForText(home, "人正在聚会");

        // the controls beside and under the bubble take their own taps: 交友派对 shows its page, whose search box
        // opens the search page
        View party = waitForText(home, "交友派对");
        // Each tap lands at half the view's width, e.g. x = 180 for a 360 px wide control.
        RoomHosts.tapAt(this, home, party, party.getWidth() / 2f);
        // One second passes so the 交友派对 page can lay out before its search box is looked up inside
        // rv_room_angel.
        passTime(home, 1000);
        View searchBox = home.findViewById(R.id.rv_room_angel).findViewById(R.id.ll_search_container);
        RoomHosts.tapAt(this, home, searchBox, searchBox.getWidth() / 2f);
        SearchUserActivity search = waitForActivity(SearchUserActivity.class);
        // Back is pressed on the main thread, and the wait for HomeActivity keeps the next lookup
        // from running against the search page.
        instrumentation.runOnMainSync(search::onBackPressed);
        waitForActivity(HomeActivity.class);
        // and the tasks entry opens the daily tasks
        View task = home.findViewById(R.id.task);
        RoomHosts.tapAt(this, home, task, task.getWidth() / 2f);
        DailyTaskActivity tasks = waitForActivity(DailyTaskActivity.class);
        instrumentation.runOnMainSync(tasks::onBackPressed);
        waitForActivity(HomeActivity.class);

        // a drag only moves the bubble
        touch(bubble, MotionEvent.ACTION_DOWN, 900, MotionEvent.ACTION_MOVE, 700, MotionEvent.ACTION_UP, 700);
        // No started activity may be queued after the drag, so the gesture only moved the bubble
        // and opened no page.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        RoomHosts.tapAt(this, home, bubble, bubble.getWidth() / 2f);
        GatheringFeedActivity feed = waitForActivity(GatheringFeedActivity.class);
        // The feed shows the seated guest under the name "用户" + uid.
        waitForText(feed, "用户" + guest.uid);
    }

    /** Sends the bubble a gesture: pairs of action and raw y. */
    private void touch(View view, int... actionsAndY) {
        // The events are built and dispatched on the main thread, because views take touches
        // there.
        instrumentation.runOnMainSync(() -> {
            // All events share one down time, and each event time is down + i, so the three events
            // fall at 0, 2 and 4 ms.
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < actionsAndY.length; i += 2) {
                // x stays at 100, so only y changes across the gesture; the meta state is 0.
                MotionEvent event = MotionEvent.obtain(down, down + i, actionsAndY[i], 100, actionsAndY[i + 1], 0);
                view.dispatchTouchEvent(event);
                // Each event goes back to the pool once the view has handled it.
                event.recycle();
            }
        });
        // The test waits until the main thread is idle, so the bubble has handled the whole
        // gesture before the next assertion.
        instrumentation.waitForIdleSync();
    }
}
