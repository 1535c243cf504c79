/*
 * Runs a market screen with a header, two fixed images, five pairs of panels and three function
 * buttons. The second button toggles beanType between 0 and 1; each toggle swaps the images of the
 * first two buttons and plays opposite scale animations on the two panels of every pair. The first
 * button opens an ExchangeDialog that is created once and then reused, and the third opens
 * BackpackActivity.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ExchangeDialog;

import com.ixvafen.qianshou.R;

/**
 * 集市
 */
public class MarketActivity extends BaseActivity2 implements RequestCodes{
    /**
     * Starts at the int default of 0; only the iv_fun2 click handler changes it, flipping it
     * between 0 and 1.
     */
    int beanType;
    /**
     * In each pair, the X1 animation is loaded from anim_scale_small and the X2 animation from
     * anim_scale_big; the toggle swaps which panel gets which.
     */
    Animation animator11,animator12,animator21,animator22,animator31,animator32,animator41,animator42,animator51,animator52;
    /**
     * Ten panels form five pairs (partX1 and partX2), which are animated together on each toggle.
     */
    View layout_part11,layout_part12,layout_part21,layout_part22,layout_part31,layout_part32,layout_part41,layout_part42,layout_part51,layout_part52;
    ImageView iv_fun1,iv_fun2,iv_fun3;
    /**
     * Stays null until the first tap on iv_fun1 and is reused after that.
     */
    ExchangeDialog marketOperDialog;

    public static void startActivity(Context activity) {
        activity.startActivity(new Intent(activity, MarketActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean useStatusBarColor) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("趣宝集市");

        ImageView iv_b3 = findViewById(R.id.iv_b3);
        ImageView iv_b4 = findViewById(R.id.iv_b4);
        ImageUtils.showImg(this,R.mipmap.res_0vjz8onr,iv_b3,false);
        ImageUtils.showImg(this,R.mipmap.res_fafxpcfu,iv_b4,false);

        layout_part11 = findViewById(R.id.layout_part11);
        layout_part12 = findViewById(R.id.layout_part12);
        layout_part21 = findViewById(R.id.layout_part21);
        layout_part22 = findViewById(R.id.layout_part22);
        layout_part31 = findViewById(R.id.layout_part31);
        layout_part32 = findViewById(R.id.layout_part32);
        layout_part41 = findViewById(R.id.layout_part41);
        layout_part42 = findViewById(R.id.layout_part42);
        layout_part51 = findViewById(R.id.layout_part51);
        layout_part52 = findViewById(R.id.layout_part52);

        animator11 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small);
        animator12 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
        animator21 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small);
        animator22 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
        animator31 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small);
        animator32 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
        animator41 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small);
        animator42 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);
        animator51 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small);
        animator52 = AnimationUtils.loadAnimation(this, R.anim.anim_scale_big);

        iv_fun1 = findViewById(R.id.iv_fun1);
        iv_fun2 = findViewById(R.id.iv_fun2);
        iv_fun3 = findViewById(R.id.iv_fun3);
        // This button opens the dialog whatever the value of beanType.
        iv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMarketOperDialog();
            }
        });
        iv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going from 0 to 1, the X2 panels are made visible before they animate so their
                // scaling can be seen; the X1 panels keep their visibility.
                if (beanType == 0) {
                    beanType = 1;
                    ImageUtils.showImg(MarketActivity.this, R.mipmap.res_0r54mbvs, iv_fun1, false);
                    ImageUtils.showImg(MarketActivity.this, R.mipmap.res_25n12jmq, iv_fun2, false);
                    layout_part12.setVisibility(View.VISIBLE);
                    layout_part22.setVisibility(View.VISIBLE);
                    layout_part32.setVisibility(View.VISIBLE);
                    layout_part42.setVisibility(View.VISIBLE);
                    layout_part52.setVisibility(View.VISIBLE);
                    // On this tap part11 plays the small animation and part12 the big one; on the
                    // next tap the same two Animation objects are swapped, so part11 plays the big
                    // one and part12 the small one.
                    layout_part11.startAnimation(animator11);
                    layout_part12.startAnimation(animator12);
                    layout_part21.startAnimation(animator21);
                    layout_part22.startAnimation(animator22);
                    layout_part31.startAnimation(animator31);
                    layout_part32.startAnimation(animator32);
                    layout_part41.startAnimation(animator41);
                    layout_part42.startAnimation(animator42);
                    layout_part51.startAnimation(animator51);
                    layout_part52.startAnimation(animator52);
                } else {
                    // The way back from 1 to 0 only swaps the images and the animation pairs; it
                    // does not change the visibility of any panel.
                    beanType = 0;
                    ImageUtils.showImg(MarketActivity.this, R.mipmap.res_48wt81co, iv_fun1, false);
                    ImageUtils.showImg(MarketActivity.this, R.mipmap.res_rbv7nubz, iv_fun2, false);
                    // Each panel plays its partner's animation from the other branch, which
                    // reverses the scaling done on the previous tap.
                    layout_part11.startAnimation(animator12);
                    layout_part12.startAnimation(animator11);
                    layout_part21.startAnimation(animator22);
                    layout_part22.startAnimation(animator21);
                    layout_part31.startAnimation(animator32);
                    layout_part32.startAnimation(animator31);
                    layout_part41.startAnimation(animator42);
                    layout_part42.startAnimation(animator41);
                    layout_part51.startAnimation(animator52);
                    layout_part52.startAnimation(animator51);
                }
            }
        });
        iv_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The backpack screen opens on top of the market, so pressing back returns here.
                BackpackActivity.startActivity(MarketActivity.this);
            }
        });
    }

    private void showMarketOperDialog() {
        // The dialog is built only on the first call.
        if (marketOperDialog == null) {
            marketOperDialog = new ExchangeDialog(this, R.style.UserPreferDialogStyle);
        }
        // Runs on every tap, including when the cached dialog is reused.
        marketOperDialog.setDataAndEvent();
    }

    /**
     * No requests are issued from this screen, so this callback and success below are empty.
     */
    @Override
    public void failed(String msg) {

    }

    @Override
    public int layoutResId() {
        return R.layout.layout_bsfzfz;
    }

    @Override
    public void success(int requestCode, Object data) {

    }
}
