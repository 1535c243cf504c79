package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** My guardians, from the mine tab: the users who sent me gifts, most roses first. */
public class GuardianActivityTest extends AppTestBase {

    @Test
    public void sendersAreRankedByTheRosesTheyGave() throws Exception {
        String uid = signIn("13824000031");
        OtherUser small = OtherUser.signIn(SERVER, "13824000032");
        OtherUser big = OtherUser.signIn(SERVER, "13824000033");
        UserCalls.buyRoses(SERVER, small.token, "1");
        UserCalls.buyRoses(SERVER, big.token, "1");
        small.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":2,\"giftAmount\":1}");
        big.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":2,\"giftAmount\":4}");
        // too few roses for a castle (100): refused, and not counted
        assertEquals(1022, small.request("hall.hallHandler.sendGift",
                "{\"receiverId\":\"" + uid + "\",\"giftId\":3,\"giftAmount\":1}").get("error").getAsInt());

        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "我的守护");
        GuardianActivity guardians = waitForActivity(GuardianActivity.class);
        waitForText(guardians, "用户" + big.uid);
        RecyclerView list = guardians.findViewById(R.id.rv_guardian);
        assertEquals("用户" + big.uid, text(list, 0, R.id.tv_adapterGuardian_name));
        assertEquals("40", text(list, 0, R.id.tv_adapterGuardian_diamond));
        instrumentation.runOnMainSync(() -> list.scrollToPosition(1));
        waitForText(guardians, "用户" + small.uid);
        assertEquals("10", text(list, 1, R.id.tv_adapterGuardian_diamond));
        small.close();
        big.close();
    }

    /** The guardian title: the first giver holds it once he sent the guardian gift (守护天使, 30 roses); one who is not first does not. */
    @Test
    public void firstGiverWhoSentTheGuardianGiftIsTheGuardian() throws Exception {
        String uid = signIn("13824000034");
        OtherUser angel = OtherUser.signIn(SERVER, "13824000035");
        OtherUser big = OtherUser.signIn(SERVER, "13824000036");
        UserCalls.buyRoses(SERVER, angel.token, "1");
        UserCalls.buyRoses(SERVER, big.token, "2");
        angel.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":4,\"giftAmount\":1}");
        big.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":2,\"giftAmount\":5}");

        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "我的守护");
        GuardianActivity guardians = waitForActivity(GuardianActivity.class);
        // the guardian gift's sender is second: nobody holds the title, both are listed
        waitForText(guardians, "用户" + angel.uid);
        assertEquals("用户" + big.uid, text(guardians.findViewById(R.id.rv_guardian), 0, R.id.tv_adapterGuardian_name));
        assertEquals("", ((TextView) guardians.findViewById(R.id.tv_guardian_name)).getText().toString());
        instrumentation.runOnMainSync(guardians::finish);

        // the first giver sends the guardian gift too: he is the guardian, shown above the list
        big.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":4,\"giftAmount\":1}");
        clickText(home, "我的守护");
        GuardianActivity again = waitForActivity(GuardianActivity.class);
        waitForText(again, "用户" + angel.uid);
        assertEquals("用户" + big.uid, ((TextView) again.findViewById(R.id.tv_guardian_name)).getText().toString());
        assertEquals("80", ((TextView) again.findViewById(R.id.tv_guardian_diamondFirst)).getText().toString());
        assertEquals("用户" + angel.uid, text(again.findViewById(R.id.rv_guardian), 0, R.id.tv_adapterGuardian_name));
        angel.close();
        big.close();
    }

    /** The guardian wears his title (setGuard) and enters a party room: the others there see it on his entry line. */
    @Test
    public void wornGuardianTitleShowsOnTheEntryLine() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382700001", "1", "守护派对");
        OtherUser guard = OtherUser.signIn(SERVER, "13827000015");
        String wear = "{\"guardUid\":\"" + host.uid + "\"}";
        // not the host's guardian before he sends the guardian gift: refused
        assertEquals(1011, UserCalls.post(SERVER, guard.token, "user/setGuard", wear).get("error").getAsInt());
        UserCalls.buyRoses(SERVER, guard.token, "1");
        guard.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + host.uid + "\",\"giftId\":4,\"giftAmount\":1}");
        assertEquals(0, UserCalls.post(SERVER, guard.token, "user/setGuard", wear).get("error").getAsInt());

        signIn("13827000016");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertNotNull(UserCalls.awaitPush(host, "onAdd", 30000));
        guard.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        // the host's name cut to four, as entry lines show it
        waitForText(room, "用户" + host.uid.substring(0, 2) + "...的守护");
        guard.close();
        host.close();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
