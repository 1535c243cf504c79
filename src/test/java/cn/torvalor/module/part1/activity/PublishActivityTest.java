/*
 * Publishes a post with a photo and a topic through the app, then reads it back from the server.
 * Photo permissions are granted on the Robolectric application before home opens. The publish
 * screen is reached from the user's trend page; a photo is picked from the album, a topic is
 * chosen in a dialog, and publishing finishes the screen. The stored post must carry the text,
 * topic 1 and one picture.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part3.activity.MyTrendActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class PublishActivityTest extends AppTestBase {

    @Test
    public void postWithPhotoAndTopicIsPublished() throws Exception {
        String me = signIn("13800000201");
        // the user allowed the app to use photos before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = openHome();
        // the starter of the Mine tab's "我的动态" entry (MinePageFragment.showFun(8), which nothing calls)
        instrumentation.runOnMainSync(() -> MyTrendActivity.startActivity(home));
        MyTrendActivity mine = waitForActivity(MyTrendActivity.class);
        click(mine, R.id.layout_publish);
        PublishActivity publish = waitForActivity(PublishActivity.class);

        org.junit.Assert.assertNull(publish.findViewById(R.id.layout_header).getBackground()); // not styled as a button
        type(publish, R.id.ed_content, "第一次发动态");
        click(publish, R.id.photo_iv);
        pickFromAlbum(publish, photoFile("walk.png"));
        // After the single photo is picked, the list's adapter must reach two items.
        waitFor(() -> ((RecyclerView) publish.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2, 30000);
        click(publish, R.id.hot_talk_iv);
        // The latest dialog is polled until it exists and shows 周末去哪儿.
        waitFor(() -> latestDialog() != null && viewWithText(latestDialog().getWindow().getDecorView(), "周末去哪儿") != null, 30000);
        Dialog topics = latestDialog();
        clickView(viewWithText(topics.getWindow().getDecorView(), "周末去哪儿"));
        waitForText(publish, "周末去哪儿");
        click(publish, R.id.tv_publish);

        waitFor(publish::isFinishing, 30000);
        // The toast is read once the screen has finished; it says the post awaits review.
        assertEquals("已提交，审核通过后可查看", latestToast());
        // The first entry (index 0) of the user's trend list, limit 10, is taken as the new post.
        JsonObject post = UserCalls.post(SERVER, SpUtils.getString(publish, "token"), "trend/list",
                "{\"uid\":\"" + me + "\",\"limit\":10}").getAsJsonArray("trendList").get(0).getAsJsonObject();
        assertEquals("第一次发动态", post.get("content").getAsString());
        // Choosing 周末去哪儿 must store topic id 1 on the post.
        assertEquals(1, post.get("topicId").getAsInt());
        assertEquals(1, post.getAsJsonArray("pictures").size());
    }
}
