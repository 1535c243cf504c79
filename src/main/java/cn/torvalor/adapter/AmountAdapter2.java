/*
 * Shows amount choices as a list of tappable labels, one per AmountBean, with the background set
 * by each bean's selected flag. A tap reports the row position to the supplied ItemClickListener.
 * The adapter never changes isSelected itself, so whoever handles the tap must update the beans
 * and then call setData or another notify method for the highlight to move.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.AmountBean;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class AmountAdapter2 extends RecyclerView.Adapter<AmountAdapter2.MyHolder> {

    private Context mContext;

    private ArrayList<AmountBean> mList;
    private ItemClickListener onItemClickHandler;

    public AmountAdapter2(Context ctx, ArrayList<AmountBean> usList, ItemClickListener onItemClickHandler) {
        this.mList = usList;
        this.mContext = ctx;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_amount, parent, false));
    }

    /**
     * Replaces the list reference and rebinds every row; a null list is accepted and getItemCount
     * then reports zero rows.
     */
    public void setData(ArrayList<AmountBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final AmountBean bean = mList.get(position);
        // The amount text is followed by a fixed unit character, so an amount of 50 reads as
        // "50元".
        holder.item_title.setText(String.format("%s元", bean.getAmount()));

        // Both branches set a background, so a recycled holder never keeps the highlight of the
        // row it showed before.
        if (bean.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_amount_selected);
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_amount_normal);
        }

        // Only the title view takes the tap, not the whole row; the position passed on is the one
        // captured in this bind, and a null listener makes the tap do nothing.
        holder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
