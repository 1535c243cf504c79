package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.adapter.GiftListAdapter2;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingRoomTest extends AppTestBase {

    @Test
    public void ordersASongFromTheSingersList() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000090", "9", "唱歌房");
        UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"月亮代表我的心\",\"singer\":\"邓丽君\",\"isCustom\":1}");
        signIn("13900000912");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "2");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);

        // 点歌 opens the singers' song lists at the owner's; a song's order button asks for the gift that pays for it.
        // Both are sheets across the screen: the seats, then the gifts, side by side; the second gift (a castle) picked pays
        int screen = room.getWindow().getDecorView().getWidth();
        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "月亮代表我的心") != null, 30000));
        RecyclerView seats = songs.findViewById(R.id.seat_tlv);
        assertTrue(waitFor(() -> seats.getWidth() == screen && seats.getChildCount() >= 2, 30000));
        click(songs, R.id.order_song_tv);
        Dialog order = latestDialog();
        RecyclerView gifts = order.findViewById(R.id.gift_rlv);
        assertTrue(waitFor(() -> gifts.getWidth() == screen && gifts.getChildCount() >= 2, 30000));
        clickView(gifts.getChildAt(1));
        click(order, R.id.tv_submit);

        waitForToast("点歌成功");
        JsonObject ordered = UserCalls.awaitPush(owner, "onRequestSong", 30000);
        assertEquals("月亮代表我的心", ordered.get("musicName").getAsString());
        assertEquals(((GiftListAdapter2) gifts.getAdapter()).getItem(1).getId(), ordered.get("giftId").getAsInt());
        waitForText(room, "已点1首");
        waitForText(room, "点了一首《月亮代表我的心》");
    }
}
