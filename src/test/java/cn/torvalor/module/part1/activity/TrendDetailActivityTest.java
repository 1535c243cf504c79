/*
 * Drives the post detail screen against the test server. Each test sets up users, posts and
 * comments through server calls, then opens the screen, either from home or through a profile. It
 * acts on the screen through its views, then checks both the screen and the server's own answer.
 * Post ids, comment ids and tokens come from the server's JSON replies and are concatenated into
 * later request bodies. Posts travel as {uid, post id, ...} arrays, the shape herPostWithComment
 * builds and openPost reads.
 */
package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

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
        // The second user signs up on the server directly; the array is {uid, token}, as publish
        // and the later author[1] calls read it.
        String[] author = SERVER.signUp("13800000192", 2, 24);
        String trendId = publish(author, "今天去爬山了");
        // the author's post, from the nearby list through the author's profile
        UserDetailActivity profile = openProfileFromNearby(author[0]);
        // The row holding the post text is clicked, not the text view itself.
        clickView(rowOf(waitForText(profile, "今天去爬山了")));
        TrendDetailActivity post = waitForActivity(TrendDetailActivity.class);
        // the user comments on the post once it shows (its detail answer clears the box and the comments)
        assertTrue(waitFor(() -> fieldOf(post, "trendDetailBean") != null, 30000));

        type(post, R.id.ed_comment, "风景真好");
        click(post, R.id.tv_send);

        waitForText(post, "风景真好");
        // Read back as the author, the post's comment array on the server holds the new comment,
        // so the send reached the server and not only the list.
        assertTrue(UserCalls.post(SERVER, author[1], "trend/trendDetailNew", "{\"trendId\":\"" + trendId + "\"}")
                .getAsJsonArray("comments").toString().contains("风景真好"));
    }

    @Test
    public void replyToACommentShowsUnderIt() throws Exception {
        signIn("13800000193");
        String[] author = SERVER.signUp("13800000194", 2, 24);
        String trendId = publish(author, "周末有人露营吗");
        // The author comments on his own post; the returned _id names the comment whose replies
        // are checked at the end.
        String commentId = UserCalls.post(SERVER, author[1], "trend/comment",
                "{\"trendId\":\"" + trendId + "\",\"content\":\"带上帐篷\"}").getAsJsonObject("data").get("_id").getAsString();
        HomeActivity home = openHome();
        // startActivity runs on the main thread, as a tap would, with the post id and then the
        // author's uid.
        instrumentation.runOnMainSync(() -> TrendDetailActivity.startActivity(home, trendId, author[0]));
        TrendDetailActivity post = waitForActivity(TrendDetailActivity.class);

        // Tapping the comment's row aims the next send at that comment, which the replyList check
        // for commentId bears out.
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
        // A one-cell array lets the waitFor lambda read the createTime the loop keeps updating; a
        // plain local would have to be effectively final.
        long[] time = new long[1];
        // 44 comments go in with the author's token: 30 fill the first page, 10 the second and 4
        // the third. For every i but 31 and 41 the && is false, so the || passes without waiting.
        // For those two, it waits until the clock is past comment 30's or comment 40's createTime.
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
        // The screen's adapter is read, so counts are checked on its data and not on the views
        // laid out.
        TrendAdapter2 comments = (TrendAdapter2) fieldOf(post, "adapter");
        assertTrue(waitFor(() -> comments.getData().size() == 30, 30000));

        // the user pulls up: a page of ten follows, then the last four, down to the 44th
        SmartRefreshLayout refresh = post.findViewById(R.id.smart_refresh);
        // autoLoadMore starts the same load a pull-up does.
        instrumentation.runOnMainSync(refresh::autoLoadMore);
        assertTrue(waitFor(() -> comments.getData().size() == 40, 30000));
        // the footer of the finished load slides away
        passTime(1000);
        instrumentation.runOnMainSync(refresh::autoLoadMore);
        // The second load adds the last four: 40 + 4 = 44.
        assertTrue(waitFor(() -> comments.getData().size() == 44, 30000));
        // Position 43 is the 44th comment, counting from zero; scrolling brings its row into view
        // so its text can be found.
        instrumentation.runOnMainSync(() -> ((RecyclerView) post.findViewById(com.push.R.id.recyclerView)).scrollToPosition(43));
        waitForText(post, "评论44", true);
    }

    @Test
    public void myDeletedReplyStaysGone() throws Exception {
        // Gives {her uid, post id, her comment id}.
        String[] her = herPostWithComment("13800000197", "13800000198", "湖边晨跑", "一起跑吧");
        // The reply is posted with the signed-in user's token, so it is his, and its row shows the
        // child delete button clicked below.
        UserCalls.post(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "comment/reply",
                "{\"trendId\":\"" + her[1] + "\",\"commentId\":\"" + her[2] + "\",\"content\":\"几点出发\"}");
        HomeActivity home = openHome();
        TrendDetailActivity post = openPost(home, her);

        // item_del_child is a reply row's delete button; item_del, used later, is a comment row's.
        clickInRow(post, "几点出发", R.id.item_del_child);
        click(waitForDialog(R.id.tv_content, "确定要删除此内容吗？"), R.id.tv_sure);
        assertTrue(waitFor(() -> viewWithText(post.getWindow().getDecorView(), "几点出发") == null, 30000));

        instrumentation.runOnMainSync(post::onBackPressed);
        TrendDetailActivity again = openPost(home, her);
        // Waiting for her comment first proves the list has loaded, so the null below is not just
        // an empty list.
        waitForText(again, "一起跑吧");
        assertNull(viewWithText(again.getWindow().getDecorView(), "几点出发"));
    }

    @Test
    public void anotherUsersCommentCannotBeDeleted() throws Exception {
        String[] her = herPostWithComment("13800000199", "13800000200", "新买的相机", "样片明天发");
        TrendDetailActivity post = openPost(openHome(), her);

        // Her comment's row hides the delete button, and the server itself refuses the delete with
        // error 1011 when asked with the signed-in user's token.
        assertEquals(View.GONE, rowOf(waitForText(post, "样片明天发")).findViewById(R.id.item_del).getVisibility());
        assertEquals(1011, UserCalls.post(SERVER, SpUtils.getString(post, "token"), "comment/delete",
                "{\"commentId\":\"" + her[2] + "\"}").get("error").getAsInt());
    }

    @Test
    public void commentLikeIsKept() throws Exception {
        String[] her = herPostWithComment("13800000203", "13800000204", "做了蛋糕", "第一次做");
        HomeActivity home = openHome();
        TrendDetailActivity post = openPost(home, her);

        // item_fun1 toggles the like, and the row's item_tv1 shows the count.
        clickInRow(post, "第一次做", R.id.item_fun1);
        waitForLikes(post, "第一次做", "1");
        // Leaving and reopening reloads the post, so the count of 1 comes from the server and not
        // from the tapped row.
        instrumentation.runOnMainSync(post::onBackPressed);
        TrendDetailActivity again = openPost(home, her);
        waitForLikes(again, "第一次做", "1");

        // A second tap takes the like back, and reopening checks that 0 is kept too.
        clickInRow(again, "第一次做", R.id.item_fun1);
        waitForLikes(again, "第一次做", "0");
        instrumentation.runOnMainSync(again::onBackPressed);
        waitForLikes(openPost(home, her), "第一次做", "0");
    }

    @Test
    public void deletingMyCommentOnAPagedPostCountsDownFromTheTotal() throws Exception {
        signIn("13800000205");
        String[] her = SERVER.signUp("13800000206", 2, 24);
        // her becomes {uid, post id}, the shape openPost reads; her token is no longer needed,
        // since every comment below is the signed-in user's.
        her = new String[]{her[0], publish(her, "读书会")};
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.post(SERVER, token, "trend/comment", "{\"trendId\":\"" + her[1] + "\",\"content\":\"我说两句\"}");
        // One comment plus 30 more gives 31, one past the 30 of a first page, so the post is
        // paged.
        for (int i = 2; i <= 31; i++) {
            UserCalls.post(SERVER, token, "trend/comment", "{\"trendId\":\"" + her[1] + "\",\"content\":\"评论" + i + "\"}");
        }
        TrendDetailActivity post = openPost(openHome(), her);
        TextView count = post.findViewById(R.id.tv_comment_count);
        // The count shows in full-width brackets and starts at the server's total of 31.
        assertTrue(waitFor(() -> "（31）".equals(count.getText().toString()), 30000));

        clickInRow(post, "我说两句", R.id.item_del);
        click(waitForDialog(R.id.tv_content, "确定要删除此内容吗？"), R.id.tv_sure);
        assertTrue(waitFor(() -> viewWithText(post.getWindow().getDecorView(), "我说两句") == null, 30000));
        // 30 comments are left on the post, not the 29 of its first page still shown
        assertEquals("（30）", count.getText().toString());
    }

    /** Opens her post ({her uid, post id, ...}) from home, as its list does, and waits until its detail came. */
    private TrendDetailActivity openPost(HomeActivity home, String[] her) {
        instrumentation.runOnMainSync(() -> TrendDetailActivity.startActivity(home, her[1], her[0]));
        TrendDetailActivity post = waitForActivity(TrendDetailActivity.class);
        // Acting before the detail comes would be undone, since its answer clears the comment box
        // and the comments.
        assertTrue(waitFor(() -> fieldOf(post, "trendDetailBean") != null, 30000));
        return post;
    }

    /** Waits until the comment row showing text shows likes as its like count. */
    private void waitForLikes(TrendDetailActivity post, String text, String likes) {
        // The row is looked up afresh on each poll, so a row not yet shown just means another try;
        // the message names the awaited count on failure.
        assertTrue("likes " + likes, waitFor(() -> {
            View shown = viewWithText(post.getWindow().getDecorView(), text);
            return shown != null && likes.equals(((TextView) rowOf(shown).findViewById(R.id.item_tv1)).getText().toString());
        }, 30000));
    }

    /** I sign in; she signs up, posts text and comments on it: {her uid, post id, comment id}. */
    private String[] herPostWithComment(String myPhone, String herPhone, String text, String comment) throws Exception {
        signIn(myPhone);
        String[] her = SERVER.signUp(herPhone, 2, 24);
        String trendId = publish(her, text);
        // The comment is posted with her token, her[1], so it is hers and not the signed-in
        // user's.
        return new String[]{her[0], trendId, UserCalls.post(SERVER, her[1], "trend/comment", "{\"trendId\":\""
                + trendId + "\",\"content\":\"" + comment + "\"}").getAsJsonObject("data").get("_id").getAsString()};
    }

    /** The author {uid, token} posts text; returns the post's id. */
    private static String publish(String[] author, String text) throws Exception {
        // The post id is read from the publish reply's trendId field.
        return UserCalls.post(SERVER, author[1], "trend/publish", "{\"content\":\"" + text + "\"}").get("trendId").getAsString();
    }
}
