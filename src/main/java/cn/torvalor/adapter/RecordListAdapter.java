/*
 * Lists reward records, one row each with a description, the formatted creation time and a reward
 * amount whose unit depends on the reward type. The description comes from RecordTextHelper using
 * the effect, gift and reward-config lists given through setRecordData. Those lists stay null
 * until that call, and convert passes them on as they are.
 */
package cn.torvalor.adapter;

import cl.base.AppConfig2;
import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.RecordTextHelper;
import cn.torvalor.bean.RecordResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

public class RecordListAdapter extends BaseQuickAdapter<RecordResponse.RecordInfoBean, BaseViewHolder> {

    private List<AppConfig2.EffectShop> mEffects;
    private List<GiftInfo2> mGifts;
    private List<RecordResponse.SaluteRewardConfigBean> mConfigs;

    /**
     * Only stores the references and does not refresh rows, so rows already bound keep their old
     * text until they are rebound.
     */
    public void setRecordData(List<AppConfig2.EffectShop> effects, List<GiftInfo2> gifts, List<RecordResponse.SaluteRewardConfigBean> configs) {
        mEffects = effects;
        mGifts = gifts;
        mConfigs = configs;
    }

    public RecordListAdapter() {
        super(R.layout.layout_hvetly);
    }
    @Override
    protected void convert(BaseViewHolder holder, RecordResponse.RecordInfoBean model) {
        holder.setText(R.id.tv_adapterRecord_name, RecordTextHelper.getRecordsInfo(mEffects,model,mGifts,mConfigs));
        holder.setText(R.id.tv_adapterRecord_time, StringUtils.formatTime(model.getCreateTime()));
        // Type 1 appends a count unit. Types 3 to 5 show days, with -1 meaning permanent. Types 11
        // to 15 show a piece count and type 2 a money amount through formatMoney. Every other type
        // gets a device unit; for example type 4 with day 7 shows "7天".
        switch (model.getRewardType()) {
            case 1:
                holder.setText(R.id.tv_adapterRecord_number, model.getRewardAmount() + "朵");
                break;
            case 3:
            case 4:
            case 5:
                if(model.getDay() == -1) {
                    holder.setText(R.id.tv_adapterRecord_number, "永久");
                } else {
                    holder.setText(R.id.tv_adapterRecord_number, model.getDay() + "天");
                }
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                holder.setText(R.id.tv_adapterRecord_number, model.getRewardAmount() + "个");
                break;
            case 2:
                String money = StringUtils.formatMoney(model.getRewardAmount(), "元", false);
                holder.setText(R.id.tv_adapterRecord_number, money);
                break;
            default:
                holder.setText(R.id.tv_adapterRecord_number, model.getRewardAmount() + "台");
                break;
        }

    }
}
