/*
 * A banner that slides a panel across the screen to announce a message sender's arrival.
 * Construction inflates the layout once and loads the fixed background and flash images.
 * updateView fills the avatar and title from a ChatMessage2, starts six ObjectAnimators, makes the
 * view visible and returns 6000 so the caller knows how long the run lasts. Started animators are
 * kept in mAnimators so clearAnimator can cancel them later, including runs begun by earlier
 * updateView calls.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class ArrivalBannerView extends RelativeLayout {


    private View partLayout;
    private ImageView iv_flash;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView iv_icon_tag;
    private ImageView iv_bg;
    private ImageView iv_bg2;
    private Context mContext;
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public ArrivalBannerView(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }


    public ArrivalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    public ArrivalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private void initView() {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied and
        // addView below gives it default RelativeLayout parameters.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_sg7a6p, null);
        partLayout = layout.findViewById(R.id.partLayout);
        iv_flash = layout.findViewById(R.id.iv_flash);
        item_icon = layout.findViewById(R.id.item_icon);
        item_title = layout.findViewById(R.id.item_title);
        iv_icon_tag = layout.findViewById(R.id.iv_icon_tag);
        iv_bg = layout.findViewById(R.id.iv_bg);
        iv_bg2 = layout.findViewById(R.id.iv_bg2);

        ImageUtils.showImg(mContext, R.mipmap.res_i66vwtvr, iv_bg, false);
        ImageUtils.showImg(mContext, R.mipmap.res_oeqx83mg, iv_bg2, false);
        ImageUtils.showImg(mContext, R.mipmap.res_ztkf9vf4, iv_flash, false);

        addView(layout);
    }


    // Starts the banner animations and returns their total duration in milliseconds.
    public int updateView(ChatMessage2 bet) {

        // A non-empty avatar starting with http is loaded as is, and any other is appended to
        // AppConfig.CND_AVATAR; with no avatar, gender 2 picks one default image and every other
        // value picks the other.
        if (StringUtils.isNotEmpty(bet.getAvatar())) {
            if (bet.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bet.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bet.getAvatar(), item_icon, true);
            }
        } else {
            if (bet.getGender() == 2)
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            else
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
        }

        item_title.setText(String.format("%s来了", bet.getNickName()));
        int timeLong = 6000;
        // Eleven keyframes over 6000 ms with a linear interpolator give 600 ms per step: fade in
        // by 600, hold to 1800, out by 2400, hidden to 3600, in again by 4200, hold to 5400, out
        // at 6000.
        ObjectAnimator alpha_iv_bg = ObjectAnimator.ofFloat(iv_bg, "alpha", 0.0f, 1.0f, 1.0f, 1f, 0f, 0f, 0f, 1f, 1.0f, 1f, 0f);
        alpha_iv_bg.setDuration(timeLong);
        alpha_iv_bg.setInterpolator(new LinearInterpolator());

        // Same 600 ms steps: iv_bg2 stays collapsed until 600, grows to full size by 1200, holds
        // until 4800 and shrinks to zero by 5400.
        ObjectAnimator scalepartLayoutX = ObjectAnimator.ofFloat(iv_bg2, "scaleX", 0.0f, 0f, 1.0f, 1.0f, 1f, 1f, 1f, 1f, 1f, 0f, 0f);
        ObjectAnimator scalepartLayoutY = ObjectAnimator.ofFloat(iv_bg2, "scaleY", 0.0f, 0f, 1.0f, 1.0f, 1f, 1f, 1f, 1f, 1f, 0f, 0f);
        scalepartLayoutX.setDuration(timeLong);
        scalepartLayoutY.setDuration(timeLong);
        scalepartLayoutX.setInterpolator(new LinearInterpolator());
        scalepartLayoutY.setInterpolator(new LinearInterpolator());

        // Eight keyframes split the progress into seven equal parts: the panel enters from 340 dp
        // to the left during the first part and leaves 380 dp to the right during the last.
        ObjectAnimator animator = ObjectAnimator.ofFloat(partLayout, "translationX",
                new float[]{0 - StringUtils.Dp2Px(mContext, 340), 0f, 0f, 0, 0, 0, 0, StringUtils.Dp2Px(mContext, 380)});

        animator.setDuration(timeLong);

        ObjectAnimator animatorFlashX = ObjectAnimator.ofFloat(iv_flash, "translationX",
                new float[]{0, 0, StringUtils.Dp2Px(mContext, 200)});

        ObjectAnimator alpha_iv_fh = ObjectAnimator.ofFloat(iv_flash, "alpha", 0f, 1f, 1f, 1f, 1f, 0.0f);

        // The flash runs 2000 ms after a 500 ms delay, inside the 6000 ms returned; its 200 dp
        // slide takes only the second half of that progress.
        int flashTime = 2000;
        animatorFlashX.setDuration(flashTime);
        alpha_iv_fh.setDuration(flashTime);
        animatorFlashX.setStartDelay(500);
        alpha_iv_fh.setStartDelay(500);

        // Drops animators that are no longer started, whether finished or cancelled, before adding
        // the new six, so the list does not grow with each call while still-running ones stay
        // cancellable.
        Iterator<ObjectAnimator> it = mAnimators.iterator();
        while (it.hasNext()) {
            if (!it.next().isStarted()) it.remove();
        }
        mAnimators.addAll(Arrays.asList(animatorFlashX, alpha_iv_fh, alpha_iv_bg, scalepartLayoutX, scalepartLayoutY, animator));

        animatorFlashX.start();
        alpha_iv_fh.start();
        alpha_iv_bg.start();
        scalepartLayoutX.start();
        scalepartLayoutY.start();


        animator.start();

        setVisibility(VISIBLE);

        return timeLong;
    }


    /**
     * Cancels every tracked animator and empties the list; the banner's visibility is left
     * unchanged.
     */
    public void clearAnimator() {
        for (ObjectAnimator a : mAnimators) {
            a.cancel();
        }
        mAnimators.clear();
        try {
            // getAnimation returns the view's legacy Animation or null; a null throws here, and
            // the empty catch ends the block at that point.
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            iv_bg.getAnimation().cancel();

            partLayout.clearAnimation();
            iv_flash.clearAnimation();
            iv_bg.clearAnimation();
        } catch (Exception e) {

        }
    }

}
