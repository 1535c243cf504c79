package cn.torvalor.module.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.module.part2.dialog.RoomOnlineUserPickerDialog;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.views.InfoPopupDialog;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The PK room's skills: casting one on another user, raising one's level, comparing levels. */
public class PkSkillsTest extends AppTestBase {

    /**
     * Two skills: a dear one (100 roses a cast) and a cheap one (30 roses or one of its props), each raised with 50
     * roses or 2 stars.
     */
    private static final String SKILLS = "{\"skillStageEach\":5,"
            + "\"skillConfig\":[{\"id\":1,\"name\":\"禁言\",\"maxLevel\":3,\"diamond\":100,\"desc\":[\"禁言effectShow\"]},"
            + "{\"id\":2,\"name\":\"冰冻\",\"maxLevel\":3,\"diamond\":30,\"prop\":1,\"desc\":[\"冰冻effectShow\"]}],"
            + "\"skillLevelConfig\":[{\"id\":1,\"level\":1,\"diamond\":50,\"prop\":2,\"fortuneMax\":100,\"effectShow\":[\"1分钟\"]},"
            + "{\"id\":1,\"level\":2,\"diamond\":80,\"prop\":3,\"fortuneMax\":100,\"effectShow\":[\"2分钟\"]},"
            + "{\"id\":2,\"level\":1,\"diamond\":50,\"prop\":2,\"fortuneMax\":100,\"effectShow\":[\"10秒\"]},"
            + "{\"id\":2,\"level\":2,\"diamond\":80,\"prop\":3,\"fortuneMax\":100,\"effectShow\":[\"20秒\"]}],"
            + "\"skillLevelIconConfig\":[{\"stage\":1,\"icon\":\"star.png\",\"iconGray\":\"star_gray.png\"}]}";

    private OtherUser owner;

    @Before
    public void setSkills() {
        SERVER.setSkillConfig(SKILLS);
    }

    @After
    public void closeRoom() {
        owner.request("connector.entryHandler.leaveRoom", "{}");
        owner.close();
    }

