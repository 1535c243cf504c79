/*
 * Renders room-card discount coupons in a BaseQuickAdapter list. For each CouponInfo, convert
 * builds a discount label in two text sizes. It then finds the card whose id equals the coupon's
 * disType in a JSON list read through SpUtils under "key_room_card", and names it with getRoomName
 * and getRoomTime. Next it picks a date or countdown text from the expiry time, and styles the
 * button from the usable and isSel flags. The room-card list is parsed again on every bind.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;
import cl.app.utils.TimeUtils;

import cn.jzvd.R;
import cn.torvalor.bean.CouponInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class RoomCardAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> {

    public RoomCardAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo item) {
        // The text is the discount plus one suffix character. For discount "8.5" the text is
        // "8.5折": the first three characters get a 38dp span and the suffix at index 3 gets an
        // 18dp span. The true flag makes both sizes dp rather than pixels.
        String textNum = item.discount + "折";
        SpannableStringBuilder builderNum;
        builderNum = new SpannableStringBuilder(textNum);
        builderNum.setSpan(new AbsoluteSizeSpan(38, true), 0, item.discount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builderNum.setSpan(new AbsoluteSizeSpan(18, true), item.discount.length(), item.discount.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        String title = "", desc = "";
        ArrayList<RoomCard> roomType = getRoomType();
        // Stops at the first card whose id matches disType; if none matches, title and desc stay
        // empty strings.
        for (int i = 0; i < roomType.size(); i++) {

            if (item.disType != roomType.get(i).getId()) {
                continue;
            } else {
                String type = roomType.get(i).getType();
                int time = roomType.get(i).getTime();
                title = getRoomName(type) + getRoomTime(time);
                desc = String.format("使用该优惠券，可在%s开播卡购买过程中进行相应折扣", getRoomName(type));
            }
            break;
        }
        String time = "";
        long currentTime = System.currentTimeMillis();
        //时间戳毫秒
        long second = item.deadTime - currentTime;
        // 86400000 ms is 24 hours. With more than a day left the row shows a grey date; otherwise
        // it shows red text from TimeUtils.getHms of the deadline.
        if (second > 86400000) {
            time = "有效期至" + TimeUtils.getDate2String(item.deadTime, "yyyy-MM-dd");
            helper.setTextColor(R.id.time, Color.parseColor("#666666"));
        } else {
            time = TimeUtils.getHms(item.deadTime);
            helper.setTextColor(R.id.time, Color.parseColor("#FF4E47"));
        }
        helper.setText(com.ixvafen.qianshou.R.id.discount, builderNum)
                .setText(com.push.R.id.title, title)
                .setText(R.id.time, time)
                .setText(com.ixvafen.qianshou.R.id.desc, desc);

        // Holders are recycled, so each branch sets both backgrounds and the button text rather
        // than relying on the layout defaults.
        if (item.usable) {
            helper.setBackgroundRes(com.ixvafen.qianshou.R.id.discount, com.ixvafen.qianshou.R.drawable.res_xk66n994);
            // Registers the button with BaseQuickAdapter's child-click dispatch, so taps reach the
            // adapter's child click listener with this row's position.
            helper.addOnClickListener(com.ixvafen.qianshou.R.id.btn);
            if (!item.isSel) {
                helper.setBackgroundRes(com.ixvafen.qianshou.R.id.btn, com.ixvafen.qianshou.R.drawable.res_d3a2y15w);
                helper.setText(com.ixvafen.qianshou.R.id.btn, "立即使用");
            } else {
                helper.setBackgroundRes(com.ixvafen.qianshou.R.id.btn, com.ixvafen.qianshou.R.drawable.res_s40uo82y);
                helper.setText(com.ixvafen.qianshou.R.id.btn, "取消使用");
            }
        } else {
            helper.setBackgroundRes(com.ixvafen.qianshou.R.id.btn, com.ixvafen.qianshou.R.drawable.res_s40uo82y);
            helper.setText(com.ixvafen.qianshou.R.id.btn, "立即使用");
            // Removes the click listener that a usable row may have left on this recycled button,
            // so unusable coupons do not respond to taps.
            helper.getView(com.ixvafen.qianshou.R.id.btn).setOnClickListener(null);
            helper.setBackgroundRes(com.ixvafen.qianshou.R.id.discount, com.ixvafen.qianshou.R.drawable.res_bx3r2lmy);
        }
    }


    /**
     * Deserializes the stored JSON array into RoomCard objects with Gson on every call. The result
     * reflects whatever was last saved under this key.
     */
    public ArrayList<RoomCard> getRoomType() {
        String room_card = SpUtils.getString(mContext, "key_room_card");
        Gson gson = new Gson();
        ArrayList<RoomCard> list = gson.fromJson(room_card,
                new TypeToken<ArrayList<RoomCard>>() {
                }.getType());
        return list;
    }

    /**
     * Maps the three known type codes to display names; any other code returns an empty string.
     */
    public String getRoomName(String type) {

        String name = "";
        switch (type) {
            case "three":
                name = "专属房";
                break;
            case "seven":
                name = "七人交友房";
                break;
            case "auction":
                name = "拍卖房";
                break;
        }


        return name;
    }

    /**
     * Only durations 1, 7 and 30 have labels. Other values yield an empty string, leaving the
     * title as the room name alone.
     */
    public String getRoomTime(int time) {
        String name = "";
        switch (time) {
            case 1:
                name = "日卡折扣";
                break;
            case 7:
                name = "周卡折扣";
                break;
            case 30:
                name = "月卡折扣";
                break;
        }

        return name;
    }


}
