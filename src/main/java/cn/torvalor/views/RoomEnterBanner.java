/*
 * Shows a room-entry banner for a chat message and drives two PAG effect players alongside it.
 * updateView checks the message config in AppConfigStore to decide whether the level feature is
 * open. If it is open, this view is hidden and the gift player plays a fixed entry animation with
 * the sender's rank image, avatar and nickname swapped in. Otherwise the view is shown and no gift
 * effect starts. The car player plays the configured entry animation in both cases. The banner
 * content is then filled and slid across by one ObjectAnimator, kept in mAnimator so clearAnimator
 * and detachment can stop it.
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

/**
 * 房间顶部弹窗
 */
public class RoomEnterBanner extends RelativeLayout {

    private ImageView item_icon;

    private ImageView iv_bg;

    private TextView item_title;

    private RelativeLayout rl_anim;

    private Context mContext;

    /**
     * The latest slide animator. It is replaced by each updateView and set to null by
     * clearAnimator.
     */
    private ObjectAnimator mAnimator;

    public RoomEnterBanner(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public RoomEnterBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public RoomEnterBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView applies RelativeLayout's default parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_c2xpjd, null);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_bg = view.findViewById(R.id.iv_bg);
        rl_anim = view.findViewById(R.id.rl_anim);
        addView(view);
    }

    /**
     * Returns 6100 ms, 100 ms longer than the slide, as a time after which the banner animation
     * has finished.
     */
    public int updateView(ChatMessage2 bean, EffectPagPlayer effectPagPlayerCar, EffectPagPlayer effectPagPlayerGift,
                          AppConfig2.AngelCrownBean appConfig) {

        if (enableShowLevelOpen()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        String ani;
        ani = AppConfig.CND_ENTER + "qqs_app_pag_enterBanner_angel_lv2_v1.pag";

        String carAni = "";
        // carAni stays empty when there is no config or no entry map. The car effect is still
        // played with whatever value results.
        if (appConfig != null && !CommonHelper.isEmpty(appConfig.appEnterAni)) {
            // Only the entry under key "2" of appEnterAni is used.
            carAni = appConfig.appEnterAni.get(2 + "");
        }

        // 头像
        ArrayList<ReplaceItem> avatarList = new ArrayList<>();
        // The rank image goes into replacement slot 0 as a square image, and the avatar goes into
        // slot 2 as a circle with the sender's gender. Either one is skipped when its value is
        // missing.
        if (bean != null && bean.getVipRank() != 0) {
            ReplaceItem avatar = new ReplaceItem();
            int vipRank = bean.getVipRank();
            avatar.setAvatar(AppConfigStore.getInstance().getRankImgById(vipRank, true));
            avatar.setIndex(0);
            avatar.setCircle(false);
            avatarList.add(avatar);
        }
        if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
            ReplaceItem avatar = new ReplaceItem();
            avatar.setAvatar(bean.getAvatar());
            avatar.setIndex(2);
            avatar.setCircle(true);
            avatar.setGender(bean.getGender());
            avatarList.add(avatar);
        }
        // 文案
        ArrayList<ReplaceItem> contentList = new ArrayList<>();
        if (bean != null && !TextUtils.isEmpty(bean.getNickName())) {
            ReplaceItem nick1 = new ReplaceItem();
            // The nickname is shortened by subPagString before the entry text is appended, unlike
            // the plain title set further down.
            nick1.setContent(StringUtils.subPagString(bean.getNickName()) + "进入了房间");
            nick1.setIndex(0);
            contentList.add(nick1);
        }

        if (StringUtils.isNotEmpty(ani) && effectPagPlayerGift != null) {
            // The gift effect plays only when the level feature is open, which is also when this
            // view was hidden above.
            if (enableShowLevelOpen()) {
                effectPagPlayerGift.play(new PagEffectInfo.Builder()
                        .setIsAssets(false)
                        .setAnimAni(ani)
                        .setReplaceAvatarsList(avatarList)
                        .setReplaceContentList(contentList)
                        .build(), 9);
            }
        }

        if (effectPagPlayerCar != null) {
            effectPagPlayerCar.play(new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAnimAni(carAni)
                    .build(), 1);
        }

        // 静态内容
        ImageUtils.showImg(mContext, AppConfig.CND_SHOP + "xq_shop_enter_labelBg_angel2_v1.png", iv_bg);

        // Unlike the lists above, this part reads bean without a null check, so the method needs a
        // non-null message. Avatars starting with "http" are used as full URLs, and any other
        // value is prefixed with CND_AVATAR. With no avatar, gender 2 picks one drawable and every
        // other value picks the other.
        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }

        item_title.setText(String.format("%s进入了房间", bean.getNickName()));

        // The keyframes are 600dp, six copies of 0, then -340dp, so the eight values split the
        // 6000 ms run into seven equal fraction steps. The first step slides in from the right,
        // five steps hold at rest, and the last slides out to the left.
        float startX = StringUtils.Dp2Px(mContext, 600);
        float restX = 0;
        float endX = 0 - StringUtils.Dp2Px(mContext, 340);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rl_anim, "translationX",
                startX, restX, restX, restX, restX, restX, restX, endX);
        objectAnimator.setDuration(6000);
        mAnimator = objectAnimator;
        objectAnimator.start();
        return 6100;
    }

    /**
     * Cancels and forgets the slide and clears any view animation on rl_anim. Exceptions are
     * swallowed, so calling it twice or before updateView has no effect.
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
     * 等级开关控制
     */
    private boolean enableShowLevelOpen() {
        // Open only when the config exists and its rankCountDown is non-null and at most zero. A
        // missing config or count counts as closed.
        AppConfig2 appConfig2 = AppConfigStore.getInstance().getMsgConfig();
        return appConfig2 != null &&
                appConfig2.getRankCountDown() != null &&
                appConfig2.getRankCountDown() <= 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the slide once the view leaves the window.
        clearAnimator();
    }
}
