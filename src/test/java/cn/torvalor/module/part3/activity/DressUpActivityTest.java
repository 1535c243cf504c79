package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Dress up, from the mine tab: the shop's frames, one owned (an operator's reward), worn and taken off. */
public class DressUpActivityTest extends AppTestBase {

    @Test
    public void ownedFrameIsWornFromTheShopAndTakenOffInItsPreview() throws Exception {
        SERVER.putOnSale("head", "frame_spring", "春日花环", "春节活动");
        SERVER.putOnSale("head", "frame_star", "星光头框", "周榜奖励");
        String uid = signIn("13824000001");
        SERVER.grantEffect(uid, "frame_spring", 7);
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        openTab(home, 3);
        clickText(home, "装扮背包");
        DressUpActivity dress = waitForActivity(DressUpActivity.class);

        // a frame not owned: its preview says so, and its button does nothing
        clickText(dress, "星光头框");
        DressPreviewActivity preview = waitForActivity(DressPreviewActivity.class);
        waitForText(preview, "暂未拥有");
        click(preview, R.id.tv_dressPreview_confirm);
        assertFalse(profile(token).has("headId"));
        DressPreviewActivity notOwned = preview;
        instrumentation.runOnMainSync(notOwned::onBackPressed);

        clickText(waitForActivity(DressUpActivity.class), "装备");
        waitForToast("装备成功");
        assertEquals("frame_spring", profile(token).get("headId").getAsString());

        clickText(dress, "春日花环");
        preview = waitForActivity(DressPreviewActivity.class);
        waitForText(preview, "已拥有");
        click(preview, R.id.tv_dressPreview_confirm);
        waitForToast("已卸下");
        assertFalse(profile(token).has("headId"));
    }

    private JsonObject profile(String token) throws Exception {
        return UserCalls.post(SERVER, token, "user/mainPage", "{}");
    }
}
