package cn.torvalor.module.part4.activity;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;

import com.ixvafen.qianshou.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class TaskCenterActivityTest extends AppTestBase {

    @Test
    public void aTakenTaskProgressesWithTheDaysTheUserIsActiveWhichAreListedWithItsActivity() throws Exception {
        signIn("1381900131");
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "138190014", "1", "晚安");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // active today: the user was in a room
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        waitForText(room, "用户" + host.uid);
        instrumentation.runOnMainSync(room::onBackPressed);
        instrumentation.runOnMainSync(room::onBackPressed);

        // nothing in the app opens this screen: started on its task list as its own startActivity(context, 2) would
        instrumentation.startActivitySync(new Intent(instrumentation.getTargetContext(), TaskCenterActivity.class)
                .putExtra("index", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TaskCenterActivity tasks = waitForActivity(TaskCenterActivity.class);
        clickText(tasks, "免费领取");
        waitForToast("任务领取成功");
        // the exchange is further down the list: swiped up to it
        RecyclerView list = (RecyclerView) rowOf(waitForText(tasks, "新手任务")).getParent();
        assertTrue(waitFor(() -> {
            if (viewWithText(list, "兑换") != null) {
                return true;
            }
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }, 30000));
        clickText(tasks, "兑换");
        waitForToast("趣豆不足");

        clickView(((ViewGroup) tasks.findViewById(R.id.titleLayout)).getChildAt(0));
        waitForText(tasks, "100.00%");
        // the time tab lists today, when the user was in a room
        clickView(((ViewGroup) tasks.findViewById(R.id.titleLayout)).getChildAt(1));
        waitForText(tasks, LocalDate.now().toString(), true);

        // nor this one: the records screen on its activity tab, as startActivity(context, 1) would
        instrumentation.startActivitySync(new Intent(instrumentation.getTargetContext(), TaskActivity.class)
                .putExtra("index", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TaskActivity records = waitForActivity(TaskActivity.class);
        waitForText(records, "领取任务奖励");
        waitForText(records, "+1.00", true);
    }
}
