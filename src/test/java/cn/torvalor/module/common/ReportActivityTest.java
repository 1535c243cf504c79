/*
 * Tests the feedback screen opened from the profile tab. The user picks a category, types the id
 * of the user to report, adds a screenshot from the album, and submits. An unknown id is refused
 * with a toast. The other user's id is accepted, the screen closes, and the messages tab then
 * shows an answer naming that user. addScreenshot relies on the picture list holding a single
 * entry before the pick and two after it.
 */
package cn.torvalor.module.common;

import static org.junit.Assert.assertTrue;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class ReportActivityTest extends AppTestBase {

    @Test
    public void feedbackOnAWrongIdIsRefusedAndOnARightOneAnsweredByTheOfficialAccount() throws Exception {
        signIn("1382200021");
        OtherUser other = OtherUser.signIn(SERVER, "1382200022");
        // Only the other user's id is needed, so its connection is closed at once.
        other.close();
        // the user allowed the app to use photos before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.cl_feed_back);
        ReportActivity report = waitForActivity(ReportActivity.class);
        clickView(waitForText(report, "骚扰谩骂", true));

        // 99999 is taken to match no user, giving the 内容不存在 toast.
        type(report, R.id.et_report_id, "99999");
        addScreenshot(report, "chat1.png");
        click(report, R.id.tv_confirm);
        waitForToast("内容不存在");

        type(report, R.id.et_report_id, other.uid);
        // the screenshot chosen stays for the second submit
        RecyclerView pictures = report.findViewById(R.id.recycler2);
        // Two items means the entry that opens the album plus the screenshot added earlier.
        assertTrue(waitFor(() -> pictures.getAdapter().getItemCount() == 2, 30000));
        // the screen takes a second submit only a second after the first
        waitFor(() -> System.currentTimeMillis() - (long) fieldOf(report, "mCurClickTime") > 1000, 5000);
        click(report, R.id.tv_confirm);
        waitForToast("举报信息提交成功");
        // A successful submit closes the screen, so the test waits for it to finish before
        // switching tabs.
        waitFor(report::isFinishing, 30000);

        openTab(home, 2);
        waitForText(home, "已收到你对用户" + other.uid);
    }

    private void addScreenshot(ReportActivity report, String name) throws Exception {
        RecyclerView pictures = report.findViewById(R.id.recycler2);
        waitFor(() -> pictures.getAdapter().getItemCount() == 1, 30000);
        // The first item is the one that opens the photo popup, whose album entry is tapped next.
        clickView(pictures.getChildAt(0).findViewById(R.id.item_icon));
        click(report, R.id.tv_photoPopupView_album);
        pickFromAlbum(report, photoFile(name));
        waitFor(() -> pictures.getAdapter().getItemCount() == 2, 30000);
    }
}
