package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.utils.RedPacketPresenter;

import com.ixvafen.qianshou.R;

import org.junit.After;
import org.junit.Test;

/** An operator's red-packet rain falls in a party room: the user taps packets and gets what is left in it. */
public class RedPacketRainTest extends AppTestBase {

    private OtherUser host;
    private OtherUser guest;

    @After
    public void signOutOthers() {
        for (OtherUser other : new OtherUser[] {host, guest}) {
            if (other != null) {
                other.request("connector.entryHandler.leaveRoom", "{}");
                other.close();
            }
        }
    }

    @Test
    public void grabsPacketsFromARedPacketRain() {
        host = RoomHosts.openAfterHeader(SERVER, "1382000025", "1", "红包雨");
        guest = OtherUser.signIn(SERVER, "13820000261");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        signIn("13820000262");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));

        // the packets fall through the window for 15 s of the app's clock: the user taps two small ones and a big
        // one as each comes into the window, worth 5 roses
        ViewGroup packets = ((View) fieldOf(room, "redPacketView")).findViewById(R.id.parentView);
        java.util.List<Integer> toTap = new java.util.ArrayList<>(java.util.List.of(1000, 1001, 3000));
        boolean[] tapped = new boolean[1];
        instrumentation.runOnMainSync(() -> packets.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (packets.getChildCount() == 55) {
                            toTap.removeIf(tag -> unreachable(packets.findViewWithTag(tag)) == null
                                    && packets.findViewWithTag(tag).performClick());
                            tapped[0] = toTap.isEmpty();
                            if (tapped[0]) {
                                packets.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                        }
                        return true;
                    }
                }));
        // the operator put 4 roses into the rain: the user gets only those
        SERVER.startRedPacketRain(host.uid, "normal_redpacket", 4);
        assertTrue(waitFor(() -> tapped[0], 30000));
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "4", true) != null, 30000));
        // nothing is left for the guest, whose second grab of the same rain is refused
        assertEquals(0, guest.request("hall.hallHandler.redPacketRain", "{\"1\":2}").get("diamond").getAsInt());
        assertTrue(guest.request("hall.hallHandler.redPacketRain", "{\"1\":1}").get("error").getAsInt() != 0);
    }
}
