/*
 * Renders money records, one row per MoneyRecordBean.Records, with a title chosen by the record
 * type, a formatted time, the amount and a service fee line. Rows are read straight from mList,
 * which setData replaces as a whole before redrawing every row. Each bind sets every view it
 * touches on both sides of each test, so a recycled row keeps nothing from the record it showed
 * before.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.MoneyRecordBean;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class BillRecordAdapter extends RecyclerView.Adapter<BillRecordAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<MoneyRecordBean.Records> mList;

    private ItemClickListener onItemClickHandler;

    public BillRecordAdapter(Context ctx, ArrayList<MoneyRecordBean.Records> usList, ItemClickListener onItemClickHandler) {
        this.mList = usList;
        this.mContext = ctx;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bill_record, parent, false));
    }

    /**
     * Swaps in the new list reference and rebinds every row; passing null leaves zero rows because
     * getItemCount treats null as empty.
     */
    public void setData(ArrayList<MoneyRecordBean.Records> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        MoneyRecordBean.Records bean = mList.get(position);

        // The divider is hidden only on the final row; for a three-item list, positions 0 and 1
        // show it and position 2 hides it.
        if (position == mList.size() - 1) {
            holder.item_line.setVisibility(View.GONE);
        } else {
            holder.item_line.setVisibility(View.VISIBLE);
        }

        holder.item_title_sub.setText(StringUtils.formatRecordTime(bean.getTime()));
        // Amount and fee both go through StringUtils.formatMoney with a null second argument and
        // differ only in the boolean flag; the fee text is then placed after a fixed label prefix.
        holder.tv_info1.setText(StringUtils.formatMoney(bean.getAmount(), null, true));
        holder.tv_info2.setText(String.format("服务费：%s", StringUtils.formatMoney(bean.getFee(), null, false)));


        // Bill status 2 hides the icon; every other status value, known or not, shows it.
        if (bean.getBillStatus() == 2) {
            holder.item_icon.setVisibility(View.GONE);
        } else {
            holder.item_icon.setVisibility(View.VISIBLE);
        }


        // Only types 1, 2, 98, 99 and 100 set a title. Any other type clears the title.
        switch (bean.getType()) {
            case 1:
                holder.item_title.setText("提现到微信");
                break;
            case 2:
                holder.item_title.setText("提现到银行卡");
                break;
            case 98:
                holder.item_title.setText("现金兑换趣宝");
                break;
            case 99:
                holder.item_title.setText("系统补偿");
                break;
            case 100:
                holder.item_title.setText("后台增加");
                break;
            default:
                holder.item_title.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {

        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the six views a record row updates, looked up once when the holder is built so binds
     * do not repeat findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        TextView item_title_sub;
        TextView tv_info1;
        TextView tv_info2;

        View item_line;
        View item_icon;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

            tv_info1 = itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);

            item_line = itemView.findViewById(R.id.item_line);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
