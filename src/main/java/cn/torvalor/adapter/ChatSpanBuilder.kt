/*
 * Builds the styled pieces of a chat line, such as level and medal images, the name, badges, the
 * age tag and the message text, by appending to a shared SpannableBuilder. Each extension reads
 * one ChatMessage2 and appends nothing when its field is unset or its drawable can't be resolved.
 * Each returns the same builder, so callers can chain them, and the pieces show up in the order
 * the calls are made. Remote images take their size from MedalConfigManager lookups and are bound
 * to the TextView, so they can draw once loaded. The plain-call wrappers at the end forward to the
 * extensions for callers that pass the builder as an argument.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import cl.app.utils.DrawableSpanBuilder
import cl.app.utils.GlideCircleSpan
import cl.app.utils.PayUtils
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils
import cl.app.utils.replaceSpan

import cn.torvalor.bean.ChatMessage2
import cn.torvalor.module.pk.getSkillConfigBeanById
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.dp
import cn.torvalor.utils.getLoveBgById
import cn.torvalor.utils.getLoverTitleById
import cn.torvalor.utils.getNineDrawable
import cn.torvalor.utils.getNormalDrawable
import cn.torvalor.utils.getTargetWidth
import cn.torvalor.utils.imageSpan
import cn.torvalor.utils.loadSpanDrawable
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.MedalConfigManager
import cn.torvalor.utils.RemoteImageSpan
import cn.torvalor.utils.RoundedNetworkDrawable

import com.bumptech.glide.request.RequestOptions
import com.ixvafen.qianshou.R

import java.util.regex.Pattern

/**
 * A stateless object: every method works only on its arguments and on the config singletons it
 * queries, so calls can be made in any order.
 */
object ChatSpanBuilder {
    fun SpannableBuilder.buildLevel(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // A vipRank of zero or below means no level icon, and the builder comes back unchanged.
        if (bean.vipRank > 0) {
            val rankImgById = AppConfigStore.getInstance().getRankImgById(bean.vipRank, true)
            // The image URL and its stored width and height come from two lookups on the same rank
            // id; passing true here and false in buildMedal is the only thing that makes the two
            // lookups differ.
            val levelOrMedalByUrl =
                MedalConfigManager.getInstance().getLevelOrMedalByUrl(rankImgById, bean.vipRank, true)
            this.loadSpanDrawable(tv,
                rankImgById,
                levelOrMedalByUrl.width,
                levelOrMedalByUrl.height,
                false
            )
        }
        return this
    }

    fun SpannableBuilder.buildMedal(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // Mirrors buildLevel but keys on rankMedalId and passes false to both lookups, so medal
        // art is resolved instead of level art.
        if (bean.rankMedalId > 0) {
            val rankImgById = AppConfigStore.getInstance().getRankImgById(bean.rankMedalId, false)
            val levelOrMedalByUrl =
                MedalConfigManager.getInstance().getLevelOrMedalByUrl(rankImgById, bean.rankMedalId, false)
            this.loadSpanDrawable(tv,
                rankImgById,
                levelOrMedalByUrl.width,
                levelOrMedalByUrl.height,
                false
            )
        }
        return this
    }

    fun SpannableBuilder.buildName(bean: ChatMessage2, color: Int = Color.parseColor("#8DE6FF")): SpannableBuilder {
        // The nickname is cut with StringUtils.subString using 6 before it is appended, so long
        // names are shortened; the color applies only to the text appended here.
        append(StringUtils.subString(bean.nickName, 6)).setForegroundColor(color)
        return this
    }

