/*
 * Checks home's room recommendation: with invitation pop-ups on and one room open, home offers
 * that room's host in a UserInfoDialog 6 s after entering the hall. It offers again 20 s after the
 * user declines, and on a yes opens VoiceRoomActivity3 for the host's room. passTime moves the
 * clock over both delays.
 */
package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.views.UserInfoDialog;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class HomeRecommendRoomTest extends AppTestBase {

    @Test
    public void aRecommendedRoomIsOfferedAgainAfterANoAndTakesTheUserInOnAYes() throws Exception {
        SERVER.setInvitePopups(true);
        OtherUser host = RoomHosts.open(SERVER, "1381900011", "1", "夜聊");
        signIn("1381900012");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        HomeActivity home = openHome();
        // home has entered the hall, which starts its recommendations 6 s later
        assertTrue(waitFor(() -> (Boolean) fieldOf(home, "roomListInited"), 30000));
        passTime(6000);
        Dialog offer = waitForOffer(host);
        click(offer, R.id.item_cancel);
        // Declining leaves the user on home, with no room opened.
        assertTrue(current() instanceof HomeActivity);

        // the next recommendation comes 20 s later
        passTime(20000);
        offer = waitForOffer(host);
        click(offer, R.id.item_confirm);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        assertEquals(host.uid, room.getIntent().getStringExtra("rid"));
    }

    /**
     * Waits first for a showing UserInfoDialog, then for the host's name inside that same dialog,
     * since the name can fill in after the dialog shows.
     */
    private Dialog waitForOffer(OtherUser host) {
        assertTrue(waitFor(() -> latestDialog() instanceof UserInfoDialog && latestDialog().isShowing(), 30000));
        Dialog offer = latestDialog();
        assertTrue(waitFor(() -> viewWithText(offer.getWindow().getDecorView(), "用户" + host.uid) != null, 30000));
        return offer;
    }
}
