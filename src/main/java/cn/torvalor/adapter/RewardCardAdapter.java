/*
 * Binds reward tasks into rows that show an icon, a title, a description and one action button
 * whose text, color and background follow the task's type and status. Discount tasks (types 1 and
 * 2) build their description from the task's fields, and type 1 does so by matching its disType
 * against room cards parsed from saved preferences. Counting tasks (types 3 to 8) fill count and
 * total into a highlighted title. Button taps are registered as child clicks, so the screen
 * handles them through the adapter's child-click listener, and convert writes count and desc back
 * onto the item itself.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.TaskInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class RewardCardAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {
    public RewardCardAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfo item) {
        Button button = helper.getView(R.id.btn);
        helper.addOnClickListener(R.id.btn);
        ImageUtils.showCircleImage(mContext, helper.getView(R.id.icon), AppConfig.CND_BG + item.icon, 1);
        int status = item.status;
        int taskType = item.type;
        // Clamps progress to the goal before display; for example, count "7" with total "5"
        // becomes "5". Both values must be integer strings, because parseInt throws
        // NumberFormatException otherwise.
        if (StringUtils.isNotEmpty(item.count)&&StringUtils.isNotEmpty(item.total)) {
            item.count = Integer.parseInt(item.count) > Integer.parseInt(item.total) ? item.total : item.count;
        }
        // The card list is read and parsed again on every bind, because getRoomType goes back to
        // preferences on each call.
        ArrayList<RoomCard> mRoomCardList = getRoomType();
        switch (taskType) {
            case 1:
            case 2:
                // Only a type 1 task outside status 1 gets a room-card description. The first card
                // whose id equals disType supplies the room type and time; for example, type
                // "seven", time 7 and discount 8 give 七人交友房周卡8折. With no matching card, desc stays
                // as it came in.
                if (item.status != 1 && taskType == 1) {
                    for (int j = 0; j < mRoomCardList.size(); j++) {
                        if (item.disType == mRoomCardList.get(j).getId()) {
                            String mType = mRoomCardList.get(j).getType();
                            int mTime = mRoomCardList.get(j).getTime();
                            item.desc = getRoomName(mType) + getRoomTime(mTime) + item.discount + "折";
                            break;
                        }
                    }
                }
                // A type 2 task in any status but 1 gets 提现X减Y元 from withdrawMoney and
                // discountMoney; for example, 100 and 5 give 提现100减5元.
                if (item.status != 1 && taskType == 2) {
                    item.desc = String.format("提现%s减%s元", item.withdrawMoney, item.discountMoney);
                }
                helper.setText(R.id.title, item.title);
                String disButtonText = "领取奖励";
                String disButtonTextColor = "#ffffff";
                // Status 1 asks the user to draw (抽折扣 for type 1, 抽减免 for type 2), status 2 reads
                // 去完成, status 3 keeps 领取奖励 with pink text, and any other status reads 已领取.
                if (status == 1) {
                    if (taskType == 1) {
                        disButtonText = "抽折扣";
                    } else {
                        disButtonText = "抽减免";
                    }
                } else if (status == 2) {
                    disButtonText = "去完成";
                } else if (status == 3) {
                    disButtonTextColor = "#FF48F0";
                } else {
                    disButtonText = "已领取";
                }
                helper.setText(R.id.btn, disButtonText);
                helper.setTextColor(R.id.btn, Color.parseColor(disButtonTextColor));
                // Status 1 on type 1 has its own background; otherwise statuses 1 and 2 share one
                // drawable, status 3 has another, and every other status uses the last.
                if (status == 1 && taskType == 1) {
                    button.setBackgroundResource(R.drawable.res_kuvpanch);
                } else {
                    int drawableResource = status == 1 || status == 2 ?
                            R.drawable.res_mlii6369 : status == 3 ? R.drawable.res_tf39cc16 : R.drawable.res_y99apmwb;
                    button.setBackgroundResource(drawableResource);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                String taskButtonText = "领取奖励";
                String taskButtonTextColor = "#ffffff";
                // Unlike types 1 and 2, here status 1 reads 去完成, and status 2 falls into 已领取 along
                // with the other statuses.
                if (status == 1) {
                    taskButtonText = "去完成";
                } else if (status == 3) {
                    taskButtonTextColor = "#FF48F0";
                } else {
                    taskButtonText = "已领取";
                }
                helper.setText(R.id.btn, taskButtonText);
                helper.setTextColor(R.id.btn, Color.parseColor(taskButtonTextColor));
                button.setBackgroundResource(status == 1 ? R.drawable.res_mlii6369 : status == 3 ? R.drawable.res_tf39cc16 : R.drawable.res_y99apmwb);

                SpannableString titleSpannable = replaceTitle(item.title, item.count, item.total + "");
                helper.setText(R.id.title, titleSpannable);
                break;

        }
        // This runs for every type; a type outside 1 to 8 sets only this text and the icon.
        helper.setText(R.id.content, item.desc);

    }


    /**
     * Substitutes the count and total placeholders and colors the count pink. The start is found
     * in the title before replacement, so the span fits only when "count" occurs and no "total"
     * comes before it. For example, 完成count/total次 with count 2 and total 5 gives 完成2/5次 and
     * colors index 2 to 3, the "2". Without "count", indexOf gives -1 and setSpan throws.
     */
    public SpannableString replaceTitle(String title, String count, String total) {
        int countStart = title.indexOf("count");
        int countEnd = count.length();
        title = title.replace("count", count);
        title = title.replace("total", total);
        SpannableString spannableString = new SpannableString(title);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF48F0"));
        spannableString.setSpan(span, countStart, countStart + countEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }



    /**
     * Returns whatever Gson makes of the JSON stored under "key_room_card", or an empty list
     * when that gives null.
     */
    public ArrayList<RoomCard> getRoomType() {
        String data = SpUtils.getString(mContext, "key_room_card");
        ArrayList<RoomCard> mRoomCardList = new Gson().fromJson(data, new TypeToken<ArrayList<RoomCard>>() {
        }.getType());
        return mRoomCardList == null ? new ArrayList<RoomCard>() : mRoomCardList;
    }

    /**
     * Maps a room type key to its display name; any other key gives an empty string, which leaves
     * that part out of the description.
     */
    public String getRoomName(String mType) {
        String data = "";
        switch (mType) {
            case "three":
                data = "专属房";
                break;
            case "seven":
                data = "七人交友房";
                break;
            case "auction":
                data = "缘分拍卖房";
                break;
        }
        return data;
    }

    /**
     * Maps a card length to its label: 1 gives 日卡 (day), 7 gives 周卡 (week) and 30 gives 月卡
     * (month). Any other value gives an empty string.
     */
    public String getRoomTime(int time) {
        String data = "";
        switch (time) {
            case 1:
                data = "日卡";
                break;
            case 7:
                data = "周卡";
                break;
            case 30:
                data = "月卡";
                break;
        }
        return data;
    }
}
