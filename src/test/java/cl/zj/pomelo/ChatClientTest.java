/*
 * Tests the app's chat socket client as home uses it. homeInHall waits until the hall log-in has
 * put this user into AppConfigStore, and ask sends a request through ChatClientManager and waits
 * for its callback. OtherUser clients act as other people on the same server. The tests cover an
 * answer and a private push shown on home, a room chat reaching another user, reconnecting after
 * the server drops the socket, and returning to log-in when the same number signs in elsewhere.
 */
package cl.zj.pomelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.bean.UserBean;
import cn.torvalor.module.common.LoginActivity;
import cn.torvalor.utils.AppConfigStore;

import com.ixvafen.qianshou.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The chat socket as home uses it: connect, hall log-in, requests, pushes, drops and kicks. */
public class ChatClientTest extends AppTestBase {

    /** Launches a signed-in user and waits until home has entered the hall over the socket. */
    private HomeActivity homeInHall(String uid) {
        HomeActivity home = openHome();
        // The hall log-in counts as done only when the stored user has this uid, not just any
        // user.
        assertTrue("hall log-in answered", waitFor(() -> hallUser() != null && uid.equals(hallUser().getUid()), 30000));
        // The socket address the app saved under "pomelo_path" must be the server's chat URL.
        assertEquals(SERVER.chatUrl(), SpUtils.getString(home, "pomelo_path"));
        return home;
    }

    /** Sends a request through the app's client and waits for its answer, which comes on the main thread. */
    private JSONObject ask(String route, String json) throws Exception {
        // One-element arrays let the callback lambda hand results back, since it can only capture
        // effectively final locals.
        JSONObject[] answer = new JSONObject[1];
        boolean[] onMain = new boolean[1];
        ChatClientManager.getInstance().request(route, json, message -> {
            // onMain is written before answer, so once answer is non-null the thread check has
            // already been recorded.
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            answer[0] = message.getBodyJson();
        });
        assertTrue("answer to " + route, waitFor(() -> answer[0] != null, 30000));
        assertTrue("answered on the main thread", onMain[0]);
        return answer[0];
    }

    private static UserBean.LoginUser hallUser() {
        return AppConfigStore.getInstance().getUser();
    }

    @Test
    public void homeConnectsAndGetsAnswersAndPushes() throws Exception {
        String uid = signIn("13800000901");
        HomeActivity home = homeInHall(uid);

        // The default of -1 makes a missing error field fail the check instead of passing as 0.
        assertEquals(0, ask("hall.hallHandler.updateDiamond", "{}").optInt("error", -1));

        OtherUser sender = OtherUser.signIn(SERVER, "13800000902");
        sender.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + uid + "\",\"content\":\"hello\"}");
        // The sender closes right after sending, so the popup on home comes from the push the app
        // received.
        sender.close();
        TextView popupName = home.findViewById(R.id.p_name);
        assertTrue("onPrivate shown", waitFor(() -> ("用户" + sender.uid).contentEquals(popupName.getText()), 30000));
    }

    @Test
    public void roomChatSentByTheAppReachesTheOtherUserInTheRoom() throws Exception {
        homeInHall(signIn("13800000931"));
        OtherUser host = OtherUser.signIn(SERVER, "13800000932");
        String rid = host.request("hall.hallHandler.createRoom", "{\"name\":\"夜聊\",\"roomType\":\"1\"}").get("rid").getAsString();
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + rid + "\",\"roomType\":1}");

        // The app enters the same room before it sends, so the chat is delivered to the host's
        // client.
        ask("connector.entryHandler.enterRoom", "{\"rid\":\"" + rid + "\",\"roomType\":1}");
        assertEquals(200, ask("chat.chatHandler.send", "{\"content\":\"大家好\"}").optInt("code"));
        assertEquals("大家好", UserCalls.awaitPush(host, "onMessage", 30000).get("content").getAsString());
        host.close();
    }

    @Test
    public void reconnectsAndEntersTheHallAgainAfterTheServerDropsTheSocket() {
        String uid = signIn("13800000911");
        homeInHall(uid);
        // The first user object is kept so that a later log-in can be told apart by reference.
        UserBean.LoginUser first = hallUser();
        SERVER.dropConnection(uid);
        // home retries after 1 s of the app's clock: let it run while waiting
        assertTrue("entered the hall again", waitFor(() -> {
            // Each poll moves the app's clock on by 500 ms, so the 1 s retry is due after two
            // polls.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            // A different object from first means the hall log-in ran again after the reconnect.
            return hallUser() != null && hallUser() != first;
        }, 30000));
        assertTrue(ChatClientManager.getInstance().isOpen());
    }

    @Test
    public void kickedByALogInElsewhereGoesBackToLogIn() {
        HomeActivity home = homeInHall(signIn("13800000921"));
        // Signing in the same number from another client is what makes the server kick the app.
        OtherUser elsewhere = OtherUser.signIn(SERVER, "13800000921");
        waitForActivity(LoginActivity.class);
        elsewhere.close();
        // Back on the log-in screen, the app has also cleared the token it had stored.
        assertTrue(TextUtils.isEmpty(SpUtils.getString(home, "token")));
    }
}
