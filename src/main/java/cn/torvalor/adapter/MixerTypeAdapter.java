/*
 * Binds the mixer-type options shown by SingMixerDialog. Each option shows its icon and label, and
 * a selected option also shows a stroke and a highlight text colour.
 */
package cn.torvalor.adapter;

import cn.torvalor.module.sing.dialog.SingMixerDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class MixerTypeAdapter extends BaseQuickAdapter<SingMixerDialog.MixerTypeBean, BaseViewHolder> {
    public MixerTypeAdapter() {
        super(R.layout.layout_6rl506);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingMixerDialog.MixerTypeBean item) {
        // The isSelected flag drives both the stroke view's visibility and the choice between the
        // two colour resources, so the two always change together.
        helper.setImageResource(R.id.iv_type, item.resId)
                .setVisible(R.id.view_stroke, item.isSelected)
                .setTextColor(R.id.tv_type, helper.itemView.getContext().getResources().getColor(item.isSelected ? R.color.color_ff2244 : R.color.color_4e5969))
                .setText(R.id.tv_type, item.content);
    }
}
