/*
 * Plays one video full screen from the path passed in the "path" extra. parseIntent stores that
 * path, and initView sets up a JzvdStd player with JZMediaSystem, hides its back button, and
 * starts playback. onPause releases all players, so playback stops whenever the screen leaves the
 * foreground.
 */
package cn.torvalor.module.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;
import cn.torvalor.BaseActivity2;
import cn.jzvd.JZMediaSystem;

import com.gyf.immersionbar.ImmersionBar;
import com.ixvafen.qianshou.R;

public class VideoPlayActivity extends BaseActivity2 {
    private String path;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }


    @Override
    public int layoutResId() {
        return R.layout.layout_f2dy0z;
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Always passes false to the base class, whatever value it is given, so the layout draws
        // under the system bars.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayActivity.this.finish();
            }
        });
        JzvdStd jzVideo = findViewById(R.id.video_player_standard);
        jzVideo.posterImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Uses the path stored by parseIntent, with an empty title.
        jzVideo.setUp(path, "", 0, JZMediaSystem.class);
        jzVideo.backButton.setVisibility(View.GONE);
        jzVideo.startVideo();



    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called after super.onPause, and stops every JzvdStd player, not just this one.
        JzvdStd.releaseAllVideos();
    }
}
