package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;

import com.ixvafen.qianshou.R;

import org.junit.After;
import org.junit.Test;

public class AngelRoomActivityTest extends AppTestBase {

    private OtherUser host;

    /** A user opens a seven-seat room (type 5) and sits in it as its host. */
    private OtherUser hostOfRoom(String phone) {
        host = OtherUser.signIn(SERVER, phone);
        host.request("hall.hallHandler.createRoom", "{\"name\":\"七人派对\",\"roomType\":\"5\"}");
        host.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"5\"}");
        return host;
    }

    @After
    public void closeRoom() {
        if (host != null) {
            host.request("connector.entryHandler.leaveRoom", "{}");
            host.close();
        }
    }

    /** Opens the rooms tab's second page (type 5 rooms), taps the host's room and waits until the host sees the user come in. */
    private AngelRoomActivity enterFromList(OtherUser host) {
        HomeActivity home = openHome();
        RoomHosts.openPage(this, home, "交友派对");
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_angel), host);
        AngelRoomActivity room = waitForActivity(AngelRoomActivity.class);
        String me = cl.app.utils.SpUtils.getString(instrumentation.getTargetContext(), "userId");
        assertTrue(waitFor(() -> pushed(host, "onAdd", "\"uid\":\"" + me + "\""), 30000));
        return room;
    }

    private static boolean pushed(OtherUser user, String route, String text) {
        return user.pushes.stream().anyMatch(p -> p[0].equals(route) && p[1].contains(text));
    }

    @Test
    public void entersAnotherUsersRoomFromTheList() {
        signIn("13800000501");
        AngelRoomActivity room = enterFromList(hostOfRoom("13800000502"));
        waitForText(room, "用户" + host.uid);
    }
}
