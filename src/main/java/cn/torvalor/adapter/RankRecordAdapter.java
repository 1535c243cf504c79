/*
 * Lists RankBean entries in two row shapes chosen per item: an entry with both a nickname and a
 * score renders as a rank row, and any other entry renders as a record row. getItemViewType picks
 * the shape from the data alone, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder asks for the type again to fill the row, so each layout has to contain the
 * views its bind branch writes to. Rank rows take their rank from list position; record rows show
 * a date, an amount and a label built from the entry's type and rank.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RankBean;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class RankRecordAdapter extends RecyclerView.Adapter<RankRecordAdapter.MyHolder> {

    private ArrayList<RankBean> mList;
    private Context mContext;

    /**
     * View-type codes returned by getItemViewType and passed back into onCreateViewHolder as
     * viewType.
     */
    private static final int TYPE_RANK = 0;
    private static final int TYPE_RECORD = 1;
    private int rankType;

    public RankRecordAdapter(Context context, ArrayList<RankBean> list, int type) {
        mList = list;
        mContext = context;
        rankType = type;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than TYPE_RANK, which in practice means TYPE_RECORD, gets the record
        // layout.
        if (viewType == TYPE_RANK)
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_sad3ox, parent, false));
        else
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_m8smao, parent, false));

    }

    @Override
    public int getItemViewType(int position) {
        // Both fields must be non-empty for a rank row. Example: a nickname with an empty score
        // gives TYPE_RECORD.
        if (StringUtils.isNotEmpty(mList.get(position).getNickName()) && StringUtils.isNotEmpty(mList.get(position).getScore()))
            return TYPE_RANK;
        else
            return TYPE_RECORD;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        RankBean bean = mList.get(position);
        if (getItemViewType(position) != TYPE_RANK) {
            // Record branch: the date comes from StringUtils.formatDate, and the amount from
            // StringUtils.formatMoney with the unit "元".
            holder.item_title.setText(StringUtils.formatDate(bean.getCreateTime()));
            holder.item_title_right.setText(StringUtils.formatMoney(bean.getAmount(), "元", false));
            // Types 1 to 4 pick the label, e.g. type 3 with rank 2 reads "月收入第2名". Any other type
            // clears the label.
            switch (bean.getType()) {
                case 1:
                    holder.item_title_sub.setText(String.format("%s第%s名", "周收入", bean.getRank()));
                    break;
                case 2:
                    holder.item_title_sub.setText(String.format("%s第%s名", "周邀请", bean.getRank()));
                    break;
                case 3:
                    holder.item_title_sub.setText(String.format("%s第%s名", "月收入", bean.getRank()));
                    break;
                case 4:
                    holder.item_title_sub.setText(String.format("%s第%s名", "月邀请", bean.getRank()));
                    break;
                default:
                    holder.item_title_sub.setText("");
                    break;
            }
        } else {
            // Rank branch: positions 0 to 2 show a medal image and blank the number text. From
            // position 3 on, the icon is GONE and the title shows position + 1; for example,
            // position 5 reads "6". Each case sets both the icon visibility and the title, so a
            // recycled row never keeps the previous row's medal or number.
            switch (position) {
                case 0:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.res_c9x1ul3i);
                    break;
                case 1:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.res_2uzg6n4h);
                    break;
                case 2:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.res_ztjnh09u);
                    break;
                default:
                    holder.item_icon.setVisibility(View.GONE);
                    holder.item_title.setText(String.format("%s", position + 1));
                    break;
            }
            // In rank rows the sub line holds the uid and the right-hand field holds the nickname.
            // In record rows these same views hold the label and the amount.
            holder.item_title_sub.setText(bean.getUid());
            holder.item_title_right.setText(bean.getNickName());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);
        }
    }
}
