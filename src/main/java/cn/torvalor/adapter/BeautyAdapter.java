/*
 * Binds beauty items into list rows, in a mode chosen once in the constructor. Each row shows the
 * item's name in a colour that depends on selection, and an image looked up from the name and
 * selected flag. Filter mode shows a border around the selected item, while face mode always hides
 * the border and clears the image background.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.torvalor.bean.BeautyItem;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class BeautyAdapter extends BaseQuickAdapter<BeautyItem, BaseViewHolder> {

    /**
     * Mode values for the constructor; any value other than the filter constant gets the face-mode
     * branch in convert.
     */
    public static final int BEAUTY_ADAPTER_FILTER = 1;
    public static final int BEAITY_ADAPTER_FACE = 2;

    /**
     * Fixed at construction; convert reads it on every bind to pick the branch.
     */
    private int mType;

    public BeautyAdapter(int type) {
        super(R.layout.layout_mongjj);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, BeautyItem item) {
        ImageView view = holder.getView(R.id.iv_adapterBeautyItem_head);
        View border = holder.getView(R.id.iv_adapterBeautyItem_border);
        holder.setText(R.id.tv_adapterBeautyItem_name, item.getBeautyName())
                .setTextColor(R.id.tv_adapterBeautyItem_name, item.isSelect() ? Color.parseColor("#FF48F0") : Color.parseColor("#8C91A4"));

        // The lookup returns -1 when it has no image for this name and selection; in that case
        // both the image and the border visibility are left untouched.
        int beautyImageRes = BeautyItem.getBeautyImageRes(item.getBeautyName(), item.isSelect());
        if (beautyImageRes != -1) {
            if (mType == BEAUTY_ADAPTER_FILTER) {
                ImageUtils.showImg(mContext, beautyImageRes, view, true);
                border.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
            } else {
                // Clearing the background here and hiding the border makes face rows look the same
                // whether or not they are selected.
                view.setBackgroundResource(0);
                border.setVisibility(View.GONE);
                ImageUtils.showImg(mContext, beautyImageRes, view, true);
            }
        }
    }
}
