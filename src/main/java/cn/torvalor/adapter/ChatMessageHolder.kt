/*
 * Binds one chat message into a row: setData lets the base holder bind first, then builds the
 * sender line in a single SpannableBuilder that the ChatSpanBuilder helpers extend in turn, and
 * writes the finished text into the message view. After the text, it picks the bubble background
 * from roomType, the red-packet flag and bubbelId. It then hands the message to the avatar frame
 * view and calls setRedPackageViewData, which toggles the red-packet container and resizes the
 * text's end margin. roomType is a public field, so it must be set before setData for the
 * background choice to use it.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils

import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.dp
import cn.torvalor.utils.getNormalDrawable
import cn.torvalor.utils.loadNineDrawable
import cn.torvalor.utils.ImageUtils
import cn.torvalor.views.AvatarView

import com.ixvafen.qianshou.R

open class ChatMessageHolder(view: View) : ChatMessageViewHolder(view) {
    var roomType: String? = null
    var frameHeadView: AvatarView? = view.findViewById(R.id.rl_itemIcon_container) //头像框

    protected var bgView: View? = view.findViewById(R.id.tag1) //背景图

    protected var msgTv: TextView? = view.findViewById(com.push.R.id.content_tv) //聊天消息

    private var rlRedPacketMsgContainer: View? = view.findViewById(R.id.rl_redPacket_msgContainer)
    private var mIvRedPacketMsgImage: ImageView? = view.findViewById(R.id.iv_redPacket_msgImage)
    /**
     * Both margins are converted from dp once, when the holder is built; setRedPackageViewData
     * switches the text's end margin between them.
     */
    private val marginEnd = StringUtils.dip2Pixel(40F)
    private val normalMarginEnd = StringUtils.dip2Pixel(4F)
    override fun setData(bean: ChatMessage2?) {
        super.setData(bean)
        // Everything below reads the message, so a null message stops here after the base binding
        // and leaves these views as they were last bound.
        if (bean == null) return

        msgTv?.let { tv ->
            val cdr = ChatSpanBuilder.buildName(SpannableBuilder(), bean)
            // A positive superAdmin replaces the whole badge chain with one image and a 4dp gap;
            // if the drawable is null nothing is appended. Age and message are still added at the
            // end.
            if (bean.superAdmin > 0) {
                val drawable =
                    tv.getNormalDrawable(R.mipmap.res_ec9tfhy7)
                drawable?.apply { cdr.appendImage(this, ImageSpan.ALIGN_CENTER).appendSpace(4.dp) }
            } else {
                // The calls nest inside out, so VIP name styling is applied first, then level,
                // then medal, each on the same builder.
                ChatSpanBuilder.buildMedal( //勋章
                    ChatSpanBuilder.buildLevel( //等级
                        ChatSpanBuilder.buildVipAlias(cdr, tv, bean), //VIP特殊的名称颜色
                        tv, bean
                    ), tv, bean
                )


                if (StringUtils.isNotEmpty(bean.activityTail)) { //活动，情侣aa
                    val tail = bean.activityTail
                    // The substring checks run in order. A tail containing "2024newyear" wins even
                    // if it also names a qixi tag. A tail such as "x2024qixi-2" also contains
                    // "2024qixi", so it takes the qixi branch and gets the "的至尊情侣" label with
                    // res_b4jga5f6. A tail matching only "2023newYear4" falls through to the plain
                    // buildSweetLove call.
                    if (tail?.contains("2023newYear4") == true || tail?.contains("2024newyear") == true || tail?.contains("2024qixi") == true || tail?.contains(
                            "2024qixi-2"
                        ) == true
                    ) {//活动情侣
                        if (tail?.contains("2024newyear") == true) {
                            ChatSpanBuilder.buildSweetLove(cdr, tv, bean, "的旷世情侣", R.drawable.res_j3lo8h5v)
                        } else if (tail?.contains("2024qixi") == true || tail?.contains("2024qixi-2") == true) {
                            val content = if (tail?.contains("2024qixi-2") == true) "的至尊情侣" else "的七夕情侣"
                            ChatSpanBuilder.buildSweetLove(
                                cdr, tv, bean, content, if (tail?.contains(
                                        "2024qixi-2"
                                    ) == true
                                ) R.drawable.res_b4jga5f6 else R.drawable.res_qej2jxy9
                            )
                        } else {
                            ChatSpanBuilder.buildSweetLove(cdr, tv, bean)
                        }
                    } else {  //默认cp
                        if (StringUtils.isNotEmpty(bean.loverName)) {//家族cp
                            ChatSpanBuilder.buildCp(cdr, tv, bean)
                        } else if (StringUtils.isNotEmpty(bean.guardName)) {//守护
                            ChatSpanBuilder.buildGuard(cdr, tv, bean)
                        }
                    }
                } else {  //默认cp
                    if (StringUtils.isNotEmpty(bean.loverName)) {//家族cp
                        ChatSpanBuilder.buildCp(cdr, tv, bean)
                    } else if (StringUtils.isNotEmpty(bean.guardName)) {//守护
                        ChatSpanBuilder.buildGuard(cdr, tv, bean)
                    }
                }
                // Honor is added for every non-admin message; the activity segment follows it only
                // when a tail is present, whichever branch ran above.
                ChatSpanBuilder.buildHonor(cdr, tv, bean)
                if (StringUtils.isNotEmpty(bean.activityTail)) { //活动，情侣aa
                    ChatSpanBuilder.buildActivity(cdr, tv, bean)
                }
            }
            // Age and message body are appended last on both the admin and non-admin paths, and
            // create() produces the text that is set on the view.
            tv.text = ChatSpanBuilder.buildMsg(ChatSpanBuilder.buildAage(cdr, tv, bean), bean).create()
        }
        // Every branch sets a background, so a recycled row never keeps the previous message's
        // bubble. Room types "10" and "11" get a transparent background whatever the red-packet or
        // bubble data.
        if ("10" == roomType || "11" == roomType) { //清除背景
            bgView?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            if (!bean.isRedPacket) {
                if (StringUtils.isNotEmpty(bean.bubbelId)) {
                    bgView?.apply {
                        // The image URL is built from the id; for example, bubbelId "7" gives
                        // CND_SHOP followed by xq_shop_bubbel_chatBg_7.png.
                        this.loadNineDrawable("${AppConfig.CND_SHOP}xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png"
                        )
                    }
                } else {
                    bgView?.setBackgroundResource(R.drawable.res_7evie0e7)
                }
            } else {
                // Red-packet messages use the default background even when a bubble id is set.
                bgView?.setBackgroundResource(R.drawable.res_7evie0e7)
            }
        }
        //头像框
        frameHeadView?.setViewData(bean)
        //红包
        setRedPackageViewData(bean)
    }

    fun setRedPackageViewData(bean: ChatMessage2) { //红包处理
        // The cast expects the text view's parent to be a ConstraintLayout; a null msgTv gives
        // null params, and the margin updates are then skipped.
        val params: ConstraintLayout.LayoutParams? = msgTv?.layoutParams as ConstraintLayout.LayoutParams?
        if (bean.isRedPacket) {
            // Both branches set visibility and margin, so a recycled row is fully reset. The image
            // loaded here uses the message's own avatar and gender, and the margin grows from 4dp
            // to 40dp.
            rlRedPacketMsgContainer?.visibility = View.VISIBLE
            ImageUtils.showCircleImage(
                mIvRedPacketMsgImage?.context,
                mIvRedPacketMsgImage,
                bean.avatar,
                bean.gender
            )
            params?.marginEnd = marginEnd
        } else {
            params?.marginEnd = normalMarginEnd
            rlRedPacketMsgContainer?.visibility = View.GONE
        }
        // Reassigning the params applies the changed margin, because View.setLayoutParams requests
        // a new layout.
        msgTv?.layoutParams = params

    }

}
