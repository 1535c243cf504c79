/*
 * Has a second user publish a post with an uploaded picture and opens that author's profile from
 * the nearby list. It finds the post's picture grid and taps its first image, then checks the
 * preview opens with the picture's path and draws it. firstImage searches the grid depth-first
 * because the grid's layout differs with the picture count.
 */
package cn.torvalor.module.common;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.torvalor.AppTestBase;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.views.MultiImageView;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class ImagePreviewActivityTest extends AppTestBase {

    @Test
    public void pictureOfAPostOnAProfileOpensFullScreen() throws Exception {
        signIn("13900001711");
        // signUp returns the uid first and the token second.
        String[] author = SERVER.signUp("13900001712", 2, 24);
        String picture = UserCalls.upload(SERVER, author[1], "trend/pic", photoFile("lake.png")).get("name").getAsString();
        UserCalls.post(SERVER, author[1], "trend/publish", "{\"content\":\"湖边日落\",\"pictures\":[\"" + picture + "\"]}");

        UserDetailActivity profile = openProfileFromNearby(author[0]);
        MultiImageView pictures = (MultiImageView) rowOf(waitForText(profile, "湖边日落")).findViewById(R.id.item_trend_pic);
        ImageView[] shown = new ImageView[1];
        assertTrue(waitFor(() -> (shown[0] = firstImage(pictures)) != null, 30000));
        clickView(shown[0]);

        ImagePreviewActivity preview = waitForActivity(ImagePreviewActivity.class);
        // The preview gets a full path; only its last segment must equal the uploaded name.
        assertTrue(preview.getIntent().getStringExtra("path").endsWith("/" + picture));
        ViewPager pager = preview.findViewById(R.id.pager);
        assertTrue(waitFor(() -> pager.findViewById(R.id.photoView) != null
                && ((ImageView) pager.findViewById(R.id.photoView)).getDrawable() != null, 30000));
    }

    /** The first picture a MultiImageView shows (one picture is a direct child, several sit in rows). */
    private static ImageView firstImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            // Nested groups are searched before later siblings, so the first picture in layout
            // order wins. Null means none is laid out yet, which keeps the caller's poll going.
            ImageView found = child instanceof ImageView ? (ImageView) child
                    : child instanceof ViewGroup ? firstImage((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
