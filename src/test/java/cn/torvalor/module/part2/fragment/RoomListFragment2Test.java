package cn.torvalor.module.part2.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.module.part2.activity.SearchUserActivity;

import com.ixvafen.qianshou.R;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class RoomListFragment2Test extends AppTestBase {

    @Test
    public void aBannerAnOperatorPutUpOpensItsPage() throws Exception {
        SERVER.addBanner("bannerList", 2, SERVER.httpBaseUrl() + "h5/summer.html", "summer.png");
        signIn("13800000301");

        HomeActivity home = openHome();
        // the rooms tab shows the banner once its answer is in; the user taps it
        View[] slide = new View[1];
        assertTrue(waitFor(() -> (slide[0] = firstSlide(home.findViewById(R.id.banner_roomList))) != null, 30000));
        clickView(slide[0]);

        WebPageActivity page = waitForActivity(WebPageActivity.class);
        assertTrue(page.getIntent().getStringExtra("path").contains("h5/summer.html"));
    }

    @Test
    public void theSearchBoxStaysWhenNoBannerIsUp() throws Exception {
        signIn("13800000302");

        HomeActivity home = openHome();
        // the rooms tab's config answer (no banner put up) is in; its list still heads with the search box
        assertTrue(waitFor(() -> bannersOf(home) != null, 30000));
        click(home.findViewById(R.id.rv_room_normal), R.id.ll_search_container);
        waitForActivity(SearchUserActivity.class);
    }

    /** The banners the rooms tab's first list holds since the config's answer, or null before it. */
    private static Object bannersOf(HomeActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof RoomListFragment2) {
                    try {
                        java.lang.reflect.Field field = RoomListFragment2.class.getDeclaredField("mBannerList");
                        field.setAccessible(true);
                        return field.get(f);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return null;
    }
}
