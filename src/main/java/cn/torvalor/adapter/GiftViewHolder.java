/*
 * Binds a chat gift message into a banner row: sender avatar and name, receiver and gift name,
 * gift image and an animated count. setViewData looks the gift up in the app config store, diamond
 * gift first and then the gift list, to get its name, image and price, and for combo-capable gifts
 * asks ComboGiftHelper for a combo id and an effect background. When the combo id equals the
 * highest one, a delayed runnable starts the sweep on flushView and the star image spins;
 * otherwise both are stopped and the star is hidden. updateComboCount then refreshes only the
 * count of a row that is already bound.
 */
package cn.torvalor.adapter;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cl.base.GiftInfo2;
import cl.app.utils.AnimUtils;
import cl.app.utils.SpannableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.AnimatedWidthLayout;
import cn.torvalor.views.ComboGiftHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import java.util.List;
import java.util.Objects;

public class GiftViewHolder extends BaseViewHolder {
    /**
     * Linear, so the star turns at a constant speed.
     */
    private TimeInterpolator interpolator = new LinearInterpolator();
    /**
     * Kept so that a rebind or a new star run can cancel the previous endless rotation.
     */
    private ObjectAnimator starAnimator;
    /**
     * Posted on flushView with a 200 ms delay; it starts the width sweep and then clears any
     * pending posts of itself.
     */
    private Runnable bgRunnable = new Runnable() {
        @Override
        public void run() {
            startFlush();
            flushView.removeCallbacks(this);
        }
    };

    private ImageView item_icon;
    private ImageView item_icon_sub;
    private TextView item_title;
    private TextView item_title_sub;
    public TextView tv_count;
    private AnimatedWidthLayout flushView;
    private View bgGiftView;
    private ImageView giftImgFlush;

    public GiftViewHolder(View v) {
        super(v);
        item_icon = v.findViewById(R.id.item_icon);
        item_icon_sub = v.findViewById(R.id.item_icon_sub);
        item_title = v.findViewById(R.id.item_title);
        item_title_sub = v.findViewById(R.id.item_title_sub);
        tv_count = v.findViewById(R.id.tv_count);
        giftImgFlush = v.findViewById(R.id.gift_image_bg);
        bgGiftView = v.findViewById(R.id.item_back);
        flushView = v.findViewById(R.id.flush_view);
        // The holder is stored as the view's tag so it can be reached from the view alone.
        v.setTag(this);
    }

