/*
 * Covers the lover-request card that lands in a private chat. The first test raises the request
 * through a host's loverMatch in a voice room; the others raise it with a gift sent privately. The
 * user answers the card in the chat opened from the messages tab's 陌生人消息 list. Results are checked
 * by which card buttons are shown and by server reads with the asker's token. cardOnHomeOpened
 * holds the shared gift setup, shownCount counts visible matching text, and destroy ends an
 * activity so that a later chat is built afresh.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.utils.RedPacketPresenter;

import com.ixvafen.qianshou.R;

import java.util.List;

import org.junit.Test;

/** The lover card a room's match leaves in the private chat: the user answers it later, from the chat. */
public class LoverCardTest extends AppTestBase {

    @Test
    public void loverCardIsAgreedInThePrivateChat() throws Exception {
        // A lover level is registered on the test server first; its name 心动情侣 is the text the card
        // is found by.
        SERVER.addLoverLevel(1, 2, "心动情侣");
        // The users fillHeader returns are closed at the end; a separate asker enters the host's
        // room as an ordinary user.
        List<OtherUser> others = RoomHosts.fillHeader(SERVER, "1382400007");
        OtherUser host = RoomHosts.open(SERVER, "13824000074", "1", "心动派对");
        OtherUser asker = OtherUser.signIn(SERVER, "13824000075");
        asker.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        String uid = signIn("13824000076");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        // loverMatch is sent only after the room's packet helper has enter-room info, that is,
        // once the app is inside the room.
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        host.request("chat.chatHandler.loverMatch", "{\"sendUid\":\"" + asker.uid + "\",\"receiveUid\":\"" + uid + "\"}");

        // the user puts the question aside (back) and leaves the room
        Dialog[] ask = new Dialog[1];
        // The dialog is caught in a one-slot array inside the lambda. It must be showing and hold
        // tv_bind_confirm, which tells the question apart from other dialogs.
        assertTrue(waitFor(() -> (ask[0] = latestDialog()) != null && ask[0].isShowing()
                && ask[0].findViewById(R.id.tv_bind_confirm) != null, 30000));
        // Back dismisses the question unanswered, so the card stays pending in the chat.
        instrumentation.runOnMainSync(ask[0]::onBackPressed);
        click(room, R.id.header_back);
        // Leaving the room asks for confirmation, and tv_confirm accepts it.
        click(latestDialog(), R.id.tv_confirm);
        // The room is destroyed explicitly so that home becomes the current activity again.
        destroy(room);
        HomeActivity home = waitForActivity(HomeActivity.class);

        openTab(home, 2);
        clickText(home, "陌生人消息");
        StrangerMessageActivity strangers = waitForActivity(StrangerMessageActivity.class);
        clickView(waitForText(strangers, "用户" + asker.uid));
        Activity chat = waitForActivity(PrivateChatActivity.class);
        clickInRow(chat, "申请和你结为心动情侣", R.id.tv_messageLover_agree);
        // answered, the card shows the answer in place of its buttons
        assertFalse(rowOf(waitForText(chat, "已同意")).findViewById(R.id.tv_messageLover_refuse).isShown());
        // Agreeing binds the pair: the asker's mainPage then names the user as lover.
        assertEquals(uid, UserCalls.post(SERVER, asker.token, "user/mainPage", "{}")
                .getAsJsonObject("loverInfo").get("uid").getAsString());

        for (OtherUser other : others) {
            other.close();
        }
        asker.close();
        host.close();
    }

