/*
 * Tests the nearby tab's handling of the phone's position through Robolectric shadows of the
 * permission and the LocationManager. The first test places two users in different cities and
 * gives the phone a last fix. It answers the prompt about the changed position and checks the list
 * and the saved city. The second test leaves home with providers on but no fix, and checks that
 * destroying it removes the location listeners.
 */
package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class NearbyLocationTest extends AppTestBase {

    @Test
    public void theCityIsWorkedOutFromTheFixAndNearbyListsTheUsersThere() throws Exception {
        OtherUser inShanghai = OtherUser.signIn(SERVER, "1381900041");
        // Each user reports a province and city over the socket; the Beijing user must drop out of
        // the list once the city is worked out.
        inShanghai.request("hall.hallHandler.updateLocation", "{\"province\":\"上海\",\"city\":\"上海市\"}");
        OtherUser inBeijing = OtherUser.signIn(SERVER, "1381900042");
        inBeijing.request("hall.hallHandler.updateLocation", "{\"province\":\"北京\",\"city\":\"北京市\"}");
        signIn("1381900043");
        // the user allowed location before; the phone's last fix is in Shanghai
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.50);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomeActivity home = openHome();
        openTab(home, 1);
        waitForText(home, "检测到您的位置发生变化");
        // the user answers once the list has come in (a load under way takes no other)
        passTime(1500);
        // The fragment is found among home's fragments; get() throws if home holds none.
        NearbyFragment nearby = (NearbyFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NearbyFragment).findFirst().get();
        assertTrue(waitFor(() -> !loading(nearby), 30000));
        // The list is checked only after this answer, with no load running.
        clickText(home, "确定");

        View page = home.getWindow().getDecorView();
        // Both hold in one poll: the Beijing user is gone and the Shanghai user is shown.
        assertTrue(waitFor(() -> viewWithText(page, "用户" + inBeijing.uid) == null
                && viewWithText(page, "用户" + inShanghai.uid) != null, 30000));
        // The city worked out from the fix is saved under userCity.
        assertEquals("上海市", SpUtils.getString(home, "userCity"));
    }

    @Test
    public void leavingHomeBeforeAFixComesStopsTheLocationUpdates() throws Exception {
        signIn("1381900044");
        // the user allowed location before; GPS and network location are on but the phone has no fix yet
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        HomeActivity home = openHome();
        openTab(home, 1);
        // The app has registered at least one listener, so the empty check below shows listeners
        // were removed rather than never added.
        assertTrue(waitFor(() -> !Shadows.shadowOf(locations).getLocationUpdateListeners().isEmpty(), 30000));
        // no fix comes; the user backs out of the app
        instrumentation.runOnMainSync(home::onBackPressed);
        assertTrue(home.isFinishing());
        // Robolectric leaves a finished activity alive: end it as the system would
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(home);
            instrumentation.callActivityOnStop(home);
            instrumentation.callActivityOnDestroy(home);
        });
        // Once home is destroyed, no location listener remains.
        assertTrue(Shadows.shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Reads the fragment's private isLoad flag by reflection; a missing or unreadable field fails
     * the test with an AssertionError instead of a checked exception.
     */
    private static boolean loading(NearbyFragment nearby) {
        try {
            java.lang.reflect.Field isLoad = NearbyFragment.class.getDeclaredField("isLoad");
            isLoad.setAccessible(true);
            return isLoad.getBoolean(nearby);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
