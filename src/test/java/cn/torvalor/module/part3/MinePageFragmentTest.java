/*
 * Exercises the mine tab (tab index 3) on three paths. The header shows the default name and the
 * rose balance after a purchase. The own profile page shows a declaration posted beforehand but
 * has no bottom chat and gift bar. The health check's WeChat bind entry answers with the install
 * prompt.
 */
package cn.torvalor.module.part3;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.common.CheckHealthActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class MinePageFragmentTest extends AppTestBase {

    @Test
    public void mineTabShowsTheUsersNameAndRoses() throws Exception {
        String uid = signIn("13800000301");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        HomeActivity home = openHome();
        openTab(home, 3);
        // A user with no nickname set is shown as "用户" followed by the uid.
        waitForText(home, "用户" + uid);
        TextView roses = home.findViewById(R.id.meigui_tv);
        // The wait's result goes unchecked; if the balance never reaches 60, the assertion after
        // it reports the text actually shown.
        waitFor(() -> "60".equals(roses.getText().toString()), 30000);
        assertEquals("60", roses.getText().toString());
    }

    @Test
    public void ownProfilePageShowsTheDeclarationWithoutChatOrGiftBar() throws Exception {
        signIn("13800000302");
        UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"),
                "profile/declaration", "{\"declaration\":\"周末常在线\"}");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        UserDetailActivity detail = waitForActivity(UserDetailActivity.class);
        waitForText(detail, "周末常在线");
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_userDetailPage_bottomContainer).getVisibility());
    }

    @Test
    public void checkHealthsUnboundWeChatEntryIsReachedByScrolling() {
        signIn("13800000303");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.cl_check_exce);
        CheckHealthActivity check = waitForActivity(CheckHealthActivity.class);
        clickView(waitForText(check, "绑定微信", true));
        // WeChat is not installed here, unlike the AuthCenterActivityTest cases that call
        // installWeChat, so binding stops at the install prompt.
        waitForToast("请先安装微信客户端");
    }
}
