/*
 * Builds the rich text and background for a chat row announcing that a user entered a room.
 * setData picks one of four layouts: a new-year activity style, a qixi activity style, a couple
 * style when loverConfigId is above 1 and a lover name is set, or a default style. The default
 * style chains the name, admin or VIP/level/medal icons, a couple or guard badge, an honor medal,
 * an activity icon and an age badge before the entry phrase. The private SpannableBuilder
 * extensions all append to one shared builder and return it, so calls chain in the order the icons
 * appear. Views are bound in init and reached through null checks or safe calls, and a tap on the
 * nickname is forwarded to clickSend only in the first three layouts.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.TextView

import cl.app.utils.ClickableMovementMethod
import cl.app.utils.DrawableSpanBuilder
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils
import cl.app.utils.replaceSpan

import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.dp
import cn.torvalor.utils.getLoveBgById
import cn.torvalor.utils.getLoverTitleById
import cn.torvalor.utils.getNineDrawable
import cn.torvalor.utils.getNormalDrawable
import cn.torvalor.utils.getTargetWidth
import cn.torvalor.utils.imageSpan
import cn.torvalor.utils.loadNineDrawable
import cn.torvalor.utils.loadSpanDrawable
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.MedalConfigManager
import cn.torvalor.utils.RemoteImageSpan
import cn.torvalor.utils.RoundedNetworkDrawable
import cn.torvalor.views.AvatarView

import com.ixvafen.qianshou.R

/**
 * Holder for the room-entry message row; roomType only changes the wording of the entry phrase.
 */
