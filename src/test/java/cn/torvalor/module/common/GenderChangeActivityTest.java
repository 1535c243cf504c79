package cn.torvalor.module.common;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part3.activity.SettingsActivity;
import cn.torvalor.module.part3.activity.UserInfoEditActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** The gender may be changed once: from the settings while the server allows it, never again after. */
public class GenderChangeActivityTest extends AppTestBase {

    /** Taps gender on the change screen and confirms in the dialog. */
    private void change(GenderChangeActivity screen, int gender) {
        click(screen, gender);
        AlertDialog confirm = (AlertDialog) latestDialog();
        clickView(confirm.getButton(Dialog.BUTTON_POSITIVE));
    }

    @Test
    public void genderIsChangedOnceOnly() throws Exception {
        signIn("13818000041");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        HomeActivity home = openHome();
        // the server's profile says the gender may still be changed
        waitFor(() -> SpUtils.getBoolean(home, "key_gender_modify"), 30000);
        openTab(home, 3);
        click(home, R.id.cl_setting);
        click(waitForActivity(SettingsActivity.class), R.id.layout_xb);
        change(waitForActivity(GenderChangeActivity.class), R.id.item_gender2);
        waitForToast("性别修改成功");
        assertEquals(2, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("gender").getAsInt());

        // a second change, tried from the profile editor, is refused
        HomeActivity again = waitForActivity(HomeActivity.class);
        openTab(again, 3);
        click(again, R.id.layout_detail);
        click(waitForActivity(UserDetailActivity.class), R.id.edit_iv);
        click(waitForActivity(UserInfoEditActivity.class), R.id.user_sex);
        change(waitForActivity(GenderChangeActivity.class), R.id.item_gender1);
        waitForToast("信息更新失败");
        assertEquals(2, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("gender").getAsInt());
    }
}
