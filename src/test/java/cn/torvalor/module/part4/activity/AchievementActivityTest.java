/*
 * Checks the two entries of the achievement screen. After sign-in, home must store a non-empty
 * "key_html_page" from the server config within 30 s. Only then is AchievementActivity started
 * straight from the target context. Each tapped entry must open WebPageActivity with a "path"
 * extra naming the expected page, and a plain HTTP request to that address must answer 200.
 */
package cn.torvalor.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class AchievementActivityTest extends AppTestBase {

    @Test
    public void eachAchievementOpensAPageTheServerServes() throws Exception {
        signIn("1381900071");
        HomeActivity home = openHome();
        // the pages' addresses come with the server's config, which home stores
        assertTrue(waitFor(() -> !android.text.TextUtils.isEmpty(SpUtils.getString(home, "key_html_page")), 30000));
        // nothing in the app opens this screen: started as its own startActivity would
        instrumentation.startActivitySync(new Intent(instrumentation.getTargetContext(), AchievementActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AchievementActivity achievements = waitForActivity(AchievementActivity.class);

        clickText(achievements, "会员");
        WebPageActivity levels = waitForActivity(WebPageActivity.class);
        String levelsUrl = levels.getIntent().getStringExtra("path");
        // The URL is the assertion message, so a failure shows the address that came instead.
        assertTrue(levelsUrl, levelsUrl.contains("h5/xieyi/index.html?page=levelExplain"));
        assertEquals(200, status(levelsUrl));
        // The first web page is finished so the next wait finds the achievement screen in front
        // again.
        instrumentation.runOnMainSync(levels::finish);

        clickText(waitForActivity(AchievementActivity.class), "区县合伙人");
        WebPageActivity agents = waitForActivity(WebPageActivity.class);
        String agentsUrl = agents.getIntent().getStringExtra("path");
        assertTrue(agentsUrl, agentsUrl.endsWith("h5/inviteAgent.html"));
        assertEquals(200, status(agentsUrl));
    }

    /**
     * Returns only the response code. The connection is disconnected in finally even when
     * getResponseCode throws, and that exception then fails the test.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
