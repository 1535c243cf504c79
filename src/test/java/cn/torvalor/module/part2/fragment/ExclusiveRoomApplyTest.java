/*
 * Walks a user through applying for a seat in a host's exclusive room and being billed for it by
 * the minute, with the app driven through its views and the host driven by direct requests on the
 * shared test SERVER. Each side waits for the other's answer before it acts: the host's apply push
 * arrives before the invite goes out, and the invite dialog shows before it is accepted.
 */
package cn.torvalor.module.part2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.views.ActionDialog;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class ExclusiveRoomApplyTest extends AppTestBase {

    @Test
    public void anApplicantTheHostInvitesPaysForTheExclusiveSeatByTheMinute() throws Exception {
        SERVER.setInvitePopups(true);
        String me = signIn("1381900111");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        // The room is opened with type "2", the same roomType the host's invite names below.
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "138190012", "2", "专属房");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        HomeActivity home = openHome();
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_normal), host);
        AlertDialog apply = (AlertDialog) latestDialog();
        clickView(apply.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("申请成功");
        // Waits up to 30 s for the host to receive the apply push and checks that it names the
        // signed-in user.
        assertTrue(UserCalls.awaitPush(host, "onSpeakerApply", 30000).get("uid").getAsString().equals(me));

        // the host invites the applicant, who takes the guest seat: the first minute is paid at once
        host.request("chat.chatHandler.chooseInvite", "{\"roomType\":\"2\",\"invitedUids\":[\"" + me + "\"]}");
        assertTrue(waitFor(() -> latestDialog() instanceof ActionDialog && latestDialog().isShowing(), 30000));
        click(latestDialog(), R.id.dialog_accept_icon);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> SERVER.roses(me) == 40, 30000));
        passTime(60000);
        // Passing 60 s takes the balance from 40 to 20, so the seat costs 20 roses a minute.
        assertTrue(waitFor(() -> SERVER.roses(me) == 20, 30000));
        // The room id the app was opened with is the host's uid.
        assertEquals(host.uid, room.getIntent().getStringExtra("rid"));
    }
}
