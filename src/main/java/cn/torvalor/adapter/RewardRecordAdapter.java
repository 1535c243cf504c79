/*
 * Lists reward records, each row showing the record time and a reward description chosen by the
 * record's reward id. setYuanDan switches between two id tables. With mIsYuanDan set, ids 1 to 7
 * have texts; otherwise ids 1, 2, 3, 7 and 8 do, and any other id leaves the description text
 * unchanged. For reward id 3 outside that mode, the optional gift list supplies the gift's name by
 * matching gift id. setYuanDan only sets a flag, so rows already bound change only once they are
 * rebound.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.GiftInfo2;
import cl.app.utils.MoneyUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.RewardRecordBean;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class RewardRecordAdapter extends RecyclerView.Adapter<RewardRecordAdapter.MyHolder> {

    private ArrayList<RewardRecordBean> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;
    /**
     * Looked up only for reward id 3 when mIsYuanDan is false. A null list gives the generic gift
     * text with no name.
     */
    private ArrayList<GiftInfo2> mGiftList;
    /**
     * 元旦新的奖励列表
     */
    private boolean mIsYuanDan;

    public RewardRecordAdapter(Context context, ArrayList<RewardRecordBean> list, ArrayList<GiftInfo2> giftList,
                               ItemClickListener itemClickHandler) {
        mList = list;
        mContext = context;
        onItemClickHandler = itemClickHandler;
        mGiftList = giftList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_ywb939, parent, false));
    }

    public void setData(ArrayList<RewardRecordBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        RewardRecordBean bean = mList.get(position);
        holder.item_title.setText(StringUtils.formatTime(bean.getTime()));
        holder.item_title3.setVisibility(View.INVISIBLE);
        if (mIsYuanDan) {
            switch (bean.getRewardId()) {
                case 1:
                    holder.item_title2.setText(String.format("玫瑰x%s", bean.getRewardAmount()));
                    break;
                case 2:
                    holder.item_title2.setText(String.format("%s进场特效", bean.getName()));
                    break;
                case 3:
                    holder.item_title2.setText(String.format("%s礼物", bean.getName()));
                    break;
                case 4:
                    try {
                        // The amount goes through MoneyUtils.changeF2Y before display. If that
                        // throws, the exception is printed and the description is left as it was.
                        holder.item_title2.setText(String.format("现金红包%s", MoneyUtils.changeF2Y(bean.getRewardAmount())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    holder.item_title2.setText("精品抱枕");
                    break;
                case 6:
                    holder.item_title2.setText("精品女装裤子");
                    break;
                case 7:
                    holder.item_title2.setText("转运珠");
                    break;
                default:
                    break;
            }

        } else {
            switch (bean.getRewardId()) {
                case 2:
                    try {
                        // In this mode the amount is shown as stored, followed by "元", with no
                        // changeF2Y conversion.
                        holder.item_title2.setText(String.format("现金红包%s元", bean.getRewardAmount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // The generic text is set first so it stays when no gift matches. The loop
                    // swaps in the named form at the first gift whose id equals the record's gift
                    // id, then stops. Example: gift id 5, a list entry with id 5 named "A", and
                    // amount 2 give "平台礼物“A”x2".
                    holder.item_title2.setText(String.format("平台礼物x%s", bean.getRewardAmount()));
                    if (mGiftList != null) {
                        loop1:
                        for (GiftInfo2 bean1 : mGiftList) {
                            if (bean1.getId() == bean.getGiftId()) {
                                holder.item_title2.setText(String.format("平台礼物“%s”x%s", bean1.getName(), bean.getRewardAmount()));
                                break loop1;
                            }
                        }
                    } else {
                        holder.item_title2.setText(String.format("平台礼物x%s", bean.getRewardAmount()));
                    }
                    break;
                case 7:
                    holder.item_title2.setText(String.format("iPhone11碎片x%s", bean.getRewardAmount()));
                    break;
                case 8:
                    holder.item_title2.setText(String.format("iPhone11 x%s", bean.getRewardAmount()));
                    break;
                case 1:
                    holder.item_title2.setText(String.format("玫瑰x%s", bean.getRewardAmount()));
                    break;
                default:
                    break;
            }
        }

        // The listener captures the position from this bind and passes it to the handler. Each
        // bind replaces the previous listener, so a recycled row reports its current position.
        holder.item_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    /**
     * Only stores the flag and does not notify the adapter.
     */
    public void setYuanDan(boolean isYuanDan) {
        this.mIsYuanDan = isYuanDan;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title2;
        TextView item_title3;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
        }
    }
}
