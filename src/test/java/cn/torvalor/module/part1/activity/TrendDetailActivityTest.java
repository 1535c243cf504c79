package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.adapter.TrendAdapter2;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.ixvafen.qianshou.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class TrendDetailActivityTest extends AppTestBase {

    @Test
    public void commentOnAPostReachesItsAuthor() throws Exception {
        signIn("13800000191");
        String[] author = SERVER.signUp("13800000192", 2, 24);
        String trendId = publish(author, "今天去爬山了");
        // the author's post, from the nearby list through the author's profile
        UserDetailActivity profile = openProfileFromNearby(author[0]);
        clickView(rowOf(waitForText(profile, "今天去爬山了")));
        TrendDetailActivity post = waitForActivity(TrendDetailActivity.class);
        // the user comments on the post once it shows (its detail answer clears the box and the comments)
        assertTrue(waitFor(() -> fieldOf(post, "trendDetailBean") != null, 30000));

        type(post, R.id.ed_comment, "风景真好");
        click(post, R.id.tv_send);

        waitForText(post, "风景真好");
        assertTrue(UserCalls.post(SERVER, author[1], "trend/trendDetailNew", "{\"trendId\":\"" + trendId + "\"}")
                .getAsJsonArray("comments").toString().contains("风景真好"));
    }

    @Test
    public void replyToACommentShowsUnderIt() throws Exception {
        signIn("13800000193");
        String[] author = SERVER.signUp("13800000194", 2, 24);
        String trendId = publish(author, "周末有人露营吗");
        String commentId = UserCalls.post(SERVER, author[1], "trend/comment",
                "{\"trendId\":\"" + trendId + "\",\"content\":\"带上帐篷\"}").getAsJsonObject("data").get("_id").getAsString();
        HomeActivity home = openHome();
        instrumentation.runOnMainSync(() -> TrendDetailActivity.startActivity(home, trendId, author[0]));
        TrendDetailActivity post = waitForActivity(TrendDetailActivity.class);

        clickView(rowOf(waitForText(post, "带上帐篷")));
        type(post, R.id.ed_comment, "算我一个");
        click(post, R.id.tv_send);

        waitForText(post, "算我一个");
        assertTrue(UserCalls.post(SERVER, author[1], "trend/replyList",
                "{\"trendId\":\"" + trendId + "\",\"commentId\":\"" + commentId + "\",\"time\":0}")
                .getAsJsonArray("list").toString().contains("算我一个"));
    }

    @Test
    public void loadMoreShowsTheCommentsPastTheFirst30() throws Exception {
        signIn("13800000195");
        String[] author = SERVER.signUp("13800000196", 2, 24);
        String trendId = publish(author, "评论区");
        long[] time = new long[1];
        for (int i = 1; i <= 44; i++) {
            // more pages hold the comments after the last one shown: the 31st and 41st come after the millisecond
            // of the one before
            assertTrue(i != 31 && i != 41 || waitFor(() -> System.currentTimeMillis() > time[0], 1000));
            time[0] = UserCalls.post(SERVER, author[1], "trend/comment", "{\"trendId\":\"" + trendId + "\",\"content\":\"评论" + i + "\"}")
                    .getAsJsonObject("data").get("createTime").getAsLong();
        }
        HomeActivity home = openHome();
        instrumentation.runOnMainSync(() -> TrendDetailActivity.startActivity(home, trendId, author[0]));
        TrendDetailActivity post = waitForActivity(TrendDetailActivity.class);
        TrendAdapter2 comments = (TrendAdapter2) fieldOf(post, "adapter");
        assertTrue(waitFor(() -> comments.getData().size() == 30, 30000));

        // the user pulls up: a page of ten follows, then the last four, down to the 44th
        SmartRefreshLayout refresh = post.findViewById(R.id.smart_refresh);
        instrumentation.runOnMainSync(refresh::autoLoadMore);
        assertTrue(waitFor(() -> comments.getData().size() == 40, 30000));
        // the footer of the finished load slides away
        passTime(1000);
        instrumentation.runOnMainSync(refresh::autoLoadMore);
        assertTrue(waitFor(() -> comments.getData().size() == 44, 30000));
        instrumentation.runOnMainSync(() -> ((RecyclerView) post.findViewById(com.push.R.id.recyclerView)).scrollToPosition(43));
        waitForText(post, "评论44", true);
    }

    /** The author {uid, token} posts text; returns the post's id. */
    private static String publish(String[] author, String text) throws Exception {
        return UserCalls.post(SERVER, author[1], "trend/publish", "{\"content\":\"" + text + "\"}").get("trendId").getAsString();
    }
}
