package cn.torvalor;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import cn.torvalor.module.common.LoginActivity;
import cn.torvalor.module.common.PhoneLoginActivity;
import cn.torvalor.module.common.ProfileSetupActivity;
import cn.torvalor.utils.PrivacyAgreementDialog;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void newUserLogsInAndReachesHome() {
        launchApp();
        Dialog privacy = latestDialog();
        assertNotNull(privacy);
        click(privacy, R.id.btn_tip3_confirm);
        LoginActivity login = waitForActivity(LoginActivity.class);
        click(login, R.id.btn_rule_check);
        click(login, R.id.btn_login_mobile);
        PhoneLoginActivity phone = waitForActivity(PhoneLoginActivity.class);
        type(phone, R.id.ed_phone, "13800000001");
        click(phone, R.id.tv_code);
        waitFor(() -> SERVER.lastSmsCode("13800000001") != null, 30000);
        String code = SERVER.lastSmsCode("13800000001");
        type(phone, R.id.ed_code, code);
        waitForActivity(ProfileSetupActivity.class);
    }

    @Test
    public void returningUserGoesStraightHome() {
        signIn("13800000002");
        launchApp();
        waitForActivity(HomeActivity.class);
    }
}