    public void setViewData(ChatMessage2 message) {
        if (StringUtils.isNotEmpty(message.getAvatar())) {
            // An avatar starting with "http" is used as a full URL, and anything else is appended
            // to AppConfig.CND_AVATAR; an empty avatar falls back to a bundled image, gender 2
            // picking one and any other value the other.
            if (message.getAvatar().startsWith("http")) {
                ImageUtils.showImg(item_icon.getContext(), message.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(item_icon.getContext(), AppConfig.CND_AVATAR + message.getAvatar(), item_icon, true);
            }
        } else {
            if (message.getGender() == 2) {
                ImageUtils.showImg(item_icon.getContext(), R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(item_icon.getContext(), R.mipmap.res_tri192z8, item_icon, true);
            }
        }
        item_title.setText(message.getNickName());
        String giftText = null;
        // If no gift matches the id, price stays 0 and the text and URL stay null, so the subtitle
        // shows no gift name.
        int price = 0;
        String giftUrl = null;

        // The diamond gift is checked before the general list, so its name, image and price win if
        // its id also appears in the list.
        GiftInfo2 diamond = AppConfigStore.getInstance().getDiamonGift(item_icon.getContext());
        if (diamond != null && message.getGiftId() == diamond.getId()) {
            giftText = diamond.getName();
            giftUrl = diamond.getImg();
            price = diamond.getDiamond();
        } else {
            List<GiftInfo2> data = AppConfigStore.getInstance().getGifts(item_icon.getContext());
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    GiftInfo2 gift = data.get(i);
                    if (message.getGiftId() == gift.getId()) {
                        giftText = gift.getName();
                        giftUrl = gift.getImg();
                        price = gift.getDiamond();
                        break;
                    }
                }
            }
        }
        item_title_sub.setText(String.format("送给%s%s", message.getReceiverName(), giftText == null ? "" : giftText));
        ImageUtils.showGiftImg(item_icon.getContext(), giftUrl, item_icon_sub, false);

        if (ComboGiftHelper.INSTANCE.isSupportComGift(message.getGiftId())) {
            // comboId may be null. It is written to the message only when present, but the null
            // still reaches getEffectTextSize, getEffectResource and the highest-combo check,
            // where Objects.equals compares it without a dereference.
            Integer comboId = ComboGiftHelper.INSTANCE.getComValidIdByGiftDiamond(message.getComboCount(), price);
            if(comboId != null)
            message.setComboId(comboId);
            String number = "" + message.getComboCount();
            // A non-combo message or a zero combo count shows the gift amount instead, or 1 when
            // that is empty; for example isCombo 0 with amount "10" shows x10, and isCombo 1 with
            // combo count 5 shows x5.
            if (message.getIsCombo() == 0 || message.getComboCount() == 0) {
                if (!StringUtils.isEmpty(message.getGiftAmount())) {
                    number = message.getGiftAmount();
                } else {
                    number = "1";
                }
            }
            SpannableBuilder builder = new SpannableBuilder();
            // The "x" is set at size 17 and the number at size 20.
            builder.append("x")
                    .setFontSize(17, true)
                    .append(String.format("%s", number))
                    .setFontSize(20, true);
            tv_count.setText(builder.create());
            KLog.e("getEffectTextSize -> " + ComboGiftHelper.INSTANCE.getEffectTextSize(comboId) + "  comboId => " + comboId);
            Drawable bg = ComboGiftHelper.INSTANCE.getEffectResource(item_icon_sub.getContext(), message.getComboCount(), price,comboId);
            bgGiftView.setBackground(bg);
            if (Objects.equals(comboId, ComboGiftHelper.INSTANCE.getComHigherComboId())) {  //如果是super combo 连刷动画
                // Removing before posting leaves only one pending sweep when the same holder is
                // rebound quickly.
                flushView.removeCallbacks(bgRunnable);
                flushView.postDelayed(bgRunnable, 200);
                startStarAni();
            } else {
                // A lower combo must stop the sweep and the star here, because the holder may have
                // shown a top combo before.
                flushView.removeCallbacks(bgRunnable);
                if (starAnimator != null) starAnimator.cancel();
                giftImgFlush.setVisibility(View.GONE);
            }
        } else {
            String number = "1";
            if (!StringUtils.isEmpty(message.getGiftAmount())) {
                number = message.getGiftAmount();
            }
            tv_count.setText(String.format("x%s", number));
            // Gifts without combo support get a fixed background and no animations, so any effect
            // left from an earlier bind is cleared.
            bgGiftView.setBackgroundResource(R.drawable.res_y47umzok);
            flushView.removeCallbacks(bgRunnable);
            if (starAnimator != null) starAnimator.cancel();
            giftImgFlush.setVisibility(View.GONE);
        }

        // The message is kept as the count view's tag so it can be read back from the view.
        tv_count.setTag(message);
        tv_count.setVisibility(View.VISIBLE);
        // After 200 ms the gift image plays a scale effect and the count fades in from
        // transparent, each over 400 ms.
        tv_count.postDelayed(() -> {
            AnimUtils.generateSmallScaleAnim(item_icon_sub).setDuration(400).start();
            AnimUtils.generateAlphaAnimator(tv_count, 400, 0.0f, 1).start();
        }, 200);
    }

    /**
     * Rewrites only the count, with the same "x" plus number styling as setViewData, and plays the
     * scale effect on the count; the background and the effects are left as they are.
     */
    public void updateComboCount(int comboCount) {
        if (tv_count != null) {
            SpannableBuilder builder = new SpannableBuilder();
            builder.append("x")
                    .setFontSize(17, true)
                    .append(String.format("%s", "" + comboCount))
                    .setFontSize(20, true);
            tv_count.setText(builder.create());
            AnimUtils.generateSmallScaleAnim(tv_count).setDuration(400).start();
        }
    }

    private void startStarAni() {
        giftImgFlush.setVisibility(View.VISIBLE);
        if (starAnimator != null) starAnimator.cancel();
        // One full turn from 360 to 0 degrees every 3000 ms, restarting without end until it is
        // cancelled.
        ObjectAnimator obj = ObjectAnimator.ofFloat(giftImgFlush, View.ROTATION, 360, 0)
                .setDuration(3000)
        ;
        obj.setInterpolator(interpolator);
        obj.setRepeatCount(ValueAnimator.INFINITE);
        obj.setRepeatMode(ValueAnimator.RESTART);
        starAnimator = obj;
        obj.start();
    }

    private void startFlush() {
        // Runs from the delayed runnable, after the row has had time to lay out; getWidth returns
        // 0 for a view that has not been laid out yet.
        int width = bgGiftView.getWidth();
        flushView.startAnimator(width);
    }
}
