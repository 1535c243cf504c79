package cn.torvalor.module.topic;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import org.junit.Test;

public class TopicActivityTest extends AppTestBase {

    @Test
    public void topicPageListsThePostsFiledUnderIt() throws Exception {
        signIn("13800000211");
        OtherUser author = OtherUser.signIn(SERVER, "13800000212");
        UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"去郊外骑行\",\"topicId\":1}");
        UserCalls.post(SERVER, author.token, "trend/publish", "{\"content\":\"新买的外套\",\"topicId\":2}");
        author.close();

        HomeActivity home = openHome();
        // as the topic banner and the topic list open a topic (TagBannerView and TopicListActivity, which no tab hosts)
        instrumentation.runOnMainSync(() -> TopicActivity.start(home, 1));
        TopicActivity topic = waitForActivity(TopicActivity.class);

        waitForText(topic, "去郊外骑行");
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
        org.junit.Assert.assertTrue(postAt[1] + " under " + headerAt[1] + "+" + header.getHeight(),
                postAt[1] >= headerAt[1] + header.getHeight());
        reach(post);
    }
}
