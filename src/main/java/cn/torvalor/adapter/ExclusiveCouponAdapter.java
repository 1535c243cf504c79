/*
 * Binds the cards in a fee-waiver coupon list. Each card shows a two-size amount, a title, a
 * validity or countdown line, a description, a horizontal strip of helper avatars, and an action
 * button whose clicks go through BaseQuickAdapter's child-click mechanism. A deadTime of 0 marks a
 * coupon that is not yet active: its time line is hidden, it shows an invite prompt, and its
 * button reads "立即激活". Any other deadTime shows validity and a use/cancel button that depends on
 * the usable flag. Three further helpers read saved room-card data and map room-type and duration
 * codes to display labels.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;
import cl.app.utils.TimeUtils;

import cn.torvalor.bean.CashControlBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ExclusiveCouponAdapter extends BaseQuickAdapter<CashControlBean.ExclusiveInfosBean, BaseViewHolder> {
    public ExclusiveCouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashControlBean.ExclusiveInfosBean item) {
        // For example, discountMoney "5" gives "5¥". The spans below then draw "5" at 38dp and "¥"
        // at 18dp.
        String amountText = item.discountMoney + "¥";
        String titleText = String.format("%s元提现手续减免券", item.withdrawMoney);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(amountText);
        // Span ends are worked out from discountMoney's length, so the amount and the single
        // trailing "¥" each get their own size whatever the number of digits.
        stringBuilder.setSpan(new AbsoluteSizeSpan(38, true), 0, item.discountMoney.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(18, true), item.discountMoney.length(), item.discountMoney.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        RecyclerView icon_rv = helper.getView(R.id.icon_rv);
        // A new avatar adapter and layout manager are created on every bind, so a recycled card
        // never keeps another coupon's avatars.
        CircleAvatarAdapter2 avatarAdapter = new CircleAvatarAdapter2(R.layout.layout_gexw32);
        avatarAdapter.setNewData(item.avatarInfos);
        icon_rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        icon_rv.setAdapter(avatarAdapter);
        // The time view is hidden when deadTime is 0. In that case the countdown text set in the
        // else branch below is never seen.
        helper.setVisible(R.id.time, item.deadTime != 0);
        String timeText;
        // 86400 * 1000 is 86,400,000 ms, or one day, and fits in an int. A deadTime two days away
        // shows a grey "有效期至yyyy-MM-dd". A deadTime under a day away, or already past, shows a red
        // countdown from TimeUtils.getHms.
        if (item.deadTime - System.currentTimeMillis() > 86400 * 1000) {
            timeText = "有效期至" + TimeUtils.getDate2String(item.deadTime, "yyyy-MM-dd");
            helper.setTextColor(R.id.time, Color.parseColor("#666666"));
        } else {
            timeText = TimeUtils.getHms(item.deadTime);
            helper.setTextColor(R.id.time, Color.parseColor("#FF4E47"));
        }
        String descText;
        // The number of friends still needed is total minus the avatars already shown. For
        // example, total 5 with 2 avatars asks for 3 more.
        if (item.deadTime == 0) {
            descText = String.format("邀请%s位好友注册，助力激活提现减免券", item.total - item.avatarInfos.size());
            helper.setTextColor(R.id.desc, Color.parseColor("#FD8D29"));
        } else {
            helper.setTextColor(R.id.desc, Color.parseColor("#AAAAAA"));
            descText = "使用该优惠券，可在提现过程中进行减免相应手续费";
        }
        helper.setText(R.id.discount, stringBuilder)
                .setText(R.id.title, titleText)
                .setText(R.id.time, timeText)
                .setText(R.id.desc, descText);
        helper.addOnClickListener(R.id.btn);
        // For an active coupon, the button background and text follow usable: true shows "取消使用",
        // false shows "立即使用". The discount block also gets a different background from the
        // inactive case.
        if (item.deadTime != 0) {
            if (item.usable) {
                helper.setBackgroundRes(R.id.btn, R.drawable.res_2xo634od);
            } else {
                helper.setBackgroundRes(R.id.btn, R.drawable.res_d3a2y15w);
            }
            helper.setBackgroundRes(R.id.discount, R.drawable.res_xk66n994);
            helper.addOnClickListener(R.id.btn);
            helper.setText(R.id.btn, item.usable ? "取消使用" : "立即使用");
        } else {
            helper.setBackgroundRes(R.id.btn, R.drawable.res_wvjg74a7);
            helper.setBackgroundRes(R.id.discount, R.drawable.res_bx3r2lmy);
            helper.setText(R.id.btn, "立即激活");
        }
        helper.addOnClickListener(R.id.btn);
    }

    /**
     * Reads the JSON string saved under "key_room_card" and parses it with Gson. The TypeToken
     * keeps the generic element type, so the result holds RoomCard objects.
     */
    public ArrayList<RoomCard> getRoomType() {
        ArrayList<RoomCard> roomCards;
        String json = SpUtils.getString(mContext, "key_room_card");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<RoomCard>>() {
        }.getType();
        roomCards = gson.fromJson(json, type);
        return roomCards;
    }

    /**
     * Maps the three known room-type codes to names and returns "" for any other code. roomType
     * must not be null, because a switch on a null String throws a NullPointerException.
     */
    public String getRoomName(String roomType) {
        String name = "";
        switch (roomType) {
            case "seven":
                name = "七人交友房";
                break;
            case "auction":
                name = "拍卖房";
                break;
            case "three":
                name = "专属房";
                break;
        }
        return name;
    }

    /**
     * Maps durations of 1, 7 and 30 to day, week and month card labels. Any other value gives "".
     */
    public String getRoomTime(int time) {
        String t = "";
        switch (time) {
            case 1:
                t = "日卡折扣";
                break;
            case 7:
                t = "周卡折扣";
                break;
            case 30:
                t = "月卡折扣";
                break;
        }
        return t;
    }
}
