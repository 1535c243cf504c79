/*
 * Feeds a banner carousel with strings that are rendered as HTML, one TextView per page.
 */
package cn.torvalor.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.ixvafen.qianshou.R;

import java.util.List;

public class SaluteBannerAdapter extends BannerAdapter<String, SaluteBannerAdapter.SaluteHolder> {



    public SaluteBannerAdapter(List<String> mDatas) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
    }



    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public SaluteHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context because the adapter keeps no context of its own.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_5ppiif, parent, false);
        return new SaluteHolder(itemView);
    }

    @Override
    public void onBindView(SaluteHolder holder, String data, int position, int size) {
        // Html.fromHtml parses the markup into styled text, so tags in the data render as
        // formatting rather than appearing literally.
        holder.mTvContent.setText(Html.fromHtml(data));
    }

    class SaluteHolder extends RecyclerView.ViewHolder {
        public TextView mTvContent;

        public SaluteHolder(View view) {
            super(view);
            mTvContent = view.findViewById(R.id.tv_adapterSaluteBanner_content);
        }
    }
}
