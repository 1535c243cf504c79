/*
 * Shows a dialog where the user picks a skill from a four-column grid, sees its level, proficiency
 * bar, level descriptions and star row, and asks to upgrade it with either roses (diamond) or
 * purple stars (prop). initView binds the views, fills the grid from getSkillConfig() and renders
 * the first skill through setViewData; a grid tap or refreshData runs setViewData again, which
 * reloads skillLevelConfig and redraws everything. The star row is rebuilt only when the level
 * stage changes; otherwise the ImageViews kept in cacheStarView are re-tagged and animated, where
 * a non-null tag marks a lit star. Send taps are passed to clickEvent, and an EventBus
 * subscription held between initView and onDestroy refreshes the owned-amount texts.
 */
package cn.torvalor.module.pk

import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.BaseDialogFragment
import cl.base.GiftInfo
import cl.base.SkillLevelBean
import cl.app.utils.AnimUtils
import cl.app.utils.ScreenUtils

import cn.torvalor.WebPageActivity
import cn.torvalor.adapter.SingerListAdapter
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.GridSpacingItemDecoration
import cn.torvalor.utils.dp
import cn.torvalor.utils.loadNormalImage
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.showToastMsg
import cn.torvalor.views.SkillIconView

import com.ixvafen.qianshou.R

