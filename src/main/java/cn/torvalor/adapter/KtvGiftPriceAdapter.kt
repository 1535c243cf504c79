/*
 * A deprecated adapter whose rows ignore their String item. Every row shows the same fixed image,
 * loaded through ImageUtils with a 5dp value converted to pixels, plus a fixed name and diamond
 * count.
 */
package cn.torvalor.adapter

import android.widget.ImageView

import cl.app.utils.StringUtils

import cn.torvalor.utils.ImageUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class KtvGiftPriceAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_e50yg4) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val view: ImageView = helper.getView(R.id.iv_adapterGiftPriceKtv_image)
        ImageUtils.showImg(mContext,
            R.mipmap.res_ijsd0dov,
            view,
            false,
            StringUtils.Dp2Px(mContext, 5f).toInt())
        helper.setText(R.id.tv_adapterGiftPriceKtv_name, "舞动旋律")
            .setText(R.id.tv_adapterGiftPriceKtv_diamond, "10000")
    }
}
