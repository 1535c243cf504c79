/*
 * Shows a full-window popup listing the rewards gained from lighting a salute, built on XPopup's
 * CenterPopupView. The constructor stores the reward bean, the salute id and three lookup lists:
 * effects, gifts and good configs. During onCreate it loads remote title, icon, button and
 * background images and fills the content text with the HTML string from getRewardData. That
 * method writes a fixed order of reward sections, using the lookup lists to turn ids into display
 * names. Both the close and the claim buttons only dismiss the popup.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.base.AppConfig2;
import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.RecordTextHelper;
import cn.torvalor.bean.RecordResponse;
import cn.torvalor.bean.ResponseDataBean;
import cn.torvalor.module.helper.CommonHelper;

import com.lxj.xpopup.core.CenterPopupView;
import com.ixvafen.qianshou.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 点燃礼炮后的奖励弹窗
 */
public class SaluteRewardPopup extends CenterPopupView implements View.OnClickListener {

    /**
     * Effect catalogue, used only to look up effect names; if it is empty, getRewardData returns
     * an empty string.
     */
    private List<AppConfig2.EffectShop> mEffectList;
    /**
     * Gift catalogue, used to look up platform gift names; if it is empty, no reward text is
     * produced.
     */
    private List<GiftInfo2> mGifts;
    private ResponseDataBean.ResponseBean mSaluteBean;
    private String mSaluteId;
    /**
     * Good configs passed to RecordTextHelper.getGoodName to resolve goods ids into format
     * patterns.
     */
    private List<RecordResponse.SaluteRewardConfigBean> mConfigs;


    public SaluteRewardPopup(Context context,
                             List<AppConfig2.EffectShop> list,
                             List<GiftInfo2> gifts,
                             ResponseDataBean.ResponseBean reward,
                             String saluteId,
                             List<RecordResponse.SaluteRewardConfigBean> configBeans) {
        super(context);
        this.mEffectList = list;
        this.mGifts = gifts;
        this.mSaluteBean = reward;
        this.mSaluteId = saluteId;
        this.mConfigs = configBeans;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_56iwvl;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View view_popupSaluteReward = findViewById(R.id.view_popupSaluteReward);
        ImageUtils.setImageBackGround(getContext(), AppConfig.CND_BG + "qqs_bg_rocket_rewardBg_v1.png", view_popupSaluteReward);

        // 标题
        ImageView iv_popupSaluteReward_title = findViewById(R.id.iv_popupSaluteReward_title);
        ImageUtils.showImg(getContext(), AppConfig.CND_BG + "qqs_bg_rocket_rewardTitle_v1.png", iv_popupSaluteReward_title);

        // 图标
        ImageView iv_popupSaluteReward_icon = findViewById(R.id.iv_popupSaluteReward_icon);
        ImageUtils.showImg(getContext(), AppConfig.CND_BG + "qqs_bg_rocket_rewardIcon_v1.png", iv_popupSaluteReward_icon);

        // 领取按钮
        ImageView iv_popupSaluteReward_getReward = findViewById(R.id.iv_popupSaluteReward_getReward);
        ImageUtils.showImg(getContext(), AppConfig.CND_BG + "qqs_bg_rocket_rewardBtn_v1.png", iv_popupSaluteReward_getReward);

        findViewById(R.id.iv_popupSaluteReward_close).setOnClickListener(this);
        iv_popupSaluteReward_getReward.setOnClickListener(this);

        TextView tv_popupSaluteReward_content = findViewById(R.id.tv_popupSaluteReward_content);
        // Html.fromHtml is needed because getRewardData returns markup: a line break after the
        // heading, plus bold coloured font around the reward list.
        tv_popupSaluteReward_content.setText(Html.fromHtml(getRewardData()));
    }

    @Override
    protected int getPopupWidth() {
        return DeviceUtils.getWindowWidth(getContext());
    }