import kotlin.math.ceil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SkillUpgradeDialog : BaseDialogFragment() {

    /**
     * Set by the host after creation; while it is null, send taps do nothing.
     */
    var clickEvent: ClickEvent? = null
    /**
     * Level config of the shown skill at its current level; it supplies the diamond and prop costs
     * and fortuneMax, and setViewData reassigns it on every render.
     */
    private var skillLevelConfig: SkillLevelBean? = null
    /**
     * Null until the first setViewData; it lets a grid tap skip the skill already shown and gives
     * refreshData something to redraw.
     */
    private var currentSkillBean: GiftInfo? = null

    private var mAdapter: SingerListAdapter? = null
    private var title_tv: TextView? = null
    private var level_tv: TextView? = null
    private var start_ll: LinearLayout? = null
    private var template_ll: LinearLayout? = null
    private var diamondView: SkillIconView? = null
    private var starView: SkillIconView? = null
    private var action_tv: TextView? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_m8emam
    }

    override fun getDialogHeight() = ScreenUtils.getDisplayHeight() - 60.dp

    override fun initView(view: View) {
        val skillBean = getSkillConfig()//列表数据
        // Returning before findViewById leaves every view field null, so nothing below runs on an
        // empty list.
        if (skillBean.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        this.diamondView = view.findViewById(R.id.diamond_view)
        this.starView = view.findViewById(R.id.star_view)
        this.title_tv = view.findViewById(com.push.R.id.title_tv)
        this.level_tv = view.findViewById(R.id.level_tv)
        this.start_ll = view.findViewById(R.id.start_ll)
        this.template_ll = view.findViewById(R.id.explain_ll)
        this.action_tv = view.findViewById(R.id.action_tv)
        this.progress_tv = view.findViewById(R.id.progress_tv)
        this.progressBar = view.findViewById(com.push.R.id.progressBar)
        this.progress_max_tv = view.findViewById(R.id.progress_max_tv)
        val skill_rlv = view.findViewById<RecyclerView>(R.id.skill_rlv)
        skill_rlv.layoutManager = GridLayoutManager(context, 4)
        skill_rlv.addItemDecoration(GridSpacingItemDecoration(4, 8.dp, true))
        mAdapter = SingerListAdapter()
        mAdapter?.bindToRecyclerView(skill_rlv)
        mAdapter?.setNewData(skillBean)
        view.findViewById<View>(com.push.R.id.close_iv).setOnClickListener { dismissAllowingStateLoss() }
        val rule_iv = view.findViewById<View>(R.id.rule_iv)
        val onClickListener = View.OnClickListener {
            // Taps on the same view id within 500 ms are dropped.
            if (EventUtil.isFastClick(it.id.toString(), 500L)) {
                return@OnClickListener
            }
            if (it == action_tv) {//发送技能
                if (currentSkillBean != null) {
                    if (starView?.isSelect == true) {//使用紫星星M
                        // Elvis binds tighter than the comparison here, so a missing config counts
                        // as cost 0 and never blocks the star path.
                        if (skillLevelConfig?.prop ?: 0 > getOwnStar()) {
                            "紫星星数不足".showToastMsg()
                        } else {
                            // Currency code 2 sends the prop cost; any state where the star view
                            // is not selected falls through to code 1 with the diamond cost.
                            clickEvent?.onSendSkill(currentSkillBean?.id ?: 0, 2, skillLevelConfig?.prop ?: 0)
                        }
                    } else {//使用价格
                        clickEvent?.onSendSkill(currentSkillBean?.id ?: 0, 1, skillLevelConfig?.diamond ?: 0)
                    }
                }
            } else if (it == rule_iv) {
                val url = CommonHelper.getHtmlUrl(it.context, "skillRule", "")
                // An empty rule URL opens nothing.
                if (url.isNotEmpty()) {
                    jumpWeb(url)
                }
            }
        }
        arrayOf(action_tv, rule_iv).forEach { it?.setOnClickListener(onClickListener) }
        mAdapter?.setOnItemClickListener { _, _, position ->
            val skillInfo = mAdapter?.getItem(position)
            if (skillInfo != null) {
                if ((currentSkillBean != null && currentSkillBean?.id == skillInfo.id)) return@setOnItemClickListener
                mAdapter?.notifyItemPos(position)
                // Resetting lastStage forces setViewData to rebuild the star row, so the previous
                // skill's lit count is not animated against the new skill.
                lastStage = -1
                setViewData(skillInfo)
            }
        }
        initDiamondView()
        // Index 0 exists because an empty list returned earlier.
        setViewData(skillBean[0])
        // The check keeps this fragment from being registered twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        action_tv?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    action_tv?.animate()?.alpha(0.7f)?.setDuration(100)?.start()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action_tv?.animate()?.alpha(1f)?.setDuration(100)?.start()
                }
            }
            // Returning false leaves the touch unconsumed, so the click listener still fires; this
            // handler only dims the button while pressed.
            return@setOnTouchListener false
        }
    }

    private fun jumpWeb(url: String?) {
        if (url != null && url.notEmpty) {
            WebPageActivity.startActivity(context, url)
        }
    }

    /**
     * The rose option starts selected and the star option unselected; the listener below keeps
     * exactly one of the two selected.
     */
    private fun initDiamondView() {
        this.diamondView?.setViewData(R.drawable.res_jfxi4e1p, "玫瑰升级", true)
        this.starView?.setViewData(R.drawable.res_e3n8wq27, "紫星星升级", false)
        val onClickListener = View.OnClickListener {
            if (EventUtil.isFastClick(it.id.toString(), 500L)) {
                return@OnClickListener
            }
            if (it == diamondView) {
                diamondView?.setSelectView(true)
                starView?.setSelectView(false)
            } else if (it == starView) {
                diamondView?.setSelectView(false)
                starView?.setSelectView(true)
            }
        }
        arrayOf(diamondView, starView).forEach { it?.setOnClickListener(onClickListener) }
    }

    fun refreshData() {
        // Because lastStage is kept, a redraw within the same stage animates stars up or down
        // instead of rebuilding the row.
        currentSkillBean?.let { setViewData(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        when (event?.type) {
            // Only the own-diamond refresh event is handled; other types are ignored.
            EventMessage.EVENT_REFRESH_OWN_DIAMOND -> {
                updateDiamond(skillLevelConfig)
            }
        }
    }

    private fun updateDiamond(levelConfigBean: SkillLevelBean?) {
        diamondView?.let {
            it.updateOwnInfo("拥有${context?.let { ctx -> ctx.getOwnDiamond() }}，升级消耗x${levelConfigBean?.diamond ?: 0}")
        }
        starView?.let {
            it.updateOwnInfo("拥有${getOwnStar()}，升级消耗x${levelConfigBean?.prop ?: 0}")
        }
    }

    private var progress_tv: TextView? = null
    private var progressBar: ProgressBar? = null
    private var progress_max_tv: TextView? = null

    /**
     * -1 means no row has been built, so any real stage differs and triggers a rebuild.
     */
    private var lastStage = -1
    /**
     * The starting 5 only sizes cacheStarView's initial capacity; setViewData replaces it with
     * skillStageEach().
     */
    private var fullStar = 5//5颗星星
    private val cacheStarView = ArrayList<ImageView>(fullStar)
    /**
     * Lit count from the previous render; setViewData compares it with the new count to choose the
     * upgrade or downgrade animation.
     */
    private var lastLeftOwnStar = 0

    private fun setViewData(viewBean: GiftInfo) {
        currentSkillBean = viewBean
        this.title_tv?.text = viewBean.name//技能名称
        val skillInfo = getOwnSkillConfigById(viewBean.id)
        skillLevelConfig = getSkillLevelBeanById(viewBean.id, skillInfo?.level)
        //进度条
        this.progress_max_tv?.text = "熟练度满级100%成功"
        progressBar?.max = 100
        updateDiamond(skillLevelConfig)
        this.level_tv?.text = "(Lv.${skillInfo?.level})"
        // Example: fortuneMax 2000 gives perFortune 20, so fortune 700 shows 35%; with fortuneMax
        // below 100, perFortune is 0 and the max(…, 1) divides by 1, so raw fortune is read as a
        // percent, and both bar and text are capped at 100.
        val maxFortunePer = skillLevelConfig?.fortuneMax ?: 100
        val perFortune = maxFortunePer / 100
        val curFortune = (skillInfo?.fortune ?: 0) / (Math.max(perFortune, 1))//当前福气值
        progressBar?.progress = if (curFortune > 100) 100 else curFortune
        this.progress_tv?.text = "熟练度：${if (curFortune > 100) 100 else curFortune}%"
        // Description rows are rebuilt from scratch on each render, one row per desc entry.
        template_ll?.removeAllViews()
        viewBean.desc?.forEachIndexed { pos, it ->
            addTemplateView(pos, it, viewBean.desc?.size ?: 0, skillInfo?.level ?: 1, viewBean.id)
        }
        //更新星星数量
        val curStage =
            ceil(((skillInfo?.level ?: 1).toDouble()) / (skillStageEach())).toInt()
        fullStar = skillStageEach()//满星
        //当前阶段已点亮的星星数量
        val leftOwnStar = skillStageEachLeft(skillInfo?.level ?: 1)
        val leftSkillLevelIcon = getSkillLevelIconBeanByLevel(skillInfo?.level ?: 1)
        // Stage is ceil(level / skillStageEach()); with 5 per stage, levels 1–5 are stage 1 and
        // level 7 is stage 2.
        if (lastStage != curStage) {//重新设置
            //星星槽
            cacheStarView.clear()
            this.start_ll?.removeAllViews()
            // Lit stars get the non-null tag and gray ones a null tag, which getFullStarCount
            // relies on.
            for (i in 0 until leftOwnStar) {
                this.addStarView(this.start_ll, leftSkillLevelIcon?.icon, "test")
            }
            for (i in leftOwnStar until fullStar) {
                this.addStarView(this.start_ll, leftSkillLevelIcon?.iconGray, null)
            }
            lastStage = curStage
        } else {
            // A rise in lit count animates lighting; zero or a drop goes to onUpgradeDown, which
            // animates only when lit stars exceed the new count, so an unchanged count shows
            // nothing.
            if (leftOwnStar - lastLeftOwnStar > 0) {//升级
                onUpgrade(leftOwnStar, leftSkillLevelIcon?.icon)//星星升级
            } else {//降级
                onUpgradeDown(leftOwnStar, leftSkillLevelIcon?.iconGray)
            }
        }
        lastLeftOwnStar = leftOwnStar
    }

    private fun onUpgrade(leftOwnStar: Int, leftIcon: String?) {
        try {
            if (cacheStarView.isNullOrEmpty()) {
                return
            }
            val fullStarCount = getFullStarCount()//已有的全满星数量
            // Example: 2 lit and leftOwnStar 4 lights indices 2 and 3 with delays 0 and 50 ms; the
            // loop bound reduces to leftOwnStar.
            if (leftOwnStar - fullStarCount > 0) {
                for (i in fullStarCount until (fullStarCount + (leftOwnStar - fullStarCount))) {//动画播放
                    (cacheStarView[i]).loadNormalImage(AppConfig.CND_BG + leftIcon)
                    cacheStarView[i].tag = "test"
                    val generateStarSmallScaleAnim = AnimUtils.generateStarSmallScaleAnim(cacheStarView[i])
                        .setDuration(600)
                    generateStarSmallScaleAnim.startDelay = 50 * (i - fullStarCount).toLong()
                    generateStarSmallScaleAnim.start()
                }
            }
        } catch (e: Exception) {
            // Any failure, such as an index past the cached stars, resets the stage and re-renders
            // so the row is rebuilt.
            lastStage = -1
            refreshData()
        }
    }

    private fun onUpgradeDown(leftOwnStar: Int, leftIcon: String?) {
        try {
            if (cacheStarView.isNullOrEmpty()) {
                return
            }
            //当前满星数量
            val fullStarCount = getFullStarCount()
            if (fullStarCount - leftOwnStar > 0) {
                // Example: 4 lit and leftOwnStar 1 dims indices 3, 2, 1 with delays 0, 50, 100 ms,
                // highest star first.
                for (i in (fullStarCount - 1) downTo leftOwnStar) {//动画播放
                    (cacheStarView[i]).loadNormalImage(AppConfig.CND_BG + leftIcon)
                    cacheStarView[i].tag = null
                    val generateStarSmallScaleAnim = AnimUtils.generateStarSmallScaleAnim(cacheStarView[i])
                        .setDuration(500)
                    generateStarSmallScaleAnim.startDelay = 50 * (fullStarCount - 1 - i).toLong()
                    generateStarSmallScaleAnim.start()
                }
            }
        } catch (e: Exception) {
            lastStage = -1
            refreshData()
        }
    }

    /**
     * Counts lit stars by tag, not by position in the row.
     */
    private fun getFullStarCount() = cacheStarView.filter { it.tag != null }.size

    private fun addStarView(contentView: LinearLayout?, icon: String?, tag: String? = null) {
        val starIv = ImageView(context)
        starIv.layoutParams = LinearLayout.LayoutParams(
            40.dp,
            40.dp
        )
        starIv.loadNormalImage(AppConfig.CND_BG + icon)
        starIv.tag = tag
        // Each star goes into both the cache and the layout in the same order, so cache indices
        // match on-screen positions.
        cacheStarView.add(starIv)
        contentView?.addView(starIv)
    }

    private fun addTemplateView(index: Int, string: String?, size: Int, leftLevel: Int, goodsId: Int) {
        val templateTv = TextView(context)
        templateTv.textSize = 12f
        templateTv.setTextColor(Color.BLACK)
        templateTv.setBackgroundResource(getTemplateBgRes(size, index))
        // The placeholder "effectShow" is replaced with the next level's effectShow entry at this
        // row's index; a missing level or entry leaves an empty string.
        templateTv.text = string?.let {
            return@let if (it.contains("effectShow")) {
                val nextLevel = getNextSkillLevelBeanByLevel(goodsId, leftLevel)
                return@let it.replace("effectShow", (nextLevel?.effectShow?.run {
                    return@run if (this.size <= index) {
                        null
                    } else {
                        this[index]
                    }
                }) ?: "", false)
            } else {
                it
            }
        }
        templateTv.gravity = Gravity.CENTER_VERTICAL
        templateTv.setPadding(12.dp, 0, 8.dp, 0)
        templateTv.setTextColor(Color.BLACK)
        templateTv.layoutParams = LinearLayout.LayoutParams(
            -1,
            32.dp
        )
        template_ll?.addView(templateTv)
    }

    /**
     * A single row has its own background, the first row another, and later rows alternate by odd
     * or even index with separate variants for the last row; for size 3, index 1 gets the odd
     * middle shape and index 2 the even last shape.
     */
    private fun getTemplateBgRes(size: Int, index: Int) = when {
        size == 1 -> {
            R.drawable.res_q6sb9vm1
        }
        index == 0 -> {
            R.drawable.res_kyi1efgh
        }
        index == (size - 1) -> {
            when {
                ((index % 2) != 0) -> {
                    R.drawable.res_manx4ozl
                }
                else -> {
                    R.drawable.res_9y1n1m6m
                }
            }
        }
        else -> {
            when {
                ((index % 2) != 0) -> {
                    R.drawable.res_v1qskud1
                }
                else -> {
                    R.drawable.res_89mpqt96
                }
            }
        }
    }

    interface ClickEvent {
        /**
         * Currency 1 carries the diamond cost and 2 the prop cost, both passed in the parameter
         * named diamond.
         */
        fun onSendSkill(skillId: Int, currency: Int, diamond: Int)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in initView so no events reach a
        // destroyed dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): SkillUpgradeDialog {
            // Takes no arguments; the host assigns clickEvent on the returned instance.
            return SkillUpgradeDialog()
        }
    }
}
