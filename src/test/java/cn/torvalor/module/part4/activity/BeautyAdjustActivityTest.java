package cn.torvalor.module.part4.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Beauty settings from the mine tab: a face level is saved, shown again next time, and reset to its default. */
public class BeautyAdjustActivityTest extends AppTestBase {

    @Test
    public void savedFaceLevelIsShownAgainAndResetToTheDefault() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn("13824000021");
        HomeActivity home = openHome();
        openTab(home, 3);

        BeautyAdjustActivity adjust = openCheekThinning(home);
        SeekBar level = adjust.findViewById(R.id.seekBar_beautyAdjust);
        instrumentation.runOnMainSync(() -> level.setProgress(65));
        click(adjust, R.id.tv_beautyAdjust_confirm);
        waitForToast("修改美颜成功！");
        waitForActivity(HomeActivity.class);

        adjust = openCheekThinning(home);
        assertEquals("65", ((TextView) adjust.findViewById(R.id.tv_beautyAdjust_number)).getText().toString());
        // a level moved too far is put back with reset, to the default
        SeekBar again = adjust.findViewById(R.id.seekBar_beautyAdjust);
        instrumentation.runOnMainSync(() -> again.setProgress(95));
        click(adjust, R.id.ll_beautyAdjust_restartContainer);
        assertEquals("40", ((TextView) adjust.findViewById(R.id.tv_beautyAdjust_number)).getText().toString());
    }

    /** Opens beauty from the mine tab's grid and picks the face item 瘦脸. */
    private BeautyAdjustActivity openCheekThinning(HomeActivity home) {
        clickText(home, "美颜");
        BeautyAdjustActivity adjust = waitForActivity(BeautyAdjustActivity.class);
        click(adjust, R.id.meiyan_tv);
        // the pager slides to the face page
        passTime(adjust, 1000);
        // the face items lie in a row wider than the screen: swipe along to 瘦脸
        androidx.recyclerview.widget.RecyclerView items = adjust.findViewById(R.id.rv_beautyFace);
        instrumentation.runOnMainSync(() -> items.scrollToPosition(2));
        clickText(adjust, "瘦脸");
        return adjust;
    }
}
