/*
 * Shows each string item as a circular image in the view with id icon, using the row layout the
 * caller passes to the constructor.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import cn.jzvd.R;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CircleAvatarAdapter2 extends BaseQuickAdapter<String,BaseViewHolder> {


    public CircleAvatarAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The id comes from the imported cn.jzvd R class, so the caller's layout must define a
        // view under that id.
        ImageView icon = helper.getView(R.id.icon);
        ImageUtils.showCircleImage(mContext, icon, item, 1);

    }
}
