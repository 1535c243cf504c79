package app.auction;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AuctionEmceeTest extends AppTestBase {

    @Test
    public void userTheOwnerNamesEmceeTakesTheEmceeSeat() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210004");
        OtherUser owner = RoomHosts.open(SERVER, "1382100044", "7", "拍卖房");
        String me = signIn("1382100045");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        waitForText(room, "我要上麦");
        View emceeSeat = room.findViewById(R.id.arl_auctionRule_container).findViewById(R.id.manager_head_iv);

        // not one of the room's emcees yet: the empty emcee seat is refused
        clickView(emceeSeat);
        long tapped = System.currentTimeMillis();
        waitForToast("没有权限");

        // the owner names the user an emcee; the user agrees
        owner.request("chat.chatHandler.emceeCandidate", "{\"candidateUid\":\"" + me + "\"}");
        assertTrue(waitFor(() -> dialog(room) != null
                && viewWithText(dialog(room).getWindow().getDecorView(), "房主邀请你成为本场的主持") != null, 30000));
        clickView(viewWithText(dialog(room).getWindow().getDecorView(), "接受邀请"));
        waitForToast("认证成功");
        assertTrue(UserCalls.awaitPush(owner, "onEmceeCandidateAccept", 30000).get("uid").getAsString().equals(me));

        // now the emcee seat takes the user, who runs the room's auctions with the owner
        // the seat takes one tap each half second of the wall clock (EventUtil.isFastClick)
        assertTrue(waitFor(() -> System.currentTimeMillis() - tapped > 500, 5000));
        clickView(emceeSeat);
        SpeakerSeatManager seats = (SpeakerSeatManager) fieldOf(room, "aucRoomSpeakerHelper");
        assertTrue(waitFor(seats::isAnchor, 30000));
        TextView emceeName = room.findViewById(R.id.arl_auctionRule_container).findViewById(R.id.manager_name_tv);
        assertTrue(waitFor(() -> emceeName.isShown() && emceeName.getText().toString().equals("用户" + me), 30000));
        assertTrue(UserCalls.awaitPush(owner, "onEmcee", 30000).getAsJsonObject("emceeInfo").get("uid").getAsString().equals(me));

        // the owner takes the user off the room's emcees, and so off the seat
        owner.request("chat.chatHandler.emceeCandidateClear", "{\"candidateUid\":\"" + me + "\"}");
        assertTrue(waitFor(() -> !seats.isAnchor(), 30000));
    }

    /** The owner's invitation to be one of the room's emcees, on screen, or null. */
    private static Dialog dialog(AuctionRoomActivity room) {
        ConfirmDialog invitation = (ConfirmDialog) fieldOf(room, "emceeCandidateDialog");
        return invitation != null && invitation.isShow() ? invitation.getDialog() : null;
    }
}
