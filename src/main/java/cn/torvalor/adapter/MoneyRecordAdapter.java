/*
 * Lists income and spending records, each row showing a label, a time, a signed amount coloured by
 * its sign, and a new/old tag. The label comes first from a configured text map keyed by record
 * type, with {{uid}} filled in, and falls back to a built-in label for each type. The tag compares
 * the record time with a cutoff read from AppConfigStore, so rows are tagged against whatever
 * cutoff is current at bind time. Row clicks are passed to the listener with the bound position.
 */
package cn.torvalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.utils.AppConfigStore;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 支出收益
 */
public class MoneyRecordAdapter extends RecyclerView.Adapter<MoneyRecordAdapter.MyHolder> {

    /**
     * Kept by reference; setData swaps it, and a null list shows no rows.
     */
    private ArrayList<MoneyRecordBean.Records> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;


    public MoneyRecordAdapter(Context mContext, ArrayList<MoneyRecordBean.Records> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_xd49f7, parent, false));
    }

    public void setData(ArrayList<MoneyRecordBean.Records> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MoneyRecordBean.Records data = mList.get(position);
        holder.item_title.setText(handleRecordType(data.getType(),data.getRelateUid()));
        holder.item_title_sub.setText(StringUtils.formatTime(data.getTime()));
        // Zero counts as income: amounts of 0 or more get the orange-red colour, and negative
        // amounts get the near-black one.
        if (data.getAmount()>=0){
            holder.item_title_money.setTextColor(Color.parseColor("#FF3300"));
        }else {
            holder.item_title_money.setTextColor(Color.parseColor("#1B1B1D"));
        }
        holder.item_title_money.setText(StringUtils.formatMoney(data.getAmount(),"元",true));
        // Records strictly earlier than the configured cutoff are tagged 旧 (old); a record exactly
        // at the cutoff is tagged 新 (new).
        if (data.getTime()<AppConfigStore.getInstance().getWithDrawCashConfigTime()){
            holder.item_sub_tag.setBackgroundResource(R.drawable.res_81fajxfr);
            holder.item_sub_tag.setText("旧");
            holder.item_sub_tag.setTextColor(Color.parseColor("#FF7D00"));
        }else {
            holder.item_sub_tag.setBackgroundResource(R.drawable.res_55o20g9r);
            holder.item_sub_tag.setText("新");
            holder.item_sub_tag.setTextColor(Color.parseColor("#00B42A"));
        }
        // A new listener is attached on every bind and reports the position captured at bind time.
        // There is no null check here, so the handler must be non-null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }



    /**
     * 获取配置的自定义文案
     */
    private String getMoneyStrByType(int type, String relateUid) {
        // The type is looked up as a decimal string key, so type 3 becomes "3". Returns null when
        // the map is missing or lacks the key. When the key exists, it returns whatever was read,
        // which may be null or empty, and the caller then falls back.
        String str = null;
        Map moneyMap = AppConfigStore.getInstance().getMoneyType();
        if (moneyMap != null && moneyMap.containsKey(type + "")) {
            // If the stored value is not a String, the cast throws ClassCastException. The catch
            // leaves str null, so the caller uses the built-in label.
            try {
                str = (String) moneyMap.get(type + "");
                if (StringUtils.isNotEmpty(str)) {
                    // Every {{uid}} is replaced, so "来自{{uid}}" with uid 1001 becomes "来自1001". A
                    // null relateUid makes replace throw; the catch absorbs it and keeps the text
                    // with the placeholder unfilled.
                    if (str.contains("{{uid}}")) {
                        str = str.replace("{{uid}}", relateUid);
                    }
                }
            } catch (Exception e) {
                // 出错时保留已取到的文案
            }
            return str;
        }
        return null;
    }

    /**
     * Configured text wins whenever it is non-empty; otherwise the switch maps the type to a fixed
     * label. Example: type 3, uid 1001 and no configured text give 用户ID(1001)房间消费. Any unlisted
     * type, including 0 and negatives, gets 系统发放.
     */
    private String handleRecordType(int type,String relateUid) {
        String str = "";
        String configuredText = getMoneyStrByType(type, relateUid);
        if (StringUtils.isNotEmpty(configuredText)) {
            return configuredText;
        }
        switch (type) {
            case 1:
                str = "用户ID(" + relateUid + ")邀请返现";
                break;
            case 2:
                str = "兑换玫瑰";
                break;
            case 98:
                str = "现金兑换玫瑰";
                break;
            case 3:
                str = "用户ID(" + relateUid + ")房间消费";
                break;
            case 4:
                str = "用户ID(" + relateUid + ")送礼";
                break;
            case 32:
                str = "用户ID(" + relateUid + ")私聊送礼";
                break;
            case 5:
                str = "用户ID(" + relateUid + ")房间上麦";
                break;
            case 6:
                str = "主播提成";
                break;
            case 7:
                str = "钱包提现";
                break;
            case 8:
                str = "用户ID(" + relateUid + ")申请加好友";
                break;
            case 9:
                str = "主持聚会红包";
                break;
            case 10:
                str = "用户ID(" + relateUid + ")专属聚会";
                break;
            case 11:
                str = "用户ID(" + relateUid + ")加群";
                break;
            case 12:
                str = "邀请主播(" + relateUid + ")奖励";
                break;
            case 13:
                str = "用户ID(" + relateUid + ")邀请奖励";
                break;
            case 14:
                str = "邀请排行奖励";
                break;
            case 15:
                str = "主播业绩排行奖励";
                break;
            case 16:
                str = "VIP会员返现奖励";
                break;
            case 17:
                str = "砸金蛋活动";
                break;
            case 18:
                str = "红包雨活动";
                break;
            case 19:
                str = "集财神卡活动";
                break;
            case 20:
                str = "情人节活动";
                break;
            case 21:
                str = "邀请有礼活动";
                break;
            case 22:
                str = "天天领现金";
                break;
            case 23:
                str = "幸运大转盘";
                break;
            case 24:
                str = "直推分成";
                break;
            case 25:
                str = "团队分成";
                break;
            case 26:
                str = "抓娃娃活动";
                break;
            case 27:
                str = "活动";
                break;
            case 28:
                str = "保证金扣除";
                break;
            case 29:
                str = "保证金返还";
                break;
            case 30:
                str = "追爱告白分成";
                break;
            case 31:
                str = "礼炮活动";
                break;
            case 33:
                str = "活动发放";
                break;
            // Type 101 sits outside the 1–33 run and labels a withdrawal that failed and was
            // returned.
            case 101:
                str = "提现失败退回";
                break;
            default:
                str = "系统发放";
                break;
        }
        return str;
    }


    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four text views once per inflated row.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title, item_title_sub,item_title_money,item_sub_tag;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_money = itemView.findViewById(R.id.item_title_money);
            item_sub_tag=itemView.findViewById(R.id.item_sub_tag);
        }
    }

}
