/*
 * Lists membership levels as rows of a title and an icon, and marks the row matching the user's
 * stored level. The stored level is read once from SpUtils under key_level when the adapter is
 * built. Each bind compares a row's id with it to show or hide the marker and to choose between
 * the two icons for that id. Clicks pass the bound position to the ItemClickListener.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.LevelBean;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class MemberLevelAdapter extends RecyclerView.Adapter<MemberLevelAdapter.MyHolder> {

    private ArrayList<LevelBean> mList;
    private Context mContext;
    /**
     * Read only in the constructor; setData keeps it, so a newly stored level shows only in a new
     * adapter.
     */
    private int mLevel;
    private ItemClickListener onItemClickHandler;

    public MemberLevelAdapter(Context context, ArrayList<LevelBean> list, ItemClickListener itemClickListener) {
        mList = list;
        mContext = context;
        onItemClickHandler = itemClickListener;
        mLevel = SpUtils.getInt(context, "key_level");
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_c1bplc, parent, false));
    }

    /**
     * Holds the given list reference directly and rebinds every row.
     */
    public void setData(ArrayList<LevelBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        LevelBean myRoom = mList.get(position);
        // The listener passed to the constructor must be non-null because it is called directly,
        // and it receives the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // Visibility is set in both branches so a recycled row never keeps the marker of the row
        // it showed before.
        if (myRoom.getId() == mLevel) {
            holder.item_fun.setVisibility(View.VISIBLE);
        } else {
            holder.item_fun.setVisibility(View.GONE);
        }
        // Ids 1 to 7 each set a fixed title and pick one of two icons, the first for the current
        // level and the second otherwise. For example, with mLevel 3, row id 3 gets its first icon
        // and the marker, while row id 4 gets its second icon and no marker.
        switch (myRoom.getId()) {
            case 1:
                holder.item_title.setText("会员");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_8xrhif7j, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_c9xdo1ng, holder.item_icon, false);
                }
                break;
            case 2:
                holder.item_title.setText("主播");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_wnn2l1ts, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_z9yibloc, holder.item_icon, false);
                }
                break;
            case 3:
                holder.item_title.setText("师傅");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_pg0h1oad, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_gw6gp024, holder.item_icon, false);
                }
                break;
            case 4:
                holder.item_title.setText("王牌师傅");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_knvepibm, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_vex87hcx, holder.item_icon, false);
                }
                break;
            case 5:
                holder.item_title.setText("平台合伙人");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_3y3f4fud, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_p02sjans, holder.item_icon, false);
                }
                break;
            case 6:
                holder.item_title.setText("区县合伙人");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_hbp1k455, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_ja3jo0ma, holder.item_icon, false);
                }
                break;
            case 7:
                holder.item_title.setText("市级合伙人");
                if (myRoom.getId() == mLevel) {
                    ImageUtils.showImg(mContext, R.mipmap.res_otkusp9c, holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_spk637p4, holder.item_icon, false);
                }
                break;
            // Ids outside 1 to 7 set neither title nor icon, so a recycled row keeps the text and
            // image it had before; only the marker is updated.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so the adapter can be built before data arrives, and
        // setData(null) empties it.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Caches the three row views looked up once when the holder is created.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        ImageView item_icon;
        ImageView item_fun;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_icon = view.findViewById(R.id.item_icon);
            item_fun = view.findViewById(R.id.item_fun);
        }
    }
}
