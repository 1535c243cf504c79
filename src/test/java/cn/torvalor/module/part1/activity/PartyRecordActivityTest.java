/*
 * Checks that a room the user sat in as a guest lists its host in the party records. A second
 * connection of the same account enters the host's room and takes seat index 0 before the app
 * signs in. The records page is then opened from the messages tab's part_view.
 */
package cn.torvalor.module.part1.activity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class PartyRecordActivityTest extends AppTestBase {

    @Test
    public void theHostOfARoomISatInShowsInPartyRecords() {
        OtherUser host = RoomHosts.open(SERVER, "1382200011", "1", "周五相亲局");
        // earlier, on another phone of the same account, the user took a guest seat in the host's room
        OtherUser earlier = OtherUser.signIn(SERVER, "1382200012");
        earlier.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        earlier.request("hall.hallHandler.speaker", "{\"index\":0}");
        earlier.close();
        signIn("1382200012");

        HomeActivity home = openHome();
        openTab(home, 2);
        click(home, R.id.part_view);
        PartyRecordActivity records = waitForActivity(PartyRecordActivity.class);
        // The record row is found by 用户 followed by the host's uid.
        waitForText(records, "用户" + host.uid);
        host.close();
    }
}
