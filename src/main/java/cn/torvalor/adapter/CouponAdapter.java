/*
 * Binds withdrawal-fee coupons (CashControlBean.WithTaskInfosBean) into rows of the layout given
 * to the constructor. Each row shows the discount, title, expiry and a use-or-cancel button, and
 * the button's taps go to the adapter's child-click listener. Helpers read the stored room-card
 * list and turn room-type and duration codes into display labels.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.LayoutRes;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;
import cl.app.utils.TimeUtils;

import cn.torvalor.bean.CashControlBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class CouponAdapter extends BaseQuickAdapter<CashControlBean.WithTaskInfosBean, BaseViewHolder> {
    public CouponAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashControlBean.WithTaskInfosBean item) {
        String amountText = item.discountMoney+"¥";
        String titleText = String.format("%s元提现手续减免券", item.withdrawMoney);
        // The text is the discount followed by ¥. The digits are drawn at 38 dp and the one sign
        // after them at 18 dp, so "5" becomes "5¥" with 38 dp on 0..1 and 18 dp on 1..2.
        // discountMoney must not be null.
        SpannableStringBuilder ssb = new SpannableStringBuilder(amountText);
        //字体大小
        ssb.setSpan(new AbsoluteSizeSpan(38, true), 0, item.discountMoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(18, true), item.discountMoney.length(), item.discountMoney.length()+1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        helper.addOnClickListener(R.id.btn);


        String timeStr;
        // More than a day left (86,400,000 ms) shows the end date in grey. A day or less,
        // including a deadline already passed, shows TimeUtils.getHms of the deadline in red.
        if (item.deadTime - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
            timeStr = "有效期至" + TimeUtils.getDate2String(item.deadTime, "yyyy-MM-dd");
            helper.setTextColor(R.id.time, Color.parseColor("#666666"));
        } else {
            timeStr = TimeUtils.getHms(item.deadTime);
            helper.setTextColor(R.id.time, Color.parseColor("#FF4E47"));
        }

        // When usable is true the button gets the cancel background and label; otherwise it gets
        // the use background and label.
        if(item.usable){
            helper.setBackgroundRes(R.id.btn,R.drawable.bg_coupon_cancel);
        }else {
            helper.setBackgroundRes(R.id.btn,R.drawable.bg_coupon_use);
        }

        helper.setText(R.id.btn,item.usable?"取消使用":"立即使用");

        helper.setText(R.id.discount, ssb)
                .setText(R.id.title, titleText)
                .setText(R.id.time, timeStr)
                .setText(R.id.desc, "使用该优惠券，可在提现过程中进行减免相应手续费");
        helper.setBackgroundRes(R.id.discount,
                R.drawable.bg_coupon_discount);
        helper.addOnClickListener(R.id.btn);
    }


    /**
     * Parses the JSON list stored under key_room_card with Gson.
     */
    public ArrayList<RoomCard> getRoomType() {
        String roomCard = SpUtils.getString(mContext, "key_room_card");
        return new Gson().fromJson(roomCard, new TypeToken<ArrayList<RoomCard>>() {}.getType());
    }

    /**
     * Unknown room types give an empty string. A null roomType throws, as a switch on a null
     * String does.
     */
    public String getRoomName(String roomType) {
        switch (roomType) {
            case "auction":
                return "拍卖房";
            case "seven":
                return "七人交友房";
            case "three":
                return "专属房";
        }
        return "";
    }

    /**
     * Maps 1, 7 and 30 to the day, week and month card labels; any other value gives an empty
     * string.
     */
    public String getRoomTime(int roomTime) {
        switch (roomTime) {
            case 1:
                return "日卡折扣";
            case 7:
                return "周卡折扣";
            case 30:
                return "月卡折扣";
        }
        return "";
    }
}
