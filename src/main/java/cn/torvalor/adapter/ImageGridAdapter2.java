/*
 * Backs a grid of image paths in which an empty string stands for an add-slot placeholder. The
 * placeholder shows a fixed drawable and hides item_icon_tag, while a real path loads the image
 * and shows the tag. removeData keeps at most 9 entries and restores the placeholder when there is
 * room. getValidData and getRealSize report only the real paths.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter2 extends BaseQuickAdapter<String, ImageGridAdapter2.MyHolder> {
    private Context mContext;

    public ImageGridAdapter2(Context context, List<String> list) {
        super(R.layout.layout_u2mbye, list);
        mContext = context;
    }

    public void removeData(int pos) {
        // Example: a full grid of 9 photos drops to 8 entries here, then gets "" appended back as
        // the add slot.
        remove(pos);

        if (getData().size() < 9 && !getData().contains("")) {
            addData("");
        }
    }

    public ArrayList<String> getValidData() {
        // Returns a copy, so the caller can change it freely; remove(Object) drops only the first
        // "", which is the single placeholder removeData keeps.
        ArrayList<String> clone = new ArrayList<>(getData());
        clone.remove("");
        return clone;
    }

    public int getRealSize() {
        // Subtracts one only for the placeholder, so 8 photos plus "" counts 8.
        return getData().contains("") ? getData().size() - 1 : getData().size();
    }

    @Override
    protected void convert(MyHolder helper, String path) {
        // Clicks are registered on item_icon_tag for every row, placeholder included, although the
        // tag is hidden there.
        helper.addOnClickListener(R.id.item_icon_tag);
        if (StringUtils.isNotEmpty(path)) {
            helper.item_icon_tag.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, path, helper.item_icon, StringUtils.Dp2Px(mContext, 8));
        } else {
            helper.item_icon_tag.setVisibility(View.GONE);
            ImageUtils.showImg(mContext, R.drawable.res_h6a6hosq, helper.item_icon, false);
        }


    }

    static class MyHolder extends BaseViewHolder {
        ImageView item_icon;
        ImageView item_icon_tag;

        public MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_icon_tag = view.findViewById(R.id.item_icon_tag);
        }
    }
}
