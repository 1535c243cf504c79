package cn.torvalor.module.part2.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h8000dp")
public class RoomListFragment2Test extends AppTestBase {

    @Test
    public void aBannerAnOperatorPutUpOpensItsPage() throws Exception {
        SERVER.addBanner("bannerList", 2, SERVER.httpBaseUrl() + "h5/summer.html", "summer.png");
        signIn("13800000301");

        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        // the rooms tab shows the banner once its answer is in; the user taps it
        View[] slide = new View[1];
        assertTrue(waitFor(() -> (slide[0] = firstSlide(home.findViewById(R.id.banner_roomList))) != null, 30000));
        clickView(slide[0]);

        WebPageActivity page = waitForActivity(WebPageActivity.class);
        assertTrue(page.getIntent().getStringExtra("path").contains("h5/summer.html"));
    }

    /** The first slide the banner shows (its pages are rows of a RecyclerView), or null. */
    private static View firstSlide(View banner) {
        if (banner == null || banner.getVisibility() != View.VISIBLE || !banner.isShown()) {
            return null;
        }
        if (banner instanceof RecyclerView) {
            RecyclerView pages = (RecyclerView) banner;
            return pages.getChildCount() > 0 ? pages.getChildAt(0) : null;
        }
        if (banner instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) banner).getChildCount(); i++) {
                View found = firstSlide(((ViewGroup) banner).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
