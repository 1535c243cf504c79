/*
 * Shows one lottery-reward announcement at a time, made of an avatar and a sentence, and slides it
 * across the screen from right to left. Construction measures the screen width, inflates the
 * single child layout and loads the gift catalogue used to name gifts. updateView fills the icon
 * and text from a RewardInfo, starts a 6-second linear slide and returns that duration, so the
 * caller can time the next item. clearAnimator stops the running slide.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.RewardInfo;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * gift marquee view
 */
public class GiftMarqueeView extends RelativeLayout {

    private ImageView item_icon;
    private TextView item_title;

    /**
     * Screen width in pixels, used as the slide distance. It stays 0 when no window manager is
     * available, and then the slide does not move.
     */
    private int windowWidth;

    private View partLayout;

    private Context mContext;
    /**
     * Assigned a new list before anything in parseGift can fail, so it is non-null after
     * construction. A failure leaves it holding only the gifts added so far.
     */
    private ArrayList<GiftInfo2> allGiftList;

    /**
     * The last slide started, kept so clearAnimator can cancel it.
     */
    private ObjectAnimator marqueeAnim;

    public GiftMarqueeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GiftMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GiftMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Gifts with id 99 or 100 are left out. A case-3 reward for one of them finds no match, and
     * the title shows generic gift text.
     */
    private void parseGift() {
        // Any exception from the catalogue parse is swallowed, so the view still builds, and
        // case-3 rewards then fall back to the generic sentence.
        try {
            allGiftList = new ArrayList<>();
            ArrayList<GiftInfo2> tmpList = GiftShopUtils.parseAllGiftData(mContext);
            for (GiftInfo2 bea : tmpList) {
                if (bea.getId() == 100 || bea.getId() == 99) continue;
                allGiftList.add(bea);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;// 屏幕宽度（像素）
        }

        // Inflated without a parent and added as this layout's only child, so the slide moves the
        // whole item.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_6ynryv, null);

        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);

        addView(partLayout);

        parseGift();
    }

    public int updateView(RewardInfo bean) {

        // A non-empty avatar starting with "http" is loaded as given; any other value gets the
        // AppConfig.CND_AVATAR prefix, so "a/1.png" becomes CND_AVATAR + "a/1.png". An empty
        // avatar shows a bundled image.
        if (StringUtils.isNotEmpty(bean.getAvatar()))
            if (bean.getAvatar().startsWith("http"))
                ImageUtils.showImg(mContext, bean.getAvatar(), item_icon, true);
            else
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), item_icon, true);
        else ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);


        String tmpTxt = null;
        String shopType = null;
        // The reward id picks the sentence, and every sentence starts with the nickname passed
        // through StringUtils.subString with 4. Ids without a case, such as 4 or 6, leave the
        // previous text in place, but the slide still runs.
        switch (bean.getRewardId()) {
            case 1:
                item_title.setText(String.format("%s抽到玫瑰x%s",
                        StringUtils.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                break;
            case 2:
                item_title.setText(String.format("%s抽到现金红包%s元",
                        StringUtils.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                break;
            // The gift name is looked up by id in the filtered catalogue. When nothing matches,
            // the sentence leaves the name out.
            case 3:
                boolean found = false;
                if (null != allGiftList) {
                    for (GiftInfo2 temp : allGiftList) {
                        if (temp.getId() == bean.getGiftId()) {
                            item_title.setText(String.format("%s抽到平台礼物“%s”x%s",
                                    StringUtils.subString(bean.getNickName(), 4),
                                    temp.getName(),
                                    bean.getRewardAmount()));
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    item_title.setText(String.format("%s抽到平台礼物x%s",
                            StringUtils.subString(bean.getNickName(), 4),
                            bean.getRewardAmount()));
                }
                break;
            case 5:
                // Shop items are fetched by the gift id as a string. A "type" of bg, head or enter
                // picks a category label and shows the item name without an amount. Any other type
                // shows the name with the amount, and a missing item shows generic text.
                JSONObject json = GiftShopUtils.getShopBean(mContext, String.format("%s", bean.getGiftId()));
                if (null != json) {
                    tmpTxt = json.optString("type");
                    if (StringUtils.isNotEmpty(tmpTxt)) {
                        switch (tmpTxt) {
                            case "bg":
                                shopType = "背景装扮";
                                break;
                            case "head":
                                shopType = "头像框";
                                break;
                            case "enter":
                                shopType = "进场特效";
                                break;
                        }
                    }

                    if (StringUtils.isNotEmpty(shopType)) {
                        item_title.setText(String.format("%s抽到%s“%s”",
                                StringUtils.subString(bean.getNickName(), 4),
                                shopType,
                                json.optString("name")));
                    } else {
                        item_title.setText(String.format("%s抽到%sx%s",
                                StringUtils.subString(bean.getNickName(), 4),
                                json.optString("name"),
                                bean.getRewardAmount()));
                    }
                } else {
                    item_title.setText(String.format("%s抽到头像框/进场特效x%s",
                            StringUtils.subString(bean.getNickName(), 4),
                            bean.getRewardAmount()));
                }
                break;
            case 7:
                item_title.setText(String.format("%siPhone11碎片x%s",
                        StringUtils.subString(bean.getNickName(), 4),
                        bean.getRewardAmount()));
                break;
            case 8:
                item_title.setText(String.format("%s抽到iPhone11 x%s",
                        StringUtils.subString(bean.getNickName(), 4),
                        bean.getRewardAmount()));
                break;
            default:
                break;
        }

        // Slides from +windowWidth to -windowWidth. For a 1080 px screen, the item starts 1080 px
        // to the right and ends 1080 px to the left, over 6000 ms at constant speed.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this,
                "translationX",
                windowWidth, 0 - windowWidth);
        anim.setDuration(6000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        marqueeAnim = anim;
        setVisibility(View.VISIBLE);
        // The return value equals the duration set above, so a caller can wait it out before
        // showing the next reward.
        return 6000;
    }

    /**
     * Cancels the tracked slide first. getAnimation() is null when no view Animation is set, and
     * the exception that follows is caught, so the call ends quietly with nothing else to stop.
     */
    public void clearAnimator() {
        if (marqueeAnim != null) {
            marqueeAnim.cancel();
        }
        try {
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {
        }
    }
}
