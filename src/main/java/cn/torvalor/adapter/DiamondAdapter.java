/*
 * Lists recharge packages (ChargeGoods) as selectable tiles showing the diamond count and price.
 * Selection state lives on each ChargeGoods, and the adapter only reads isSelected to pick the
 * tile background. The caller flips the flags and then calls setData or a notify method to redraw.
 * Taps are forwarded by position to an optional ItemClickListener.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;

import cn.torvalor.ItemClickListener;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class DiamondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ChargeGoods> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public DiamondAdapter(Context mContext, ArrayList<ChargeGoods> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every holder is a MyHolder. That is why onBindViewHolder can
        // cast without checking.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_141wl1, parent, false));
    }

    /**
     * Replaces the list reference and redraws all tiles, including their selection backgrounds.
     */
    public void setData(ArrayList<ChargeGoods> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChargeGoods bean = mList.get(position);
        MyHolder myV = (MyHolder) holder;
        // The price text adds a literal ".0" after the value, so a price of 30 shows as "¥30.0".
        myV.item_title.setText(String.format("%s", bean.getDiamond()));
        myV.item_title_sub.setText(String.format("¥%s.0", bean.getPrice()));

        myV.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. When it is null, taps do nothing.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });

        // Both branches set a background, so a recycled tile never keeps the previous item's
        // selection look.
        if (bean.isSelected()) {
            myV.itemView.setBackgroundResource(R.drawable.res_25vmo2n9);
        } else {
            myV.itemView.setBackgroundResource(R.drawable.res_zr73fv48);
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up a header image and title. The title id comes from the com.push R class, not the
     * app's own.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            header_image=itemView.findViewById(R.id.header_image);
            header_title=itemView.findViewById(com.push.R.id.header_title);
        }
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title=itemView.findViewById(R.id.item_title);
            item_title_sub=itemView.findViewById(R.id.item_title_sub);
        }
    }

    /**
     * Wraps its view without looking up any child views.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {
        private BottomHolder(View itemView) {
            super(itemView);
        }
    }

}
