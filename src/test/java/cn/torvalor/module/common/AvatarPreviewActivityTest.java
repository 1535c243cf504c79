/*
 * Signs in a user with no avatar and uploads one from the album through the mine tab. It waits
 * until the local copy matches the server's first avatar. It then opens that avatar full screen
 * from the second tap's menu, checking the pager holds one drawn picture for that path.
 */
package cn.torvalor.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class AvatarPreviewActivityTest extends AppTestBase {

    @Test
    public void ownAvatarOpensFullScreenFromTheMineTab() throws Exception {
        signIn("13900001701");
        // the user allowed the app to use photos before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        // Permissions are granted after sign-in and before home opens, so the avatar tap can go
        // straight to the album choice.
        HomeActivity home = openHome();
        openTab(home, 3);

        // no avatar yet: the tap picks one from the album and uploads it
        click(home, R.id.mine_avatar);
        click(home, R.id.tv_photoPopupView_album);
        pickFromAlbum(home, photoFile("face.png"));
        waitForToast("上传成功");
        String avatar = UserCalls.post(SERVER, SpUtils.getString(home, "token"), "check/detail", "{}")
                .getAsJsonArray("avatar").get(0).getAsString();
        // Polled until local storage holds the same name the server lists first, as the second tap
        // expects an avatar to be set.
        assertTrue(waitFor(() -> avatar.equals(SpUtils.getString(home, "avatar")), 30000));

        // with an avatar the tap offers to view it
        click(home, R.id.mine_avatar);
        clickView(viewWithText(latestDialog().getWindow().getDecorView(), "查看", true));
        AvatarPreviewActivity preview = waitForActivity(AvatarPreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.pager);
        // One page only, and its photo view must hold a drawable, meaning the image was actually
        // loaded.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1
                && pager.findViewById(R.id.photoView) != null
                && ((ImageView) pager.findViewById(R.id.photoView)).getDrawable() != null, 30000));
        assertEquals(avatar, preview.getIntent().getStringExtra("path"));
    }
}
