package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import java.util.stream.IntStream;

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

    @Test
    public void aSingerSetsTheLeastGiftInSongSettingsAndHearsItIsSet() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210019", "9", "唱歌房");
        String me = signIn("1382100195");
        String song = UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "musicMenu/addMusic",
                "{\"musicName\":\"晴天\",\"singer\":\"周杰伦\",\"isCustom\":1}").getAsJsonObject("data").get("_id").getAsString();
        SingRoomTest.moreSongs(SpUtils.getString(instrumentation.getTargetContext(), "token"));
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");

        // settings, song settings, my songs: the castle (100 roses) picked as the least gift and set
        click(room, R.id.ktv_setting_input);
        assertTrue(waitFor(() -> SongSettingsTest.dialog(room, R.id.song_setting_view) != null, 30000));
        click(SongSettingsTest.dialog(room, R.id.song_setting_view), R.id.song_setting_view);
        assertTrue(waitFor(() -> SongSettingsTest.dialog(room, R.id.join_rlv) != null, 30000));
        View settings = SongSettingsTest.dialog(room, R.id.join_rlv).getWindow().getDecorView();
        clickView(viewWithText(settings, "我的歌单"));
        passTime(1000); // the pager slides on the app's clock as its frames are drawn (Robolectric draws none)
        instrumentation.runOnMainSync(settings.findViewById(R.id.view_pager)::computeScroll);
        // the page lists the singer's own songs: a row under the first offers 删除 and 置顶, not 点歌
        View mine = settings.findViewById(R.id.mine_song_frame);
        assertTrue(waitFor(() -> viewWithText(mine, "歌1", true) != null, 30000));
        View row = rowOf(viewWithText(mine, "歌1", true));
        assertTrue(viewWithText(row, "删除") != null && viewWithText(row, "置顶") != null && viewWithText(row, "点歌") == null);
        RecyclerView gifts = settings.findViewById(R.id.join_rlv);
        assertTrue(waitFor(() -> gifts.getAdapter().getItemCount() == 2, 30000));
        instrumentation.runOnMainSync(() -> gifts.scrollToPosition(1));
        assertTrue(waitFor(() -> viewWithText(gifts, "城堡") != null, 30000));
        clickView(viewWithText(gifts, "城堡"));
        // the page's own submit button (the song list on it holds one of its own)
        ViewGroup page = (ViewGroup) gifts.getParent();
        clickView(IntStream.range(0, page.getChildCount()).mapToObj(page::getChildAt)
                .filter(v -> v.getId() == R.id.tv_submit).findFirst().get());
        waitForToast("设置成功");
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onKtvGiftEdit") && p[1].contains("\"requestSongGiftId\":3")), 30000));

        // an order of the singer's song with a heart (10 roses) is refused
        UserCalls.buyRoses(SERVER, owner.token, "1");
        assertEquals(1011, owner.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"receiverId\":\"" + me
                + "\",\"ktvGiftType\":1,\"musicMenuId\":\"" + song + "\"}").get("error").getAsInt());
    }
}
