package cn.torvalor.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RedPacketSendActivityTest extends AppTestBase {

    private final List<OtherUser> hosts = new ArrayList<>();
    /** The host of the room the user sends in, and the send page (finished once sent). */
    private OtherUser host;
    private RedPacketSendActivity send;

    /** The hosts close their rooms (a host leaving closes it) and log out. */
    @After
    public void closeRooms() {
        for (OtherUser h : hosts) {
            h.request("connector.entryHandler.leaveRoom", "{}");
            h.close();
        }
    }

    /**
     * A user with 300 roses enters another user's party room and sends 200 roses in two packets from the
     * bottom bar's red-packet entry.
     */
    private void sendTwoPacketsInARoom(String phonePrefix) throws Exception {
        hosts.addAll(RoomHosts.fillHeader(SERVER, phonePrefix));
        host = RoomHosts.open(SERVER, phonePrefix + "5", "1", "红包派对");
        hosts.add(host);
        signIn(phonePrefix + "6");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "2");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);

        View entry = room.findViewById(R.id.rl_chatBottom_redPacketContainer);
        assertTrue(waitFor(entry::isShown, 30000));
        clickView(entry);
        send = waitForActivity(RedPacketSendActivity.class);
        assertEquals("300", ((TextView) send.findViewById(R.id.tv_redPacket_remainMeiGuiNumber)).getText().toString());
        type(send, R.id.et_redPacket_inputMeiGui, "200");
        type(send, R.id.et_redPacket_inputNumber, "2");
        click(send, R.id.tv_redPacket_send);
    }

    @Test
    public void redPacketSentInARoomReachesTheRoom() throws Exception {
        sendTwoPacketsInARoom("1390000150");
        assertTrue(waitFor(() -> host.pushes.stream().anyMatch(p -> p[0].equals("onRedPacket")
                && p[1].contains("\"diamond\":200")), 30000));
        assertTrue(waitFor(send::isFinishing, 30000));
        assertEquals(100, SpUtils.getInt(instrumentation.getTargetContext(), "diamond"));
    }

    @Test
    public void moreRosesThanAnIntHoldsOpensTopUp() throws Exception {
        hosts.addAll(RoomHosts.fillHeader(SERVER, "1390000155"));
        host = RoomHosts.open(SERVER, "13900001555", "1", "红包派对");
        hosts.add(host);
        signIn("13900001556");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        View entry = room.findViewById(R.id.rl_chatBottom_redPacketContainer);
        assertTrue(waitFor(entry::isShown, 30000));
        clickView(entry);
        send = waitForActivity(RedPacketSendActivity.class);
        type(send, R.id.et_redPacket_inputMeiGui, "30000000000");
        type(send, R.id.et_redPacket_inputNumber, "2");
        click(send, R.id.tv_redPacket_send);
        assertTrue(waitFor(() -> fieldOf(send, "mUserPreferInCJDialog") != null
                && ((android.app.Dialog) fieldOf(send, "mUserPreferInCJDialog")).isShowing(), 30000));
    }

    @Test
    public void grabbedAndSentRedPacketsAreInTheRecords() throws Exception {
        sendTwoPacketsInARoom("1390000160");
        String[] push = new String[1];
        assertTrue(waitFor(() -> host.pushes.stream().filter(p -> p[0].equals("onRedPacket"))
                .peek(p -> push[0] = p[1]).findFirst().isPresent(), 30000));
        int packetId = JsonParser.parseString(push[0]).getAsJsonObject().get("redPacketId").getAsInt();
        host.request("hall.hallHandler.getRedPacket", "{\"redPacketId\":" + packetId + "}");

        // back in the room the user grabs the other share of the packet
        waitFor(send::isFinishing, 30000);
        Activity room = current();
        assertTrue(waitFor(() -> room.findViewById(R.id.small_smallPacket).isShown(), 30000));
        click(room, R.id.small_smallPacket);
        View packet = waitForPopup("用户");
        click(packet, R.id.iv_redPacket_dialogQiang);
        TextView got = packet.findViewById(R.id.tv_redPacket_dialogContent);
        assertTrue(waitFor(() -> got.getText().toString().startsWith("玫瑰x"), 30000));
        String share = got.getText().toString().substring(3);

        // the send page again (straight from the room now), then its records: grabbed, then sent
        clickView(room.findViewById(R.id.rl_chatBottom_redPacketContainer));
        click(waitForActivity(RedPacketSendActivity.class), R.id.tv_redPacket_record);
        RedPacketRecordActivity records = waitForActivity(RedPacketRecordActivity.class);
        waitForText(records, "+" + share, true);
        // a tab acts through its own performClick, not a click listener that clickView would look for
        View sent = ((TabLayout) records.findViewById(R.id.tabLayout_redPacketRecord)).getTabAt(1).view;
        instrumentation.runOnMainSync(() -> {
            reach(sent);
            sent.performClick();
        });
        // the page of the packets sent slides in: time passes, and the screen is drawn (Robolectric draws no frames)
        passTime(records, 1000);
        clickView(waitForText(records, "200"));
        View detail = waitForPopup("已领取2/2");
        assertTrue(viewWithText(detail, "总玫瑰200") != null);
        // its list of who grabbed shows once laid out
        assertTrue(waitFor(() -> viewWithText(detail, "用户" + host.uid) != null, 30000));
    }
}
