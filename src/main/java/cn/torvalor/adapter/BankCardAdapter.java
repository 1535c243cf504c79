/*
 * Shows a list of bank cards in a RecyclerView, one row per BankInfo, with the bank name, a masked
 * card number and a bank icon. Rows are inflated by onCreateViewHolder and filled by
 * onBindViewHolder from mList. A row tap reports its adapter position to the ItemClickListener
 * given at construction. setData swaps the whole list and redraws every row.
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
import cn.torvalor.bean.BankInfo;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.MyHolder> {
    /**
     * Backing list. It may be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<BankInfo> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public BankCardAdapter(Context mContext, ArrayList<BankInfo> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_1izdsa, parent, false));
    }


    /**
     * Replaces the list reference instead of merging into it. notifyDataSetChanged then makes
     * every visible row rebind, since no per-item change is computed.
     */
    public void setData(ArrayList<BankInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final BankInfo bean = mList.get(position);

        holder.item_title.setText(bean.getBankName());

        // Keeps only the first and last four characters, so "1234567890123456" is shown as "1234
        // **** **** 3456". The card number needs at least four characters, or substring throws.
        String cardNo=bean.getCardNo();
        String firstFour=cardNo.substring(0,4);
        String lastFour=cardNo.substring(cardNo.length()-4);
        holder.item_title_sub.setText(String.format("%s **** **** %s", firstFour, lastFour));

        // Each bind sets a new listener in place of the old one, so a recycled row reports the
        // position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // Matches the bank name exactly against ten fixed names, which share three icons: five
        // banks use one icon, three another and two the third. Any other or differently spelled
        // name gets the default icon.
        switch (bean.getBankName()){
            case "中国工商银行":
                ImageUtils.showImg(mContext, R.mipmap.res_kmtzmxip,holder.item_icon,false);
                break;
            case "中国建设银行":
                ImageUtils.showImg(mContext, R.mipmap.res_5edil3mp,holder.item_icon,false);
                break;
            case "中国农业银行":
                ImageUtils.showImg(mContext, R.mipmap.res_u3lkk9lv,holder.item_icon,false);
                break;
            case "中国银行":
                ImageUtils.showImg(mContext, R.mipmap.res_kmtzmxip,holder.item_icon,false);
                break;
            case "招商银行":
                ImageUtils.showImg(mContext, R.mipmap.res_kmtzmxip,holder.item_icon,false);
                break;
            case "中国交通银行":
                ImageUtils.showImg(mContext, R.mipmap.res_5edil3mp,holder.item_icon,false);
                break;
            case "中国邮政储蓄银行":
                ImageUtils.showImg(mContext, R.mipmap.res_u3lkk9lv,holder.item_icon,false);
                break;
            case "中信银行":
                ImageUtils.showImg(mContext, R.mipmap.res_kmtzmxip,holder.item_icon,false);
                break;
            case "浦东发展银行":
                ImageUtils.showImg(mContext, R.mipmap.res_5edil3mp,holder.item_icon,false);
                break;
            case "广发银行":
                ImageUtils.showImg(mContext, R.mipmap.res_kmtzmxip,holder.item_icon,false);
                break;

            default:
                ImageUtils.showImg(mContext, R.mipmap.res_thk53wc7,holder.item_icon,false);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the icon, title and subtitle views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon=itemView.findViewById(R.id.item_icon);
            item_title=itemView.findViewById(R.id.item_title);
            item_title_sub=itemView.findViewById(R.id.item_title_sub);
        }
    }

}
