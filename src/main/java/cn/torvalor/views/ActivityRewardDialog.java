/*
 * Shows a full-screen reward dialog for one of several event types by filling one of two inflated
 * layouts from a reward bean. The caller picks a type constant and calls the matching
 * setDataAndEvent overload: one handles the children's-day types with an extra gift, the other
 * handles the board types with a board mode. Each overload shows the dialog, inflates a layout,
 * passes it to a per-event filler method and installs it. The filler sets texts, images,
 * visibility and click handlers. Several fillers also add the rank's rose reward to the "diamond"
 * value stored through SpUtils.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.UserRankInfo;
import cn.torvalor.bean.ImageDescription;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.InviteBean2;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Content is chosen per call, not in onCreate. The switches act only on the constants below: 1 and
 * 2 in the gift overload, and 3 to 6 in the board-mode overload.
 */
public class ActivityRewardDialog extends AlertDialog {
    //儿童节奖励
    public static final int ACTIVE_CHILDREN_DAY_CRIT = 1;//暴击
    public static final int ACTIVE_CHILDREN_DAY_GET_AWARD = 2;//领取奖励
    public static final int ACTIVE_DUAN_WU_AWARD = 3;//龙舟大乱斗
    public static final int ACTIVE_SEVEN_ONE_AWARD = 4;//七一活动
    public static final int ACTIVE_QIXI_AWARD = 5;//七夕活动
    public static final int ACTIVE_INVITE_FRIEND_AWARD = 6;//邀请好友奖励

    /**
     * Used for inflation, the window service, SpUtils storage, image loading and page navigation.
     * It is set once by init from the constructor.
     */
    private Context mContext;

    /**
     * Defaults to the UserPreferDialogStyle theme.
     */
    public ActivityRewardDialog(@NonNull Context mContext) {
        this(mContext, R.style.UserPreferDialogStyle);
    }

