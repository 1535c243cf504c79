package app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import cn.torvalor.AppTestBase;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import cl.app.utils.SpUtils;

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

    /** The invitation to a paid VIP seat on screen, or null. */
    private static Dialog invitation(AuctionRoomActivity room) {
        ConfirmDialog invitation = (ConfirmDialog) fieldOf(room, "costVipDialog");
        return invitation != null && invitation.isShow() ? invitation.getDialog() : null;
    }
}
