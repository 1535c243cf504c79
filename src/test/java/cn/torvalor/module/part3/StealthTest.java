/*
 * Checks the super-model stealth toggle from two sides. The first test flips it twice from the
 * mine tab and, after each flip, asks a second user's nearby list whether the model appears. The
 * second turns stealth on by request before the model enters a party room the app user is already
 * in. It then compares the room's user list, visible names and audience count against a guest who
 * enters alongside.
 */
package cn.torvalor.module.part3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Stealth on the mine page: a super model hides from the nearby lists and rooms, and shows again. */
public class StealthTest extends AppTestBase {

    @Test
    public void superModelTurnsStealthOnAndOff() throws Exception {
        String uid = signIn("13824000011");
        SERVER.markSuperModel(uid);
        OtherUser other = OtherUser.signIn(SERVER, "13824000012");
        HomeActivity home = openHome();
        openTab(home, 3);
        View shown = home.findViewById(R.id.layout_dd_unselected);
        View hidden = home.findViewById(R.id.layout_dd_selected);
        // The toggle row shows for the marked user, and its unselected layout means stealth starts
        // off.
        assertTrue(waitFor(() -> home.findViewById(R.id.layout_dudao).getVisibility() == View.VISIBLE
                && shown.getVisibility() == View.VISIBLE, 30000));
        assertTrue(seenNearby(other, uid));

        // Each tap on the row flips the state; the selected and unselected layouts show which one
        // holds.
        click(home, R.id.layout_dudao);
        assertTrue(waitFor(() -> hidden.getVisibility() == View.VISIBLE, 30000));
        assertFalse(seenNearby(other, uid));

        click(home, R.id.layout_dudao);
        assertTrue(waitFor(() -> shown.getVisibility() == View.VISIBLE, 30000));
        assertTrue(seenNearby(other, uid));

        // a user the server has not marked has no right to stealth
        assertEquals(1011, other.request("hall.hallHandler.speakerHide", "{}").get("error").getAsInt());
        other.close();
    }

    /** A super model with stealth on enters a party room unseen by the others there, and seen once it is off. */
    @Test
    public void hiddenSuperModelEntersARoomUnseen() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382600001", "1", "隐身派对");
        OtherUser model = OtherUser.signIn(SERVER, "13826000015");
        SERVER.markSuperModel(model.uid);
        model.request("hall.hallHandler.setting", "{\"nickName\":\"模特\"}");
        // speakerHide toggles: this call turns stealth on, and the same call further down turns it
        // off.
        model.request("hall.hallHandler.speakerHide", "{}");
        OtherUser guest = OtherUser.signIn(SERVER, "13826000016");
        guest.request("hall.hallHandler.setting", "{\"nickName\":\"路人\"}");
        signIn("13826000017");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> listed(room, host.uid), 30000));
        // The audience count before either newcomer enters; the checks below compare against it.
        int count = Integer.parseInt(((TextView) room.findViewById(R.id.audience_tv)).getText().toString());

        String enter = "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}";
        model.request("connector.entryHandler.enterRoom", enter);
        guest.request("connector.entryHandler.enterRoom", enter);
        // the room has taken in both: the guest who came after shows
        waitForText(room, "路人");
        assertTrue(listed(room, guest.uid));
        assertNull(viewWithText(room.getWindow().getDecorView(), "模特"));
        assertFalse(listed(room, model.uid));
        // Only the guest is counted: with a base of 5, the label reads 6 while the hidden model is
        // inside.
        assertEquals(String.valueOf(count + 1), ((TextView) room.findViewById(R.id.audience_tv)).getText().toString());

        model.request("hall.hallHandler.speakerHide", "{}");
        model.request("connector.entryHandler.leaveRoom", "{}");
        // Leaving and entering again gives the room a fresh entry with stealth off, so the count
        // reaches the base plus two.
        model.request("connector.entryHandler.enterRoom", enter);
        waitForText(room, "模特");
        assertTrue(listed(room, model.uid));
        assertEquals(String.valueOf(count + 2), ((TextView) room.findViewById(R.id.audience_tv)).getText().toString());
        for (OtherUser u : new OtherUser[]{model, guest, host}) {
            u.close();
        }
    }

    /** Whether the room lists uid among its users (the users here are women). */
    @SuppressWarnings("unchecked")
    private static boolean listed(VoiceRoomActivity3 room, String uid) {
        // Reads the room's private femaleList and matches on uid.
        return ((java.util.List<ChatMessage2>) fieldOf(room, "femaleList")).stream().anyMatch(u -> uid.equals(u.getUid()));
    }

    private static boolean seenNearby(OtherUser other, String uid) {
        JsonObject answer = other.request("hall.hallHandler.getNearby", "{}");
        // Matching the quoted "uid":"…" pair keeps uid 123 from matching inside 1234, because the
        // closing quote must follow.
        return answer.get("userList").toString().contains("\"uid\":\"" + uid + "\"");
    }
}
