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

public class SingRoomTest extends AppTestBase {

    @Test
    public void ordersASongFromTheSingersList() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000090", "9", "唱歌房");
        UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"月亮代表我的心\",\"singer\":\"邓丽君\",\"isCustom\":1}");
        signIn("13900000912");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);

        // 点歌 opens the singers' song lists at the owner's; a song's order button asks for the gift that pays for it
        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "月亮代表我的心") != null, 30000));
        click(songs, R.id.order_song_tv);
        click(latestDialog(), R.id.tv_submit);

        waitForToast("点歌成功");
        assertEquals("月亮代表我的心", UserCalls.awaitPush(owner, "onRequestSong", 30000).get("musicName").getAsString());
        waitForText(room, "已点1首");
        waitForText(room, "点了一首《月亮代表我的心》");
    }
}
