/*
 * Shows full-screen reward popups for several campaign types, picked by the ACTIVE_* code passed
 * to one of three setDataAndEvent overloads. Each overload shows the dialog and inflates the
 * layout for that code. It then hands the data or callback to a private binder, which fills
 * images, text and lists and wires close and claim buttons to dismiss. Finally it stretches the
 * window and sets the content. The countDownTime overload also schedules an automatic dismiss, and
 * the OnClickEvent overload reports claim taps back with the code. A code an overload does not
 * handle inflates nothing and sets no content.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.app.utils.GsonUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.WebPageActivity;
import cn.torvalor.adapter.EffectShopAdapter4;
import cn.torvalor.adapter.AliRewardAdapter;
import cn.torvalor.adapter.EffectShopRewardAdapter;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.ItemRewardBean;
import cn.torvalor.bean.ChargeRewardBean;
import cn.torvalor.bean.EffectBean;
import cn.torvalor.module.common.RechargeActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.GridSpacingItemDecoration2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RewardDialog extends AlertDialog {

    private Context mContext;

    /**
     * Codes that choose the layout and binder. Codes 1 and 2 are handled by the plain and
     * countdown overloads, 3, 4 and 7 only by the plain one, and 5 and 6 only by the callback
     * overload.
     */
    public static final int ACTIVE_REWARD_ALL = 1;

    public static final int ACTIVE_ON_ITEM_REWARD = 2;

    public static final int ACTIVE_GET_REWARD = 3;

    public static final int ACTIVE_ALI_CHARGE_REWARD = 4;

    public static final int ACTIVE_OLD_USER_PRIZE = 5;

    public static final int ACTIVE_OLD_USER_PRIZE_HOMEPAGE = 6;

    public static final int ACTIVE_CNYEAR_REWARD = 7;

    public RewardDialog(Context context) {
        // Uses R.style.UserPreferDialogStyle when no theme is given.
        this(context, R.style.UserPreferDialogStyle);
    }

    /**
     * The dialog stays hidden after construction until a setDataAndEvent overload runs.
     */
    public RewardDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Casts data to the bean each case expects, so a mismatched type throws ClassCastException.
     * show() runs before inflation so AlertDialog installs its layout first and the setContentView
     * below replaces it. A null bean is handled by the binder: the new-year prize and charge
     * binders dismiss, while the others return and leave the inflated layout unbound.
     */
    public void setDataAndEvent(int postId, Object data) {
        show();
        View view = null;
        switch (postId) {
            case ACTIVE_CNYEAR_REWARD:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_aicpde, null);
                EffectBean effectBean = (EffectBean) data;
                setCnYearPrize(view, effectBean);
                break;
            case ACTIVE_GET_REWARD:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_mp09ay, null);
                ChatMessage chatMessage = (ChatMessage) data;
                newYearGetReward(view, chatMessage);
                break;
            case ACTIVE_REWARD_ALL:
                EffectBean effectBeanAll = (EffectBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_948zpy, null);
                bindQixiData(view, effectBeanAll);
                break;
            case ACTIVE_ALI_CHARGE_REWARD://领取充值奖励
                ChargeRewardBean chargeRewardBean = (ChargeRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_wcz2to, null);
                aliChargeReward(view, chargeRewardBean);
                break;
            case ACTIVE_ON_ITEM_REWARD://道具获取
                ItemRewardBean itemRewardBean = (ItemRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_m7zf6b, null);
                onItemRewardOneData(view, itemRewardBean);
                break;
            default:
                break;
        }
        if (view != null) {
            // Setting a click listener, even a null one, marks the root clickable, so taps on
            // blank parts of the full-screen layout are consumed by it and do nothing.
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }

    /**
     * 显示奖励弹窗，并在 countDownTime 毫秒后自动关闭
     */
    public void setDataAndEvent(int postId, Object data, long countDownTime) {
        show();
        View view = null;
        switch (postId) {
            // Only codes 1 and 2 bind content and schedule the countDownTime dismiss; any other
            // code leaves the shown dialog without content.
            case ACTIVE_REWARD_ALL:
                EffectBean effectBeanAll = (EffectBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_948zpy, null);
                bindQixiData(view, effectBeanAll);
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, countDownTime);
                break;
            case ACTIVE_ON_ITEM_REWARD://道具获取
                ItemRewardBean itemRewardBean = (ItemRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_m7zf6b, null);
                onItemRewardOneData(view, itemRewardBean);
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, countDownTime);
                break;
            default:
                break;
        }
        if (view != null) {
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }

    /**
     * Handles only the old-user prize codes 5 and 6; the callback goes to the binder, which
     * reports the same code back when the claim view is tapped.
     */
    public void setDataAndEvent(int postId, OnClickEvent onClickEvent) {
        show();
        View view = null;
        switch (postId) {
            case ACTIVE_OLD_USER_PRIZE:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_9jewrn, null);
                oldUserPrizeReward(view, onClickEvent);
                break;
            case ACTIVE_OLD_USER_PRIZE_HOMEPAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_neg3dh, null);
                oldUserPrizeRewardHomePage(view, onClickEvent);
                break;
            default:
                break;
        }
        if (view != null) {
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }

    private void setCnYearPrize(View view, EffectBean effectBean) {
        // A null bean or id list closes the already shown dialog straight away.
        if (effectBean == null || effectBean.getEffectIds() == null) {
            dismiss();
            return;
        }
        ConstraintLayout cl_container = view.findViewById(R.id.cl_activeReward_allContainer);
        String bgEffect = effectBean.getEffectImg();
        // Falls back to a fixed background file when no effect image is given; either name is
        // appended to AppConfig.CND_BG.
        if (StringUtils.isEmpty(effectBean.getEffectImg())) {
            bgEffect = "qqs_bg_prize_cnYear_activeBg_v1.png";
        }
        ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + bgEffect, cl_container);

        EffectShopRewardAdapter topAdapter = new EffectShopRewardAdapter(false);
        RecyclerView topRlv = view.findViewById(R.id.top_rlv);//道具
        // Items go in a three-column grid on top and a two-column grid below, both spaced by
        // dip2Pixel(6).
        topRlv.addItemDecoration(new GridSpacingItemDecoration2(3, StringUtils.dip2Pixel(6)));
        topRlv.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        topRlv.setAdapter(topAdapter);

        EffectShopRewardAdapter bottomAdapter = new EffectShopRewardAdapter(true);
        RecyclerView bottomRlv = view.findViewById(R.id.bottom_rlv);
        bottomRlv.addItemDecoration(new GridSpacingItemDecoration2(2, StringUtils.dip2Pixel(6)));
        bottomRlv.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        bottomRlv.setAdapter(bottomAdapter);

        List<AppConfig2.EffectShop> datas = new ArrayList<>();
        if (!CommonHelper.isEmpty(effectBean.getEffectIds())) {
            // Each id is looked up with GiftShopUtils.getShopBean and parsed from JSON into
            // EffectShop. Ids with no entry or no parse result are skipped, so datas can be
            // shorter than the id list.
            for (Integer giftId : effectBean.getEffectIds()) {
                JSONObject giftObject = GiftShopUtils.getShopBean(mContext, String.valueOf(giftId));
                if (giftObject != null) {
                    AppConfig2.EffectShop effectShop = GsonUtils.fromJson(giftObject.toString(), AppConfig2.EffectShop.class);
                    if (effectShop != null) {
                        datas.add(effectShop);
                    }
                }
            }
        }
        List<AppConfig2.EffectShop> bottomDatas = new ArrayList<>();
        // The top grid takes the first three items and the bottom grid only the fourth, so
        // anything past index 3 is not shown. With five resolved items, top gets items 0 to 2,
        // bottom gets item 3 plus the luck entry, and item 4 is dropped. With three or fewer, top
        // gets them all and bottom holds only the luck entry.
        if (datas.size() > 3) {
            topAdapter.setNewData(datas.subList(0, 3));
            bottomDatas.add(datas.get(3));
        } else {
            topAdapter.setNewData(datas);
        }
        // The bottom grid always ends with a synthetic entry whose fuTag is 福气值 followed by the
        // luck point value; the bottom adapter is built with true, unlike the top one.
        AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
        effectShop.setFuTag("福气值" + effectBean.getLuckPoint());
        bottomDatas.add(effectShop);
        bottomAdapter.setNewData(bottomDatas);
        view.findViewById(R.id.view_activeReward_allGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void oldUserPrizeReward(View view, OnClickEvent onClickEvent) {
        ConstraintLayout cl_container = view.findViewById(R.id.cl_activeReward_container);
        ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + "qqs_bg_prize_oldUserToast_v1.png", cl_container);
        // Close only dismisses. The claim view view_activeReward_lq calls onConfirm with
        // ACTIVE_OLD_USER_PRIZE before dismissing, and with a null callback it just dismisses.
        view.findViewById(R.id.iv_activeReward_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.view_activeReward_lq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickEvent != null) {
                    onClickEvent.onConfirm(ACTIVE_OLD_USER_PRIZE);
                }
                dismiss();
            }
        });
    }

    private void oldUserPrizeRewardHomePage(View view, OnClickEvent onClickEvent) {
        // No background is loaded here. The close icon dismisses, and the content_ll view, looked
        // up through com.push.R, acts as the claim target reporting
        // ACTIVE_OLD_USER_PRIZE_HOMEPAGE.
        view.findViewById(R.id.btn_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(com.push.R.id.content_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickEvent != null) {
                    onClickEvent.onConfirm(ACTIVE_OLD_USER_PRIZE_HOMEPAGE);
                }
                dismiss();
            }
        });
    }

    /**
     * 支付宝充值奖励页面
     */
    private void aliChargeReward(View view, ChargeRewardBean chargeRewardBean) {
        if (chargeRewardBean == null) {
            dismiss();
            return;
        }
        // Claiming dismisses and shows a success toast. When the dialog was opened from a
        // RechargeActivity, it also finishes that activity.
        view.findViewById(R.id.view_dialogAliChargeReward_bottom).setOnClickListener(v -> {
            dismiss();
            ToastUtil.show("领取成功！");
            if (mContext instanceof RechargeActivity) {
                ((RechargeActivity) mContext).finish();
            }
        });

        RecyclerView rv_dialogAliChargeReward = view.findViewById(R.id.rv_dialogAliChargeReward);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_dialogAliChargeReward.setLayoutManager(linearLayoutManager);
        // Rewards come straight from getRewardList into a horizontal list.
        AliRewardAdapter aliRewardAdapter = new AliRewardAdapter(chargeRewardBean.getRewardList());
        rv_dialogAliChargeReward.setAdapter(aliRewardAdapter);
    }

    /**
     * 新年领取奖励页面
     */
    private void newYearGetReward(View view, ChatMessage chatMessage) {
        if (chatMessage == null) {
            // A null message leaves the inflated layout shown but unbound, with no close handler
            // wired.
            return;
        }
        ConstraintLayout cl_container = view.findViewById(R.id.cl_activeReward_allContainer);
        ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + chatMessage.getToastUrl(), cl_container);
        view.findViewById(R.id.iv_activeReward_getAwardAllClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The claim button dismisses first, then opens the H5 page in WebPageActivity only when
        // the message carries a non-empty URL.
        view.findViewById(R.id.view_activeReward_allGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (StringUtils.isNotEmpty(chatMessage.getH5Url())) {
                    WebPageActivity.startActivity(mContext, chatMessage.getH5Url());
                }
            }
        });
        TextView tv_activeReward_allContent = view.findViewById(R.id.tv_activeReward_allContent);
        if (StringUtils.isNotEmpty(chatMessage.getRewardColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // colors from the message must be in a form it accepts.
            tv_activeReward_allContent.setTextColor(Color.parseColor(chatMessage.getRewardColor()));
        }
        StringBuilder sb = new StringBuilder();
        if (!CommonHelper.isEmpty(chatMessage.getRewardText())) {
            // Reward lines are joined with newlines but no trailing one: a list of a, b and c
            // becomes a, newline, b, newline, c. An empty or null list keeps the layout's own
            // text.
            for (int i = 0; i < chatMessage.getRewardText().size(); i++) {
                sb.append(chatMessage.getRewardText().get(i));
                if (i != chatMessage.getRewardText().size() - 1) {
                    sb.append("\n");
                }
            }
            tv_activeReward_allContent.setText(sb.toString());
        }
        TextView titleAll = view.findViewById(R.id.tv_activeReward_allTitle);
        // Title color and text only override the layout when non-empty.
        if (StringUtils.isNotEmpty(chatMessage.getTitleColor())) {
            titleAll.setTextColor(Color.parseColor(chatMessage.getTitleColor()));
        }
        if (StringUtils.isNotEmpty(chatMessage.getTitle())) {
            titleAll.setText(chatMessage.getTitle());
        }
    }

    /**
     * 获取物品展示页面
     */
    private void onItemRewardOneData(View view, ItemRewardBean itemRewardBean) {
        if (itemRewardBean == null) {
            // A null bean returns before the close button is wired, leaving only the bare layout.
            return;
        }
        ConstraintLayout cl_onItemRewardContainer = view.findViewById(R.id.cl_onItemReward_container);
        TextView tv_onItemReward_name = view.findViewById(R.id.tv_onItemReward_name);
        TextView tv_onItemReward_title = view.findViewById(R.id.tv_onItemReward_title);
        ImageView iv_onItemReward_img = view.findViewById(R.id.iv_onItemReward_img);
        if (StringUtils.isNotEmpty(itemRewardBean.getRewardTitle())) {
            tv_onItemReward_title.setText(itemRewardBean.getRewardTitle());
        }
        if (StringUtils.isNotEmpty(itemRewardBean.getNameColor())) {
            tv_onItemReward_name.setTextColor(Color.parseColor(itemRewardBean.getNameColor()));
        }
        if (StringUtils.isNotEmpty(itemRewardBean.getBgImg())) {
            ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + itemRewardBean.getBgImg(), cl_onItemRewardContainer);
        }
        List<ItemRewardBean.ItemsBean> items = itemRewardBean.getItems();
        // Only the first item is shown, as name, x and count joined: a name Rose with count 3
        // reads Rosex3. Its image is the item's icon appended to CND_BG.
        if (!CommonHelper.isEmpty(items)) {
            ItemRewardBean.ItemsBean itemsBean = items.get(0);
            String giftName = items.get(0).getName();
            tv_onItemReward_name.setText(giftName + "x" + itemsBean.getCount());
            ImageUtils.showImg(mContext, AppConfig.CND_BG + itemsBean.getIcon(), iv_onItemReward_img);
        }
        // This layout has only a close button; no claim action is wired.
        view.findViewById(R.id.iv_itemReward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindQixiData(View view, EffectBean effectBean) {
        // A null bean or an empty id list returns before anything is bound or wired.
        if (effectBean == null) {
            return;
        }
        if (CommonHelper.isEmpty(effectBean.getEffectIds())) {
            return;
        }
        ConstraintLayout cl_container = view.findViewById(R.id.cl_activeReward_container);
        if (StringUtils.isNotEmpty(effectBean.getEffectImg())) {
            ImageUtils.setImageBackGround(mContext, AppConfig.CND_BG + effectBean.getEffectImg(), cl_container);
        }
        TextView tvTitle = view.findViewById(R.id.tv_activeReward_contentTitle);
        if (StringUtils.isNotEmpty(effectBean.getEffectColor())) {
            tvTitle.setTextColor(Color.parseColor(effectBean.getEffectColor()));
        }
        // Content text is set even when empty or null, which replaces whatever the layout held.
        tvTitle.setText(effectBean.getEffectContent());

        RecyclerView rv_dialogChargeReward = view.findViewById(R.id.rv_dialogChargeReward);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_dialogChargeReward.setLayoutManager(linearLayoutManager);
        EffectShopAdapter4 effectShopAdapter = new EffectShopAdapter4();
        rv_dialogChargeReward.setAdapter(effectShopAdapter);
        List<AppConfig2.EffectShop> datas = new ArrayList<>();
        if (!CommonHelper.isEmpty(effectBean.getEffectIds())) {
            // Ids resolve as in setCnYearPrize, but every found item goes into one horizontal list
            // with no limit.
            for (Integer giftId : effectBean.getEffectIds()) {
                JSONObject giftObject = GiftShopUtils.getShopBean(mContext, String.valueOf(giftId));
                if (giftObject != null) {
                    AppConfig2.EffectShop effectShop = new Gson().fromJson(giftObject.toString(), AppConfig2.EffectShop.class);
                    if (effectShop != null) {
                        datas.add(effectShop);
                    }
                }
            }
        }
        effectShopAdapter.setNewData(datas);
        view.findViewById(R.id.iv_activeReward_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Claiming only shows a success toast and dismisses; nothing is reported back to the
        // caller.
        view.findViewById(R.id.view_activeReward_lq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("领取成功！");
                dismiss();
            }
        });
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes(); //获取对话框当前的参数值
        // The window is stretched to match the screen in both directions, leaving the layout to
        // place its content; nothing changes if any lookup above is null.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度设置为屏幕宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; //高度设置为屏幕高度
        getWindow().setAttributes(lp);
    }

    /**
     * Callback for the old-user prize layouts; actionType is the ACTIVE_* code of the layout whose
     * claim view was tapped.
     */
    public interface OnClickEvent {
        void onConfirm(int actionType);
    }
}
