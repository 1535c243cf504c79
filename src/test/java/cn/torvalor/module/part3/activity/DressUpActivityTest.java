package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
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
        DressUpActivity dress = openDressUp();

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

    @Test
    public void eventTailIsWornInTheTailsTabAndTakenOffForTheLoverTail() throws Exception {
        String uid = signInAsLover("13824000061", "13824000062", "13824000063");
        // the goddess event's first tail for a week; its second ran out yesterday
        SERVER.grantActivityTail(uid, "2023goddess", "1", System.currentTimeMillis() + 7 * 86400000L);
        SERVER.grantActivityTail(uid, "2023goddess", "2", System.currentTimeMillis() - 86400000L);
        // of two mounts on sale, the operator keeps one out of dress up
        SERVER.putOnSale("enter", "car_red", "红色跑车", "周榜奖励");
        SERVER.putOnSale("enter", "car_old", "老爷车", "周榜奖励");
        SERVER.hideFromDressUp("car_old");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        DressUpActivity dress = openDressUp();
        showTab(dress, "座驾");
        androidx.recyclerview.widget.RecyclerView mounts = dress.findViewById(R.id.rv_mount);
        assertTrue(shownAlong(mounts, "红色跑车"));
        assertFalse(shownAlong(mounts, "老爷车"));
        showTab(dress, "进场小尾巴");
        waitForText(dress, "锁定情侣获得");
        // the tail that ran out is not among those held
        assertNull(viewWithText(dress.getWindow().getDecorView(), "大哥登场"));

        clickText(dress, "女神驾到");
        long firstTap = System.currentTimeMillis();
        waitFor(() -> "2023goddess_1".equals(SpUtils.getString(dress, "KEY_ACTIVITY_TAIL_INFO")), 30000);
        assertEquals("2023goddess_1", SpUtils.getString(dress, "KEY_ACTIVITY_TAIL_INFO"));
        assertEquals("2023goddess_1", profile(token).get("activityTailWear").getAsString());

        // the list takes no tap within 500 ms (real time) of the last one
        waitFor(() -> System.currentTimeMillis() - firstTap > 600, 30000);
        clickText(dress, "甜蜜情侣");
        waitFor(() -> "".equals(SpUtils.getString(dress, "KEY_ACTIVITY_TAIL_INFO")), 30000);
        assertEquals("", SpUtils.getString(dress, "KEY_ACTIVITY_TAIL_INFO"));
        assertFalse(profile(token).has("activityTailWear"));
    }

    /** The user, on another phone, became a lover in a room before starting the app here; signs him in. */
    private String signInAsLover(String phone, String hostPhone, String askerPhone) throws Exception {
        SERVER.addLoverLevel(1, 2, "知心");
        OtherUser[] room = LoverShowActivity2Test.askedInARoom(phone, hostPhone, askerPhone);
        room[0].request("hall.hallHandler.loverBind", "{\"sendUid\":\"" + room[2].uid + "\"}");
        for (OtherUser u : room) {
            u.close();
        }
        return signIn(phone);
    }

    @Test
    public void springTailIsTakenOffForTheLoverTail() throws Exception {
        String uid = signInAsLover("13824000065", "13824000066", "13824000067");
        SERVER.grantActivityTail(uid, "2023foolSpring", "1", System.currentTimeMillis() + 7 * 86400000L);
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        DressUpActivity dress = openDressUp();
        showTab(dress, "进场小尾巴");
        waitForText(dress, "锁定情侣获得");

        clickText(dress, "大哥驾到");
        long firstTap = System.currentTimeMillis();
        waitFor(() -> "2023foolSpring_1".equals(SpUtils.getString(dress, "KEY_ACTIVITY_TAIL_INFO")), 30000);
        waitFor(() -> System.currentTimeMillis() - firstTap > 600, 30000);
        clickText(dress, "甜蜜情侣");
        waitFor(() -> "".equals(SpUtils.getString(dress, "KEY_ACTIVITY_TAIL_INFO")), 30000);
        assertFalse(profile(token).has("activityTailWear"));
    }

    @Test
    public void guardianTitleIsWornInTheTailsTab() throws Exception {
        OtherUser guarded = OtherUser.signIn(SERVER, "13824000091");
        OtherUser outgiven = OtherUser.signIn(SERVER, "13824000092");
        OtherUser rival = OtherUser.signIn(SERVER, "13824000093");
        // the user, on another phone, sends both the guardian gift (30 roses); a rival gives the second more (40)
        OtherUser before = OtherUser.signIn(SERVER, "13824000094");
        UserCalls.buyRoses(SERVER, before.token, "1");
        UserCalls.buyRoses(SERVER, rival.token, "1");
        for (OtherUser to : new OtherUser[]{guarded, outgiven}) {
            before.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + to.uid + "\",\"giftId\":4,\"giftAmount\":1}");
        }
        rival.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + outgiven.uid + "\",\"giftId\":2,\"giftAmount\":4}");
        before.close();

        signIn("13824000094");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        DressUpActivity dress = openDressUp();
        showTab(dress, "进场小尾巴");
        waitForText(dress, "用户" + guarded.uid + "的守护");
        // not first on the second one's board: no title over him
        assertNull(viewWithText(dress.getWindow().getDecorView(), "用户" + outgiven.uid + "的守护"));

        clickText(dress, "用户" + guarded.uid + "的守护");
        waitFor(() -> ("用户" + guarded.uid).equals(SpUtils.getString(dress, "key_guard_name")), 30000);
        assertEquals("用户" + guarded.uid, SpUtils.getString(dress, "key_guard_name"));
        assertEquals(guarded.uid, profile(token).get("guardUid").getAsString());
        // their guardian boards say the same
        assertTrue(guardBoard(token, guarded.uid).get("isGuard").getAsBoolean());
        assertFalse(guardBoard(token, outgiven.uid).get("isGuard").getAsBoolean());
        for (OtherUser u : new OtherUser[]{guarded, outgiven, rival}) {
            u.close();
        }
    }

    /** Taps the tab, and lets the pager slide to its page. */
    private void showTab(DressUpActivity dress, String tab) {
        clickText(dress, tab);
        passTime(dress, 1000);
    }

    /** Swipes the list from its top through to its end, as a user looks along it: whether a row showed text. */
    private boolean shownAlong(androidx.recyclerview.widget.RecyclerView list, String text) {
        instrumentation.runOnMainSync(() -> list.scrollToPosition(0));
        boolean[] seen = new boolean[1];
        waitFor(() -> {
            seen[0] = viewWithText(list, text) != null;
            if (seen[0] || !list.canScrollVertically(1)) {
                return true;
            }
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }, 30000);
        return seen[0];
    }

    /** Starts the app and opens dress up from the mine tab. */
    private DressUpActivity openDressUp() {
        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "装扮背包");
        return waitForActivity(DressUpActivity.class);
    }

    private JsonObject profile(String token) throws Exception {
        return UserCalls.post(SERVER, token, "user/mainPage", "{}");
    }

    private JsonObject guardBoard(String token, String uid) throws Exception {
        return UserCalls.post(SERVER, token, "rank/fans", "{\"charmUid\":\"" + uid + "\"}");
    }
}
