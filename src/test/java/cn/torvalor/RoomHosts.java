package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.qianshou.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;

/** Rooms other users open, for the home page's rooms tab to list. */
public final class RoomHosts {

    private RoomHosts() {
    }

    /** A user signed in with phone who opens a room of roomType named name and stays in it. */
    public static OtherUser open(StandInServer server, String phone, String roomType, String name) {
        OtherUser host = OtherUser.signIn(server, phone);
        host.request("hall.hallHandler.createRoom", "{\"roomType\":\"" + roomType + "\",\"name\":\"" + name + "\"}");
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"" + roomType + "\"}");
        return host;
    }

    /**
     * Taps the rooms tab's page title (交友派对: type 5 rooms) and lets its pager slide there: a pager's smooth scroll
     * moves as the screen draws its frames, and Robolectric draws none, so passTime draws the screen once.
     */
    public static void openPage(AppTestBase test, HomeActivity home, String title) {
        test.clickView(test.waitForText(home, title));
        test.passTime(home, 1000);
    }

    /** Scrolls the rooms list until host's room shows (by the host's name) and taps it. */
    public static void tapInList(AppTestBase test, RecyclerView list, OtherUser host) {
        String name = "用户" + host.uid;
        View[] item = new View[1];
        assertTrue(test.waitFor(() -> list.getAdapter().getItemCount() > 1, 30000));
        // a busy machine may bind a row later than the short look at each position: look again until 30 s passed
        for (long end = System.currentTimeMillis() + 30000; item[0] == null && System.currentTimeMillis() < end; ) {
            for (int i = 0; item[0] == null && i < list.getAdapter().getItemCount(); i++) {
                int position = i;
                test.instrumentation.runOnMainSync(() -> list.scrollToPosition(position));
                test.waitFor(() -> (item[0] = AppTestBase.viewWithText(list, name)) != null, 100);
            }
        }
        assertNotNull(name + " not in the rooms list", item[0]);
        test.clickView(item[0]);
    }

    /** enterFromHome as the test's user signed in with phone. */
    public static <A extends Activity> A enterFromHome(AppTestBase test, String phone, OtherUser host, Class<A> screen) {
        test.signIn(phone);
        return enterFromHome(test, host, screen);
    }

    /**
     * The signed-in user starts the app (camera and microphone allowed, as the room screens ask for them), taps
     * host's room in the home rooms list and gets the room's screen.
     */
    public static <A extends Activity> A enterFromHome(AppTestBase test, OtherUser host, Class<A> screen) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = test.openHome();
        // the rooms list is on the rooms tab, which home adds once it has started
        assertTrue(test.waitFor(() -> home.findViewById(R.id.rv_room_normal) != null, 30000));
        tapInList(test, home.findViewById(R.id.rv_room_normal), host);
        return test.waitForActivity(screen);
    }

    /**
     * Four party rooms (type 1), opened first: the rooms tab's header grid takes the first four rooms, so the rooms
     * opened after these are the ones its list shows. Returns their hosts.
     */
    public static java.util.List<OtherUser> fillHeader(StandInServer server, String phonePrefix) {
        java.util.List<OtherUser> hosts = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            hosts.add(open(server, phonePrefix + i, "1", "聚会" + i));
        }
        return hosts;
    }

    /** After the four rooms of fillHeader, a room of roomType opened by the user of phone phonePrefix + 4. */
    public static OtherUser openAfterHeader(StandInServer server, String phonePrefix, String roomType, String name) {
        fillHeader(server, phonePrefix);
        return open(server, phonePrefix + "4", roomType, name);
    }

    /**
     * A finger's tap (down, up) x px right of view's left edge, halfway down it, handed to the room's screen as the
     * device hands it: the view there that takes touches gets it, not one drawn over it that takes none (a room's
     * animation layers, a one-page banner's indicator).
     */
    public static void tapAt(AppTestBase test, Activity room, View view, float x) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            test.instrumentation.runOnMainSync(() -> {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + view.getHeight() / 2f, 0);
                room.getWindow().getDecorView().dispatchTouchEvent(event);
                event.recycle();
            });
            test.instrumentation.waitForIdleSync();
        }
    }

    /**
     * The user of uid, shown a room's 壁咚 prompt (id 99, 1 rose) while he has no roses, buys roses (the app hears of it
     * from the server) and taps its send: the host is given 壁咚, and the roses fall by one.
     */
    public static void sendBdGift(AppTestBase test, android.app.Dialog prompt, OtherUser host, String uid) throws Exception {
        UserCalls.buyRoses(AppTestBase.SERVER, cl.app.utils.SpUtils.getString(prompt.getContext(), "token"), "1");
        assertTrue(test.waitFor(() -> cl.app.utils.SpUtils.getInt(prompt.getContext(), "diamond") == 60, 30000));
        test.click(prompt, R.id.item_icon2);
        assertTrue(test.waitFor(() -> host.pushes.stream().anyMatch(p -> p[0].equals("onGift")
                && p[1].contains("\"receiverId\":\"" + host.uid + "\"") && p[1].contains("\"giftName\":\"壁咚\"")), 30000));
        assertEquals(59, AppTestBase.SERVER.roses(uid));
    }
}
