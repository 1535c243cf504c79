package cn.torvalor.module.part1.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h8000dp")
public class NearbyLocationTest extends AppTestBase {

    @Test
    public void theCityIsWorkedOutFromTheFixAndNearbyListsTheUsersThere() throws Exception {
        OtherUser inShanghai = OtherUser.signIn(SERVER, "1381900041");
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

        launchApp();
        HomeActivity home = waitForActivity(HomeActivity.class);
        openTab(home, 1);
        waitForText(home, "检测到您的位置发生变化");
        clickText(home, "确定");
        passTime(1500);

        waitForText(home, "用户" + inShanghai.uid);
        assertNull(viewWithText(home.getWindow().getDecorView(), "用户" + inBeijing.uid));
        assertEquals("上海市", SpUtils.getString(home, "userCity"));
    }
}
