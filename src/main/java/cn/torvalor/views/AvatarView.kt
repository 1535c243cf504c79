/*
 * Inflates a layout with a head image, a mask image and a frame image, and fills them from a
 * ChatMessage2. setViewData picks the head image from the avatar value or, if there is none, from
 * gender. It then shows or hides the mask based on headType and passes headId to
 * setAvatarImageFrameData. That method looks up a shop entry for the id and loads its "pic" value
 * into the frame. setHeadSize can be called at any time to resize the head and mask together.
 */
package cn.torvalor.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cl.app.utils.StringUtils
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * initView sets all three image fields once, during construction. Every later use goes through
     * ?. so a missing id in the layout turns that call into a no-op.
     */
    private var headIv: ImageView? = null
    private var itemIconFrame: ImageView? = null
    private var iconMask: ImageView? = null
    companion object{
        const val TAG = "BK"
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_xnkjhd, this, true)

        headIv = view.findViewById(R.id.item_icon)
        itemIconFrame = view.findViewById(R.id.item_icon_frame)
        iconMask = view.findViewById(R.id.item_icon_mask)

    }

    /**
     * The size is written straight into LayoutParams width and height, so it is in pixels. The
     * frame image is not resized, so it keeps the size from its layout.
     */
    fun setHeadSize(size: Int) {
        val layoutParams = headIv?.layoutParams
        layoutParams?.width = size
        layoutParams?.height = size
        // The params are assigned back because changing the params object on its own does not
        // request a new layout.
        headIv?.layoutParams = layoutParams
        val maskLayoutParams = iconMask?.layoutParams
        maskLayoutParams?.width = size
        maskLayoutParams?.height = size
        iconMask?.layoutParams = maskLayoutParams
    }

    fun setViewData(bean: ChatMessage2?) {
        // A value starting with "http" (which also covers "https") is used as is. Any other value
        // is appended to AppConfig.CND_AVATAR, so "a/b.png" becomes CND_AVATAR + "a/b.png".
        if (StringUtils.isNotEmpty(bean?.avatar)) {
            if (bean?.avatar?.startsWith("http") == true) {
                ImageUtils.showImg(context, bean?.avatar, headIv, true)
            } else {
                ImageUtils.showImg(context, AppConfig.CND_AVATAR + bean?.avatar, headIv, true)
            }
        } else {
            // With no avatar, gender 2 gets one built-in image. Any other gender, including a null
            // bean, gets the other one.
            if (bean?.gender == 2) {
                ImageUtils.showImg(context, R.mipmap.res_ijsd0dov, headIv, true)
            } else {
                ImageUtils.showImg(context, R.mipmap.res_tri192z8, headIv, true)
            }
        }

        // A headType of "0" is treated the same as an empty one, so the mask is hidden.
        if (StringUtils.isNotEmpty(bean?.headType) && bean?.headType != "0") {
            iconMask?.visibility = VISIBLE

            ImageUtils.showEffectImg(context, bean?.headType, this.iconMask, false)
        } else {
            iconMask?.visibility = GONE
        }
        setAvatarImageFrameData(context, bean?.headId, itemIconFrame)



    }


    /**
     * This method is public and works on whatever ImageView is passed in. A headerId that is
     * empty, null or "0" only hides that view. Otherwise the view is made visible and filled with
     * the "pic" field of the shop entry for that id.
     */
    fun setAvatarImageFrameData(context: Context?, headerId: String?, imageView: ImageView?) {
        if(TextUtils.isEmpty(headerId) || headerId == "0") {
            if (imageView != null) {
                imageView.visibility = GONE
            }
        } else {
            if (imageView != null) {
                imageView.visibility = VISIBLE
            }
            val bean = GiftShopUtils.getShopBean(context, headerId)
            val itemIcon = bean.optString("pic")
            ImageUtils.showEffectImg(context, itemIcon, imageView, false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {

            }
        }
    }


}
