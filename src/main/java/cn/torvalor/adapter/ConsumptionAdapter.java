/*
 * Renders diamond balance records with BaseQuickAdapter. Each AmountRecord becomes one row showing
 * a label derived from its type, its formatted time, and a signed, colored amount.
 */
package cn.torvalor.adapter;

import android.graphics.Color;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.AmountRecord;
import cn.torvalor.module.helper.CommonHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class ConsumptionAdapter extends BaseQuickAdapter<AmountRecord, BaseViewHolder> {

    public ConsumptionAdapter() {
        super(R.layout.layout_e6qjuc);
    }

    @Override
    protected void convert(BaseViewHolder helper, AmountRecord item) {

        // CommonHelper turns the numeric record type into display text, and StringUtils formats
        // the raw time for the row.
        helper
                .setText(R.id.tv_consumption_name, CommonHelper.getDiamondMsgByType(item.type))
                .setText(R.id.tv_consumption_time, StringUtils.formatRecordTime(item.time));

        // Zero and positive amounts get an explicit plus sign and the red color, so 5 becomes
        // "+5颗" and 0 becomes "+0颗". Negative amounts already carry their minus sign, so -3 prints
        // as "-3颗" in blue.
        if (item.amount>=0) {
            helper
                    .setTextColor(R.id.tv_consumption_number, Color.parseColor("#EB5757"))
                    .setText(R.id.tv_consumption_number, String.format("+%d颗", item.amount));
        } else {
            helper
                    .setTextColor(R.id.tv_consumption_number, Color.parseColor("#2F80ED"))
                    .setText(R.id.tv_consumption_number, String.format("%d颗", item.amount));
        }

    }
}