    fun SpannableBuilder.buildMsg(bean: ChatMessage2): SpannableBuilder {
        if (StringUtils.isNotEmpty(bean.content)) {
            // The literal text "#FDF300" works as a marker inside content: the part before it is
            // shown plain and the part after it in that color.
            if (bean.content!!.contains("#FDF300")) {
                // Example: "win#FDF300gold" splits into ["win", "gold"]. "a#FDF300b#FDF300c"
                // yields three parts, and only the first two are used. "win#FDF300" loses its
                // trailing empty part through dropLastWhile, so getOrElse fills the second slot
                // with an empty string.
                val split = bean.content!!.split("#FDF300".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                append(
                    Html.fromHtml(
                        String.format(
                            "：%s<font color='#FDF300'>%s</font>",
                            TextUtils.htmlEncode(split.getOrElse(0) { "" }),
                            TextUtils.htmlEncode(split.getOrElse(1) { "" })
                        )
                    )
                )
            } else {
                // Plain messages get the same full-width colon prefix as the marked branch, but
                // are colored white as a whole.
                append("：" + bean.content).setForegroundColor(Color.WHITE)
            }
        }
        return this
    }

    fun SpannableBuilder.buildGuard(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // If the nine-patch background can't be loaded, no guard text is appended at all, unlike
        // buildSweetLove, which always appends its text.
        val drawable = tv.getNineDrawable(R.drawable.res_nh1ymn0d)
        if (drawable != null) {
            // The guard name is cut with StringUtils.subString using 4. The DrawableSpanBuilder
            // draws the nine-patch behind the text with 18dp and 5dp horizontal padding, and a 4dp
            // space separates the badge from what follows.
            append(String.format("%s的守护", StringUtils.subString(bean.guardName, 4)))
                .setFontSize(10.dp)
                .setForegroundColor(Color.WHITE)
                .setSpans(
                    DrawableSpanBuilder(drawable).setDrawableSize(-1, 0)
                        .setPaddingHorizontal(18.dp, 5.dp)
                        .setAlign(DrawableSpanBuilder.Align.CENTER)
                        .setTextSize(10.dp)
                        .setTextVisibility()
                )
                .appendSpace(4.dp)
        }
        return this
    }

    fun SpannableBuilder.buildCp(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // The background drawable and the title are both chosen by loverConfigId, so an id with no
        // background skips the badge even if a title exists.
        val drawable = tv.getNineDrawable(getLoveBgById(bean.loverConfigId))
        if (drawable != null) {
            val loverTitleById = getLoverTitleById(bean.loverConfigId)
            // The lover name is cut with 3, so the badge reads as the shortened name, then "的",
            // then the title looked up for the same id.
            append(String.format("%s的%s", StringUtils.subString(bean.loverName, 3), loverTitleById))
                .setFontSize(10.dp)
                .setForegroundColor(Color.WHITE)
                .setSpans(
                    DrawableSpanBuilder(drawable).setDrawableSize(-1, 0)
                        .setPaddingHorizontal(18.dp, 5.dp)
                        .setAlign(DrawableSpanBuilder.Align.CENTER)
                        .setTextSize(10.dp)
                        .setTextVisibility()
                )
                .appendSpace(4.dp)
        }

        return this
    }

    fun SpannableBuilder.buildActivity(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // A null activityTail, or any value not listed below, leaves the builder unchanged.
        bean.activityTail?.let {
            when (it) {
                "2023goddess_1" -> this.loadSpanDrawable(tv,
                    AppConfig.CND_BG + "qqs_icon_woman_sister.png"
                )

                "2023goddess_2" -> this.loadSpanDrawable(tv,
                    AppConfig.CND_BG + "qqs_icon_woman_brother.png"
                )

                "2023january_1" -> {
                    // These two keys use bundled mipmap images, so they need no network load; the
                    // others load remote files under AppConfig.CND_BG through loadSpanDrawable.
                    val drawable = tv.getNormalDrawable(R.mipmap.res_9pz96cur)
                    if (drawable != null) {
                        appendImage(drawable, 2)
                            .appendSpace(4.dp)
                    }
                }

                "2023january_2" -> {
                    val drawable = tv.getNormalDrawable(R.mipmap.res_twupab3b)
                    if (drawable != null) {
                        appendImage(drawable, 2)
                            .appendSpace(4.dp)
                    }
                }

                "2023foolSpring_1" -> this.loadSpanDrawable(tv,
                    AppConfig.CND_BG + "qqs_icon_driveCome_man_v1.png",
                    174
                )

                "2023foolSpring_2" -> this.loadSpanDrawable(tv,
                    AppConfig.CND_BG + "qqs_icon_driveCome_woman_v1.png",
                    174
                )
            }
        }
        return this
    }

    fun SpannableBuilder.buildSweetLove(
        tv: TextView,
        bean: ChatMessage2,
        subName: String = "的甜蜜情侣",
        drawableRes: Int = R.drawable.res_kwsvwjrv
    ): SpannableBuilder {
        // The tail is split on "_" and its second part becomes the displayed name. "x_Alice" gives
        // "Alice"; "x" or "x_" gives a single part after trailing empties are dropped, so the name
        // becomes empty and only subName is shown.
        val split = bean.activityTail?.split("_".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        val tail = if ((split?.size ?: 0) > 1) split?.get(1).orEmpty() else ""
        // The text is appended before the drawable is checked. A missing background therefore
        // still leaves the plain white 10dp text, only without the badge span and the trailing
        // space.
        val nameBuilder = append(StringUtils.subString(tail, 3) + subName)
            .setFontSize(10.dp)
            .setForegroundColor(Color.WHITE)
        val drawable = tv.getNineDrawable(drawableRes)
        if (drawable != null) {
            nameBuilder.setSpans(
                DrawableSpanBuilder(drawable).setDrawableSize(-1, 0)
                    .setPaddingHorizontal(18.dp, 5.dp)
                    .setAlign(DrawableSpanBuilder.Align.CENTER)
                    .setTextSize(10.dp)
                    .setTextVisibility()
            )
                .appendSpace(4.dp)
        }
        return this
    }

    fun SpannableBuilder.buildAage(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // An empty age or "0" shows only a gender icon. gender == 2 picks one resource and any
        // other value, including unset, picks the other.
        if (bean.age.isNullOrEmpty() || bean.age == "0") {
            val drawable = tv.getNormalDrawable(if (bean.gender == 2) R.drawable.res_cfbmma1a else R.drawable.res_f4toz8a1
            )
            if (drawable != null) {
                appendImage(drawable, 2)
                    .appendSpace(2.dp)
            }
        } else {
            // A real age is appended as white 11dp text, then wrapped by an image span. The span
            // is applied through setSpans to the text just appended, with 16dp and 4dp padding, so
            // the number sits inside the gender-tinted tag.
            append(bean.age).setForegroundColor(Color.WHITE).setFontSize(11.dp)
            val ageSpan = tv.imageSpan(if (bean.gender == 2) R.drawable.res_ybrtacug else R.drawable.res_hsi54q57
            )
            if (ageSpan != null) {
                ageSpan.setPaddingHorizontal(16.dp, 4.dp)
                    .setTextSize(11.dp)
                    .setAlign(DrawableSpanBuilder.Align.CENTER)
                setSpans(ageSpan).appendSpace(2.dp)
            }
        }
        return this
    }

    fun SpannableBuilder.buildHonor(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        if (StringUtils.isNotEmpty(bean.medalId)) {
            // A medalId with no matching config returns early, so nothing is appended for unknown
            // medals.
            val medialConfigByEffectId =
                AppConfigStore.getInstance().getMedialConfigByEffectId(tv.context, bean.medalId) ?: return this
            if (medialConfigByEffectId.pic != null && medialConfigByEffectId.pic.notEmpty) {
                // Medals are drawn 16dp tall. getTargetWidth scales the configured width from the
                // configured width-to-height ratio so the image keeps its shape at that height.
                val medalHeight = 16.dp
                if (medialConfigByEffectId.isWebp) {
                    val medalConfigByUrl = MedalConfigManager.getInstance().getMedalConfigByUrl(medialConfigByEffectId)
                    val targetWidth = getTargetWidth(
                        medalConfigByUrl.width,
                        medalConfigByUrl.height,
                        medalHeight
                    )
                    // Animated webp medals go through RemoteImageSpan, which replaces the "##"
                    // placeholder text. Other formats use a RoundedNetworkDrawable appended
                    // directly as an image.
                    append("##".replaceSpan("##") {
                        RemoteImageSpan(tv, AppConfig.CND_SHOP + medialConfigByEffectId.pic)
                            .setAlign(RemoteImageSpan.Align.CENTER)
                            .setDrawableSize(targetWidth, medalHeight)
                    }).appendSpace(4.dp)
                } else {
                    val medalConfigByUrl = MedalConfigManager.getInstance().getMedalConfigByUrl(medialConfigByEffectId)
                    val targetWidth = getTargetWidth(
                        medalConfigByUrl.width,
                        medalConfigByUrl.height,
                        medalHeight
                    )

                    val drawable =
                        RoundedNetworkDrawable.Builder(tv.context, targetWidth, medalHeight).setUri(
                            AppConfig.CND_SHOP + medialConfigByEffectId.pic
                        ).build()
                    // The TextView becomes the drawable's Drawable.Callback, so the drawable can
                    // ask the view to redraw when its image finishes loading.
                    drawable.callback = tv
                    appendImage(drawable, 2)
                        .appendSpace(4.dp)
                }
            }
        }
        return this
    }

    /**
     * 构建技能文字
     */
    fun SpannableBuilder.buildMsgSkill(
        tv: TextView,
        bean: ChatMessage2,
        isReceivedMessage: Boolean = true, // 默认是接收消息
        half: Boolean = false,
        isTopWorld: Boolean = false // 是否是顶上世界的
    ): SpannableBuilder {
        // Only messages with msgType 4 and a positive skillId take the skill path. Everything else
        // falls through to the normal text handling at the bottom.
        if (bean.msgType == 4 && bean.skillId > 0) {
            // This changes the whole TextView's default text color, not just the appended text.
            // Received full messages get white, while half-mode and sent messages get the dark
            // color. It runs even if the skill config turns out to be missing.
            tv.setTextColor(
                if (isReceivedMessage) {
                    if (half) Color.parseColor("#1A1B1C") else Color.WHITE
                } else {
                    Color.parseColor("#1A1B1C")
                }
            )

            // If no config exists for the skillId, nothing is appended, although the text color
            // set above stays.
            getSkillConfigBeanById(bean.skillId)?.let { skillBean ->
                var msg = skillBean.run {
                    if (bean.isSkillSuccess) {
                        worldTextS
                    } else {
                        worldTextF
                    }
                }

                if (msg != null) {
                    // The template is filled by plain text replacement. With worldTextS
                    // "receiverName was hit by skillName", receiverName "Tom" and skill name
                    // "Fire", the result is "Tom was hit by [图]Fire". The "[图]" marker is later
                    // swapped for the skill icon.
                    msg = msg.replace("receiverName", bean.receiverName ?: "")
                }
                if (StringUtils.isNotEmpty(skillBean.name)) {
                    if (msg != null) {
                        msg = msg.replace("skillName", "[图]" + skillBean.name)
                    }
                }

                // 替换 effectShow 占位符
                if (!PayUtils.isEmpty(bean.effectShow)) {
                    if (msg != null && msg.contains("effectShow")) {
                        // Each effectShow entry fills "effectShow" followed by its one-based
                        // index, so element 0 replaces "effectShow1"; null entries become empty
                        // text.
                        bean.effectShow?.forEachIndexed { index, s ->
                            msg = msg?.replace("effectShow${index + 1}", s ?: "")
                        }
                    }
                }

                (msg ?: "").let {
                    // The SpannableStringBuilder starts out as exactly msg's text. This is why
                    // offsets that setRichText finds in msg can be used directly as span positions
                    // on it.
                    val spannableStringBuilder = SpannableStringBuilder(it)
                    // 接收者名称设置颜色
                    if (StringUtils.isNotEmpty(bean.receiverName)) {
                        val receiverName = bean.receiverName
                        if (msg != null && msg!!.contains(receiverName)) {
                            // Receiver name color: the top-world view always uses the yellow
                            // shade. Otherwise a received full message uses light blue, while
                            // half-mode and sent messages use the grey.
                            val receiverNameColor = if (isTopWorld) {
                                // 顶上世界文字颜色
                                Color.parseColor("#FFFA7B")
                            } else {
                                if (isReceivedMessage) {
                                    if (half) Color.parseColor("#4E5969") else Color.parseColor("#8DE6FF")
                                } else Color.parseColor("#4E5969")
                            }
                            setRichText(
                                spannableStringBuilder,
                                msg!!,
                                receiverName,
                                receiverNameColor
                            )
                        }
                    }
                    // 技能名称设置颜色
                    if (StringUtils.isNotEmpty(skillBean.name)) {
                        val name = skillBean.name
                        if (msg != null && msg!!.contains(name)) {
                            // The skill name color ignores half. The top world gets yellow,
                            // received messages get the gold tone and sent messages get grey.
                            val skillNameColor = if (isTopWorld) {
                                Color.parseColor("#FFFA7B")
                            } else if (isReceivedMessage) {
                                Color.parseColor("#F4C210")
                            } else {
                                Color.parseColor("#4E5969")
                            }
                            setRichText(spannableStringBuilder, msg!!, name, skillNameColor)
                        }
                    }

                    getSkillConfigBeanById(bean.skillId)?.apply {

                        // Each "[图]" placeholder becomes a circle-cropped Glide image of the
                        // skill's iconSelect under AppConfig.CND_BG, sized 16 by 16dp and bound to
                        // tv.
                        if (spannableStringBuilder.contains("[图]")) {
                            spannableStringBuilder.replaceSpan("[图]") {
                                AppConfig.CND_BG.let {
                                    GlideCircleSpan(
                                        tv,
                                        it + iconSelect
                                    ).setRequestOption(RequestOptions.circleCropTransform())
                                        .setAlign(GlideCircleSpan.Align.CENTER)
                                        .setDrawableSize(16.dp, 16.dp)
                                }
                            }
                        }
                    }

                    // The finished text, carrying the color and icon spans, is appended as one
                    // piece after all of its spans are set.
                    append(spannableStringBuilder)
                }
            }
        } else {
            if (StringUtils.isNotEmpty(bean.content)) {
                // This repeats the marker handling of buildMsg, including the full-width colon,
                // but the plain branch below adds no colon prefix.
                if (bean.content!!.contains("#FDF300")) {
                    val split = bean.content!!.split("#FDF300".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    append(
                        Html.fromHtml(
                            String.format(
                                "：%s<font color='#FDF300'>%s</font>",
                                TextUtils.htmlEncode(split.getOrElse(0) { "" }),
                                TextUtils.htmlEncode(split.getOrElse(1) { "" })
                            )
                        )
                    )
                } else {
                    // The text color follows the same received, half and sent rule as the skill
                    // path. A message flagged isSkillChaos gets a gold "[胡言乱语]" tag appended after
                    // it with its own color.
                    append("" + bean.content).setForegroundColor(
                        if (isReceivedMessage) {
                            if (half) Color.parseColor("#1A1B1C") else Color.WHITE
                        } else {
                            Color.parseColor("#1A1B1C")
                        }
                    ).apply {
                        if (bean.isSkillChaos) {
                            append("[胡言乱语]").setForegroundColor(Color.parseColor("#F4C210"))
                        }
                    }
                }
            }
        }

        return this
    }

    /**
     * 设置文字颜色
     */
    fun setRichText(stringBuilder: SpannableStringBuilder, content: String, target: String, color: Int) {
        // Pattern.quote makes the target match literally, so names holding regex characters such
        // as "." or "(" are not treated as patterns.
        val pattern = Pattern.compile(Pattern.quote(target))
        val matcher = pattern.matcher(content)

        // Every occurrence gets its own span. For content "Tom hit Tom" and target "Tom", spans
        // cover 0 to 3 and 8 to 11. The offsets are valid only when stringBuilder's text equals
        // content. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the
        // color.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            stringBuilder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Maps rankTitle "2" to the gold image URL and "3" to the silver one, and gives null for
     * anything else, including null. buildVipAlias applies the same mapping itself.
     */
    fun getTuiJianUrl(rankTitle: String?): String? {
        if (rankTitle == "2" || rankTitle == "3") {
            val url = if (rankTitle == "2") {
                AppConfig.CND_BG + "gold_tb_tuijian_img_v1.png"
            } else {
                AppConfig.CND_BG + "silver_tb_tuijian_img_v1.png"
            }
            return url
        }
        return null
    }

    fun SpannableBuilder.buildVipAlias(tv: TextView, bean: ChatMessage2): SpannableBuilder {
        // The recommendation badge and the vipAlias image are independent steps, so a message can
        // get both, one or neither, in that order.
        if (bean.rankTitle == "2" || bean.rankTitle == "3") {
            val url = if (bean.rankTitle == "2") {
                AppConfig.CND_BG + "gold_tb_tuijian_img_v1.png"
            } else {
                AppConfig.CND_BG + "silver_tb_tuijian_img_v1.png"
            }
            val tuiJianMedalByUrl = MedalConfigManager.getInstance().getTuiJianMedalByUrl(url)
            // The badge size comes from the stored size for that exact URL, passed with false,
            // just as buildLevel and buildMedal do.
            this.loadSpanDrawable(tv, url, tuiJianMedalByUrl.width, tuiJianMedalByUrl.height, false)
        }

        if (StringUtils.isNotEmpty(bean.vipAlias)) {
            // vipAlias is a file name appended to AppConfig.CND_BG. Its extension decides the
            // renderer: names ending in ".webp" go through RemoteImageSpan, any other name through
            // RoundedNetworkDrawable.
            val url = AppConfig.CND_BG + bean.vipAlias
            val specialMedalByUrl = MedalConfigManager.getInstance().getSpecialMedalByUrl(url)
            // Alias images are drawn 24dp tall, taller than the 16dp honor medals, with the width
            // scaled from the configured size.
            val targetWidth = getTargetWidth(
                specialMedalByUrl.width,
                specialMedalByUrl.height,
                24.dp
            )
            if (bean.vipAlias?.endsWith(".webp") == true) {
                append("&#".replaceSpan("&#") {
                    RemoteImageSpan(tv, url)
                        .setAlign(RemoteImageSpan.Align.CENTER)
                        .setDrawableSize(targetWidth, 24.dp)
                }).appendSpace(4.dp)
            } else {
                val drawable =
                    RoundedNetworkDrawable.Builder(tv.context, targetWidth, 24.dp)
                        .setUri(url)
                        .build()
                // As in buildHonor, the TextView is set as the callback so it redraws once the
                // network image arrives.
                drawable.callback = tv
                appendImage(drawable, 2)
                    .appendSpace(4.dp)
            }
        }
        return this
    }

    // Plain-call forms for callers that pass the builder first, as in
    // ChatSpanBuilder.buildName(SpannableBuilder(), bean). Each appends to that builder and
    // returns it, exactly like the extension of the same name.

    @JvmName("buildLevelOf")
    fun buildLevel(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildLevel(tv, bean)

    /**
     * On the JVM each extension already compiles to a static-style method taking the receiver
     * first, so a plain function with the same name and parameters would clash. The distinct
     * JvmName on each wrapper avoids that clash.
     */
    @JvmName("buildMedalOf")
    fun buildMedal(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildMedal(tv, bean)

    @JvmName("buildNameOf")
    fun buildName(sb: SpannableBuilder, bean: ChatMessage2, color: Int = Color.parseColor("#8DE6FF")) =
        sb.buildName(bean, color)

    @JvmName("buildMsgOf")
    fun buildMsg(sb: SpannableBuilder, bean: ChatMessage2) = sb.buildMsg(bean)

    @JvmName("buildGuardOf")
    fun buildGuard(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildGuard(tv, bean)

    @JvmName("buildCpOf")
    fun buildCp(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildCp(tv, bean)

    @JvmName("buildActivityOf")
    fun buildActivity(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildActivity(tv, bean)

    @JvmName("buildSweetLoveOf")
    fun buildSweetLove(
        sb: SpannableBuilder,
        tv: TextView,
        bean: ChatMessage2,
        subName: String = "的甜蜜情侣",
        drawableRes: Int = R.drawable.res_kwsvwjrv
    ) = sb.buildSweetLove(tv, bean, subName, drawableRes)

    @JvmName("buildAageOf")
    fun buildAage(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildAage(tv, bean)

    @JvmName("buildHonorOf")
    fun buildHonor(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildHonor(tv, bean)

    @JvmName("buildMsgSkillOf")
    fun buildMsgSkill(
        sb: SpannableBuilder,
        tv: TextView,
        bean: ChatMessage2,
        isReceivedMessage: Boolean = true,
        half: Boolean = false,
        isTopWorld: Boolean = false
    ) = sb.buildMsgSkill(tv, bean, isReceivedMessage, half, isTopWorld)

    @JvmName("buildVipAliasOf")
    fun buildVipAlias(sb: SpannableBuilder, tv: TextView, bean: ChatMessage2) = sb.buildVipAlias(tv, bean)
}
