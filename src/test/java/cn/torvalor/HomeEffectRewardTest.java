package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.utils.RedPacketPresenter;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The operator's rewards of shop items (onEffectReward): the new year's on home, a plain one in a room. */
public class HomeEffectRewardTest extends AppTestBase {

    @Test
    public void shopItemsGivenAsTheNewYearRewardShowOnHome() {
        SERVER.putOnSale("head", "3101", "春节头饰", "活动");
        SERVER.putOnSale("bubbel", "3102", "春节气泡", "活动");
        String uid = signIn("1382500171");
        HomeActivity home = openHome();
        // home has the shop's items from the server's config, and has entered the hall
        assertTrue(waitFor(() -> String.valueOf(SpUtils.getString(home, "key_shop_content")).contains("3102"), 30000));
        assertTrue(waitFor(() -> (Boolean) fieldOf(home, "roomListInited"), 30000));

        assertTrue(SERVER.grantEffectReward(uid, "cnyear", 7, 88, "3101", "3102"));
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "福气值88") != null, 30000));
        Dialog reward = latestDialog();
        assertEquals(2, ((RecyclerView) reward.findViewById(R.id.top_rlv)).getAdapter().getItemCount());
    }

    @Test
    public void shopItemsGivenAsAPlainRewardShowInAPartyRoom() throws Exception {
        SERVER.putOnSale("head", "3103", "七夕头饰", "活动");
        SERVER.putOnSale("bubbel", "3104", "七夕气泡", "活动");
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1387400011", "1", "七夕");
        String uid = signIn("13874000121");
        Activity room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        // the room has taken in the answer to its entering, and the app the shop's items
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null
                && String.valueOf(SpUtils.getString(room, "key_shop_content")).contains("3104"), 30000));

        // a kind other than the new year's: the plain reward dialog lists the items
        assertTrue(SERVER.grantEffectReward(uid, "qixi", 7, 0, "3103", "3104"));
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.rv_dialogChargeReward) != null
                && ((RecyclerView) latestDialog().findViewById(R.id.rv_dialogChargeReward)).getAdapter().getItemCount() == 2, 30000));
        host.close();
    }
}
