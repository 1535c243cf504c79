package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.helper.GiftPackageUtils;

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

    @Test
    public void theOrderDialogsBagTabListsTheBag() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000093", "9", "唱歌房");
        UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"甜蜜蜜\",\"singer\":\"邓丽君\",\"isCustom\":1}");
        String me = signIn("13900000939");
        long tomorrow = System.currentTimeMillis() + 86400000L;
        SERVER.grantBagItem(me, 1, 2, 0, 3, tomorrow);
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        // the app asked for the bag at sign-in; a castle put in it while the user is in the room reaches the app at once
        assertTrue(waitFor(() -> GiftPackageUtils.getPackageSize(room) == 1, 30000));
        SERVER.grantBagItem(me, 1, 3, 0, 1, tomorrow);
        assertTrue(waitFor(() -> GiftPackageUtils.getPackageSize(room) == 2, 30000));

        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "甜蜜蜜") != null, 30000));
        click(songs, R.id.order_song_tv);
        Dialog order = latestDialog();
        click(order, R.id.bag_gift_tv);
        RecyclerView bag = order.findViewById(R.id.package_rlv);
        // the list is as wide as one gift: the heart, then the castle
        assertTrue(waitFor(() -> bag.isShown() && holds(bag, "爱心", 3), 30000));
        instrumentation.runOnMainSync(() -> bag.scrollToPosition(1));
        assertTrue(waitFor(() -> holds(bag, "城堡", 1), 30000));
    }

    /** The bag's list shows the gift name with count (拥有xN) in its row. */
    private static boolean holds(RecyclerView bag, String name, int count) {
        View gift = viewWithText(bag, name);
        return gift != null && viewWithText(rowOf(gift), "拥有x" + count) != null;
    }
}
