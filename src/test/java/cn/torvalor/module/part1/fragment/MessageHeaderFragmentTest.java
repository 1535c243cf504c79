/*
 * Checks that a notice the server sends as the official account shows on the official row of tab
 * 2, and again in the private chat that tapping the row opens.
 */
package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.module.part1.activity.PrivateChatActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class MessageHeaderFragmentTest extends AppTestBase {

    @Test
    public void officialNoticeShowsOnTheOfficialRowAndInItsChat() {
        String me = signIn("1382200001");
        SERVER.officialMessage(me, "本周六晚八点派对开场");

        HomeActivity home = openHome();
        openTab(home, 2);
        waitForText(home, "本周六晚八点派对开场");
        click(home, R.id.offical_view);

        Activity chat = waitForActivity(PrivateChatActivity.class);
        // The chat opens keyed by the fixed uid "10000", not by a user's uid.
        assertEquals("10000", fieldOf(chat, "uid"));
        waitForText(chat, "本周六晚八点派对开场");
    }
}
