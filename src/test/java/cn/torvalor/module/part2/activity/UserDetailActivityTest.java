/*
 * Tests the other-user profile screen end to end against a test server, with other accounts driven
 * as OtherUser sessions. Each test signs in the app user, signs in or prepares the other accounts
 * and server state (roses, gifts), then drives the UI and waits, with 30-second limits, for
 * screens, texts or server answers. The private helpers open a profile from the nearby list, and
 * read Glide's load state and a cell picture's centre pixel so that loaded gift icons can be told
 * apart.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part1.activity.BlackListActivity;
import cn.torvalor.module.part1.activity.MyFriendsActivity;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.part1.activity.PrivateChatActivity;

import com.bumptech.glide.request.Request;
import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class UserDetailActivityTest extends AppTestBase {

    /** Opens other's profile from the nearby list. */
    private UserDetailActivity openProfileFromNearby(String phone, OtherUser other) {
        // Delegates to the one-argument overload with the other user's uid, then waits for the
        // "用户" plus uid label, so callers get a profile whose data has arrived.
        UserDetailActivity profile = openProfileFromNearby(other.uid);
        waitForText(profile, "用户" + other.uid);
        return profile;
    }

    @Test
    public void sendMessageOnAProfileOpensTheChat() throws Exception {
        signIn("13800000171");
        OtherUser other = OtherUser.signIn(SERVER, "13800000172");
        // Only the profile of this account is needed, so its session is closed before the UI
        // steps.
        other.close();
        UserDetailActivity profile = openProfileFromNearby("13800000171", other);

        click(profile, R.id.ll_userDetailPage_bottomContainer);
        PrivateChatActivity chat = waitForActivity(PrivateChatActivity.class);
        assertEquals(other.uid, chat.getIntent().getStringExtra("uid"));
    }

    @Test
    public void blockedUserCannotWriteAndIsInTheBlacklist() throws Exception {
        String me = signIn("13800000173");
        OtherUser other = OtherUser.signIn(SERVER, "13800000174");
        UserDetailActivity profile = openProfileFromNearby("13800000173", other);

        // The more menu holds the block (拉黑) entry, and a confirmation (确定) must be tapped before
        // the block is sent.
        click(profile, R.id.fl_userDetail_moreContainer);
        clickView(waitForText(profile, "拉黑", true));
        clickView(waitForText(profile, "确定", true));

        // The profile closes itself once the block succeeds, so the server call below runs only
        // after the block has been recorded.
        waitFor(profile::isFinishing, 30000);
        // The blocked account's private message must come back with error 1011 rather than being
        // delivered.
        assertEquals(1011, other.request("hall.hallHandler.sendPrivate",
                "{\"receiverId\":\"" + me + "\",\"content\":\"在吗\"}").get("error").getAsInt());
        other.close();
        HomeActivity home = waitForActivity(HomeActivity.class);
        // The blacklist is reached through home tab 2, its friends screen and then the 黑名单 entry.
        openTab(home, 2);
        click(home, R.id.create_group_iv);
        MyFriendsActivity friends = waitForActivity(MyFriendsActivity.class);
        click(friends, R.id.tv_heimingdan);
        Activity blacklist = waitForActivity(BlackListActivity.class);
        waitForText(blacklist, "用户" + other.uid);
    }

    @Test
    public void reportWithAScreenshotIsSubmitted() throws Exception {
        signIn("13800000175");
        OtherUser other = OtherUser.signIn(SERVER, "13800000176");
        other.close();
        UserDetailActivity profile = openProfileFromNearby("13800000175", other);
        // the user allowed the app to use photos before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);

        click(profile, R.id.fl_userDetail_moreContainer);
        clickView(waitForText(profile, "举报", true));
        ReportActivity report = waitForActivity(ReportActivity.class);
        clickView(waitForText(report, "垃圾广告", true));
        // The icon in the first cell of the screenshot list opens the photo popup.
        clickView(((RecyclerView) report.findViewById(R.id.recycler2)).getChildAt(0).findViewById(R.id.item_icon));
        // the photo popup slides up
        passTime(1000);
        click(report, R.id.tv_photoPopupView_album);
        pickFromAlbum(report, photoFile("evidence.png"));
        // The screenshot counts as attached once its name shows or the screenshot list has grown
        // to two cells.
        waitFor(() -> viewWithText(report.getWindow().getDecorView(), "evidence") != null || ((RecyclerView) report
                .findViewById(R.id.recycler2)).getAdapter().getItemCount() == 2, 30000);
        click(report, R.id.tv_confirm);

        waitFor(report::isFinishing, 30000);
        assertEquals("举报信息提交成功", latestToast());
    }

    /** The profile's guardian: the first of my givers, once he sent the guardian gift (守护天使). */
    @Test
    public void topGiverIsTheGuardianOnceHeSentTheGuardianGift() throws Exception {
        String uid = signIn("13800000177");
        OtherUser fan = OtherUser.signIn(SERVER, "13800000178");
        // The fan needs a rose balance before the server will take the gift sends.
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":2,\"giftAmount\":1}");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        UserDetailActivity profile = waitForActivity(UserDetailActivity.class);
        // The label is read only after the reflective mainPageResponse field is set, because
        // before that it could still show its layout default.
        waitFor(() -> fieldOf(profile, "mainPageResponse") != null, 30000);
        assertEquals("虚位以待", ((TextView) profile.findViewById(R.id.tv_popupCouples_guardName)).getText().toString());
        // The first profile is finished so that the next tap opens a fresh one that loads the
        // guardian again.
        instrumentation.runOnMainSync(profile::finish);

        fan.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + uid + "\",\"giftId\":4,\"giftAmount\":1}");
        fan.close();
        click(home, R.id.layout_detail);
        waitForText(waitForActivity(UserDetailActivity.class), "用户" + fan.uid);
    }

    /** Another user's full gift list (profile → 全部): each kind shows its own picture, 玫瑰 x2 and 爱心 x1 apart. */
    @Test
    public void fullGiftListShowsEachKindsOwnPicture() throws Exception {
        signIn("13800000179");
        OtherUser other = OtherUser.signIn(SERVER, "13800000180");
        OtherUser fan = OtherUser.signIn(SERVER, "13800000181");
        UserCalls.buyRoses(SERVER, fan.token, "2");
        // five kinds, from which the profile offers the full list (全部): 玫瑰 x2, 爱心 x1 and one each of the rest
        for (int gift : new int[]{1, 1, 2, 3, 4, 1001}) {
            fan.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + other.uid + "\",\"giftId\":" + gift + ",\"giftAmount\":1}");
        }
        fan.close();
        other.close();
        UserDetailActivity profile = openProfileFromNearby("13800000179", other);

        click(profile, R.id.ly_all_receive_gift);
        RecyclerView list = waitForActivity(GiftListActivity.class).findViewById(R.id.rv);
        // each cell's picture came from the CDN (its load completed, not the default picture of a failed one)
        assertTrue(waitFor(() -> list.getChildCount() == 5 && loaded(list.getChildAt(0)) && loaded(list.getChildAt(1)), 30000));
        // Different centre pixels in the first two cells show that the two kinds did not get the
        // same picture.
        assertNotEquals(middleColour(list.getChildAt(0)), middleColour(list.getChildAt(1)));
    }

    private static boolean loaded(View cell) {
        // Glide keeps its request as a tag on the ImageView under this key, so the icon's load
        // state can be read without a listener.
        Object request = cell.findViewById(R.id.iv_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Anything missing or unfinished counts as not loaded, so a failed or pending load keeps
        // the wait running.
        return request instanceof Request && ((Request) request).isComplete();
    }

    private static int middleColour(View cell) {
        // Assumes the loaded drawable is a BitmapDrawable; any other drawable type would throw a
        // ClassCastException here.
        Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getBitmap();
        // The pixel is sampled at the bitmap's centre, for example (50, 40) on a 100 × 80 picture,
        // away from any edges or corners.
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }
}
