/*
 * Loads each string in the list as an image into the row's img view, inside the layout id the
 * caller passes; that layout must contain a view with this id.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class ImageAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String bean) {
        ImageUtils.showImg(mContext, bean, (ImageView) helper.getView(R.id.img));
    }

}
