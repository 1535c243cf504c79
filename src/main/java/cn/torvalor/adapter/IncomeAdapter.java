/*
 * Lists users with their daily and total income, one row per NearbyUser showing avatar, nickname,
 * ID and the two income figures. Three parts of each row report taps separately: the daily income
 * text, the total income text and the item_fun icon. Each goes to its own ItemClickListener with
 * the row position. setData replaces the list and redraws everything.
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

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.NearbyUser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.MyHolder> {
    private ArrayList<NearbyUser> mList;
    private Context mContext;
    /**
     * The four listeners are taken in constructor order. onBindViewHolder wires the second, third
     * and fourth to the daily text, the total text and the item_fun icon.
     */
    private ItemClickListener OnItemClickHandler1;
    private ItemClickListener OnItemClickHandler2;
    private ItemClickListener OnItemClickHandler3;
    private ItemClickListener OnItemClickHandler4;

    public IncomeAdapter(Context mContext, ArrayList<NearbyUser> mList, ItemClickListener OnItemClickHandler1,
                         ItemClickListener OnItemClickHandler2,ItemClickListener OnItemClickHandler3,ItemClickListener OnItemClickHandler4) {
        this.mList = mList;
        this.mContext = mContext;
        this.OnItemClickHandler1=OnItemClickHandler1;
        this.OnItemClickHandler2=OnItemClickHandler2;
        this.OnItemClickHandler3=OnItemClickHandler3;
        this.OnItemClickHandler4=OnItemClickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rb1v1j, parent, false));
    }

    /**
     * Swaps the list reference and rebinds all visible rows.
     */
    public void setData(ArrayList<NearbyUser> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final NearbyUser bean=mList.get(position);

        // A value starting with "http" is used as a full URL. Any other non-empty value is added
        // to AppConfig.CND_AVATAR.
        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")){
                ImageUtils.showImg(mContext, bean.getAvatar(), holder.item_icon,true);
            } else {
                ImageUtils.showImg(mContext,AppConfig.CND_AVATAR+ bean.getAvatar(), holder.item_icon,true);
            }
        } else {
            // Clearing the image matters because holders are recycled. Without it, a user with no
            // avatar would show the previous row's picture.
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(bean.getNickName());
        // The labels use a full-width colon, so uid 1001 shows as "ID：1001". Incomes are shown as
        // given with a 元 suffix, so a daily income of 12.5 gives "今日收益：12.5元".
        holder.item_id.setText(String.format("ID：%s", bean.getUid()));
        holder.item_title_sub.setText(String.format("今日收益：%s元", bean.getDayIncome()));
        holder.item_title_sub2.setText(String.format("累计收益：%s元", bean.getTotalIncome()));

        // Listeners are set again on every bind, so a recycled row reports the position it is now
        // bound to.
        holder.item_title_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler2.onItemClick(position);
            }
        });
        holder.item_title_sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler3.onItemClick(position);
            }
        });
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler4.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the avatar, the item_fun icon and the four text views that are found once per inflated
     * row.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_fun;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        TextView item_id;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon=itemView.findViewById(R.id.item_icon);
            item_fun=itemView.findViewById(R.id.item_fun);
            item_title=itemView.findViewById(R.id.item_title);
            item_title_sub=itemView.findViewById(R.id.item_title_sub);
            item_title_sub2=itemView.findViewById(R.id.item_title_sub2);
            item_id=itemView.findViewById(R.id.item_id);
        }
    }

}
