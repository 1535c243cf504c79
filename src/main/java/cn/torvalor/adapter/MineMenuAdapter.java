/*
 * Builds a menu from a list of integer codes, one row per code, in list order. onBindViewHolder
 * maps each code to a fixed icon and title through a switch. On the code 5 row it shows an
 * indicator view when any DeviceUtils check fails. A tap hands the code, not the position, to the
 * ItemClickListener, so receivers match on codes that are not contiguous.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.MyHolder> {

    /**
     * Holds menu codes, not data. Duplicates produce identical rows, and a code's row looks the
     * same wherever it sits.
     */
    private ArrayList<Integer> mList;
    private Context mContext;
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener onItemClickHandler;

    /**
     * Stores the list by reference; the listener may be null.
     */
    public MineMenuAdapter(Context mContext, ArrayList<Integer> mList, ItemClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_umd31o, parent, false));
    }

    /**
     * Takes the new list by reference and redraws every row.
     */
    public void setData(ArrayList<Integer> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final int type = mList.get(position);
        // Reset first because holders are recycled. A row that showed the indicator for code 5
        // would otherwise keep it when rebound to another code.
        holder.item_point.setVisibility(View.GONE);
        // Only codes 1 to 8, 11, 12, 14 to 16, 18 to 24 and 30 have cases. Any other code falls to
        // the default branch.
        switch (type) {
            case 1://基本资料
                ImageUtils.showImg(mContext, R.mipmap.res_emewkied, holder.item_icon, false);
                holder.item_title.setText("基本资料");
                break;
            case 2://征友条件
                ImageUtils.showImg(mContext, R.mipmap.res_diedf7no, holder.item_icon, false);
                holder.item_title.setText("征友条件");
                break;
            case 3://我的玫瑰
                ImageUtils.showImg(mContext, R.mipmap.res_z5plkwba, holder.item_icon, false);
                holder.item_title.setText("我的玫瑰");
                break;
            case 4://玫瑰收益
                ImageUtils.showImg(mContext, R.mipmap.res_ippnsof5, holder.item_icon, false);
                holder.item_title.setText("玫瑰收益");
                break;
            case 5://认证中心
                ImageUtils.showImg(mContext, R.mipmap.res_i2fmwuvq, holder.item_icon, false);
                holder.item_title.setText("认证中心");
                // checkWxBind, checkPhoneBind and checkRealName must all return true to keep the
                // indicator hidden. The first false shows it and skips the remaining checks. The
                // checks run again on every bind, so a rebind reflects their current results.
                if (!DeviceUtils.checkWxBind(mContext) || !DeviceUtils.checkPhoneBind(mContext) || !DeviceUtils.checkRealName(mContext)) {
                    holder.item_point.setVisibility(View.VISIBLE);
                }
                break;
            case 6://主播后台
                ImageUtils.showImg(mContext, R.mipmap.res_09pyc7sn, holder.item_icon, false);
                holder.item_title.setText("主播后台");
                break;
            case 7://调整美颜
                ImageUtils.showImg(mContext, R.mipmap.res_5t670l87, holder.item_icon, false);
                holder.item_title.setText("调整美颜");
                break;
            case 8://我的动态
                ImageUtils.showImg(mContext, R.mipmap.res_m7bh3r15, holder.item_icon, false);
                holder.item_title.setText("我的动态");
                break;
            case 11://邀请好友
                ImageUtils.showImg(mContext, R.mipmap.res_47eh4chn, holder.item_icon, false);
                holder.item_title.setText("邀请好友");
                break;
            case 12://邀请我的人
                ImageUtils.showImg(mContext, R.mipmap.res_4pff7q3g, holder.item_icon, false);
                holder.item_title.setText("邀请我的人");
                break;
            case 14://投诉反馈
                ImageUtils.showImg(mContext, R.mipmap.res_us8qgiqp, holder.item_icon, false);
                holder.item_title.setText("投诉反馈");
                break;
            case 15://检查异常
                ImageUtils.showImg(mContext, R.mipmap.res_500uvscm, holder.item_icon, false);
                holder.item_title.setText("检查异常");
                break;
            case 16://设置
                ImageUtils.showImg(mContext, R.mipmap.res_icnrx574, holder.item_icon, false);
                holder.item_title.setText("设置");
                break;
            case 18://我的邀请
                ImageUtils.showImg(mContext, R.mipmap.res_m7r5hhh7, holder.item_icon, false);
                holder.item_title.setText("我的邀请");
                break;
            case 19://收货地址
                ImageUtils.showImg(mContext, R.mipmap.res_iuge4xbx, holder.item_icon, false);
                holder.item_title.setText("收货地址");
                break;
            case 20://黑名单
                ImageUtils.showImg(mContext, R.mipmap.res_93ksuzgh, holder.item_icon, false);
                holder.item_title.setText("黑名单");
                break;
            case 21://我的装扮
                ImageUtils.showImg(mContext, R.mipmap.res_ecncgif6, holder.item_icon, false);
                holder.item_title.setText("我的装扮");
                break;
            case 22://咨询消息
                ImageUtils.showImg(mContext, R.mipmap.res_5zhzg11i, holder.item_icon, false);
                holder.item_title.setText("咨询消息");
                break;
            case 23://我的情侣
                ImageUtils.showImg(mContext, R.mipmap.res_fkvj8yn9, holder.item_icon, false);
                holder.item_title.setText("我的情侣");
                break;
            case 24://我的守护
                ImageUtils.showImg(mContext, R.mipmap.res_7s2o3ue3, holder.item_icon, false);
                holder.item_title.setText("我的守护");
                break;
            case 30://财富等级
                ImageUtils.showImg(mContext, R.mipmap.res_9xtyun3x, holder.item_icon, false);
                holder.item_title.setText("财富等级");
                break;
            // An unknown code leaves the icon and title as the inflated or recycled view had them.
            // The click listener below is still attached and reports that code.
            default:
                break;
        }

        // type is final and captured per bind, so the listener passes the code. Reordering the
        // list does not change what a tap on an entry reports.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows while the list is null.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the icon, title and indicator views found once per inflated row, so binding does no
     * view lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        ImageView item_icon;
        View item_point;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_point = view.findViewById(R.id.item_point);
        }
    }

}