    /** The signed-in user, with 60 roses, enters owner's PK room from home. */
    private PkRoomActivity enterWithRoses(String phone) throws Exception {
        signIn(phone);
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        PkRoomActivity room = RoomHosts.enterFromHome(this, owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");
        return room;
    }

    /** Opens the room's online list and taps uid's row (the names there are cut short): uid's PK card. */
    private Dialog cardOf(PkRoomActivity room, String uid) throws Exception {
        afterDebounce(R.id.manager_iv);
        click(room, R.id.manager_iv);
        RecyclerView[] rows = new RecyclerView[1];
        assertTrue(waitFor(() -> latestDialog().isShowing() && (rows[0] = latestDialog().findViewById(R.id.allRecyclerView)) != null
                && rows[0].getChildCount() == 2, 30000));
        RoomOnlineUserPickerDialog picker = (RoomOnlineUserPickerDialog) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomOnlineUserPickerDialog).findFirst().get();
        java.lang.reflect.Field list = RoomOnlineUserPickerDialog.class.getDeclaredField("onlineList");
        list.setAccessible(true);
        List<ChatMessage2> online = (List<ChatMessage2>) list.get(picker);
        int row = online.get(0).getUid().equals(uid) ? 0 : 1;
        clickView(rows[0].getChildAt(row));
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.skill_view) != null && latestDialog().isShowing(), 30000));
        return latestDialog();
    }

    /** The skill panel's dialog once it shows the other user's name. */
    private Dialog skillPanel(Dialog card) {
        click(card, R.id.skill_view);
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.right_name_tv) != null
                && ((TextView) latestDialog().findViewById(R.id.right_name_tv)).getText().length() > 0, 30000));
        return latestDialog();
    }

    /** Waits until the app's debounce (EventUtil: 500 ms on the wall clock after a view's last tap) lets id be tapped again. */
    private void afterDebounce(int id) throws Exception {
        java.lang.reflect.Field times = EventUtil.class.getDeclaredField("timeMap");
        times.setAccessible(true);
        assertTrue(waitFor(() -> {
            try {
                // no map before the app's first debounced tap
                java.util.Map<String, Long> taps = (java.util.Map<String, Long>) times.get(null);
                Long last = taps == null ? null : taps.get(String.valueOf(id));
                return last == null || System.currentTimeMillis() - last > 500;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000));
    }

    /** A cast costs the skill's roses: the 100-rose one offers a recharge, the 30-rose one reaches the host. */
    @Test
    public void castsASkillOnTheHost() throws Exception {
        owner = RoomHosts.openAfterHeader(SERVER, "1385000001", "10", "PK技能");
        PkRoomActivity room = enterWithRoses("13850000061");
        String me = SpUtils.getString(instrumentation.getTargetContext(), "userId");
        Dialog panel = skillPanel(cardOf(room, owner.uid));

        click(panel, R.id.action_tv);
        assertTrue(waitFor(() -> latestDialog() instanceof InfoPopupDialog && latestDialog().isShowing(), 30000));
        instrumentation.runOnMainSync(latestDialog()::dismiss);
        assertEquals(60, SERVER.roses(me));

        clickView(viewWithText(panel.getWindow().getDecorView(), "冰冻"));
        assertTrue(waitFor(() -> viewWithText(panel.getWindow().getDecorView(), "释放消耗x30") != null, 30000));
        afterDebounce(R.id.action_tv);
        click(panel, R.id.action_tv);
        waitForToast("释放技能成功");
        JsonObject cast = UserCalls.awaitPush(owner, "onReceiveSkill", 30000);
        assertEquals(2, cast.get("skillId").getAsInt());
        assertEquals(me, cast.get("uid").getAsString());
        assertEquals(30, SERVER.roses(me));
    }

    /** A cast paid with a prop from the bag takes the prop: opened again, the panel shows it gone and sends no cast. */
    @Test
    public void castsASkillWithAProp() throws Exception {
        owner = RoomHosts.openAfterHeader(SERVER, "1385000004", "10", "PK道具");
        String me = signIn("13850000091");
        SERVER.grantBagItem(me, 3, 0, 2, 1, System.currentTimeMillis() + 86400000L);
        PkRoomActivity room = RoomHosts.enterFromHome(this, owner, PkRoomActivity.class);
        waitForText(room, "进入了聊天室");
        for (String[] step : new String[][]{{"拥有1，释放消耗x1", "释放技能成功"}, {"拥有0，释放消耗x1", "道具数不足"}}) {
            Dialog panel = skillPanel(cardOf(room, owner.uid));
            clickView(viewWithText(panel.getWindow().getDecorView(), "冰冻"));
            assertTrue(waitFor(() -> viewWithText(panel.getWindow().getDecorView(), step[0]) != null, 30000));
            afterDebounce(R.id.star_view);
            click(panel, R.id.star_view);
            afterDebounce(R.id.action_tv);
            click(panel, R.id.action_tv);
            waitForToast(step[1]);
        }
        assertEquals(1, owner.pushes.stream().filter(p -> p[0].equals("onReceiveSkill")).count());
    }

    /** Raising a skill: with no stars the panel says so; with roses the level goes up and the roses go. */
    @Test
    public void raisesASkillWithRoses() throws Exception {
        owner = RoomHosts.openAfterHeader(SERVER, "1385000002", "10", "PK升级");
        PkRoomActivity room = enterWithRoses("13850000071");
        String me = SpUtils.getString(instrumentation.getTargetContext(), "userId");
        click(room, R.id.iv_skill);
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.level_tv) != null && latestDialog().isShowing(), 30000));
        Dialog upgrade = latestDialog();
        TextView level = upgrade.findViewById(R.id.level_tv);
        assertEquals("(Lv.1)", level.getText().toString());

        click(upgrade, R.id.star_view);
        click(upgrade, R.id.action_tv);
        waitForToast("紫星星数不足");
        assertEquals(60, SERVER.roses(me));

        click(upgrade, R.id.diamond_view);
        afterDebounce(R.id.action_tv);
        click(upgrade, R.id.action_tv);
        waitForToast("升级成功");
        assertTrue(waitFor(() -> level.getText().toString().equals("(Lv.2)"), 30000));
        assertEquals(10, SERVER.roses(me));
    }

    /** The skill panel on yourself is refused; on the host it shows the chance against the host's level. */
    @Test
    public void comparesSkillLevelsWithTheHost() throws Exception {
        owner = RoomHosts.openAfterHeader(SERVER, "1385000003", "10", "PK比较");
        UserCalls.buyRoses(SERVER, owner.token, "1");
        owner.request("hall.hallHandler.skillUp", "{\"skillId\":1,\"currency\":1}");
        PkRoomActivity room = enterWithRoses("13850000081");
        String me = SpUtils.getString(instrumentation.getTargetContext(), "userId");

        click(cardOf(room, me), R.id.skill_view);
        waitForToast("不能对自己施展技能");
        assertFalse(latestDialog().findViewById(R.id.right_name_tv) != null && latestDialog().isShowing());

        Dialog panel = skillPanel(cardOf(room, owner.uid));
        // level 1 against the host's level 2
        View rate = panel.findViewById(R.id.win_skill_title_tv);
        assertTrue(waitFor(() -> ((TextView) rate).getText().toString().equals("成功率50%"), 30000));
    }
}
