/*
 * Checks that, with location allowed, another signed-in user appears on tab 1's nearby list, and
 * that his row's hi button opens a private chat with him, his uid passed in the intent.
 */
package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.module.part1.activity.PrivateChatActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class NearbyFragmentTest extends AppTestBase {

    @Test
    public void nearbyUserIsListedAndSayingHiOpensTheChat() throws Exception {
        signIn("13800000161");
        OtherUser neighbour = OtherUser.signIn(SERVER, "13800000162");
        // The neighbour closes his socket at once; being signed in is all the list needs to show
        // him.
        neighbour.close();

        // the user allowed location before
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = openHome();
        openTab(home, 1);
        // Two seconds of app time pass so the list can come in before the row is sought.
        passTime(2000);
        clickInRow(home, "用户" + neighbour.uid, R.id.ll_adapterNearBy_hiContainer);

        PrivateChatActivity chat = waitForActivity(PrivateChatActivity.class);
        assertEquals(neighbour.uid, chat.getIntent().getStringExtra("uid"));
    }
}
