/*
 * Shows a list of image strings as rounded pictures; each row's holder passes its string to
 * loadPicRoundImage.
 */
package cn.torvalor.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.loadPicRoundImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class ImageAdapter : BaseQuickAdapter<String, ImageAdapter.ImageViewHolder>(R.layout.layout_wh31pz) {
    override fun convert(helper: ImageViewHolder, item: String?) {
        helper.setViewData(item)
    }

    inner class ImageViewHolder(view: View) : BaseViewHolder(view) {
        private val coverIv: AppCompatImageView = view.findViewById(R.id.cover_iv)

        fun setViewData(item: String?) {
            // The check is case-sensitive and covers both http and https, which are loaded as they
            // are. Any other string is appended to CND_AVATAR_MID, so "a/b.jpg" loads
            // CND_AVATAR_MID + "a/b.jpg".
            if (item?.startsWith("http") == true) {
                coverIv.loadPicRoundImage(item
                )
            } else {
                // relative paths are resolved against the avatar CDN
                coverIv.loadPicRoundImage(AppConfig.CND_AVATAR_MID + item)
            }
        }
    }
}