class RoomEnterViewHolder(view: View, roomType: String) :
    ChatMessageViewHolder(view) {

    /**
     * Read on every setData call, so assigning a new value affects each later bind.
     */
    var roomType: String = roomType
    var frameHeadView //头像
            : AvatarView? = null

    var bgView //背景
            : View? = null
    var msgTv //内容
            : TextView? = null
    /**
     * Receives the uid of the tapped nickname; while it is null, taps on the nickname do nothing.
     */
    var clickSend: ((String) -> Unit)? = null

    /**
     * Each early-return branch hides the avatar and overwrites the background and text. The
     * default branch sets the avatar back to VISIBLE, so a row first bound in an activity style
     * and then rebound with a plain message shows its avatar again.
     */
    override fun setData(bean: ChatMessage2?) {
        super.setData(bean)
        // The super call runs even for a null bean; only then does this method stop.
        if (bean == null) return

        // A roomType of "10" yields the chat-room phrase; any other value, including an empty
        // string, yields the room phrase.
        val activity = if (roomType == "10") "进入了聊天室" else "进入了房间"

        // This check runs before the qixi check and matches by substring, so a tail such as
        // "x_2024newyear_2024qixi" gets the new-year style.
        if (StringUtils.isNotEmpty(bean.activityTail) && bean.activityTail!!.contains("2024newyear")) {//2024newyear 活动进房样式
            if (frameHeadView != null) {
                frameHeadView!!.visibility = View.GONE
            }
            // Same row background as the qixi branch and as the couple branch for loverConfigId 2.
            bgView?.setBackgroundResource(R.drawable.res_29yqkias)
            msgTv?.also {
                val sb = SpannableBuilder()
                    .append("欢迎 ").setForegroundColor(Color.WHITE)
                // with(ChatSpanBuilder) brings its buildSweetLove extension into scope; the chain
                // continues on the builder that call returns, placing the badge between the
                // greeting and the nickname.
                with(ChatSpanBuilder) { sb.buildSweetLove(it, bean, "的旷世情侣", R.drawable.res_j3lo8h5v) }
                    .append(StringUtils.subString(bean.nickName, 6))
                    .setClickSpan(
                        Color.parseColor("#8DE6FF"),
                        false
                    ) { clickSend?.invoke(bean.uid) }
                    .setForegroundColor(Color.parseColor("#8DE6FF"))
                    .append(" $activity").setForegroundColor(Color.WHITE)
                    .create().also { span ->
                        it.text = span
                    }
            }
            // Returning here skips the default branch, so the avatar stays hidden and no bubble
            // background is loaded.
            return
        }

        if (StringUtils.isNotEmpty(bean.activityTail) && (bean.activityTail!!.contains("2024qixi") || bean.activityTail!!.contains("2024qixi-2"))) {//七夕活动进房样式
            val tail = bean.activityTail

            // For example, tail "2024qixi-2" selects the 至尊 title with res_b4jga5f6, while
            // "2024qixi" selects the 七夕 title with res_qej2jxy9.
            val suffix =
                if (tail?.contains("2024qixi-2") == true) "的至尊情侣" else "的七夕情侣"
            val bgRes =
                if (tail?.contains("2024qixi-2") == true) R.drawable.res_b4jga5f6 else R.drawable.res_qej2jxy9


            if (frameHeadView != null) {
                frameHeadView!!.visibility = View.GONE
            }
            // The row background matches the new-year style; only the badge image passed to
            // buildSweetLove varies between the two qixi variants.
            bgView?.setBackgroundResource(R.drawable.res_29yqkias)
            msgTv?.also {
                val sb = SpannableBuilder()
                    .append("欢迎 ").setForegroundColor(Color.WHITE)
                with(ChatSpanBuilder) { sb.buildSweetLove(it, bean, suffix, bgRes) }
                    .append(StringUtils.subString(bean.nickName, 6))
                    .setClickSpan(
                        Color.parseColor("#8DE6FF"),
                        false
                    ) { clickSend?.invoke(bean.uid) }
                    .setForegroundColor(Color.parseColor("#8DE6FF"))
                    .append(" $activity").setForegroundColor(Color.WHITE)
                    .create().also { span ->
                        it.text = span
                    }
            }
            return
        }

        // A loverConfigId of 1 or below, or an empty lover name, falls through to the default
        // layout even when a lover is set.
        if (bean.loverConfigId > 1 && StringUtils.isNotEmpty(bean.loverName)) {
            frameHeadView?.visibility = View.GONE
            // Examples: id 5 or 4 gives res_b4z8z73e, id 3 gives res_3xnmo3lr, and id 2 gives
            // res_29yqkias.
            val resId = if (bean.loverConfigId >= 4) R.drawable.res_b4z8z73e
            else if (bean.loverConfigId == 3) R.drawable.res_3xnmo3lr else R.drawable.res_29yqkias
            bgView?.setBackgroundResource(resId)
            msgTv?.also {
                val sb = SpannableBuilder()
                    .append("欢迎 ").setForegroundColor(Color.WHITE)
                // Passing false shows the full lover name; the default layout calls buildCp with
                // the default true, which shortens it through subString with limit 3.
                sb.buildCp(it, bean, false)
                // buildCp is built on apply and returns the same builder, so appending to sb
                // directly keeps the order greeting, badge, nickname.
                sb.append(StringUtils.subString(bean.nickName, 6))
                    .setClickSpan(
                        Color.parseColor("#8DE6FF"),
                        false
                    ) { clickSend?.invoke(bean.uid) }
                    .setForegroundColor(Color.parseColor("#8DE6FF"))
                    .append(" $activity").setForegroundColor(Color.WHITE)
                    .create().also { span ->
                        it.text = span
                    }
            }
        } else {
            // Default layout: centered text, starting with the nickname, which carries no click
            // span here.
            msgTv?.also { content ->
                val sb = SpannableBuilder().setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)

                sb.buildName(bean)//名字colorBlue

                // Super admins get a single icon in place of the VIP, level, medal, couple or
                // guard, honor and activity parts; the age badge is still added.
                if (bean.superAdmin > 0) {
                    // If the drawable cannot be loaded, nothing is appended for the admin and no
                    // fallback icon is used.
                    val drawable = content.getNormalDrawable(R.mipmap.res_ec9tfhy7)
                    if (drawable != null) {
                        sb.appendImage(drawable, 2).appendSpace(4.dp)
                    }
                } else {
                    // The order of these calls fixes the order of the icons: VIP alias, then
                    // level, then medal.
                    with(ChatSpanBuilder) { sb.buildVipAlias(content, bean) }
                        .buildLevel(content, bean)//等级
                        .buildMedal(content, bean)//勋章
                    val tail = bean.activityTail
                    if (StringUtils.isNotEmpty(bean.activityTail)) {
                        // A tail that matches only "2023newYear4" reaches the last else below and
                        // gets buildSweetLove with its default arguments.
                        if (tail!!.contains("2023newYear4") || tail.contains("2024newyear") || tail.contains(
                                "2024qixi"
                            ) || tail.contains("2024qixi-2")
                        ) {
                            if (tail.contains("2024newyear")) {
                                val suffix = "的旷世情侣"
                                val bgRes =  R.drawable.res_j3lo8h5v
                                with(ChatSpanBuilder) { sb.buildSweetLove(content, bean, suffix, bgRes) }
                            } else if (tail.contains("2024qixi") || tail.contains("2024qixi-2")) {
                                val suffix =
                                    if (tail.contains("2024qixi-2")) "的至尊情侣" else "的七夕情侣"
                                val bgRes =
                                    if (tail.contains("2024qixi-2")) R.drawable.res_b4jga5f6 else R.drawable.res_qej2jxy9
                                with(ChatSpanBuilder) { sb.buildSweetLove(content, bean, suffix, bgRes) }
                            } else {
                                with(ChatSpanBuilder) { sb.buildSweetLove(content, bean) }
                            }
                        } else {
                            // The couple badge takes precedence over the guard badge, so at most
                            // one of the two is shown.
                            if (StringUtils.isNotEmpty(bean.loverName)) {
                                sb.buildCp(content, bean)
                            } else if (StringUtils.isNotEmpty(bean.guardName)) {
                                sb.buildGuard(content, bean)//守护名
                            }
                        }
                    } else {
                        if (StringUtils.isNotEmpty(bean.loverName)) {
                            sb.buildCp(content, bean)
                        } else if (StringUtils.isNotEmpty(bean.guardName)) {
                            sb.buildGuard(content, bean)//守护名
                        }
                    }

                    // Appends nothing when medalId is empty or has no configuration.
                    sb.buildHonor(content, bean)


                    // buildActivity matches six exact tail values and appends nothing for any
                    // other value, including the sweet-love tails handled above.
                    if (StringUtils.isNotEmpty(bean.activityTail)) {
                        sb.buildActivity(content, bean)//活动获取性别图标
                    }
                }
                // The age badge is always the last icon; the full-width colon then separates the
                // icons from the white entry phrase.
                sb.buildAage(content, bean)//年龄
                    .append("：$activity").setForegroundColor(Color.WHITE).create().also {
                        content.text = it
                    }
            }

            // Red-packet messages always use the plain background. Otherwise a nonempty bubbelId
            // loads a nine-patch from CND_SHOP; for example, id "12" loads
            // "xq_shop_bubbel_chatBg_12.png".
            if (!bean.isRedPacket) {
                if (StringUtils.isNotEmpty(bean.bubbelId)) {
                    bgView?.let {
                        it.loadNineDrawable(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_${bean.bubbelId}.png"
                        )
                    }
                } else {
                    bgView?.setBackgroundResource(R.drawable.res_7evie0e7)
                }
            } else {
                bgView?.setBackgroundResource(R.drawable.res_7evie0e7)
            }

            // Restores the avatar that the earlier branches may have hidden, then fills it from
            // this message.
            if (frameHeadView != null) {
                frameHeadView!!.visibility = View.VISIBLE
            }
            frameHeadView?.setViewData(bean)

        }
    }

    /**
     * The init block is declared after the property initializers, so it runs after them and the
     * looked-up views are not reset to null.
     */
    init {
        frameHeadView = view.findViewById(R.id.rl_itemIcon_container)
        bgView = view.findViewById(R.id.tag1)
        // This id comes from com.push.R, unlike the other ids, which come from the app's own R.
        msgTv = view.findViewById(com.push.R.id.content_tv)
        // The movement method lets the nickname's click span react to taps in this TextView.
        msgTv?.movementMethod = ClickableMovementMethod.getInstance()
    }

    /**
     * Returns the builder unchanged when medalId is empty, has no configuration, or has no
     * picture. WebP medals are drawn by a RemoteImageSpan over a "##" placeholder; other images
     * use a RoundedNetworkDrawable. Both are sized to a 16dp height, with a width taken from
     * getTargetWidth using the configured width and height.
     */
    private fun SpannableBuilder.buildHonor(textView: TextView, bean: ChatMessage2): SpannableBuilder {
        if (StringUtils.isNotEmpty(bean.medalId)) {
            val medalConfig = AppConfigStore.getInstance()
                .getMedialConfigByEffectId(textView.context, bean.medalId) ?: return this
            if (medalConfig.pic != null && medalConfig.pic.notEmpty) {
                if (medalConfig.isWebp) {
                    val config = MedalConfigManager.getInstance()
                        .getMedalConfigByUrl(medalConfig)
                    val width = getTargetWidth(config.width,config.height,16.dp)
                    // The two placeholder characters are replaced by the image span, so the image
                    // takes up that position in the text.
                    append("##".replaceSpan("##") {
                        RemoteImageSpan(
                            textView,
                            AppConfig.CND_SHOP + medalConfig.pic
                        ).setAlign(RemoteImageSpan.Align.CENTER)
                            .setDrawableSize(
                                width,16.dp
                            )
                    }).appendSpace(4.dp)
                } else {
                    val config = MedalConfigManager.getInstance()
                        .getMedalConfigByUrl(medalConfig)
                    val width = getTargetWidth(config.width,config.height,16.dp)
                    RoundedNetworkDrawable.Builder(
                        textView.context,width,16.dp)
                        .setUri(AppConfig.CND_SHOP + medalConfig.pic)
                        .build().apply {
                            // Making the TextView the drawable's callback lets invalidateSelf
                            // redraw the view once the network image is ready.
                            this.callback = textView
                        }.let {
                            appendImage(it,DynamicDrawableSpan.ALIGN_CENTER)
                                .appendSpace(4.dp)
                        }
                }
            }
        }
        return this
    }

    /**
     * Shown only when vipRank is positive. The true flag asks both lookups for a level image,
     * while buildMedal passes false for the medal variant, and the span size comes from the
     * returned configuration.
     */
    private fun SpannableBuilder.buildLevel(textView: TextView, bean: ChatMessage2) = apply {
        if (bean.vipRank > 0) {
            val url = AppConfigStore.getInstance().getRankImgById(bean.vipRank, true)
            val config = MedalConfigManager.getInstance().getLevelOrMedalByUrl(
                url,
                bean.vipRank,
                true
            )

            this.loadSpanDrawable(textView,
                url,
                config.width,
                config.height,
                false
            )
        }
    }

    /**
     * Same flow as buildLevel, but keyed by rankMedalId with the flag false; an id of 0 or below
     * adds nothing.
     */
    private fun SpannableBuilder.buildMedal(textView: TextView, bean: ChatMessage2) = apply {
        if (bean.rankMedalId > 0) {
            val url = AppConfigStore.getInstance().getRankImgById(bean.rankMedalId, false)
            val config = MedalConfigManager.getInstance().getLevelOrMedalByUrl(
                url,
                bean.rankMedalId,
                false
            )

            this.loadSpanDrawable(textView,
                url,
                config.width,
                config.height,
                false
            )
        }
    }

    private fun SpannableBuilder.buildName(bean: ChatMessage2) = apply {
        append(StringUtils.subString(bean.nickName, 6))
            .setForegroundColor(Color.parseColor("#8DE6FF"))
    }

    /**
     * Appends nothing if the badge nine-patch cannot be loaded. Otherwise it adds "name的守护" with
     * the guard name shortened through subString with limit 4, drawn as 10dp white text on the
     * badge with horizontal padding values of 18dp and 5dp.
     */
    private fun SpannableBuilder.buildGuard(textView: TextView, bean: ChatMessage2) = apply {
        textView.getNineDrawable(R.drawable.res_nh1ymn0d)?.also {
            val guardText = String.format(
                "%s的守护",
                StringUtils.subString(bean.guardName, 4)
            )
            append(guardText)
                .setFontSize(10.dp)
                .setForegroundColor(Color.WHITE)
                .setSpans(
                    DrawableSpanBuilder(it)
                        .setDrawableSize(-1, 0)
                        .setPaddingHorizontal(18.dp,
                            5.dp
                        )
                        .setAlign(DrawableSpanBuilder.Align.CENTER)
                        .setTextSize(10.dp)
                        .setTextVisibility()
                )
                .appendSpace(4.dp)
        }
    }

    /**
     * Both the badge background and the title come from loverConfigId. For a name "A" and title
     * "T", the text is "A的T"; with substring true, the name is first passed through subString with
     * limit 3.
     */
    private fun SpannableBuilder.buildCp(textView: TextView, bean: ChatMessage2,substring: Boolean = true) = apply {
        textView.getNineDrawable(getLoveBgById(bean.loverConfigId))?.also {
            val suffix = getLoverTitleById(bean.loverConfigId)
            val name = if(substring) StringUtils.subString(bean.loverName, 3) else  bean.loverName
            val loverText = String.format(
                "%s的%s",
                name,
                suffix
            )
            append(loverText)
                .setFontSize(10.dp)
                .setForegroundColor(Color.WHITE)
                .setSpans(
                    DrawableSpanBuilder(it)
                        .setDrawableSize(-1, 0)
                        .setPaddingHorizontal(18.dp,
                            5.dp
                        )
                        .setAlign(DrawableSpanBuilder.Align.CENTER)
                        .setTextSize(10.dp)
                        .setTextVisibility()
                )
                .appendSpace(4.dp)
        }
    }

    /**
     * 活动获取性别图标
     */
    private fun SpannableBuilder.buildActivity(textView: TextView, bean: ChatMessage2) = apply {
        // Matches the whole tail exactly, not by substring. The two foolSpring entries pass 174 as
        // an extra argument to loadSpanDrawable, the goddess entries use its defaults, and the
        // january entries use local mipmaps.
        when (bean.activityTail) {
            "2023foolSpring_1" -> {
                this.loadSpanDrawable(textView,
                    AppConfig.CND_BG + "qqs_icon_driveCome_man_v1.png", 174
                )
            }
            "2023foolSpring_2" -> {
                this.loadSpanDrawable(textView,
                    AppConfig.CND_BG + "qqs_icon_driveCome_woman_v1.png", 174
                )
            }
            "2023goddess_1" -> {
                this.loadSpanDrawable(textView,
                    AppConfig.CND_BG + "qqs_icon_woman_sister.png"
                )
            }
            "2023goddess_2" -> {
                this.loadSpanDrawable(textView,
                    AppConfig.CND_BG + "qqs_icon_woman_brother.png"
                )
            }
            "2023january_1" -> {
                textView.getNormalDrawable(R.mipmap.res_9pz96cur
                )?.also {
                    appendImage(it, DynamicDrawableSpan.ALIGN_CENTER)
                        .appendSpace(4.dp)
                }
            }
            "2023january_2" -> {
                textView.getNormalDrawable(R.mipmap.res_twupab3b
                )?.also {
                    appendImage(it, DynamicDrawableSpan.ALIGN_CENTER)
                        .appendSpace(4.dp)
                }
            }
            else -> {}
        }
    }

    /**
     * 判断年龄
     */
    private fun SpannableBuilder.buildAage(textView: TextView, bean: ChatMessage2) = apply {
        // An empty or null age shows only a gender icon; a gender of 2 picks one resource, and
        // every other value picks the other.
        val age = bean.age

        if (age.isNullOrEmpty()) {
            val bg = if (bean.gender == 2) R.drawable.res_cfbmma1a else R.drawable.res_f4toz8a1
            textView.getNormalDrawable(bg
            )?.also {
                appendImage(it, DynamicDrawableSpan.ALIGN_CENTER).appendSpace(2.dp)
            }
        } else {
            // When an age is present, it is written as 11dp white text, and a gender-based badge
            // span is then added from msgTv. In this file's only call, msgTv is the same view as
            // textView.
            append(bean.age).setForegroundColor(Color.WHITE)
                .setFontSize(11.dp)
            val bg = if (bean.gender == 2) R.drawable.res_ybrtacug else R.drawable.res_hsi54q57
            msgTv?.let {
                it.imageSpan(bg)
                    ?.also { span ->
                        span.setPaddingHorizontal(16.dp,
                            4.dp
                        )
                            .setTextSize(11.dp)
                            .setAlign(DrawableSpanBuilder.Align.CENTER)
                        // setSpans attaches the badge span in the same way buildGuard does for its
                        // text, followed by a 2dp space.
                        setSpans(span).appendSpace(2.dp)
                    }
            }
        }
    }
}
