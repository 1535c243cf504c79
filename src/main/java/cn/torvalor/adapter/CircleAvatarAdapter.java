/*
 * Shows a list of image strings as circular avatars, loading each into the row's icon view and
 * resizing that view on every bind. The size depends only on the count passed at construction, so
 * all rows share one size.
 */
package cn.torvalor.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.app.utils.StringUtils;

import cn.jzvd.R;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CircleAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private ImageView ovalImg;
    private int ovalNum;

    //第一个参数是布局ID
    public CircleAvatarAdapter(int layoutResId, int ovalNum) {
        super(layoutResId);
        this.ovalNum = ovalNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, String bean) {
        ImageUtils.showCircleImage(mContext, helper.getView(R.id.icon), bean, 1);
        ovalImg = helper.getView(R.id.icon);
        int width = StringUtils.Dp2Px(mContext, 44f);
        int height = StringUtils.Dp2Px(mContext, 44f);
        // More than four avatars shrink each from 44dp to 34dp; exactly four keeps 44dp.
        if (ovalNum > 4) {
            width = StringUtils.Dp2Px(mContext, 34f);
            height = StringUtils.Dp2Px(mContext, 34f);
        }
        // New params are built on every bind and replace whatever params the view had before.
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(width, height);
        ovalImg.setLayoutParams(params);
    }
}
