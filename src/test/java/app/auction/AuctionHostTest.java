package app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import cl.app.utils.SpUtils;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AuctionHostTest extends AppTestBase {

    @Test
    public void ownerSeatsAGuestFromTheOnlineListAndLeavingEndsTheRoom() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210005");
        // the user opened an auction room (on another phone) and now comes back to it
        OtherUser mine = RoomHosts.open(SERVER, "1382100054", "7", "我的拍卖房");
        signIn("1382100054");
        // a host holds an auction room as long as an auction room card lasts: a day's card, paid
        UserCalls.buy(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "7", "roomCard");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, mine, AuctionRoomActivity.class);
        // a guest comes in once the owner's screen is in the room, and so is told of him
        assertTrue(waitFor(() -> fieldOf(room, "enterRoom") != null, 30000));
        OtherUser guest = OtherUser.signIn(SERVER, "1382100055");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + mine.uid + "\",\"roomType\":\"7\"}");
        // the owner's screen lists him once it has the stand-in's push of his entry
        assertTrue(waitFor(() -> ((List<?>) fieldOf(room, "onlineList")).size() == 1, 30000));

        // the owner invites from the online list: the guest accepts and takes the auction seat
        clickView(waitForText(room, "邀请上麦"));
        RecyclerView online = room.findViewById(R.id.online_recycler);
        View[] row = new View[1];
        waitFor(() -> (row[0] = viewWithText(online, "用户" + guest.uid)) != null, 30000);
        assertNotNull("guest not in the online list", row[0]);
        click(rowOf(row[0]), R.id.item_fun);
        UserCalls.awaitPush(guest, "onInviteGuest", 30000);
        guest.request("hall.hallHandler.speaker", "{\"index\":0}");
        assertEquals(guest.uid, UserCalls.awaitPush(guest, "onSpeakerOne", 30000).getAsJsonObject("user").get("uid").getAsString());

        // the owner leaves: asked first, then the room ends for its guests
        instrumentation.runOnMainSync(room::onBackPressed);
        AlertDialog ask = (AlertDialog) latestDialog();
        assertNotNull(viewWithText(ask.getWindow().getDecorView(), "是否退出本次拍卖"));
        clickView(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(room::isFinishing, 30000));
        // the system then destroys the finished screen (Robolectric leaves that to the test)
        instrumentation.runOnMainSync(() -> instrumentation.callActivityOnDestroy(room));
        assertTrue(waitFor(() -> guest.pushes.stream().anyMatch(p -> p[0].equals("onRoomDestroy") && p[1].contains(mine.uid)), 30000));
    }

    @Test
    public void ownerInvitesHisGroupWithSelectAll() throws Exception {
        // the user made his fan group before, and a member joined it; now he opens his auction room
        OtherUser mine = RoomHosts.open(SERVER, "1382100121", "7", "我的拍卖房");
        String gid = mine.request("hall.hallHandler.groupCreate", "{\"name\":\"拍卖群\",\"introduction\":\"来聊\"}")
                .get("gid").getAsString();
        OtherUser member = OtherUser.signIn(SERVER, "1382100122");
        member.request("hall.hallHandler.groupJoin", "{\"gid\":\"" + gid + "\"}");
        signIn("1382100121");
        UserCalls.buy(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "7", "roomCard");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, mine, AuctionRoomActivity.class);
        assertTrue(waitFor(() -> fieldOf(room, "enterRoom") != null, 30000));

        // the group tab of the invite panel: select all, then invite
        clickView(waitForText(room, "邀请上麦"));
        click(room, R.id.btn_title4);
        assertTrue(waitFor(() -> viewWithText(room.findViewById(R.id.online_recycler), "用户" + member.uid) != null, 30000));
        click(room, R.id.layout_all_invite);
        click(room, R.id.btn_confirm);
        assertTrue(waitFor(() -> member.pushes.stream().anyMatch(p -> p[0].equals("onChooseInvite") && p[1].contains(mine.uid)), 30000));
    }
}