    public ActivityRewardDialog(@NonNull Context mContext, int themeResId) {
        super(mContext, themeResId);
        init(mContext);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Entry point for the children's-day types. object must be a MultiGiftInfo for type 1 and a
     * UserRankInfo for type 2, or the cast throws ClassCastException. giftInfo is read only for
     * type 1 and may be null. Any other type leaves contentView null, so the dialog shows without
     * custom content.
     */
    public void setDataAndEvent(int type, Object object, GiftInfo2 giftInfo) {
        // Outside taps and Back are both disabled, so only the buttons wired in the fillers close
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView because AlertDialog installs its default layout on
        // first show; content set afterwards replaces that layout instead of being overwritten by
        // it.
        show();
        View contentView = null;
        switch (type) {
            case ACTIVE_CHILDREN_DAY_CRIT:
                MultiGiftInfo multiGiftInfo = (MultiGiftInfo) object;
                contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ynp830, null);
                activeChildrenDayCrit(contentView, multiGiftInfo, giftInfo);
                break;
            case ACTIVE_CHILDREN_DAY_GET_AWARD:
                UserRankInfo userRankInfo = (UserRankInfo) object;
                contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ezyhl7, null);
                activeChildrenGetAward(contentView, userRankInfo);
                break;
        }
        if (contentView != null) {
            // Setting even a null listener makes the root clickable, so taps on empty parts of the
            // card are consumed rather than passed through.
            contentView.setOnClickListener(null);
            setMargin();
            setContentView(contentView);
        }
    }

    //modal = 1 排行榜，2 助力榜或贡献榜
    public void setDataAndEvent(int type, Object object, int modal) {
        // Entry point for the board events. modal reaches the Qixi, Dragon Boat and July 1 fillers
        // (1 means ranking board, 2 means support or contribution board) and is ignored for the
        // invite type. object must be a UserRankInfo for types 3 to 5 and an InviteBean2 for type
        // 6. Types 1 and 2 fall through and leave the dialog without custom content.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = null;
        switch (type) {
            case ACTIVE_QIXI_AWARD:
                UserRankInfo userRankInfo1 = (UserRankInfo) object;
                contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ezyhl7, null);
                qixiActive(contentView, userRankInfo1, modal);
                break;
            case ACTIVE_DUAN_WU_AWARD:
                UserRankInfo userRankInfo2 = (UserRankInfo) object;
                contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ezyhl7, null);
                duanwuActivity(contentView, userRankInfo2, modal);
                break;
            case ACTIVE_SEVEN_ONE_AWARD:
                UserRankInfo userRankInfo3 = (UserRankInfo) object;
                contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ezyhl7, null);
                sevenOneActivity(contentView, userRankInfo3, modal);
                break;
            case ACTIVE_INVITE_FRIEND_AWARD:
                InviteBean2 bean = (InviteBean2) object;
                // All four board types share this one layout; each filler re-colours, re-images
                // and hides parts of it.
                contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ezyhl7, null);
                inviteFriendActivity(contentView, bean);
                break;
        }
        if (contentView != null) {
            contentView.setOnClickListener(null);
            setMargin();
            setContentView(contentView);
        }
    }

    /**
     * Sets the window width and height to -1 (MATCH_PARENT) so the card layout covers the screen.
     * The null checks skip the resize entirely when the window service, display, window or
     * attributes are unavailable.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = -1;
            layoutParams.height = -1;
            getWindow().setAttributes(layoutParams);
        }

    }

    /**
     * A null multiGiftInfo returns early and leaves the inflated views at their layout defaults.
     * Without giftInfo, the gift image and name keep their layout values.
     */
    private void activeChildrenDayCrit(View view, MultiGiftInfo multiGiftInfo, GiftInfo2 giftInfo) {
        if (multiGiftInfo == null) return;
        TextView contentTv = view.findViewById(R.id.tv_childrenDay_critContent);
        contentTv.setText(multiGiftInfo.getTipContent());

        TextView critTv = view.findViewById(R.id.tv_childrenDay_critMultiple);
        // The multiplier is formatted with %s, so a multiplier of 3 shows as "暴击x3".
        critTv.setText(String.format("暴击x%s", multiGiftInfo.getMulti()));

        ConstraintLayout crl = view.findViewById(R.id.cl_dialogChildren_container);
        // An empty tip image name uses the bundled background. Otherwise the image loads from
        // AppConfig.CND_BG plus the name, with the same bundled resource passed as the fallback.
        if (StringUtils.isEmpty(multiGiftInfo.getTipImg())) {
            crl.setBackgroundResource(R.mipmap.res_295xf1ur);
        } else {
            ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + multiGiftInfo.getTipImg(), crl, R.mipmap.res_295xf1ur);
        }

        if (giftInfo != null) {
            ImageView critImg = view.findViewById(R.id.iv_childrenDay_critGiftImg);
            ImageUtils.showGiftImg(mContext, giftInfo.getImg(), critImg, true);

            TextView titleTv = view.findViewById(R.id.tv_childrenDay_critGiftName);
            titleTv.setText(String.format("~%s~", giftInfo.getName()));
        }

        View clickView = view.findViewById(R.id.view_click_goCrit);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts EVENT_GET_GIFT_DATA on the default EventBus before dismissing, so
                // subscribers are notified even though the dialog closes at once.
                EventMessage eventMessage = new EventMessage(EventMessage.EVENT_GET_GIFT_DATA, "messageContent");
                EventBus.getDefault().post(eventMessage);
                dismiss();
            }
        });
    }

    //儿童节活动榜领取奖励
    private void activeChildrenGetAward(View view, UserRankInfo rankInfo) {
        // Returns early on null. Otherwise it fills the money line, a fixed outfit text and a rank
        // title; for example, rank 2 gives "恭喜你获得奔跑吧六一第2名".
        if (rankInfo == null) return;

        TextView moneyTv = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        moneyTv.setText(String.format("现金红包%s", StringUtils.formatMoney(rankInfo.money, "元", false)));

        TextView giftTv = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        giftTv.setText("奔跑六一全套装扮");

        TextView titleTv = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        titleTv.setText(String.format("恭喜你获得奔跑吧六一第%d名", rankInfo.rank));

        View closeView = view.findViewById(R.id.iv_childrenDay_getAwardClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //龙舟大乱斗活动榜单奖励
    private void duanwuActivity(View view, UserRankInfo rankInfo, int type) {
        // Returns early on a null rankInfo and leaves the layout untouched. The board label starts
        // as 排行榜 and becomes 助力榜 only for type 2, so any other value reads as the ranking board.
        if (rankInfo == null) return;

        String title = "龙舟大乱斗";
        ImageView diamondImg = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        diamondImg.setImageResource(R.mipmap.res_wheeruqt);

        TextView diamond = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        diamond.setText(String.format("平台玫瑰x%d", rankInfo.diamond));

        TextView more = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        more.setText("龙舟大乱斗全套装扮");

        TextView historyTitle = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        // Here the check is on the reward. If the rose reward is not above 0, the rose row is
        // hidden and nothing is saved. Otherwise the reward is added,
        // e.g. stored 50 plus reward 20 saves 70, and every build of this dialog adds it again.
        int rawDiamond = SpUtils.getInt(mContext, "diamond");
        String mini = "排行榜";
        if (type == 1) mini = "排行榜";
        if (type == 2) mini = "助力榜";
        if (rankInfo.diamond > 0) {
            diamondImg.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
            SpUtils.saveInt(mContext, "diamond", rawDiamond + rankInfo.diamond);
        } else {
            diamondImg.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
        }
        // The event name is concatenated into the format pattern before the board label and rank
        // are filled in. Type 2 with rank 3 gives "恭喜你获得龙舟大乱斗助力榜第3名".
        historyTitle.setText(String.format("恭喜你获得" + title + "%s第%d名", mini, rankInfo.rank));

        View closeView = view.findViewById(R.id.iv_childrenDay_getAwardClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //七一活动榜单领取奖励 elite: 1 排行榜, 2 助力榜
    private void sevenOneActivity(View view, UserRankInfo rankInfo, int elite) {
        // elite 1 shows the final group (roses, cash, outfit) and hides the address link. elite 2
        // hides that group, shows the address link and names a physical prize by rank. Any other
        // value leaves those views at their layout defaults, while the title still says 排行榜.
        if (rankInfo == null) return;

        ImageView moneyImg = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        ImageView giftImg = view.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        Group group = view.findViewById(R.id.group_getFinalContainer);
        TextView shiWu = view.findViewById(R.id.tv_childDayGetAward_getAddress);

        ImageView threeImg = view.findViewById(R.id.iv_childrenDay_threeImage);
        TextView moneyTv = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        TextView giftTv = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        TextView threeTv = view.findViewById(R.id.tv_childrenDay_three);

        TextView historyTitle = view.findViewById(R.id.tv_childDayGetAward_contentTitle);
        String title = "抢妻“🚩”";
        String moder = "排行榜";
        if (elite == 1) {//排行榜
            shiWu.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);

            moneyImg.setImageResource(R.mipmap.res_wheeruqt);
            moneyTv.setText(String.format("平台玫瑰x%d", rankInfo.diamond));

            giftImg.setImageResource(R.mipmap.res_in8ukmyn);
            giftTv.setText(String.format("现金红包%s", StringUtils.formatMoney(rankInfo.money, "元", false)));

            threeImg.setImageResource(R.mipmap.res_2yzmsaay);
            threeTv.setText("抢妻“🚩”之星全套装扮");
        } else if (elite == 2) {//助力榜
            shiWu.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
            moneyImg.setImageResource(R.mipmap.res_hxufvoa7);
            // Ranks outside 1 to 10 get an empty string here, so for example rank 12 shows a blank
            // prize line.
            moneyTv.setText(getShiWuName(rankInfo.rank));

            giftImg.setImageResource(R.mipmap.res_2yzmsaay);
            giftTv.setText("抢妻“🚩”之王全套装扮");
            moder = "助力榜";
        }

        // As in the Dragon Boat case, the reward is added whenever it is above 0, for either
        // board. For example, stored 100 plus reward 30 saves 130. This repeats each time the
        // dialog is built.
        int rawDiamond = SpUtils.getInt(mContext, "diamond");
        if (rankInfo.diamond > 0) {
            SpUtils.saveInt(mContext, "diamond", rawDiamond + rankInfo.diamond);
        }
        historyTitle.setText(String.format("恭喜你获得" + title + "大赛" + moder + "第%d名", rankInfo.rank));

        View closeView = view.findViewById(R.id.iv_childrenDay_getAwardClose);
        closeView.setOnClickListener(v -> dismiss());

        // Opens the page CommonHelper resolves for the key "address". It is wired for every elite
        // value but made visible only for elite 2.
        shiWu.setOnClickListener(v -> CommonHelper.toHtmlUrl(mContext, "address"));
    }

    //邀请好友活动，领取实物奖励
    private void inviteFriendActivity(View view, InviteBean2 bean) {
        // Fills the shared layout for the invite reward with a red theme, the invite count title
        // and the cash line. bean must be non-null because it is read without a check.
        ConstraintLayout crl = view.findViewById(R.id.cl_childDayGetAward_container);
        crl.setBackgroundResource(R.mipmap.res_4lh1bvi5);

        //邀请好友数量
        TextView titleTv = view.findViewById(R.id.tv_childDayGetAward_contentTitle);

        //获取的现金奖励
        ImageView moneyImg = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        moneyImg.setImageResource(R.mipmap.res_in8ukmyn);
        TextView moneyTv = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        moneyTv.setTextColor(Color.parseColor("#EE2513"));

        ImageView giftImg = view.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        TextView giftTv = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        giftTv.setTextColor(Color.parseColor("#EE2513"));

        TextView tipTv = view.findViewById(R.id.tv_childDayGetAward_bottomContent);
        tipTv.setText("现金奖励前往我的钱包提现，符合活动规则获得\n的实物奖励平台将在您填写地址后7个工作日内发货");
        tipTv.setTextColor(Color.parseColor("#9A1518"));

        TextView shiWu = view.findViewById(R.id.tv_childDayGetAward_getAddress);
        shiWu.setTextColor(Color.parseColor("#EE2513"));

        // Both extra reward groups are hidden here and the gift row below. As a result, the card
        // shows at most the cash row and the address link.
        Group group = view.findViewById(R.id.group_getFinalContainer);
        group.setVisibility(View.GONE);
        Group group3 = view.findViewById(R.id.group_getFourContainer);
        group3.setVisibility(View.GONE);

        titleTv.setText(String.format("恭喜你总计邀请好友%d人", bean.getInviteReal()));

        // The unit 元 is already part of the format string, so formatMoney is given an empty unit.
        moneyTv.setText(String.format("现金红包%s元", StringUtils.formatMoney(bean.getIncome(), "", false)));

        // Only whether a description exists for the current sort matters here: it decides if the
        // address link is visible, and its contents are not displayed.
        ImageDescription shiWiBean = ActiveRewardHelper.getActiveBean(bean.getCurSort());
        giftImg.setVisibility(View.GONE);
        giftTv.setVisibility(View.GONE);
        if (shiWiBean != null) {
            shiWu.setVisibility(View.VISIBLE);
        } else {
            shiWu.setVisibility(View.GONE);
        }

        View closeView = view.findViewById(R.id.iv_childrenDay_getAwardClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shiWu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });
    }

    /**
     * Fills the Qixi layout in purple tones. type 1 (ranking board) shows all four reward rows,
     * with row one taken from getQixiPhbReward. Any other type is treated as the contribution
     * board: it hides rows three and four and uses getQixiGxbReward. userRankInfo must be
     * non-null.
     */
    private void qixiActive(View view, UserRankInfo userRankInfo, int type) {
        ConstraintLayout crl = view.findViewById(R.id.cl_childDayGetAward_container);
        crl.setBackgroundResource(R.mipmap.res_j5lo8fxv);

        TextView title = view.findViewById(R.id.tv_childDayGetAward_contentTitle);

        TextView tipTv = view.findViewById(R.id.tv_childDayGetAward_bottomContent);
        tipTv.setText("现金奖励前往我的钱包提现，实物奖励平台\n将在您填写地址后7个工作日内发货");
        tipTv.setTextColor(Color.parseColor("#9C69EE"));

        ImageView moneyImg = view.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        moneyImg.setImageResource(R.mipmap.res_hxufvoa7);
        TextView moneyTv = view.findViewById(R.id.tv_childrenDay_getAwardMoney);
        moneyTv.setTextColor(Color.parseColor("#AA90E4"));

        ImageView giftImage = view.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        giftImage.setImageResource(R.mipmap.res_2yzmsaay);
        TextView giftTv = view.findViewById(R.id.tv_childrenDay_getAwardGift);
        giftTv.setTextColor(Color.parseColor("#AA90E4"));

        ImageView threeImage = view.findViewById(R.id.iv_childrenDay_threeImage);
        threeImage.setImageResource(R.mipmap.res_in8ukmyn);
        TextView threeTv = view.findViewById(R.id.tv_childrenDay_three);
        threeTv.setTextColor(Color.parseColor("#AA90E4"));

        ImageView fourImage = view.findViewById(R.id.iv_childrenDay_fourImage);
        fourImage.setImageResource(R.mipmap.res_wheeruqt);
        TextView fourTv = view.findViewById(R.id.tv_childrenDay_four);
        fourTv.setTextColor(Color.parseColor("#AA90E4"));

        Group group = view.findViewById(R.id.group_getFinalContainer);
        Group group3 = view.findViewById(R.id.group_getFourContainer);

        TextView shiWu = view.findViewById(R.id.tv_childDayGetAward_getAddress);
        shiWu.setTextColor(Color.parseColor("#C780ED"));

        String mini = "排行榜";
        if (type == 1) {//排行榜
            group.setVisibility(View.VISIBLE);
            group3.setVisibility(View.VISIBLE);

            ImageDescription description = ActiveRewardHelper.getQixiPhbReward(userRankInfo.rank);
            // When the helper has no entry for the rank, row one is hidden instead of showing an
            // empty line.
            if (description != null) {
                moneyTv.setVisibility(View.VISIBLE);
                moneyImg.setVisibility(View.VISIBLE);
                moneyTv.setText(description.desc);
            } else {
                moneyTv.setVisibility(View.GONE);
                moneyImg.setVisibility(View.GONE);
            }
            giftTv.setText("浪漫七夕装扮一套");

            threeTv.setText(String.format("现金红包%s", StringUtils.formatMoney(userRankInfo.money, "元", false)));

            // Rows three and four carry cash and roses only on the ranking board. On the
            // contribution board their groups are hidden and their texts are never set.
            fourTv.setText(String.format("平台玫瑰x%d", userRankInfo.diamond));

        } else {//贡献榜
            mini = "贡献榜";
            group.setVisibility(View.GONE);
            group3.setVisibility(View.GONE);

            ImageDescription description = ActiveRewardHelper.getQixiGxbReward(userRankInfo.rank);
            if (description != null) {
                moneyTv.setVisibility(View.VISIBLE);
                moneyImg.setVisibility(View.VISIBLE);
                moneyTv.setText(description.desc);
            } else {
                moneyTv.setVisibility(View.GONE);
                moneyImg.setVisibility(View.GONE);
            }

            giftTv.setText("情定七夕装扮一套");
        }
        // For example, type 2 with rank 5 gives "恭喜你在七夕共建鹊桥活动中获得贡献榜第5名".
        title.setText(String.format("恭喜你在七夕共建鹊桥活动中获得" + mini + "第%d名", userRankInfo.rank));

        // A positive rose reward is added to the stored total, as in the other board fillers; for
        // example, 40 stored plus 15 saves 55. Zero or negative rewards leave it unchanged.
        int rawDiamond = SpUtils.getInt(mContext, "diamond");
        if (userRankInfo.diamond > 0) {
            SpUtils.saveInt(mContext, "diamond", rawDiamond + userRankInfo.diamond);
        }

        shiWu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });

        View closeView = view.findViewById(R.id.iv_childrenDay_getAwardClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Maps a support-board rank to its physical prize. Ranks 1 to 3 each have their own item,
     * ranks 4 to 10 share one, and any other rank yields an empty string.
     */
    private String getShiWuName(int rank) {
        String name = "";
        switch (rank) {
            case 1:
                name = "洗衣机一台";
                break;
            case 2:
                name = "微波炉一台";
                break;
            case 3:
                name = "电饭煲一台";
                break;
            case 4:
                name = "电风扇一台";
                break;
            case 5:
                name = "电风扇一台";
                break;
            case 6:
                name = "电风扇一台";
                break;
            case 7:
                name = "电风扇一台";
                break;
            case 8:
                name = "电风扇一台";
                break;
            case 9:
                name = "电风扇一台";
                break;
            case 10:
                name = "电风扇一台";
                break;
        }
        return name;
    }

    public interface OnClickEvent {
        void onConfirm(int index);
    }
}
