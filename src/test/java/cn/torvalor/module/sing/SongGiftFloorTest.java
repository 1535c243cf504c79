package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SongGiftFloorTest extends AppTestBase {

    @Test
    public void orderTakesTheSingersLeastGiftAndTooFewRosesOfferARecharge() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210009", "9", "唱歌房");
        UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"后来\",\"singer\":\"刘若英\",\"isCustom\":1}");
        // the singer takes no order under a castle (100 roses)
        assertEquals(0, owner.request("hall.hallHandler.updateRequestSongGift", "{\"giftId\":3}").get("error").getAsInt());
        signIn("1382100095");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.buyRoses(SERVER, token, "1");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");

        // the order dialog asks for the castle; 60 roses are too few: a recharge is offered, nothing is ordered
        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "后来") != null, 30000));
        click(songs, R.id.order_song_tv);
        Dialog order = latestDialog();
        assertTrue(waitFor(() -> viewWithText(order.getWindow().getDecorView(), "100玫瑰") != null, 30000));
        click(order, R.id.tv_submit);
        assertTrue(waitFor(() -> latestDialog() != order && latestDialog().isShowing(), 30000));
        assertEquals(0, owner.pushes.stream().filter(p -> p[0].equals("onRequestSong")).count());
        waitForText(room, "已点0首");
    }
}
