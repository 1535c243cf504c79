/*
 * Shows chat members in a RecyclerView adapter backed by a replaceable list of ChatMessage2. Each
 * row gets an avatar, taken from a full URL, a CDN-prefixed path or a gender default, and a styled
 * name line built with SpannableBuilder and ChatSpanBuilder. Row clicks go to the optional
 * ItemClickListener by position, and setData swaps the list and redraws all rows.
 */
package cn.torvalor.adapter

import android.content.Context
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils
import cn.torvalor.ItemClickListener
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.dp
import cn.torvalor.utils.getNormalDrawable
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class MemberListAdapter2(
    private val mContext: Context,
    private var mList: ArrayList<ChatMessage2>?,
    private val onItemClickHandler: ItemClickListener?
) : RecyclerView.Adapter<MemberListAdapter2.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(mContext).inflate(R.layout.layout_5oaq5k, parent, false)
        )
    }

    /**
     * Keeps the caller's list reference without copying it. A null list gives zero rows.
     */
    fun setData(list: ArrayList<ChatMessage2>?) {
        mList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, and that count is 0 when mList is
        // null.
        val bean = mList!![position]
        if (StringUtils.isNotEmpty(bean.avatar)) {
            // An avatar that begins with "http" is used as given. Any other value is treated as a
            // path under AppConfig.CND_AVATAR.
            if (bean.avatar!!.startsWith("http")) {
                ImageUtils.showImg(mContext, bean.avatar, holder.item_icon, true)
            } else {
                ImageUtils.showImg(
                    mContext,
                    AppConfig.CND_AVATAR + bean.avatar,
                    holder.item_icon,
                    true
                )
            }
        } else {
            // With no avatar, gender 2 selects one default image, and every other value, including
            // 0, selects the other.
            if (bean.gender == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true)
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true)
            }
        }

        val content_tv = holder.content_tv
        if (content_tv != null) {
            val cdr = ChatSpanBuilder.buildName(
                SpannableBuilder(),
                bean,
                mContext.resources.getColor(R.color.color_1a1b1c)
            ).appendSpace(
                5.dp
            )
            // A member with superAdmin above 0 gets a badge icon followed by a 4dp space, in place
            // of the level and medal parts.
            if (bean.superAdmin > 0) {
                val admin = content_tv.getNormalDrawable(R.mipmap.res_ec9tfhy7)
                admin?.apply {
                    cdr.appendImage(this, DynamicDrawableSpan.ALIGN_CENTER)
                        .appendSpace(4.dp)
                }
            } else {
                // The result of buildLevel is passed to buildMedal. The text shown is whatever cdr
                // holds when create() runs.
                ChatSpanBuilder.buildMedal(
                    ChatSpanBuilder.buildLevel(cdr, content_tv, bean),
                    content_tv,
                    bean
                )
            }
            content_tv.text = cdr.create()
        }

        // Reports the position captured when this row was bound.
        holder?.itemView?.setOnClickListener {
            onItemClickHandler?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_icon: ImageView
        var content_tv: TextView

        init {
            item_icon = itemView.findViewById(R.id.item_icon)
            content_tv = itemView.findViewById(com.push.R.id.content_tv)
        }
    }
}
