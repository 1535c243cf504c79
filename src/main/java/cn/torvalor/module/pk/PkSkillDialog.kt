/*
 * Shows a centred, dimmed dialog for one PK skill use, built from a SkillBean and the matching
 * skill config that PkSkillPropKt looks up by skill id. Views are bound in initView, and
 * setViewData fills them both from there and from the rankData setter, so data set before or after
 * the views exist is still shown. When the current user cast the skill, the dialog plays the
 * release animation once and closes itself. When another user cast it, the animation loops and
 * accept and fight-back buttons appear.
 */
package cn.torvalor.module.pk

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.PayUtils
import cl.app.utils.StringUtils
import cl.base.BaseDialogFragment
import cl.base.GiftInfo
import cl.base.UserPrefs
import cn.torvalor.OnResultListener
import cn.torvalor.adapter.ChatSpanBuilder
import cn.torvalor.bean.SkillBean
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.MainHandler
import com.ixvafen.qianshou.R

class PkSkillDialog() : BaseDialogFragment() {

    private var pagView: ImageView? = null
    private var headIv: ImageView? = null
    private var nickNameTv: TextView? = null
    private var skillDescTv: TextView? = null
    private var actionLl: View? = null
    /**
     * Called on a fight-back tap before the dialog is dismissed; when it is null the tap only
     * dismisses.
     */
    var clickFightBack: (() -> Unit)? = null

    /**
     * Each assignment re-runs setViewData, which does nothing until initView has bound the views.
     */
    var rankData: SkillBean? = null
        set(value) {
            field = value
            setViewData()
        }

    override fun getLayoutRes(): Int = R.layout.dialog_pk_skill

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDimAmount(): Float = 0.6f

    companion object {
        @JvmStatic
        fun newInstance() = PkSkillDialog()
    }

    override fun initView(v: View) {
        this@PkSkillDialog.apply {
            pagView = v.findViewById(R.id.pag_view)
            headIv = v.findViewById(R.id.head_iv)
            nickNameTv = v.findViewById(R.id.nick_name_tv)
            skillDescTv = v.findViewById(R.id.skill_desc_tv)
            actionLl = v.findViewById(R.id.action_ll)

            val acceptIv = v.findViewById<View>(R.id.accept_iv) //同意
            val fightBackIv = v.findViewById<View>(R.id.fight_back_iv) //反攻
            run {
                val listener = View.OnClickListener {
                    // Taps on the same view id within 500 ms are dropped, so a double tap cannot
                    // fire clickFightBack twice.
                    if (EventUtil.isFastClick("${it.id}", 500)) {
                        return@OnClickListener
                    }
                    when (it) {
                        acceptIv -> { //关闭弹窗
                            dismissAllowingStateLoss()
                        }
                        fightBackIv -> { //反攻
                            clickFightBack?.let { fightBack -> fightBack() }
                            dismissAllowingStateLoss()
                        }
                    }
                }
                // A null entry, for a layout without that id, is skipped by the safe call.
                val clickUtils = arrayOf<View?>(acceptIv, fightBackIv)
                for (view in clickUtils) {
                    view?.setOnClickListener(listener)
                }
            }

            // Applies any rankData that was assigned before the views were bound.
            setViewData()
        }
    }

    private fun setViewData() {
        // pagView is only set in initView, so it serves as the signal that every view has been
        // looked up.
        if (pagView == null) {
            return
        }

        rankData?.let {
            nickNameTv?.text = it.nickName
            headIv?.let { head ->
                head.loadCircleImage(it.avatar,
                    it.gender
                )
            }
            // The accept and fight-back row only makes sense for a skill someone else used on this
            // user, so it is hidden for the user's own skill.
            actionLl?.visibility = if (it.uid != UserPrefs.getUid()) View.VISIBLE else View.GONE
            // If no config has this skillId, only the name and avatar are shown; the description
            // and animation stay empty.
            getSkillConfigBeanById(it.skillId)?.let { configBean ->
                setSkillData(it, configBean)
            }
        }


    }

    private fun setSkillData(skillBean: SkillBean, configBean: GiftInfo) {
        // The sender text is used when the skill belongs to the current user, and the receiver
        // text otherwise.
        if (skillBean.uid == UserPrefs.getUid()) { //自己释放技能
            var effectShowString = configBean.senderTextS ?: ""

            // Placeholders are numbered from 1, so with text "Hit effectShow1 for effectShow2" and
            // effect values ["3","5s"] the result is "Hit 3 for 5s"; a null value becomes empty.
            if (effectShowString.contains("effectShow")&&!PayUtils.isEmpty(skillBean.getEffectShow())){

                skillBean.getEffectShow()?.forEachIndexed { index, s ->
                    effectShowString = effectShowString.replace( "effectShow${index+1}", s ?: "")
                }
            }
            skillDescTv?.text = effectShowString

            // Plays once with a count of 1; onResult then closes the dialog, so the user's own
            // skill needs no tap.
            ImageUtils.showWebPAnimCountLimit(
                configBean.releaseWebp,
                pagView,
                1,
                object : OnResultListener {
                    override fun onResult(isExit: Boolean) {
                        //第一遍播完后
                        MainHandler.post {
                            this@PkSkillDialog.dismissAllowingStateLoss()
                        }
                    }

                    override fun onStartAnim() {}

                })
        } else { //别人反攻技能
            // Loops until the user taps accept or fight back.
            ImageUtils.showWebPAnimForever(
                configBean.releaseWebp,
                pagView
            )

            var skillName = configBean.receiverTextS ?: ""
            if (StringUtils.isNotEmpty(configBean.name)) {
                // The "skillName" placeholder is swapped for the config's name before the effect
                // values are filled in.
                skillName = skillName.replace("skillName", configBean.name ?: "")
            }
            if (skillName.contains("effectShow")&&!PayUtils.isEmpty(skillBean.getEffectShow())){

                skillBean.getEffectShow()?.forEachIndexed { index, s ->
                    skillName = skillName.replace( "effectShow${index+1}", s ?: "")
                }
            }

            val richText = SpannableStringBuilder(skillName)
            // Only a name that appears in the final text is coloured, so text without the name
            // stays plain.
            if (StringUtils.isNotEmpty(configBean.name) && skillName.contains(configBean.name?:"")) {
                ChatSpanBuilder.setRichText(
                    richText,
                    skillName,
                    configBean.name ?: "",
                    Color.parseColor("#FFFA7B")
                )
            }
            skillDescTv?.text = richText
        }
    }
}
