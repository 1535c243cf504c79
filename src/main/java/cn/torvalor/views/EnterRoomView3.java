/*
 * Shows a room-entry banner for one chat message: an avatar, a title built from the nickname and a
 * background chosen by entry ID, all sliding in and out under a timed animator. updateView also
 * hands PAG animations to two caller-supplied players, picking paths from the angel crown config
 * and filling in avatar and text substitutions. When the rank countdown has reached zero, the
 * banner itself is hidden and only the players' effects can show. updateView returns how long the
 * banner runs, and clearAnimator, which also runs on detach, stops it.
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
import cl.base.ReplaceItem;
import cl.base.PagEffectInfo;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class EnterRoomView3 extends RelativeLayout {
    private Context mContext;
    private ImageView iv_bg;
    private ImageView item_icon;
    private TextView item_title;
    private RelativeLayout rl_anim;
    /**
     * Holds the most recent translation animator started by updateView, so that clearAnimator can
     * cancel it.
     */
    private ObjectAnimator mTranslationAnimator;

    public EnterRoomView3(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public EnterRoomView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EnterRoomView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    /**
     * Inflating with a null parent drops the root's layout_ attributes, so the view is added with
     * this RelativeLayout's default params.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ru9xjv, null);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_bg = view.findViewById(R.id.iv_bg);
        rl_anim = view.findViewById(R.id.rl_anim);
        addView(view);
    }

    /**
     * bet and its entry ID must be non-null, because both are read before any null check.
     */
    public int updateView(ChatMessage2 bet, EffectPagPlayer mEnterPlayer, EffectPagPlayer mRankPlayer, AppConfig2.AngelCrownBean mAngelCrownBean) {
        final String enterId = bet.getEnterId();

        final int showTime;
        // angel6 and angel7 run for 7500 ms and every other ID for 5500 ms. The same value sets
        // the animator duration and is the base of the return value.
        switch (enterId) {
            case "angel6":
            case "angel7":
                showTime = 7500;
                break;
            default:
                showTime = 5500;
                break;
        }

        // When the countdown is at zero or less, this view goes GONE and the rank player below may
        // take its place.
        if (enableShowLevelOpen())
            setVisibility(GONE);
        else
            setVisibility(VISIBLE);

        final int gender = bet.getGender();

        // Both paths stay empty and replaceAvatar stays -1 unless the config has entry animations
        // and the ID is one of angel4 to angel7.
        String enterPag = "", rankPag = "";
        int replaceAvatar = -1;

        if (mAngelCrownBean != null && !CommonHelper.isEmpty(mAngelCrownBean.appEnterAni)) {
            switch (enterId) {
                case "angel4":
                    enterPag = mAngelCrownBean.appEnterAni.get("3");
                    replaceAvatar = 2;
                    rankPag = AppConfig.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv3_v1.pag";
                    break;

                case "angel5":
                    replaceAvatar = 1;
                    enterPag = mAngelCrownBean.appEnterAni.get("4");
                    rankPag = AppConfig.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv4_v1.pag";
                    break;

                case "angel6":
                    replaceAvatar = 1;
                    // Gender 1 picks key "5_1"; any other value picks "5_2".
                    enterPag = gender == 1 ? mAngelCrownBean.appEnterAni.get("5_1") : mAngelCrownBean.appEnterAni.get("5_2");

                    rankPag = AppConfig.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv5_v1.pag";
                    break;

                case "angel7":
                    replaceAvatar = 1;
                    enterPag = mAngelCrownBean.appEnterAni.get("6");

                    rankPag = AppConfig.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv6_v1.pag";
                    break;

                default:
                    break;
            }

        }

        //头像替换
        final ArrayList<ReplaceItem> mReplaceAvatarsList = new ArrayList<>();
        // The VIP rank image takes slot 0 unrounded, and the user avatar goes to slot
        // replaceAvatar, rounded. For example, angel5 with rank 3 gives the rank image at 0 and
        // the avatar at 1. For an ID without a mapping, the avatar slot is -1.
        if (bet != null && bet.getVipRank() != 0) {
            ReplaceItem userItem = new ReplaceItem();
            int rank = bet.getVipRank();
            userItem.setAvatar(AppConfigStore.getInstance().getRankImgById(rank, true));
            userItem.setIndex(0);
            userItem.setCircle(false);
            mReplaceAvatarsList.add(userItem);
        }

        if (bet != null && !TextUtils.isEmpty(bet.getAvatar())) {
            ReplaceItem userItem = new ReplaceItem();
            userItem.setAvatar(bet.getAvatar());
            userItem.setIndex(replaceAvatar);
            userItem.setCircle(true);
            userItem.setGender(bet.getGender());
            mReplaceAvatarsList.add(userItem);
        }

        //内容替换
        final ArrayList<ReplaceItem> mReplaceContentList = new ArrayList<>();
        if (bet != null && !TextUtils.isEmpty(bet.getNickName())) {
            ReplaceItem userItem = new ReplaceItem();
            // The nickname passes through subPagString before the suffix is added. The TextView
            // title further down uses the raw nickname.
            userItem.setContent(StringUtils.subPagString(bet.getNickName()) + "进入了房间");
            userItem.setIndex(0);
            mReplaceContentList.add(userItem);
        }

        //展示等级开启的动画
        if (StringUtils.isNotEmpty(rankPag) && mRankPlayer != null && enableShowLevelOpen()) {
            mRankPlayer.play(new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAnimAni(rankPag)
                    .setReplaceAvatarsList(mReplaceAvatarsList)
                    .setReplaceContentList(mReplaceContentList).build(), 9);
        }

        //展示进房动画
        if (mEnterPlayer != null)
            mEnterPlayer.play(new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAnimAni(enterPag).build(), 1);

        // angel5 to angel7 get an animated WebP background, while angel4 and every other ID share
        // one static PNG.
        switch (enterId) {

            case "angel5":
                ImageUtils.showWebPAnim(mContext, AppConfig.CND_SHOP + "xq_shop_enter_labelBg_angel4_v1.webp", iv_bg, 1, null);
                break;

            case "angel6":
                ImageUtils.showWebPAnim(mContext, AppConfig.CND_SHOP + "xq_shop_enter_labelBg_angel5_v1.webp", iv_bg, 1, null);
                break;

            case "angel7":
                ImageUtils.showWebPAnim(mContext, AppConfig.CND_SHOP + "xq_shop_enter_labelBg_angel6_v1.webp", iv_bg, 1, null);
                break;

            default:
                ImageUtils.showImg(mContext, AppConfig.CND_SHOP + "xq_shop_enter_labelBg_angel3_v1.png", iv_bg);
                break;
        }

        if (StringUtils.isNotEmpty(bet.getAvatar())) {
            // Avatars that start with "http" are used as full URLs, and anything else is appended
            // to the avatar CDN base. Without an avatar, gender 2 gets one built-in image and any
            // other gender gets the other.
            if (bet.getAvatar().startsWith("http"))
                ImageUtils.showImg(mContext, bet.getAvatar(), item_icon, true);
            else
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bet.getAvatar(), item_icon, true);
        } else {
            if (bet.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }


        item_title.setText(String.format("%s进入了房间", bet.getNickName()));

        //进房的text动画
        final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rl_anim, "translationX", new float[]{StringUtils.Dp2Px(mContext, 600.0F), 0, 0, 0, 0, 0, 0, -StringUtils.Dp2Px(mContext, 340.0F)});
        translationAnimator.setDuration(showTime);
        mTranslationAnimator = translationAnimator;
        translationAnimator.start();

        // For example, this returns 5600 for a plain entry and 7600 for angel6 or angel7.
        return showTime + 100;
    }

    /**
     * Cancels the stored animator and drops the reference, so a second call does nothing; any
     * exception is swallowed.
     */
    public void clearAnimator() {
        try {
            rl_anim.clearAnimation();
            if (mTranslationAnimator != null) {
                mTranslationAnimator.cancel();
                mTranslationAnimator = null;
            }
        } catch (Exception ex) {

        }
    }

    private boolean enableShowLevelOpen() {
        AppConfig2 messageInfo = AppConfigStore.getInstance().getMsgConfig();
        return messageInfo != null && messageInfo.getRankCountDown() != null && messageInfo.getRankCountDown() <= 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the slide once the view leaves the window, so the animator no longer drives a
        // detached view.
        clearAnimator();
    }
}
