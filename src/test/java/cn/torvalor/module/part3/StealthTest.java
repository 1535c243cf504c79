package cn.torvalor.module.part3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Stealth on the mine page: a super model hides from the nearby lists and shows again. */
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
        assertTrue(waitFor(() -> home.findViewById(R.id.layout_dudao).getVisibility() == View.VISIBLE
                && shown.getVisibility() == View.VISIBLE, 30000));
        assertTrue(seenNearby(other, uid));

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

    private static boolean seenNearby(OtherUser other, String uid) {
        JsonObject answer = other.request("hall.hallHandler.getNearby", "{}");
        return answer.get("userList").toString().contains("\"uid\":\"" + uid + "\"");
    }
}