    @Test
    public void loverCardAfterTwoLinesShowsNeitherLinesWords() throws Exception {
        // The 知心 level registered here is the name the card below must show.
        SERVER.addLoverLevel(1, 1, "知心");
        String uid = signIn("13824000077");
        OtherUser asker = OtherUser.signIn(SERVER, "13824000078");
        UserCalls.buyRoses(SERVER, asker.token, "1");
        HomeActivity home = openHome();
        // Two ordinary lines come first, so a card built from earlier messages would show their
        // text.
        for (String line : new String[] {"周五一起吃饭吗", "好啊七点"}) {
            asker.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + uid + "\",\"content\":\"" + line + "\"}");
        }
        openTab(home, 2);
        clickText(home, "陌生人消息");
        clickView(waitForText(waitForActivity(StrangerMessageActivity.class), "用户" + asker.uid));
        Activity chat = waitForActivity(PrivateChatActivity.class);
        waitForText(chat, "好啊七点");
        // a rose, the lover level's gift, sent in the chat asks the user to be lovers
        asker.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"receiverId\":\"" + uid + "\",\"scene\":3}");
        View card = rowOf(waitForText(chat, "申请和你结为知心"));
        // The card row must hold neither earlier line.
        assertNull(viewWithText(card, "周五一起吃饭吗"));
        assertNull(viewWithText(card, "好啊七点"));
        asker.close();
    }

    @Test
    public void loverCardThatCameOnHomeIsRefusedInThePrivateChat() throws Exception {
        OtherUser asker = cardOnHomeOpened("13824000079", "13824000080");
        Activity chat = waitForActivity(PrivateChatActivity.class);
        clickInRow(chat, "申请和你结为心动情侣", R.id.tv_messageLover_refuse);
        assertFalse(rowOf(waitForText(chat, "已拒绝")).findViewById(R.id.tv_messageLover_agree).isShown());
        // The asker's first lover record must have status 3 after the refusal.
        assertEquals(3, UserCalls.post(SERVER, asker.token, "friend/getLoverRecordInfo", "{}")
                .getAsJsonArray("record").get(0).getAsJsonObject().get("loverStatus").getAsInt());

        // Backing out, destroying the chat and opening it again from the stranger list makes the
        // chat load its messages anew.
        instrumentation.runOnMainSync(chat::onBackPressed);
        destroy(chat);
        clickView(waitForText(waitForActivity(StrangerMessageActivity.class), "用户" + asker.uid));
        Activity again = waitForActivity(PrivateChatActivity.class);
        waitForText(again, "已拒绝");
        // The reopened chat must show the card exactly once, in its answered state.
        assertEquals(1, shownCount(again.getWindow().getDecorView(), "申请和你结为心动情侣"));
        asker.close();
    }

    @Test
    public void loverCardAgreedInASecondChatWithTheAskerStaysAgreedWhenTheChatIsOpenedAgain() throws Exception {
        OtherUser asker = cardOnHomeOpened("13824000085", "13824000086");
        Activity first = waitForActivity(PrivateChatActivity.class);
        waitForText(first, "申请和你结为心动情侣");
        // his profile from the chat's title, and 发消息 there: a second chat with him over the first
        click(first, R.id.header_title);
        UserDetailActivity profile = waitForActivity(UserDetailActivity.class);
        waitForText(profile, "发消息");
        click(profile, R.id.ll_userDetailPage_bottomContainer);
        Activity second = waitForActivity(PrivateChatActivity.class);
        waitForText(second, "申请和你结为心动情侣");
        // The first chat's response is kept by reference, so a reload shows up as a different
        // object.
        Object firstLoaded = fieldOf(first, "response");

        // 接受, and back at once: the answer comes while the first chat is the one still open
        instrumentation.runOnMainSync(() -> {
            View agree = rowOf(viewWithText(second.getWindow().getDecorView(), "申请和你结为心动情侣"))
                    .findViewById(R.id.tv_messageLover_agree);
            reach(agree);
            agree.performClick();
            second.onBackPressed();
        });
        destroy(second);
        // The asker's onLoveBind push confirms that the server took the agreement.
        assertNotNull(UserCalls.awaitPush(asker, "onLoveBind", 30000));
        // the first chat has taken the answer in (its partner's page loaded again)
        assertTrue(waitFor(() -> fieldOf(first, "response") != firstLoaded, 30000));

        // Both the profile and the first chat are closed and destroyed, so the chat opened next is
        // built from scratch.
        instrumentation.runOnMainSync(profile::onBackPressed);
        destroy(profile);
        instrumentation.runOnMainSync(first::onBackPressed);
        destroy(first);
        clickView(waitForText(waitForActivity(StrangerMessageActivity.class), "用户" + asker.uid));
        Activity again = waitForActivity(PrivateChatActivity.class);
        View card = rowOf(waitForText(again, "已同意"));
        // Reopened, the card reads 已同意 and hides both of its buttons.
        assertFalse(card.findViewById(R.id.tv_messageLover_agree).isShown());
        assertFalse(card.findViewById(R.id.tv_messageLover_refuse).isShown());
        asker.close();
    }

    /** A 心动情侣 card comes while the user (phone) is on home, and he opens its chat through 陌生人消息. */
    private OtherUser cardOnHomeOpened(String phone, String askerPhone) throws Exception {
        // Each call registers level 1 as 心动情侣, the name both callers look for in the card.
        SERVER.addLoverLevel(1, 2, "心动情侣");
        String uid = signIn(phone);
        OtherUser asker = OtherUser.signIn(SERVER, askerPhone);
        UserCalls.buyRoses(SERVER, asker.token, "1");
        HomeActivity home = openHome();
        // the card comes while the user is on home
        asker.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"receiverId\":\"" + uid + "\",\"scene\":3}");
        openTab(home, 2);
        clickText(home, "陌生人消息");
        StrangerMessageActivity strangers = waitForActivity(StrangerMessageActivity.class);
        clickView(waitForText(strangers, "用户" + asker.uid));
        // The caller picks up the opened PrivateChatActivity itself.
        return asker;
    }

    /** How many shown views under root show text. */
    private static int shownCount(View root, String text) {
        // A view counts once if it is a shown TextView whose text contains the given text; hidden
        // copies count zero.
        int count = root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)
                && root.isShown() ? 1 : 0;
        // Groups recurse into each child, so matches in nested rows are added up.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                count += shownCount(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
        return count;
    }

    /** Robolectric leaves a finished activity alive: ends it as the system would. */
    private void destroy(Activity activity) {
        instrumentation.runOnMainSync(() -> {
            // Pause, stop and destroy are called in that order on the main thread, and idle is
            // then awaited so the teardown work completes.
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        });
        instrumentation.waitForIdleSync();
    }
}
