package cn.torvalor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvafen.qianshou.R;

/** The banners an operator put up on home's rooms tab (StandInServer.addBanner), as a user taps them. */
public final class Banners {

    private Banners() {
    }

    /** Waits until the rooms tab shows its banner and taps the picture in front (the first put up). */
    public static void tapFirst(AppTestBase test, HomeActivity home) {
        View[] slide = new View[1];
        assertTrue(test.waitFor(() -> (slide[0] = picture(home.findViewById(R.id.banner_roomList))) != null, 30000));
        test.clickView(slide[0]);
    }

    /** The first shown picture under v, or null. */
    private static View picture(View v) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof ImageView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = picture(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
