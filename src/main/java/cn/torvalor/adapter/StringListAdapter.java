/*
 * Shows a list of strings, one per row, with an optional fixed row height. setEachHeight and
 * setData each store their value and trigger a full rebind. onBindViewHolder applies the stored
 * height to each title view as it binds.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.MyHolder> {

    private ArrayList<String> mList;
    private Context mContext;
    /**
     * Height in pixels for each title view. The default of 0 keeps the height from the layout.
     */
    private int mHeight;

    public StringListAdapter(Context context, ArrayList<String> list) {
        mList = list;
        mContext = context;
    }

    /**
     * Takes effect only through the rebind it triggers, since the height is applied in
     * onBindViewHolder.
     */
    public void setEachHeight(int eachHeight) {
        mHeight = eachHeight;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_fn0xti, parent, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String bean = mList.get(position);

        holder.item_title.setText(bean);


        if (mHeight != 0) {
            // The cast assumes the title view's parent is a ConstraintLayout; any other parent
            // would throw ClassCastException.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.item_title.getLayoutParams();
            params.height = mHeight;
            holder.item_title.setLayoutParams(params);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;


        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
