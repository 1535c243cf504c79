package app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import cn.torvalor.AppTestBase;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import cl.app.utils.SpUtils;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AuctionVipSeatTest extends AppTestBase {

    @Test
    public void invitedUserPaysForAVipSeatAndTheOwnerTakesItBack() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210003");
        OtherUser owner = RoomHosts.open(SERVER, "1382100034", "7", "拍卖房");
        String me = signIn("1382100035");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        waitForText(room, "我要上麦");

        // the owner invites the user to the second VIP seat; with no roses the user is offered a recharge
        owner.request("chat.chatHandler.auctionVipInvite", "{\"index\":1,\"inviteUid\":\"" + me + "\"}");
        assertTrue(waitFor(() -> invitation(room) != null
                && viewWithText(invitation(room).getWindow().getDecorView(), "本次上麦需20玫瑰") != null, 30000));
        clickView(viewWithText(invitation(room).getWindow().getDecorView(), "接受邀请"));
        long tapped = System.currentTimeMillis();
        Dialog charge = (Dialog) fieldOf(room, "userPreferDialog");
        assertTrue(waitFor(charge::isShowing, 30000));
        instrumentation.runOnMainSync(charge::dismiss);

        // with roses bought the user takes the invited seat: 20 roses paid, the room sees the user there
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        owner.request("chat.chatHandler.auctionVipInvite", "{\"index\":1,\"inviteUid\":\"" + me + "\"}");
        assertTrue(waitFor(() -> invitation(room) != null, 30000));
        // the dialog's button takes one tap each half second of the wall clock (EventUtil.isFastClick)
        assertTrue(waitFor(() -> System.currentTimeMillis() - tapped > 500, 5000));
        clickView(viewWithText(invitation(room).getWindow().getDecorView(), "接受邀请"));
        assertEquals(me, UserCalls.awaitPush(owner, "onAuctionVip", 30000).getAsJsonObject("user").get("uid").getAsString());
        SpeakerSeatManager seats = (SpeakerSeatManager) fieldOf(room, "aucRoomSpeakerHelper");
        assertTrue(waitFor(() -> me.equals(seats.getVipChatSpeakerList().get(1).getUid()), 30000));
        assertTrue(waitFor(() -> viewWithText(((ViewGroup) room.findViewById(R.id.vip_speaker_root_view)).getChildAt(1),
                "用户" + me) != null, 30000));
        assertEquals(40, UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"),
                "user/mainPage", "{\"uid\":\"" + me + "\"}").get("diamond").getAsInt());

        // the owner takes the seat back
        owner.request("chat.chatHandler.auctionVipOff", "{\"index\":1,\"vipUid\":\"" + me + "\"}");
        assertTrue(waitFor(() -> seats.getVipChatSpeakerList().get(1).getUid() == null
                || seats.getVipChatSpeakerList().get(1).getUid().isEmpty(), 30000));
    }

    @Test
    public void vipUserMutesUnmutesAndLeavesHisSeatFromItsDialog() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210011", "7", "拍卖房");
        String me = signIn("1382100115");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        waitForText(room, "我要上麦");

        // with roses bought the user takes the free first VIP seat; on it, he may not apply for another
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        ViewGroup vips = room.findViewById(R.id.vip_speaker_root_view);
        clickView(vips.getChildAt(0));
        SpeakerSeatManager seats = (SpeakerSeatManager) fieldOf(room, "aucRoomSpeakerHelper");
        assertTrue(waitFor(() -> me.equals(seats.getVipChatSpeakerList().get(0).getUid()), 30000));
        clickView(vips.getChildAt(1));
        waitForToast("已在麦上，无需申请");

        // from his seat's dialog he turns his mic off, and on again: the room sees both
        for (boolean mute : new boolean[]{true, false}) {
            owner.pushes.clear();
            clickView(vips.getChildAt(0));
            click(waitForDialog(R.id.mic_view, null), R.id.mic_view);
            long tapped = System.currentTimeMillis();
            JsonObject pushed = UserCalls.awaitPush(owner, "onAuctionMute", 30000);
            assertEquals(me, pushed.get("uid").getAsString());
            assertEquals(mute, pushed.get("mute").getAsBoolean());
            assertTrue(waitFor(() -> seats.getVipChatSpeakerList().get(0).isSpeakerMute() == mute, 30000));
            // the dialog's items take one tap each half second of the wall clock (EventUtil.isFastClick)
            assertTrue(waitFor(() -> System.currentTimeMillis() - tapped > 500, 5000));
        }

        // 下麦, as its item says, frees the seat for the room
        owner.pushes.clear();
        clickView(vips.getChildAt(0));
        Dialog dialog = waitForDialog(R.id.off_seat_view, null);
        assertTrue(viewWithText(dialog.findViewById(R.id.off_seat_view), "下麦", true) != null);
        click(dialog, R.id.off_seat_view);
        JsonObject off = UserCalls.awaitPush(owner, "onAuctionVip", 30000);
        assertEquals(me, off.getAsJsonObject("user").get("uid").getAsString());
        assertFalse(off.get("on").getAsBoolean());
        assertTrue(waitFor(() -> seats.getVipChatSpeakerList().get(0).getUid() == null
                || seats.getVipChatSpeakerList().get(0).getUid().isEmpty(), 30000));
    }

    /** The invitation to a paid VIP seat on screen, or null. */
    private static Dialog invitation(AuctionRoomActivity room) {
        ConfirmDialog invitation = (ConfirmDialog) fieldOf(room, "costVipDialog");
        return invitation != null && invitation.isShow() ? invitation.getDialog() : null;
    }
}
