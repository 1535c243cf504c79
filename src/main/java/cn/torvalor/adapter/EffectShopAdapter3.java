/*
 * Renders an effect shop list in which header rows and item rows share one list. An entry with a
 * non-empty type name becomes a header showing that name; any other entry becomes a card with a
 * picture, a name, and either an equip or unequip action or its source. getItemViewType decides
 * the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back by that same kind, so all three must agree on the values 0 and 1. Taps on a card go
 * to one callback and taps on its action button to another, each given the bound position.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class EffectShopAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppConfig2.EffectShop> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;
    /**
     * Receives taps on the equip/unequip button only; taps on the rest of the card go to
     * onItemClickHandler.
     */
    private ItemClickListener onActionClickHandler;

    public EffectShopAdapter3(Context mContext, List<AppConfig2.EffectShop> list, ItemClickListener onItemClickHandler,ItemClickListener onActionClickHandler) {
        this.mList = list;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onActionClickHandler = onActionClickHandler;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a header. For example, an entry whose type name is set yields 1 and is
        // drawn from layout_cnvftq, while an entry with an empty name yields 0 and gets a card.
        if (StringUtils.isNotEmpty(mList.get(position).getTypeName())) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new MyTypeHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_cnvftq, parent, false));
        }
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_71gf3a, parent, false));
    }

    public void setData(ArrayList<AppConfig2.EffectShop> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppConfig2.EffectShop data = mList.get(position);
        // Headers only set their title and return early, so none of the card code below ever
        // touches a MyTypeHolder.
        if (holder.getItemViewType() == 1) {
            ((MyTypeHolder) holder).tvDressTypeHeadName.setText(data.getTypeName());
            return;
        }
        MyHolder myHolder = (MyHolder) holder;
        ImageUtils.showEffectImg(mContext, data.getPic(), myHolder.item_icon,false);
        myHolder.item_title.setText(data.getName());
        // An owned effect shows the action button and hides the source. When worn, the button
        // reads 卸下 (take off) in grey; otherwise it reads 装备 (equip) in white. An effect that is
        // not owned shows its source instead.
        if (data.isHave()) {
            myHolder.item_title_sub2.setVisibility(View.GONE);
            myHolder.item_title_sub.setVisibility(View.VISIBLE);
            if (data.isWear()) {
                myHolder.item_title_sub.setText("卸下");
                myHolder.item_title_sub.setBackgroundResource(R.drawable.res_jlz6bptf);
                myHolder.item_title_sub.setTextColor(Color.parseColor("#C4C4C4"));
            } else {
                myHolder.item_title_sub.setText("装备");
                myHolder.item_title_sub.setBackgroundResource(R.drawable.res_x7orr82r);
                myHolder.item_title_sub.setTextColor(Color.WHITE);
            }
        } else {
            myHolder.item_title_sub2.setVisibility(View.VISIBLE);
            myHolder.item_title_sub.setVisibility(View.GONE);
            myHolder.item_title_sub2.setText(data.getSource());
        }

        // The white background with rounded corners is rebuilt on every bind, and the corner value
        // is passed through Dp2Px for 8.
        myHolder.llContainer.setBackground(DrawableBuilder.backGroundColor(Color.WHITE)
                .setAllRoundDp(StringUtils.Dp2Px(mContext,8))
                .build());

        // INVISIBLE rather than GONE keeps the worn marker's space, so cards keep the same layout
        // whether or not the effect is worn.
        if (!data.isWear()) {
            myHolder.tvIsZb.setVisibility(View.INVISIBLE);
        }else {
            myHolder.tvIsZb.setVisibility(View.VISIBLE);
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position here is the value from bind time, captured by the listener when it
                // was created.
                onItemClickHandler.onItemClick(position);
            }
        });
        myHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClickHandler.onItemClick(position);

            }
        });
        // This runs for every card after the branch above, so the source label always ends with
        // the 来源： (source) prefixed text, replacing the plain source set for unowned effects.
        myHolder.item_title_sub2.setText(String.format("来源：%s", data.getSource()));

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Card holder: its views are looked up once here so that binding does not repeat findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub, item_title_sub2,tvIsZb;
        LinearLayout llContainer;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.iv_avatar_curZb);
            item_title = itemView.findViewById(R.id.tv_avatar_name);
            item_title_sub = itemView.findViewById(R.id.tv_avatar_zb);
            item_title_sub2 = itemView.findViewById(R.id.tv_avatar_ly);
            tvIsZb = itemView.findViewById(R.id.tv_avatar_isZb);
            llContainer = itemView.findViewById(R.id.ll_avatar_container);

        }
    }

    static class MyTypeHolder extends RecyclerView.ViewHolder {

        TextView tvDressTypeHeadName;


        public MyTypeHolder(@NonNull View itemView) {
            super(itemView);
            tvDressTypeHeadName = itemView.findViewById(R.id.tv_adapterTypeHead_title);
        }
    }


}
