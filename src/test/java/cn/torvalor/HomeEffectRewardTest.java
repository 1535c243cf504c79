package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The operator's new year reward of shop items, told to the user on home (onEffectReward). */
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

        assertTrue(SERVER.grantEffectReward(uid, 7, 88, "3101", "3102"));
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "福气值88") != null, 30000));
        Dialog reward = latestDialog();
        assertEquals(2, ((RecyclerView) reward.findViewById(R.id.top_rlv)).getAdapter().getItemCount());
    }
}
