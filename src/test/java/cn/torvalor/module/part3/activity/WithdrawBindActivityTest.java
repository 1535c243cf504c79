/*
 * Drives the withdraw page's WeChat payout binding end to end. A package under WeChat's name, with
 * the signature from AuthCenterActivityTest, is put into Robolectric's package manager, and the
 * test server gets two WeChat accounts, the first already bound for payouts by another user. The
 * signed-in user is marked real-named, is offered withdrawals, and reaches WithdrawBindActivity
 * from the mine tab's income entry. Answering as the taken account must give the refusal toast.
 * Answering as the free one must bind it, and the withdraw page must then show WeChat payout with
 * that account's name.
 */
package cn.torvalor.module.part3.activity;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import app.withdraw2.WithDrawActivity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Binding WeChat for payouts from the withdraw page: an account another user took is refused. */
public class WithdrawBindActivityTest extends AppTestBase {

    @Test
    public void weChatBoundForPayoutsIsOfferedOnTheWithdrawPage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(AuthCenterActivityTest.WECHAT_SIGNATURE)};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        SERVER.wxAccount("wx1382300021", "微信小红", "");
        SERVER.wxAccount("wx1382300022", "微信小刚", "");
        OtherUser other = OtherUser.signIn(SERVER, "1382300021");
        UserCalls.post(SERVER, other.token, "cash/bindWxApp", "{\"code\":\"wx1382300021\"}");
        // The other user's session is closed once its bind call has returned, so only the
        // signed-in user is left talking to the server.
        other.close();
        String uid = signIn("1382300022");
        SERVER.markRealName(uid);
        SERVER.offerWithdraw(4, 3, 1);
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.income_root_view);
        WithDrawActivity withdraw = waitForActivity(WithDrawActivity.class);
        clickView(waitForText(withdraw, "当前未绑定微信"));
        click(withdraw, R.id.tv_bind_btn);
        WithdrawBindActivity bind = waitForActivity(WithdrawBindActivity.class);

        click(bind, R.id.tv_bindInfo_bindWx);
        // The first answer uses the account the other user already bound, so refusal is expected;
        // bind is then tapped again on the same page for the second try.
        AuthCenterActivityTest.answerAsWeChat(instrumentation, "wx1382300021");
        waitForToast("该微信已绑定其他账号");
        click(bind, R.id.tv_bindInfo_bindWx);
        AuthCenterActivityTest.answerAsWeChat(instrumentation, "wx1382300022");
        waitForToast("绑定成功");
        waitForText(withdraw, "提现到微信");
        waitForText(withdraw, "微信小刚");
    }
}
