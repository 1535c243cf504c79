/*
 * Binds shop effect entries into BaseQuickAdapter rows. convert joins each item's name with a
 * category label and loads its popup picture into the row's image view through ImageUtils.
 */
package cn.torvalor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cl.base.AppConfig2;

import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class EffectShopAdapter4 extends BaseQuickAdapter<AppConfig2.EffectShop, BaseViewHolder> {

    public EffectShopAdapter4() {
        super(R.layout.layout_k3433o);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppConfig2.EffectShop item) {
        String name = item.getName();
        String type="";
       // TextUtils.equals is null-safe, so a null or unmatched type reaches the final else and
       // gets the generic label. Only the exact strings head, enter, bubbel and medal get their
       // own labels.
       if(TextUtils.equals(item.getType() , "head")){
           type ="头像框";
       }  else if(TextUtils.equals(item.getType() , "enter")){
            type ="进场特效";
       } else if(TextUtils.equals(item.getType() , "bubbel")){
            type ="气泡";
       } else if(TextUtils.equals(item.getType() , "medal")){
            type ="荣誉标签";
       }else {
            type ="装扮";
       }
       helper.setText(R.id.tv_adapterReward_content, name+type);
        ImageView imageView = helper.getView(R.id.iv_adapterReward_other);

        ImageUtils.showEffectImg(mContext, item.getPopupPic(),  imageView, false);
    }
}