    @Override
    protected int getPopupHeight() {
        return DeviceUtils.getWindowHeight(getContext());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_popupSaluteReward_close) {
            dismiss();
        } else if (id == R.id.iv_popupSaluteReward_getReward) {
            dismiss();
        }
    }

    /**
     * Builds the message as a heading naming the salute, then the rewards as a comma-separated
     * list in the sections diamond, cash, goods, effects, debris, room cards and gifts. Example:
     * diamond 5 and effect {"e1":"7"} produce "玫瑰x5，<effect name>x7天". Returns "" if the bean is
     * null or either catalogue is empty, even when the bean holds rewards.
     */
    private String getRewardData() {
        if (CommonHelper.isEmpty(mEffectList) || CommonHelper.isEmpty(mGifts) || mSaluteBean == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("恭喜您点燃");
        builder.append(RecordTextHelper.getSaluteNameById(mSaluteId));
        builder.append("，获得<br>");
        builder.append("<b><font color='#FA6400'>");

        // The flag becomes true once any reward text is written, and every later entry is then
        // preceded by a full-width comma.
        boolean isFirst = false;
        // 钻石
        long diamond = mSaluteBean.getDiamond();
        // Zero or negative amounts skip their section entirely.
        if (diamond > 0) {
            isFirst = true;
            builder.append("玫瑰x").append(diamond);
        }
        // 现金
        int money = mSaluteBean.getMoney();
        if (money > 0) {
            if (isFirst) {
                builder.append("，");
            }
            isFirst = true;
            // The cash amount is formatted by StringUtils.formatMoney with the unit "元".
            String moneyValue = StringUtils.formatMoney(money, "元", false);
            builder.append("现金x").append(moneyValue);
        }
        // 物品
        HashMap<String, String> goods = mSaluteBean.getGoods();
        if (!CommonHelper.isEmpty(goods)) {
            Set<String> keys = goods.keySet();
            Iterator<String> iterator = keys.iterator();
            // HashMap iteration order is unspecified, so entries within one section can appear in
            // any order between runs.
            while (iterator.hasNext()) {
                if (isFirst) {
                    builder.append("，");
                }

                String curId = iterator.next();
                String value = goods.get(curId);
                String goodName = RecordTextHelper.getGoodName(curId, mConfigs);
                // The resolved name is used as a format pattern filled with the count. Goods with
                // no name write no text, and only then is the flag left unchanged.
                if (StringUtils.isNotEmpty(goodName)) {
                    builder.append(String.format(goodName, value));
                    isFirst = true;
                }
            }
        }
        // 特效
        HashMap<String, String> effect = mSaluteBean.getEffect();
        if (!CommonHelper.isEmpty(effect)) {
            Set<String> keys = effect.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                if (isFirst) {
                    builder.append("，");
                }
                isFirst = true;

                String curId = iterator.next();
                String effectName = RecordTextHelper.getEffectName(mEffectList, curId);
                String value = effect.get(curId);
                builder.append(effectName)
                        .append("x")
                        .append(value)
                        .append("天");
            }
        }
        // 碎片
        HashMap<String, Integer> saluteDebris = mSaluteBean.getSaluteDebris();
        if (!CommonHelper.isEmpty(saluteDebris)) {
            Set<String> keys = saluteDebris.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                if (isFirst) {
                    builder.append("，");
                }
                isFirst = true;

                String curId = iterator.next();
                String saluteName = RecordTextHelper.getSaluteNameOtherById(curId);
                Integer integer = saluteDebris.get(curId);
                // A null count in the map is shown as 0 instead of failing on unboxing.
                int value = integer == null ? 0 : integer;
                builder.append(saluteName)
                        .append("x")
                        .append(value)
                        .append("个");

            }
        }

        // 开播卡
        HashMap<String, String> roomCard = mSaluteBean.getRoomCard();
        if (!CommonHelper.isEmpty(roomCard)) {
            Set<String> keys = roomCard.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                if (isFirst) {
                    builder.append("，");
                }
                isFirst = true;

                String curKey = iterator.next();
                String value = roomCard.get(curKey);
                String tipText;
                // The three known keys map to labels that end in "x", so {"mmThree":"3"} yields
                // "开播卡-三人间x3天". Any other key gets the plain label "开播卡" with the value appended
                // directly.
                switch (curKey) {
                    case "mmSeven":
                        tipText = "开播卡-七人交友房x";
                        break;
                    case "mmThree":
                        tipText = "开播卡-三人间x";
                        break;
                    case "mmAuction":
                        tipText = "开播卡-拍卖房x";
                        break;
                    default:
                        tipText = "开播卡";
                        break;
                }
                builder.append(tipText)
                        .append(value)
                        .append("天");

            }
        }

        // 平台礼物
        HashMap<String, String> gift = mSaluteBean.getGift();
        if (!CommonHelper.isEmpty(gift)) {
            Set<String> keys = gift.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                if (isFirst) {
                    builder.append("，");
                }
                isFirst = true;

                String giftId = iterator.next();
                String giftName = RecordTextHelper.getGiftName(mGifts, giftId);
                String value = gift.get(giftId);

                builder.append("平台礼物-").append(giftName)
                        .append("x").append(value);
            }
        }

        // Closes the bold and font tags that were opened before the first section, so that all
        // reward entries share one colour.
        builder.append("</font></b>");

        return builder.toString();
    }
}
