package cn.torvalor.module.part2.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;

import com.ixvafen.qianshou.R;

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
}
