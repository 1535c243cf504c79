/*
 * Exercises a private chat between the test's account and a friend driven as an OtherUser
 * connection. openChatWithFriend signs in, makes the friend, optionally buys roses and opens the
 * chat from the friends page. Each test then sends or receives text, a gift, a room-card request,
 * a lover gift or a shield, and checks the friend's pushes and server reads. assertOnlyWords
 * checks that a plain line shows no card buttons, and pushes counts the friend's recorded pushes
 * by route and type.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class PrivateChatActivityTest extends AppTestBase {

    /**
     * openChatWithFriend assigns this field, and each test closes the connection at its end.
     */
    private OtherUser friend;

    /** Signs in as a friend of another user and opens the chat with them from the friend list. */
    private PrivateChatActivity openChatWithFriend(String phone, int roses) throws Exception {
        String me = signIn(phone);
        String myToken = SpUtils.getString(instrumentation.getTargetContext(), "token");
        // The friend's phone is the user's with 9 appended: for 1380000012 it is 13800000129.
        friend = OtherUser.signIn(SERVER, phone + "9");
        UserCalls.befriend(SERVER, friend, me, myToken);
        // Only whether roses is positive matters: any positive value makes one buyRoses call with
        // "1".
        if (roses > 0) {
            UserCalls.buyRoses(SERVER, myToken, "1");
        }
        HomeActivity home = openHome();
        openTab(home, 2);
        click(home, R.id.create_group_iv);
        MyFriendsActivity friends = waitForActivity(MyFriendsActivity.class);
        clickView(waitForText(friends, "用户" + friend.uid));
        PrivateChatActivity chat = waitForActivity(PrivateChatActivity.class);
        waitForText(chat, "用户" + friend.uid);
        return chat;
    }

    @Test
    public void sentTextReachesTheOtherUser() throws Exception {
        PrivateChatActivity chat = openChatWithFriend("1380000012", 0);
        type(chat, R.id.input_message, "今晚有空吗");
        click(chat, R.id.btn_send);

        JsonObject received = UserCalls.awaitPush(friend, "onPrivate", 30000);
        assertNotNull(received);
        assertEquals("今晚有空吗", received.get("content").getAsString());
        // the input keeps the words until their line is in the list
        assertTrue(waitFor(() -> ((TextView) chat.findViewById(R.id.input_message)).length() == 0, 30000));
        assertOnlyWords(waitForText(chat, "今晚有空吗"));
        friend.close();
    }

    @Test
    public void messageFromTheOtherUserShowsInTheOpenChat() throws Exception {
        PrivateChatActivity chat = openChatWithFriend("1380000013", 0);
        // The receiver id is the app's stored userId, read from the chat's preferences.
        friend.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + SpUtils.getString(chat, "userId")
                + "\",\"content\":\"八点老地方见\"}");
        assertOnlyWords(waitForText(chat, "八点老地方见"));
        friend.close();
    }

    @Test
    public void giftSentInChatReachesTheOtherUser() throws Exception {
        PrivateChatActivity chat = openChatWithFriend("1380000014", 60);
        // the gift button opens the gift box only once the chat has loaded the friend's profile
        assertTrue(waitFor(() -> fieldOf(chat, "response") != null, 30000));
        click(chat, R.id.fun_gift);
        // passTime(1000) lets a second pass, so the gift box is open before send is clicked.
        passTime(1000);
        click(chat, R.id.tv_giftBox_bottomSendGift);

        JsonObject gift = UserCalls.awaitPush(friend, "onGift", 30000);
        assertNotNull(gift);
        assertEquals(friend.uid, gift.get("receiverId").getAsString());
        // The chat line is built from the pushed gift name: for a gift named X it reads 送给你X*1.
        waitForText(chat, "送给你" + gift.get("giftName").getAsString() + "*1");
        friend.close();
    }

    @Test
    public void roomCardAskedInChatIsPaidForTheAsker() throws Exception {
        PrivateChatActivity chat = openChatWithFriend("1382300010", 0);
        String me = SpUtils.getString(chat, "userId");
        friend.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me
                + "\",\"content\":\"【开播卡索要消息】\",\"type\":\"askCardNormal\",\"roomCardId\":5}");
        click(rowOf(waitForText(chat, "向你发起了开播卡索要，待处理")), R.id.item_fun_right);
        android.app.Dialog send = latestDialog();
        click(send, R.id.iv_buy_zfb);
        // payWithAlipay completes the payment for the user and waits for 赠送成功.
        payWithAlipay(me, send.findViewById(R.id.item_gm), "赠送成功");

        waitForText(chat, "已同意");
        JsonObject agreed = UserCalls.awaitPush(friend, "onPrivate", 30000);
        // Agreeing must send the friend a private push of type askCardAgree.
        assertEquals("askCardAgree", agreed.get("type").getAsString());
        JsonObject profile = UserCalls.post(SERVER, friend.token, "user/mainPage", "{}");
        // The friend's mmSeven must lie more than six days past now, that is more than 518400000
        // ms (6 × 86400000).
        assertTrue(profile.get("mmSeven").getAsLong() > System.currentTimeMillis() + 6 * 86400000L);
        friend.close();
    }

    @Test
    public void loverGiftInChatAsksTheFriendToBeLovers() throws Exception {
        // the rose buys the first lover level
        SERVER.addLoverLevel(1, 1, "知心");
        PrivateChatActivity chat = openChatWithFriend("1382400071", 60);
        assertTrue(waitFor(() -> fieldOf(chat, "response") != null, 30000));
        click(chat, R.id.fun_gift);
        passTime(1000);
        click(chat, R.id.tv_giftBox_bottomSendGift);
        waitForText(chat, "情侣礼物给Ta");
        waitForText(chat, "等待对方同意中...");
        // Exactly one loverReceiveApply private push must reach the friend, neither none nor a
        // duplicate.
        assertTrue(waitFor(() -> pushes("onPrivate", "loverReceiveApply") == 1, 30000));

        String me = SpUtils.getString(chat, "userId");
        // The friend agrees over the server, and the user's mainPage must then name him as lover.
        friend.request("hall.hallHandler.loverBind", "{\"sendUid\":\"" + me + "\"}");
        String myToken = SpUtils.getString(chat, "token");
        assertEquals(friend.uid, UserCalls.post(SERVER, myToken, "user/mainPage", "{}")
                .getAsJsonObject("loverInfo").get("uid").getAsString());
        friend.close();
    }

    @Test
    public void aShieldedChatIsShownShieldedWhenOpenedAgain() throws Exception {
        PrivateChatActivity chat = openChatWithFriend("1384604203", 0);
        click(chat, R.id.iv_roomChat_more);
        clickText(chat, "屏蔽消息");
        waitForToast("屏蔽成功");
        // the friend is answered as ever, but his message does not reach the user
        String me = SpUtils.getString(chat, "userId");
        // The send still gets code 200, so the shield is seen only on the receiving side.
        assertEquals(200, friend.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me
                + "\",\"content\":\"睡了吗\"}").get("code").getAsInt());

        instrumentation.runOnMainSync(chat::onBackPressed);
        clickView(waitForText(waitForActivity(MyFriendsActivity.class), "用户" + friend.uid));
        PrivateChatActivity again = waitForActivity(PrivateChatActivity.class);
        // once the chat has its shield from the server
        assertTrue(waitFor(() -> (Boolean) fieldOf(again, "shield"), 30000));
        click(again, R.id.iv_roomChat_more);
        // The same menu now offers 取消屏蔽 in place of 屏蔽消息.
        clickView(waitForText(again, "取消屏蔽", true));
        waitForToast("取消屏蔽成功");
        // isShield status "0" confirms that the server cleared the shield.
        assertEquals("0", UserCalls.post(SERVER, SpUtils.getString(again, "token"), "message/isShield",
                "{\"chatUid\":\"" + friend.uid + "\"}").get("status").getAsString());
        // unshielded, his next message reaches the user; the one sent while shielded never came
        friend.request("hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me + "\",\"content\":\"早上好\"}");
        waitForText(again, "早上好", true);
        // This runs after 早上好 has arrived, so a missing 睡了吗 means that message was never
        // delivered, not that it is still loading.
        assertNull(viewWithText(again.getWindow().getDecorView(), "睡了吗"));
        friend.close();
    }

    /** A plain line shows its words, and none of the buttons of a card, charge or lover line. */
    private void assertOnlyWords(View words) {
        // The words themselves are checked with assertUncovered first; then each listed button id
        // in the row must be hidden.
        assertUncovered(words);
        View line = rowOf(words);
        for (int id : new int[] {R.id.item_fun_left, R.id.item_fun_right, R.id.item_charge_confirm,
                R.id.tv_messageLover_refuse, R.id.tv_messageLover_agree}) {
            // The failure message names the button that is shown by its resource entry name.
            assertFalse(line.getResources().getResourceEntryName(id), line.findViewById(id).isShown());
        }
    }

    /** How many pushes on route of the type the friend got. */
    private int pushes(String route, String type) {
        int n = 0;
        for (String[] push : friend.pushes) {
            // Each push is a route and a body. A match needs the exact route and a body that
            // contains the type pair written with no space after the colon.
            if (push[0].equals(route) && push[1].contains("\"type\":\"" + type + "\"")) {
                n++;
            }
        }
        return n;
    }
}
