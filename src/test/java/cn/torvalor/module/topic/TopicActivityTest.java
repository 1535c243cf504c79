/*
 * Drives the topic page against the test server: posts are published under topic ids by a second
 * user, then the page is opened either straight from the home screen or through a post's tag on
 * the author's profile. The tests check which posts the page lists, where the list sits under the
 * header, that a post's row and its controls fit within the list, that a like is counted and
 * withdrawn on the server, and that the tag opens the topic. The author's connection is closed
 * once its posts are in, before the app screens are opened.
 */
package cn.torvalor.module.topic;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import org.junit.Test;

public class TopicActivityTest extends AppTestBase {

    @Test
    public void topicPageListsThePostsFiledUnderIt() throws Exception {
        signIn("13800000211");
        OtherUser author = OtherUser.signIn(SERVER, "13800000212");
        UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"去郊外骑行\",\"topicId\":1}");
        // A post under topic 2 is the control: it must not show on topic 1's page.
        UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"新买的外套\",\"topicId\":2}");
        author.close();

        HomeActivity home = openHome();
        // as the topic banner and the topic list open a topic (TagBannerView and TopicListActivity, which no tab hosts)
        instrumentation.runOnMainSync(() -> TopicActivity.start(home, 1));
        TopicActivity topic = waitForActivity(TopicActivity.class);

        waitForText(topic, "去郊外骑行");
        // Only topic 1's post is listed; the topic 2 post being absent proves the page filters by
        // topic.
        org.junit.Assert.assertNull(viewWithText(topic.getWindow().getDecorView(), "新买的外套"));
    }

    @Test
    public void postsListStartsUnderTheTopicsHeader() throws Exception {
        signIn("13800000213");
        OtherUser author = OtherUser.signIn(SERVER, "13800000214");
        UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"湖边看日落\",\"topicId\":1}");
        author.close();
        HomeActivity home = openHome();
        instrumentation.runOnMainSync(() -> TopicActivity.start(home, 1));
        TopicActivity topic = waitForActivity(TopicActivity.class);

        android.view.View post = waitForText(topic, "湖边看日落");
        android.view.View header = topic.findViewById(com.ixvafen.qianshou.R.id.tv_topic);
        int[] postAt = new int[2];
        int[] headerAt = new int[2];
        post.getLocationInWindow(postAt);
        header.getLocationInWindow(headerAt);
        // The post's top in window coordinates must be at or below the header's bottom, e.g. a
        // header at 200 with height 80 needs the post at 280 or lower.
        org.junit.Assert.assertTrue(postAt[1] + " under " + headerAt[1] + "+" + header.getHeight(),
                postAt[1] >= headerAt[1] + header.getHeight());
        reach(post);
        // the whole post (words, no pictures) fits in the list: its row and its bottom controls within the list's bounds
        instrumentation.runOnMainSync(() -> {
            android.view.View row = rowOf(post);
            android.view.View list = (android.view.View) row.getParent();
            // A row taller than the list could never be seen whole, whatever the scroll position.
            org.junit.Assert.assertTrue("row " + row.getHeight() + " px high, list " + list.getHeight(), row.getHeight() <= list.getHeight());
            android.graphics.Rect shown = new android.graphics.Rect();
            // The list's visible rectangle on screen is the bound each control must fall inside.
            list.getGlobalVisibleRect(shown);
            for (int id : new int[] {com.ixvafen.qianshou.R.id.item_fun1, com.ixvafen.qianshou.R.id.item_fun2,
                    com.ixvafen.qianshou.R.id.ll_adapterNearBy_hiContainer}) {
                android.view.View control = row.findViewById(id);
                int[] at = new int[2];
                control.getLocationInWindow(at);
                // Each control must be shown and its whole rectangle, from its top-left corner out
                // by its width and height, must lie within the list's visible rectangle.
                org.junit.Assert.assertTrue(at[1] + "+" + control.getHeight() + " within " + shown, control.isShown()
                        && shown.contains(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight()));
            }
            // the comment icon shows a picture, its colour apart from the like icon's (liked or not)
            android.widget.ImageView comment = row.findViewById(com.ixvafen.qianshou.R.id.item_fun2);
            org.junit.Assert.assertNotNull("the comment icon's picture", comment.getDrawable());
            // The comment icon is drawn into a bitmap of its own size so its centre pixel can be
            // read.
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(comment.getWidth(), comment.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            comment.draw(new android.graphics.Canvas(drawn));
            for (int like : new int[] {com.ixvafen.qianshou.R.drawable.res_7xelczlt, com.ixvafen.qianshou.R.drawable.res_x5pmqyf9}) {
                android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeResource(topic.getResources(), like);
                // The centre pixel of each like picture, liked and not liked, must differ from the
                // comment icon's centre pixel.
                org.junit.Assert.assertNotEquals(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
            }
        });
    }

    /** A tap on a post's like on the topic page likes it (1, kept by the stand-in); a second tap takes it back (0, gone). */
    @Test
    public void likeOnTheTopicPageIsKeptAndTakenBack() throws Exception {
        signIn("13800000217");
        OtherUser author = OtherUser.signIn(SERVER, "13800000218");
        String trendId = UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"河边钓鱼\",\"topicId\":1}")
                .get("trendId").getAsString();
        HomeActivity home = openHome();
        instrumentation.runOnMainSync(() -> TopicActivity.start(home, 1));
        TopicActivity topic = waitForActivity(TopicActivity.class);
        waitForText(topic, "河边钓鱼");

        // The same post is tapped twice: the first pass expects 1 like, the second 0.
        for (String likes : new String[] {"1", "0"}) {
            clickInRow(topic, "河边钓鱼", com.ixvafen.qianshou.R.id.item_fun1);
            org.junit.Assert.assertTrue("likes " + likes, waitFor(() -> {
                // The post's view is looked up again on each poll rather than kept, so a row
                // rebound after the update is still read.
                android.view.View shown = viewWithText(topic.getWindow().getDecorView(), "河边钓鱼");
                return shown != null && likes.equals(((android.widget.TextView) rowOf(shown)
                        .findViewById(com.ixvafen.qianshou.R.id.item_tv1)).getText().toString());
            }, 30000));
            // as the stand-in keeps it for me: counted, and liked by me only after the first tap
            com.google.gson.JsonObject stored = UserCalls.post(SERVER, cl.app.utils.SpUtils.getString(topic, "token"),
                    "trend/trendDetailNew", "{\"trendId\":\"" + trendId + "\"}");
            org.junit.Assert.assertEquals(stored.toString(), likes, stored.get("like").getAsString());
            // isLike must be true after the first tap (count 1) and false after the second (count
            // 0).
            org.junit.Assert.assertEquals(stored.toString(), "1".equals(likes), stored.get("isLike").getAsBoolean());
        }
        author.close();
    }

    /** A fresh start: the author's post on his profile shows its topic's tag, which opens the topic's page. */
    @Test
    public void profilePostsTopicTagOpensTheTopicPage() throws Exception {
        signIn("13800000215");
        OtherUser author = OtherUser.signIn(SERVER, "13800000216");
        UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"山里露营\",\"topicId\":1}");
        author.close();
        // The profile is reached through the nearby list, and the post's text begins with its
        // topic's tag.
        UserDetailActivity profile = openProfileFromNearby(author.uid);

        android.view.View post = waitForText(profile, "#周末去哪儿山里露营");
        instrumentation.runOnMainSync(() -> reach(post));
        android.widget.TextView text = (android.widget.TextView) post;
        // a tap on the middle of the tag, which starts the text
        RoomHosts.tapAt(this, profile, post, text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal("#周末去哪儿".length()) / 2);
        TopicActivity topic = waitForActivity(TopicActivity.class);
        // The topic page opened by the tag shows the same tag.
        waitForText(topic, "#周末去哪儿", true);
    }
}
