/*
 * Feeds a RecyclerView an effectively endless run of rows that all show the same image, chosen
 * from the first string of the list. onCreateViewHolder inflates the row layout and MyViewHolder
 * finds its ImageView. onBindViewHolder ignores the position and reads only element 0, so the list
 * must hold at least one entry.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.qianshou.R;

import java.util.List;

public class CyclingImageAdapter extends RecyclerView.Adapter<CyclingImageAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mData;

    public CyclingImageAdapter(Context context, List<String> lists) {
        this.mContext = context;
        this.mData = lists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vho1nx, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Position i is not used: every row reads index 0, so an empty list throws
        // IndexOutOfBoundsException here.
        String s = mData.get(0);
        if ("one".equals(s)) {
            myViewHolder.img.setImageResource(R.mipmap.res_ldh0jg4y);
        } else if ("two".equals(s)) {
            myViewHolder.img.setImageResource(R.mipmap.res_ybdvi9ds);
        } else {
            // Any value other than "one" or "two", including null, falls through to this image,
            // because equals is called on the literal.
            myViewHolder.img.setImageResource(R.mipmap.res_mha2flzg);
        }
    }


    @Override
    public int getItemCount() {
        //无限循环
        return Integer.MAX_VALUE;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_yuanDan_adapterWawa);
        }
    }


}
