/*
 * Drives the group-create screen as a signed-in user. A name alone is refused with a toast. Adding
 * an introduction creates the group and closes the screen. The new group then shows on the user's
 * own profile, reached from home's tab 3.
 */
package cn.torvalor.module.part1.activity;

import android.content.Intent;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class GroupCreateActivityTest extends AppTestBase {

    @Test
    public void groupWithoutIntroductionIsRefusedAndWithOneShowsOnTheOwnProfile() {
        signIn("1382200031");
        HomeActivity home = openHome();
        // nothing in the app opens the create screen: started as its own screen
        instrumentation.startActivitySync(new Intent(home, GroupCreateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        GroupCreateActivity create = waitForActivity(GroupCreateActivity.class);
        type(create, R.id.edit_group_name, "周末徒步群");
        click(create, R.id.btn_confirm);
        // The toast is the only sign that the first confirm was refused; the screen stays open, so
        // the same instance is typed into again.
        waitForToast("群组名称/群组介绍不能为空");

        type(create, R.id.edit_group_introduce, "每周六早上八点集合");
        click(create, R.id.btn_confirm);
        waitForToast("群组创建成功");
        // The test waits up to 30 seconds for the screen to finish, so the profile is checked only
        // after creation has completed.
        waitFor(create::isFinishing, 30000);

        openTab(home, 3);
        click(home, R.id.layout_detail);
        UserDetailActivity profile = waitForActivity(UserDetailActivity.class);
        waitForText(profile, "周末徒步群");
        waitForText(profile, "每周六早上八点集合");
    }
}
