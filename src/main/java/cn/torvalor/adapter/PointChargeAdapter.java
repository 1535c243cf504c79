/*
 * Shows point bundles as a header row, priced rows and a trailing footer row, all taken from one
 * PointBean list. getItemViewType picks the row kind from position alone. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the bean at that same position.
 * Tapping the third text view of a priced row passes the row's position to the ItemClickListener
 * given at construction.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.PointBean;
import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class PointChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<PointBean> mList; // 数据集
    private ItemClickListener onItemClickHandler; // 条目点击事件

    /**
     * Row kinds returned by getItemViewType. The values only need to differ from each other.
     */
    private final int TYPE_HEADER = 0;  // 头部
    private final int TYPE_NORMAL = 1;
    private final int TYPE_BOTTOM = 2;// 底部

    /**
     * Keeps the caller's list by reference, not as a copy.
     */
    public PointChargeAdapter(Context context, ArrayList<PointBean> list, ItemClickListener itemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = itemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_oq09yt, parent, false));
            case TYPE_BOTTOM:
                return new BottomHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_7txibk, parent, false));
        }
        // Any type other than header or bottom falls through to the priced-row layout.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_dd0vyd, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The last-position check runs first, so a one-item list gets the footer type rather than
        // the header. Example: five beans give a header at 0, priced rows at 1 to 3 and a footer
        // at 4.
        if (position == mList.size() - 1) {
            return TYPE_BOTTOM;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Replaces the list reference and redraws every row. A null list shows nothing, because
     * getItemCount then returns 0.
     */
    public void setData(ArrayList<PointBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every position reads its bean first, the footer included, although no case binds the
        // footer's bean.
        PointBean bean = mList.get(position);
        int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_NORMAL:
                MyHolder myHolder = (MyHolder) holder;
                // Example: point 100 and price 6 show as 100点 and ￥6.
                myHolder.item_title.setText(String.format("%s点", bean.getPoint()));
                myHolder.item_title2.setText(String.format("￥%s", bean.getPrice()));
                // A new listener is set on each bind and captures the position passed in, which is
                // the value the handler receives.
                myHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });
                break;

            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // The header image always comes from one config address. Only the title varies,
                // showing the first bean's point value.
                ImageUtils.showImg(mContext, AppConfig.XQ_CHARGE_HEADER, headerHolder.header_image);
                headerHolder.header_title.setText(String.format("%s", bean.getPoint()));
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        TextView item_title2;

        TextView item_title_sub;

        private MyHolder(View item) {
            super(item);
            item_title = item.findViewById(R.id.item_title);
            item_title2 = item.findViewById(R.id.item_title2);
            item_title_sub = item.findViewById(R.id.item_title_sub);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;


        private HeaderHolder(@NonNull View item) {
            super(item);
            header_image = item.findViewById(R.id.header_image);
            header_title = item.findViewById(com.push.R.id.header_title);
        }
    }

    static class BottomHolder extends RecyclerView.ViewHolder {

        private BottomHolder(@NonNull View item) {
            super(item);

        }
    }

}
