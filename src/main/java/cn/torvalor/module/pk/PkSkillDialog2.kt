/*
 * Shows a skill-release dialog that sets the local user (left) against mReceiverResponse (right):
 * a four-column grid lists the skills from getSkillConfig(), and picking one rebuilds the
 * description rows, the left star row and, through skillCompare, the right star row and success
 * rate. setViewData is the hub: both the item click and the start-up selection of the first skill
 * go through it, and it records currentSkillBean, which the action button and the EventBus refresh
 * read later. The diamond and star views form a two-way payment toggle whose state picks the
 * currency code passed to ClickEvent.onSendSkill. The comparison list is fetched once and reused
 * from cacheConfigSkill.
 */
package cn.torvalor.module.pk

import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.base.BaseDialogFragment
import cl.base.GiftInfo
import cl.base.OwnSkillConfig
import cl.base.UserInfo
import cl.base.UserPrefs
import cl.app.utils.ScreenUtils
import cn.torvalor.adapter.SingerListAdapter
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.GridSpacingItemDecoration
import cn.torvalor.utils.dp
import cn.torvalor.utils.getViewModelStoreOwner
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadNormalImage
import cn.torvalor.utils.showToastMsg
import cn.torvalor.views.SkillIconView
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PkSkillDialog2 : BaseDialogFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.layout_5poosj
    }

    /**
     * Set by the host before the user taps the action button; while it is null a tap does nothing.
     */
    var clickEvent: ClickEvent? = null

    private var mAdapter: SingerListAdapter? = null

    interface ClickEvent {
        /**
         * currency is 1 when the diamond option is chosen and 2 when the star option is chosen;
         * diamond always carries the selected skill's diamond cost, 0 if it has none.
         */
        fun onSendSkill(targetUid: String?, skillId: Int?, currency: Int, diamond: Int)
    }


    /**
     * Comparison list from skillCompare for the receiver; once it is filled, every later selection
     * reads from it without another request.
     */
    private var cacheConfigSkill: List<OwnSkillConfig>? = null

    /**
     * Source of the right-hand avatar, nickname and uid; when it is null the right side shows no
     * name and onSendSkill gets a null uid.
     */
    var mReceiverResponse: UserInfo? = null

    private var left_star_ll: LinearLayout? = null
    private var right_star_ll: LinearLayout? = null
    var diamondView: SkillIconView? = null

    var starView: SkillIconView? = null
    private var template_ll: LinearLayout? = null
    private var win_skill_title_tv: TextView? = null
    var action_tv: TextView? = null
    private var userViewModel: AppApiRepository? = null

    companion object {
        @JvmStatic
        fun newInstance(mReceiverResponse: UserInfo?): PkSkillDialog2 {
            val dialog = PkSkillDialog2()
            mReceiverResponse?.let {
                dialog.mReceiverResponse = it
            }
            return dialog
        }
    }

    /**
     * Skill shown in the panels; set only by setViewData and used as the payload when sending.
     */
    var currentSkillBean: GiftInfo? = null

    /**
     * Binds all views, then selects the first skill; the view model must be obtained before that
     * selection because fetchFightData reads it.
     */
    override fun initView(view: View) {

        val configSkill = getSkillConfig()
        // With no configured skills the dialog closes at once, before any view is looked up, so
        // configSkill[0] below is never reached on an empty list.
        if (configSkill.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        diamondView = view.findViewById(R.id.diamond_view)
        starView = view.findViewById(R.id.star_view)
        win_skill_title_tv = view.findViewById(R.id.win_skill_title_tv)
        left_star_ll = view.findViewById(R.id.left_star_ll)
        right_star_ll = view.findViewById(R.id.right_star_ll)
        template_ll = view.findViewById(R.id.template_ll)

        action_tv = view.findViewById(R.id.action_tv)
        val skill_rlv: RecyclerView = view.findViewById(R.id.skill_rlv)
        skill_rlv.layoutManager = GridLayoutManager(context, 4)
        skill_rlv.addItemDecoration(GridSpacingItemDecoration(4, 8.dp, true))
        mAdapter = SingerListAdapter().apply { bindToRecyclerView(skill_rlv) }
        mAdapter?.setNewData(configSkill)

        val iv_left_head: ImageView = view.findViewById(R.id.iv_left_head)
        val left_name_tv: TextView = view.findViewById(R.id.left_name_tv)
        iv_left_head.loadCircleImage(UserPrefs.getUserAvatar(), UserPrefs.getGender())
        left_name_tv.text = AppConfigStore.getInstance().user?.nickName


        val iv_right_head: ImageView = view.findViewById(R.id.iv_right_head)
        val right_name_tv: TextView = view.findViewById(R.id.right_name_tv)
        // Uses the receiver's first avatar entry; an empty or null list passes null, and the
        // gender still goes to the loader.
        iv_right_head.loadCircleImage(
            mReceiverResponse?.avatar?.takeIf { it.isNotEmpty() }?.get(0),
            mReceiverResponse?.gender
        )
        right_name_tv.text = mReceiverResponse?.nickName

        view.findViewById<View>(com.push.R.id.close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        val mOnClick: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps on the same view id within 500 ms are ignored to avoid duplicate sends.
                if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                    return
                }

                when (v) {
                    action_tv -> {
                        if (starView?.isSelect == true) {
                            val own = currentSkillBean?.prop ?: 0
                            val quantity = getOwnPropSkillBagBySkillId(currentSkillBean?.id ?: 0)
                            // own holds the skill's prop cost and quantity the owned count; for
                            // example a cost of 3 with 2 owned shows the toast and sends nothing,
                            // while 3 owned lets it through.
                            if (own > quantity) {
                                "道具数不足".showToastMsg()
                                return
                            }
                            clickEvent?.onSendSkill(
                                mReceiverResponse?.uid,
                                currentSkillBean?.id,
                                2,
                                currentSkillBean?.diamond ?: 0
                            )
                        } else {
                            clickEvent?.onSendSkill(
                                mReceiverResponse?.uid,
                                currentSkillBean?.id,
                                1,
                                currentSkillBean?.diamond ?: 0

                            )
                        }
                    }

                    else -> {

                    }
                }

            }
        }

        action_tv?.setOnClickListener(mOnClick)

        // Tapping the skill that is already shown is ignored; otherwise the adapter is told the
        // tapped position and every panel is rebuilt for the new item.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let { item ->
                if (currentSkillBean?.id == item.id) {
                    return@setOnItemClickListener
                }
                mAdapter?.notifyItemPos(position)
                setViewData(item)
            }
        }

        // If there is no context or no store owner, userViewModel stays null and the right-hand
        // comparison is never requested.
        val owner = context?.let { ct ->
            getViewModelStoreOwner(ct)?.let { owner ->
                ViewModelProvider(
                    owner,
                    ViewModelProvider.NewInstanceFactory()
                ).get(AppApiRepository::class.java)
            }
        }
        userViewModel = owner

        initDiamondView()

        setViewData(configSkill[0])

        // Guarded because EventBus rejects registering the same subscriber twice; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        action_tv?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> action_tv?.animate()?.alpha(0.7f)?.setDuration(100)
                    ?.start()

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> action_tv?.animate()
                    ?.alpha(1f)
                    ?.setDuration(100)?.start()

            }
            // Returning false leaves the event unconsumed, so the click listener still fires after
            // the 100 ms fade to 0.7 alpha and back.
            return@setOnTouchListener false
        }
    }

    /**
     * Sets the fixed diamond and star headers and wires them as a toggle where selecting one
     * deselects the other; only starView's isSelect is read when sending.
     */
    private fun initDiamondView() {
        diamondView?.setViewDataUpGrade(R.drawable.res_hj98a668, title = "玫瑰释放", true)
        starView?.setViewDataUpGrade(R.drawable.res_e3n8wq27, "", false, isHasBg = true)

        val listener = View.OnClickListener {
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

        arrayOf(diamondView, starView).forEach {
            it?.setOnClickListener(listener)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        // Event type 9048 refreshes the owned counts of the current skill
        when (event?.type) {
            // Only redraws the counts for the selected skill; the star rows and description are
            // left as they are.
            EventMessage.EVENT_REFRESH_OWN_DIAMOND -> {
                currentSkillBean?.let { gift ->
                    updateDiamond(gift)
                }
            }

            else -> {}
        }
    }

    /**
     * Refreshes both payment lines: the diamond line pairs the owned diamonds from context with
     * the skill's diamond cost, and the star line pairs the owned prop count with the prop cost;
     * it also replaces the star title and icon set in initDiamondView.
     */
    private fun updateDiamond(item: GiftInfo) {
        val quantity = getOwnPropSkillBagBySkillId(item.id)
        diamondView?.updateOwnInfo("拥有${context?.getOwnDiamond()}，释放消耗x${item.diamond}")
        starView?.updateOwnInfo("拥有${quantity}，释放消耗x${item.prop}")
        starView?.setTitle("${item.name}道具释放")

        starView?.setHead(item.iconSelect)
    }

    private fun setViewData(item: GiftInfo) {
        currentSkillBean = item
        // Old description rows are cleared first so repeated selections do not stack rows.
        template_ll?.removeAllViews()
        val skillBean = getOwnSkillConfigById(item.id)
        updateDiamond(item)
        item.desc?.forEachIndexed { index, s ->
            addTemplateView(s, item.id, index, skillBean?.level)
        }

        // Left row: lit icons for the count from skillStageEachLeft, then gray icons up to
        // maxStageNum; with a max of 5 and 3 lit it draws 3 lit and 2 gray. A missing own config
        // is drawn as level 1.
        val maxStageNum = skillStageEach()

        left_star_ll?.removeAllViews()

        val skillLevelIconBeanByLevel = getSkillLevelIconBeanByLevel(skillBean?.level ?: 1)
        val skillStageEachLeft = skillStageEachLeft(skillBean?.level ?: 1)
        repeat(skillStageEachLeft) {
            addStarView(left_star_ll, skillLevelIconBeanByLevel?.icon)
        }
        repeat(maxStageNum - skillStageEachLeft) {
            addStarView(left_star_ll, skillLevelIconBeanByLevel?.iconGray)
        }

        fetchFightData(item)
    }

    private fun fetchFightData(item: GiftInfo) {
        // The right side is cleared and the rate text emptied before any request, so a previous
        // skill's data never stays on screen.
        right_star_ll?.removeAllViews()
        win_skill_title_tv?.text = ""
        if (cacheConfigSkill.isNullOrEmpty()) {
            userViewModel?.skillCompare(mReceiverResponse?.uid, item.id) {
                cacheConfigSkill = it
                // The answer can arrive after the user has picked another skill; the right row is
                // drawn only if the requested skill is still the current one.
                if (currentSkillBean?.id == item.id) {
                    right_star_ll?.removeAllViews()
                    it?.firstOrNull {
                        item.id == it.skillId
                    }?.let {
                        setFightItemData(it)
                    }
                }
            }
        } else {
            // Cached path: draws straight away, and draws nothing when the list has no entry for
            // this skill id.
            cacheConfigSkill?.firstOrNull {
                item.id == it.skillId
            }?.let {
                setFightItemData(it)
            }
        }

    }

    /**
     * Fills the right-hand side from a comparison entry, using the same lit-then-gray rule as the
     * left row, with level 1 when the entry has no level.
     */
    private fun setFightItemData(item: OwnSkillConfig?) {
        win_skill_title_tv?.text = "成功率${item?.successRate}%"

        val maxStageNum = skillStageEach()

        val skillLevelIconBeanByLevel = getSkillLevelIconBeanByLevel(item?.level ?: 1)
        val skillStageEachLeft = skillStageEachLeft(item?.level ?: 1)
        repeat(skillStageEachLeft) {
            addStarView(right_star_ll, skillLevelIconBeanByLevel?.icon)
        }
        repeat(maxStageNum - skillStageEachLeft) {
            addStarView(right_star_ll, skillLevelIconBeanByLevel?.iconGray)
        }
    }


    private fun addTemplateView(text: String?, id: Int, index: Int, level: Int?) {
        var level_tv = TextView(context)
        level_tv.textSize = 12f
        var content = text
        // Replaces the effectShow placeholder with the entry at this row's index from the level
        // data; for text "damage effectShow", index 0 and entries ["+10%"], the row reads "damage
        // +10%", and a list too short gives an empty replacement.
        if (content != null && content.contains("effectShow")) {
            val effect = getSkillLevelBeanById(id, level)
                ?.effectShow
                ?.takeIf { it.size > index }
                ?.get(index)
            content = content.replace("effectShow", effect ?: "")
        }
        level_tv.text = content
        level_tv.gravity = Gravity.CENTER_VERTICAL
        level_tv.setTextColor(Color.WHITE)
        val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, 32.dp)
        level_tv.layoutParams = layoutParams
        // Margins are set after the params are assigned, but on the same object, so they still
        // apply when the view is added.
        layoutParams.marginStart = 12.dp
        layoutParams.marginEnd = 8.dp
        template_ll?.addView(level_tv)
    }

    private fun addStarView(contentView: LinearLayout?, icon: String?) {
        val iv = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(20.dp, 20.dp)
        iv.layoutParams = layoutParams
        // Icon paths are relative and are appended to the AppConfig.CND_BG prefix.
        iv.loadNormalImage(AppConfig.CND_BG + icon)
        contentView?.addView(iv)
    }

    override fun getDialogHeight(): Int {
        // Fills the screen height except for a 60 dp gap.
        return ScreenUtils.getDisplayHeight() - 60.dp
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
