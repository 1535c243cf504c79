/*
 * Runs the app against SERVER to check rewards and grants the operator makes: each test prepares
 * SERVER (shop items, a grant), signs in, opens home or a room, then waits up to 30 s for the
 * pop-up the grant brings. Each test then checks what the pop-up lists or pays, in the UI (dialog
 * text, list counts, toasts) and on SERVER (rose balance). Where the test name promises "once", a
 * second claim made as the same user through UserCalls.post must come back with an error code.
 * passTime moves the clock over animations so their end state can be checked.
 */
package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.utils.RedPacketPresenter;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** What the operator grants a user: the new year reward of shop items (onEffectReward) on home, a plain one in a room, a pretty ID, the 心动 reward, red envelopes. */
public class HomeEffectRewardTest extends AppTestBase {

    @Test
    public void shopItemsGivenAsTheNewYearRewardShowOnHome() {
        // The items go on sale before home opens, so the shop content home stores under
        // key_shop_content contains their ids; the wait below checks for 3102 in it.
        SERVER.putOnSale("head", "3101", "春节头饰", "活动");
        SERVER.putOnSale("bubbel", "3102", "春节气泡", "活动");
        String uid = signIn("1382500171");
        HomeActivity home = openHome();
        // home has the shop's items from the server's config, and has entered the hall
        assertTrue(waitFor(() -> String.valueOf(SpUtils.getString(home, "key_shop_content")).contains("3102"), 30000));
        // Home must have entered the hall before the grant, so the pushed reward reaches it and is
        // not sent before home listens.
        assertTrue(waitFor(() -> (Boolean) fieldOf(home, "roomListInited"), 30000));

        // The 88 passed here is the figure the dialog must show as "福气值88"; the two ids are the
        // items it must list.
        assertTrue(SERVER.grantEffectReward(uid, "cnyear", 7, 88, "3101", "3102"));
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "福气值88") != null, 30000));
        Dialog reward = latestDialog();
        // Two item ids were granted, so the dialog's list has exactly two entries.
        assertEquals(2, ((RecyclerView) reward.findViewById(R.id.top_rlv)).getAdapter().getItemCount());
    }

    @Test
    public void shopItemsGivenAsAPlainRewardShowInAPartyRoom() throws Exception {
        SERVER.putOnSale("head", "3103", "七夕头饰", "活动");
        SERVER.putOnSale("bubbel", "3104", "七夕气泡", "活动");
        // The host opens the room first, so the user has a room to enter from home.
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1387400011", "1", "七夕");
        String uid = signIn("13874000121");
        Activity room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        // the room has taken in the answer to its entering, and the app the shop's items
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null
                && String.valueOf(SpUtils.getString(room, "key_shop_content")).contains("3104"), 30000));

        // a kind other than the new year's: the plain reward dialog lists the items
        assertTrue(SERVER.grantEffectReward(uid, "qixi", 7, 0, "3103", "3104"));
        // The condition requires both that the plain reward dialog's list exists and that it holds
        // the two granted items, 3103 and 3104.
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.rv_dialogChargeReward) != null
                && ((RecyclerView) latestDialog().findViewById(R.id.rv_dialogChargeReward)).getAdapter().getItemCount() == 2, 30000));
        // Closes the host's chat socket at the end of the test.
        host.close();
    }

    @Test
    public void aPrettyIdOfferedIsClaimedOnceAndIsTheUsersIdFromThen() throws Exception {
        String uid = signIn("1382500172");
        // Granted before home opens, so the offer pops up as home starts.
        SERVER.grantNiceAccount(uid, "888888", 3, "恭喜你获得靓号niceUid");
        HomeActivity home = openHome();

        // Finds the dialog whose num_tv reads 888888 and confirms it, which claims the ID.
        click(waitForDialog(R.id.num_tv, "888888"), R.id.confirm_tv);
        waitForToast("领取成功");
        // The tab at index 3 then shows the user's ID, which must now be the pretty one.
        openTab(home, 3);
        waitForText(home, "ID:888888");
        String token = SpUtils.getString(home, "token");
        // Claiming again with the same token must fail with error 1011; that is what "claimed
        // once" means here.
        assertEquals(1011, UserCalls.post(SERVER, token, "treasure/getNiceAccount", "{}").get("error").getAsInt());
    }

    @Test
    public void aXindongRewardGrantedIsPaidOnceClaimed() throws Exception {
        String uid = signIn("1382500173");
        SERVER.grantXindongReward(uid, 1, 520);
        // The balance is read before home opens, so the +520 checked later comes only from the
        // claim.
        int before = SERVER.roses(uid);
        HomeActivity home = openHome();

        click(waitForDialog(R.id.amount_tv, "520"), R.id.confirm_tv);
        waitForToast("领取成功");
        assertEquals(before + 520, SERVER.roses(uid));
        String token = SpUtils.getString(home, "token");
        // A second claim must be refused with error 1051.
        assertEquals(1051, UserCalls.post(SERVER, token, "user/getXindongReward", "{}").get("error").getAsInt());
    }

    @Test
    public void aReturningUsersRedEnvelopeIsOpenedAndPaidOnce() throws Exception {
        String uid = signIn("1382500174");
        // true makes it the returning user's envelope, titled 回归有礼; the test below passes false
        // and gets 幸运红包. The grant passes 880, and the test expects 88 roses on the envelope and
        // in the balance.
        String ticket = SERVER.grantAwardTicket(uid, true, 0, 880);
        int before = SERVER.roses(uid);
        HomeActivity home = openHome();

        Dialog envelope = waitForDialog(R.id.title_red_tv, "回归有礼");
        click(envelope, R.id.open_iv);
        // the envelope opens (an animation of 0.8 s) once the answer is in
        assertTrue(waitFor(() -> "88".equals(((TextView) envelope.findViewById(R.id.prize_tv)).getText().toString()), 30000));
        // 800 ms covers the envelope's opening animation, after which the congratulation text
        // appears.
        passTime(800);
        assertTrue(waitFor(() -> viewWithText(envelope.getWindow().getDecorView(), "恭喜你获得88玫瑰") != null, 30000));
        assertEquals(before + 88, SERVER.roses(uid));
        String token = SpUtils.getString(home, "token");
        // Reusing the same ticket must fail with error 1051, so the envelope pays only once.
        assertEquals(1051, UserCalls.post(SERVER, token, "friend/useBackTicket", "{\"ticket\":\"" + ticket + "\"}")
                .get("error").getAsInt());
    }

    @Test
    public void aRegisterRedEnvelopeIsGivenUpUnpaidByAUserNotRealNamed() throws Exception {
        String uid = signIn("1382500175");
        String ticket = SERVER.grantAwardTicket(uid, false, 0, 880);
        HomeActivity home = openHome();

        Dialog envelope = waitForDialog(R.id.title_red_tv, "幸运红包");
        click(envelope, R.id.open_iv);
        // Before the user has real-name status, the envelope offers only to give up the 88 roses.
        assertTrue(waitFor(() -> "放弃88玫瑰".equals(((TextView) envelope.findViewById(R.id.bottom_desc_tv)).getText().toString()), 30000));
        passTime(800);
        // Tapping that offer gives up the envelope.
        click(envelope, R.id.bottom_desc_tv);
        // the server drops the ticket: opening it again is refused
        String token = SpUtils.getString(home, "token");
        // Polled, since giving it up reaches SERVER after the tap; the call's checked exceptions
        // cannot leave the condition lambda, so they are rethrown as AssertionError.
        assertTrue(waitFor(() -> {
            try {
                return UserCalls.post(SERVER, token, "friend/useBackTicket", "{\"ticket\":\"" + ticket + "\"}").get("error").getAsInt() == 1009;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30000));
        // Nothing was paid: the new user's balance is still 0.
        assertEquals(0, SERVER.roses(uid));
    }
}
