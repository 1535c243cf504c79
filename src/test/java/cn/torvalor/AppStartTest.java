package cn.torvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cl.app.utils.SpUtils;

import cn.torvalor.module.common.LoginActivity;
import cn.torvalor.module.common.PhoneLoginActivity;
import cn.torvalor.module.common.ProfileSetupActivity;
import cn.torvalor.utils.AppConfigStore;

import com.ixvafen.qianshou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

/**
 * The app's start, as the README's start command runs it: each screen the new user reaches is printed and
 * drawn to target/screens/&lt;screen&gt;.png.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void newUserLogsInAndReachesHome() {
        launchApp();
        Dialog privacy = latestDialog();
        assertNotNull(privacy);
        screen("SplashActivity-privacy", privacy.getWindow().getDecorView());
        click(privacy, R.id.btn_tip3_confirm);
        LoginActivity login = reach(LoginActivity.class);
        click(login, R.id.btn_rule_check);
        click(login, R.id.btn_login_mobile);
        PhoneLoginActivity phone = reach(PhoneLoginActivity.class);
        logIn(phone, "13800000001", null);
        ProfileSetupActivity profile = reach(ProfileSetupActivity.class);
        click(profile, R.id.item_gender1);
        click(profile, R.id.btn_confirm);
        waitFor(() -> "完善资料2/2".equals(((TextView) profile.findViewById(R.id.header_title)).getText().toString()), 30000);
        screen("ProfileSetupActivity-age", profile.getWindow().getDecorView());
        View[] age = new View[1];
        instrumentation.runOnMainSync(() -> age[0] = ((RecyclerView) profile.findViewById(R.id.recycler2))
                .findViewHolderForAdapterPosition(4).itemView);
        clickView(age[0]);
        HomeActivity home = waitForActivity(HomeActivity.class);
        instrumentation.runOnMainSync(() -> {
            assertEquals(4, ((ViewPager) home.findViewById(com.push.R.id.pager)).getAdapter().getCount());
            assertEquals(4, ((android.view.ViewGroup) home.findViewById(R.id.bottomLayout)).getChildCount());
        });
        // connected: the chat server answered enterHall for this user
        String uid = SpUtils.getString(home, "userId");
        waitFor(() -> AppConfigStore.getInstance().getUser() != null
                && uid.equals(AppConfigStore.getInstance().getUser().getUid()), 30000);
        assertEquals(uid, AppConfigStore.getInstance().getUser().getUid());
        screen("HomeActivity", home.getWindow().getDecorView());
    }

    @Test
    public void returningUserGoesStraightHome() {
        signIn("13800000002");
        launchApp();
        waitForActivity(HomeActivity.class);
    }

    /**
     * Logged in elsewhere, the user is sent back to log in; a wrong code gets the app's message for the server's
     * error, the right one takes the known user straight home.
     */
    @Test
    public void loggedOutUserLogsInAgainBySms() {
        signIn("13800000003");
        // home has entered the hall and loaded its config, whose error table words the server's errors
        openHome();
        OtherUser.signIn(SERVER, "13800000003").close();
        click(waitForActivity(LoginActivity.class), R.id.btn_rule_check);
        click(current(), R.id.btn_login_mobile);
        PhoneLoginActivity phone = waitForActivity(PhoneLoginActivity.class);
        logIn(phone, "13800000003", "0000");
        waitForToast("验证码错误");
        type(phone, R.id.ed_code, SERVER.lastSmsCode("13800000003"));
        waitForActivity(HomeActivity.class);
    }

    /** Types the phone number, asks for the code and types the code the stand-in sent (or the given one). */
    private void logIn(PhoneLoginActivity phone, String number, String code) {
        type(phone, R.id.ed_phone, number);
        click(phone, R.id.tv_code);
        waitFor(() -> ((TextView) phone.findViewById(R.id.tv_code)).getText().toString().startsWith("重新获取"), 30000);
        type(phone, R.id.ed_code, code != null ? code : SERVER.lastSmsCode(number));
    }

    /** Waits for the screen, prints it and draws it. */
    private <A extends Activity> A reach(Class<A> type) {
        A activity = waitForActivity(type);
        screen(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the screen's name and writes what it shows to target/screens/name.png. */
    private void screen(String name, View root) {
        waitFor(() -> root.getWidth() > 0, 30000);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        instrumentation.runOnMainSync(() -> {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        System.out.println("screen: " + name + " -> " + file.getPath());
    }
}
