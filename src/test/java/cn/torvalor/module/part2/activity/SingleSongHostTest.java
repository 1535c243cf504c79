package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingleSongHostTest extends AppTestBase {

    @Test
    public void hostInvitesAListenerToASeatFromTheHostPanel() throws Exception {
        // the user opened a single-song room (on another phone) and now comes back to it
        OtherUser mine = RoomHosts.openAfterHeader(SERVER, "138210007", "8", "单人唱歌房");
        signIn("1382100074");
        SingleSongActivity room = RoomHosts.enterFromHome(this, mine, SingleSongActivity.class);
        waitForText(room, "用户" + mine.uid);
        OtherUser listener = OtherUser.signIn(SERVER, "1382100075");
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + mine.uid + "\",\"roomType\":\"8\"}");

        // the host panel: seat management, in-room tab; the listener's invite button invites the listener, who accepts
        // its pages are made the first time it shows and take the room's users from the next showing on
        // (the first hand-over reaches them before they exist)
        click(room, R.id.iv_bottomLine_share);
        click(room, R.id.view_singleSongBottom_dismiss);
        passTime(1000); // the button takes one tap each half second of the app's clock
        click(room, R.id.iv_bottomLine_share);
        clickText(room, "上麦管理");
        passTime(room, 1000);
        View[] row = new View[1];
        waitFor(() -> (row[0] = viewWithText(room.findViewById(R.id.rv_roomManager), "用户" + listener.uid)) != null, 30000);
        assertNotNull("listener not in the host panel", row[0]);
        click(rowOf(row[0]), R.id.tv_adapterRoomManager_invite);
        waitForToast("发送邀请成功！");
        UserCalls.awaitPush(listener, "onInviteGuest", 30000);
        listener.request("hall.hallHandler.speaker", "{\"index\":0}");
        assertEquals(listener.uid, UserCalls.awaitPush(listener, "onSpeakerOne", 30000).getAsJsonObject("user")
                .get("uid").getAsString());
    }
}
