/*
 * Shows a plain list of CharSequence lines, one text view per row. Because it takes CharSequence
 * and not String, any styled spans the caller builds are kept when the text is set. setData swaps
 * the list and redraws all rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.MyHolder> {

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_xv4pyx, parent, false));
    }

    /**
     * Held by reference. A null list gives zero rows through getItemCount.
     */
    private ArrayList<CharSequence> mList;
    private Context mContext;

    public TextListAdapter(Context con, ArrayList<CharSequence> list) {
        mList = list;
        mContext = con;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<CharSequence> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Only the title is bound. The subtitle and line views looked up in the holder keep
        // whatever the layout defines.
        CharSequence data = mList.get(position);
        holder.item_title.setText(data);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up its three views once when the holder is created. onBindViewHolder uses only
     * item_title.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title_sub;
        View iv_line;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
