package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part4.activity.InviteActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Binding my inviter, from the invite screen of the mine tab. */
public class InviteBindActivityTest extends AppTestBase {

    @Test
    public void inviterFoundByIdIsBoundOnce() throws Exception {
        String inviter = SERVER.signUp("13800000401", 2, 23)[0];
        signIn("13800000402");
        InviteBindActivity bind = openBind();

        waitFor(() -> bind.findViewById(R.id.edit_content).isEnabled(), 30000);
        type(bind, R.id.edit_content, inviter);
        click(bind, R.id.btn_search);
        waitForText(bind, "用户" + inviter);
        click(bind, R.id.btn_confirm);
        waitForText(bind, "您已绑定邀请人");

        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        assertEquals(inviter, UserCalls.post(SERVER, token, "user/inviteInfo", "{}").get("uid").getAsString());
    }

    @Test
    public void anIdTooLongForANumberIsRefused() {
        signIn("13800000403");
        InviteBindActivity bind = openBind();

        // the inviter's phone number instead of his ID
        waitFor(() -> bind.findViewById(R.id.edit_content).isEnabled(), 30000);
        type(bind, R.id.edit_content, "13800000401");
        click(bind, R.id.btn_search);
        waitForToast("请输入正确的用户ID");
    }

    /** The signed-in user's way from home to the bind screen: mine tab, 邀请, then the bind entry. */
    private InviteBindActivity openBind() {
        HomeActivity home = openHome();
        openTab(home, 3);
        clickView(waitForText(home, "邀请", true));
        click(waitForActivity(InviteActivity.class), R.id.check_invite_iv);
        return waitForActivity(InviteBindActivity.class);
    }
}
