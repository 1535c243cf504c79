/*
 * Shows a "joined the room" banner for one chat user: it sets the avatar, a background image and a
 * nickname line, then slides the banner across the screen over six seconds. When the remote config
 * enables the level entry effect, the view hides itself and a PAG effect plays instead on the
 * second player, with the rank image, round avatar and nickname text placed into the effect. A
 * separate angel effect is played on the first player whenever that player is given. updateView
 * returns how long the caller should wait, and clearAnimator stops the slide, which also happens
 * on detach.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.base.AppConfig2;
import cl.base.PagEffectInfo;
import cl.base.ReplaceItem;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * Holds the last started slide animator so that clearAnimator can cancel it.
 */
public class EnterRoomView2 extends RelativeLayout {
    private Context mContext;

    private RelativeLayout rl_anim;
    private ImageView iv_bg;
    private ImageView item_icon;
    private TextView item_title;
    private ObjectAnimator mAnimator;

    public EnterRoomView2(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public EnterRoomView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public EnterRoomView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The inflated layout is added as this view's only child, so each constructor builds the
        // same child tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_inpj1d, null);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_bg = view.findViewById(R.id.iv_bg);
        rl_anim = view.findViewById(R.id.rl_anim);
        this.addView(view);
    }

    /**
     * Returns 6100 ms, which is 100 ms more than the slide animation lasts, so a caller that waits
     * for this value before the next banner starts after the slide has ended.
     */
    public int updateView(ChatMessage2 data, EffectPagPlayer pagPlayer, EffectPagPlayer pagPlayer2, AppConfig2.AngelCrownBean angelCrownBean) {
        // The banner and the level entry effect are exclusive: the banner is hidden exactly when
        // the level effect is allowed to play.
        if (enableShowLevelOpen()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        //等级进场
        String entryLevelPath = AppConfig.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv1_v1.pag";

        //天使信息配置
        String angelUrl = angelCrownBean != null && !CommonHelper.isEmpty(angelCrownBean.appEnterAni) ? angelCrownBean.appEnterAni.get("1") : "";

        //等级进场
        ArrayList<ReplaceItem> replaceItemArrayList = new ArrayList<>();
        // A non-zero VIP rank adds the rank image for PAG slot 0 as a square picture; rank 0 adds
        // nothing.
        if (data != null && data.getVipRank() != 0) {
            ReplaceItem replaceItem = new ReplaceItem();
            int rankImgIndex = data.getVipRank();
            String url = AppConfigStore.getInstance().getRankImgById(rankImgIndex, true);
            replaceItem.setAvatar(url);
            replaceItem.setIndex(0);
            replaceItem.setCircle(false);
            replaceItemArrayList.add(replaceItem);
        }
        // The avatar goes into PAG slot 2 as a circle, with the gender passed along.
        if (data != null && !TextUtils.isEmpty(data.getAvatar())) {
            ReplaceItem replaceItem = new ReplaceItem();
            replaceItem.setAvatar(data.getAvatar());
            replaceItem.setIndex(2);
            replaceItem.setCircle(true);
            replaceItem.setGender(data.getGender());
            replaceItemArrayList.add(replaceItem);
        }

        //等级进场
        ArrayList<ReplaceItem> contentList = new ArrayList<>();
        // The nickname is shortened by subPagString before "进入了房间" is appended and placed in text
        // slot 0.
        if (data != null && !TextUtils.isEmpty(data.getNickName())) {
            ReplaceItem replaceItem2 = new ReplaceItem();
            replaceItem2.setContent(StringUtils.subPagString(data.getNickName()) + "进入了房间");
            replaceItem2.setIndex(0);
            contentList.add(replaceItem2);
        }

        //等级进场
        if (StringUtils.isNotEmpty(entryLevelPath) && pagPlayer2 != null && enableShowLevelOpen()) {
            // Plays only when the second player exists and the rank countdown check passes; the
            // lists may be empty if the message has no rank, avatar or name.
            PagEffectInfo giftInfo = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAnimAni(entryLevelPath)
                    .setReplaceAvatarsList(replaceItemArrayList)
                    .setReplaceContentList(contentList)
                    .build();
            pagPlayer2.play(giftInfo, 9);
        }

        //天使进场
        if (pagPlayer != null) {
            // Played on every call that has a first player, independent of the level check and of
            // whether an angel config was found.
            PagEffectInfo giftInfo = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAnimAni(angelUrl)
                    .build();
            pagPlayer.play(giftInfo, 1);
        }

        ImageUtils.showImg(mContext, AppConfig.CND_SHOP + "xq_shop_enter_labelBg_angel1_v1.png", iv_bg);

        //头像
        if (StringUtils.isNotEmpty(data.getAvatar())) {
            // An avatar starting with "http" is used as is; any other non-empty value is treated
            // as a path under the avatar base URL.
            if (data.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, data.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + data.getAvatar(), item_icon, true);
            }
        } else {
            // Without an avatar, gender 2 selects one bundled default image and every other value
            // selects the other.
            if (data.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }

        //消息内容
        item_title.setText(String.format("%s进入了房间", data.getNickName()));

        //执行动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_anim, "translationX", StringUtils.Dp2Px(mContext, 600), 0, 0, 0, 0, 0, 0, 0 - StringUtils.Dp2Px(mContext, 340));
        // The eight values are spaced evenly over 6000 ms, about 857 ms each: slide in from 600dp,
        // stay at 0 for five slices (about 4.3 s), then slide out to -340dp in the last slice.
        animator.setDuration(6000);
        mAnimator = animator;
        animator.start();

        return 6100;
    }

    /**
     * Safe to call repeatedly: the animator reference is dropped after cancelling, and any
     * exception is swallowed.
     */
    public void clearAnimator() {
        try {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            rl_anim.clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * True only when the config, its rank countdown and a value of zero or less are all present; a
     * missing config or countdown keeps the banner visible and skips the level effect.
     */
    private boolean enableShowLevelOpen() {
        AppConfig2 msgConfig = AppConfigStore.getInstance().getMsgConfig();
        return msgConfig != null && msgConfig.getRankCountDown() != null && msgConfig.getRankCountDown() <= 0;
    }

    /**
     * Stops the slide when the view leaves the window so the animator does not keep running on a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }
}
