/*
 * A second user opens a room and names the signed-in user as inviter through "user/inviteBind".
 * The signed-in user then goes from the mine tab through the invite screen's header button to
 * MyInvitationActivity. Tapping the icon in the invitee's row must open VoiceRoomActivity3 with
 * the invitee's uid as its "rid" extra.
 */
package cn.torvalor.module.part4.activity;

import static org.junit.Assert.assertEquals;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** My invitations, from the invite screen of the mine tab. */
public class MyInvitationActivityTest extends AppTestBase {

    @Test
    public void invitedUserIsListedAndTheirRoomOpensFromTheList() throws Exception {
        String uid = signIn("13800000411");
        OtherUser invitee = RoomHosts.open(SERVER, "13800000412", "1", "聚会");
        UserCalls.post(SERVER, invitee.token, "user/inviteBind", "{\"inviteUid\":\"" + uid + "\"}");
        HomeActivity home = openHome();
        openTab(home, 3);
        clickView(waitForText(home, "邀请", true));
        click(waitForActivity(InviteActivity.class), R.id.header_right);
        MyInvitationActivity invitations = waitForActivity(MyInvitationActivity.class);

        clickInRow(invitations, "用户" + invitee.uid, R.id.item_icon);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        assertEquals(invitee.uid, room.getIntent().getStringExtra("rid"));
        // The invitee's connection is closed only after its room has been opened from the list.
        invitee.close();
    }
}
