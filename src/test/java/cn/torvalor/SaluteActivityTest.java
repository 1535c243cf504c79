package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cl.app.utils.SpUtils;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SaluteActivityTest extends AppTestBase {

    /**
     * The salute, from the operator's banner (its sounds playing): lighting it ten times for more roses than the
     * user has is refused; once it takes its 20 roses, pays the prize drawn and the records page lists it, as the
     * page's record banner does when opened again from home's banner.
     */
    @Test
    public void lightingASaluteCostsItsRosesAndPaysThePrizeDrawn() throws Exception {
        SERVER.addBanner("bannerList", 1, "", "salute.png");
        // A single light (amount 1) costs 20 roses and a ten-light 200; reward id 1 is roses and
        // id 11 is fragments, matching the rewardType values of the prize table below.
        SERVER.setSaluteConfig("{\"saluteConfig\":[{\"id\":\"1\",\"name\":\"窜天猴\"}],"
                + "\"saluteLitConfig\":[{\"saluteId\":\"1\",\"amount\":1,\"diamond\":20,\"debris\":5},"
                + "{\"saluteId\":\"1\",\"amount\":10,\"diamond\":200,\"debris\":-1}],"
                + "\"saluteRewardConfig\":[{\"id\":1,\"name\":\"平台玫瑰\"},{\"id\":11,\"name\":\"窜天猴碎片\"}]}");
        // Either entry may be drawn, 8 roses or 2 fragments of salute 1, so the checks below
        // accept both outcomes.
        SERVER.setPrizeTable("salute/1", "[{\"rewardType\":1,\"diamond\":8},"
                + "{\"rewardType\":11,\"count\":2,\"saluteDebris\":{\"1\":2}}]");
        String uid = signIn("1382500021");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        // Package 1 brings the balance to 60 roses, which is checked once the salute screen shows
        // its 20-rose price.
        UserCalls.buyRoses(SERVER, token, "1");
        HomeActivity home = openHome();
        tapBanner(home);
        SaluteActivity salute = waitForActivity(SaluteActivity.class);
        waitForText(salute, "20玫瑰");
        assertEquals(60, SpUtils.getInt(salute, "diamond"));

        click(salute, R.id.cl_saluteFragment_bottomTwoContainer);
        // Ten lights cost 200 roses, more than the 60 held, so the ignition must be refused with a
        // toast.
        click(salute, R.id.cl_popupIgnite_tenContainer);
        waitForText(salute, "200玫瑰");
        click(salute, R.id.iv_salute_ignition);
        waitForToast("玫瑰不足！");

        passTime(1000);
        click(salute, R.id.cl_saluteFragment_bottomTwoContainer);
        click(salute, R.id.cl_popupIgnite_oneContainer);
        waitForText(salute, "20玫瑰");
        click(salute, R.id.iv_salute_ignition);
        assertTrue(waitFor(() -> salute.findViewById(R.id.iv_popupSaluteReward_getReward) != null, 30000));
        click(salute, R.id.iv_popupSaluteReward_getReward);
        // The balance is read from the server: 60 − 20 + 8 = 48 if the rose prize was drawn, or 60
        // − 20 = 40 if the fragments were.
        int roses = UserCalls.post(SERVER, token, "user/mainPage", "{}").get("diamond").getAsInt();
        assertTrue(String.valueOf(roses), roses == 60 - 20 + 8 || roses == 60 - 20);

        click(salute, R.id.iv_salute_activeRecord);
        SaluteRecordActivity records = waitForActivity(SaluteRecordActivity.class);
        // A balance of 48 means the rose row, showing 8朵; otherwise it is the fragment row,
        // showing 2个.
        View row = rowOf(waitForText(records, roses == 48 ? "平台玫瑰" : "窜天猴碎片"));
        assertEquals(roses == 48 ? "8朵" : "2个",
                ((android.widget.TextView) row.findViewById(R.id.tv_adapterRecord_number)).getText().toString());

        // Backing out of both screens returns to home, whose banner reopens the salute screen, now
        // announcing this user's prize.
        instrumentation.runOnMainSync(records::onBackPressed);
        instrumentation.runOnMainSync(salute::onBackPressed);
        tapBanner(waitForActivity(HomeActivity.class));
        waitForText(waitForActivity(SaluteActivity.class),
                "恭喜 用户" + uid + " 获得【" + (roses == 48 ? "平台玫瑰" : "窜天猴碎片") + "】奖励");
    }
}
