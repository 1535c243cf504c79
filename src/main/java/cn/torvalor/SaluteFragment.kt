/*
 * Drives the bottom panel of a salute screen: one panel picks a salute type, the other picks a lit
 * config whose cost is shown as either a debris count or a 玫瑰 count. The host feeds data in
 * through doAction with a RecordResponse, which sets the default type and its amount-1 config. The
 * two popups then change the shared fields mCurSaluteId and mCurSelectConfig and redraw the cost
 * label. The views are bound in onCreateView, so doAction must not run before the view exists. The
 * host activity must be a SaluteActivity, because the click handling casts to it.
 */
package cn.torvalor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cl.base.LogUtil
import cl.app.utils.StringUtils
import cn.torvalor.bean.RecordResponse
import cn.torvalor.bean.RecordResponse.SaluteLitConfigBean
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.IgnitePopupView
import cn.torvalor.utils.SaluteTypePopup
import com.OnLazyClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.ixvafen.qianshou.R

class SaluteFragment : Fragment(), OnLazyClickListener {

    private lateinit var mIvStarTop: ImageView

    private lateinit var mClOneBottomContainer: ConstraintLayout

    private lateinit var mClTwoBottomContainer: ConstraintLayout

    private lateinit var mIvOneRight: ImageView
    private lateinit var mIvTwoRight: ImageView

    private lateinit var mTvOneText: TextView
    private lateinit var mTvTwoText: TextView
    private lateinit var mTvTwoTextTitle: TextView

    /**
     * Stays "4" until doAction with DO_ACTION_TYPE_CONFIG or the type popup replaces it with a
     * configured id.
     */
    private var mCurSaluteId = "4"

    val curSaluteId get() = mCurSaluteId
    /**
     * Stays null until a matching lit entry is found or the count popup returns one, and both
     * label methods return early while it is null.
     */
    private var mCurSelectConfig: SaluteLitConfigBean? = null

    val curConfigLit get() = mCurSelectConfig

    /**
     * Only doAction assigns this, so a popup opened earlier receives null.
     */
    private var mSaluteInfoBean: RecordResponse? = null

    companion object {
        //类型，最初配置
        const val DO_ACTION_TYPE_CONFIG = 1

        //更新信息
        const val DO_ACTION_UPDATE_SALUTE_DEBRIS = 2

        /**
         * The arguments Bundle is always empty, so this matches a bare constructor call apart from
         * having a non-null arguments object.
         */
        fun newInstance(): SaluteFragment {
            val args = Bundle()
            val fragment = SaluteFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All lateinit views are bound here, so any doAction call made before this point fails on
        // first access to mTvOneText or mTvTwoText.
        val inflate = inflater.inflate(R.layout.layout_xb1vez, container, false)
        mIvStarTop = inflate.findViewById(R.id.iv_salute_topStar)
        mClOneBottomContainer = inflate.findViewById(R.id.cl_saluteFragment_bottomOneContainer)
        // Both panels route their clicks to onLazyClick through this fragment.
        mClOneBottomContainer.setOnClickListener(this)

        mClTwoBottomContainer = inflate.findViewById(R.id.cl_saluteFragment_bottomTwoContainer)
        mClTwoBottomContainer.setOnClickListener(this)

        mIvOneRight = inflate.findViewById(R.id.iv_saluteFragment_oneRight)
        mIvTwoRight = inflate.findViewById(R.id.iv_saluteFragment_twoRight)

        mTvOneText = inflate.findViewById(R.id.tv_saluteFragment_oneText)
        mTvTwoText = inflate.findViewById(R.id.tv_saluteFragment_twoText)
        mTvTwoTextTitle = inflate.findViewById(R.id.tv_saluteFragment_twoTextTitle)

        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.i("TAG", AppConfig.CND_BG)
        //顶部星星动画
        ImageUtils.showWebPAnim(activity, R.mipmap.res_hg4ovo6u, mIvStarTop, -1, null)
        // Both panels load the same background and arrow images, built by appending a file name to
        // AppConfig.CND_BG.
        ImageUtils.setImageBackGround(
            activity,
            AppConfig.CND_BG + "qqs_bg_rocket_wordDark_v1.png",
            mClOneBottomContainer
        )

        ImageUtils.setImageBackGround(
            activity,
            AppConfig.CND_BG + "qqs_bg_rocket_wordDark_v1.png",
            mClTwoBottomContainer
        )

        ImageUtils.showImg(
            activity, AppConfig.CND_BG + "qqs_bg_rocket_lightArrow_v1.png",
            mIvOneRight
        )
        ImageUtils.showImg(
            activity, AppConfig.CND_BG + "qqs_bg_rocket_lightArrow_v1.png",
            mIvTwoRight
        )
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // Casts the host to SaluteActivity, which throws ClassCastException under any other
            // activity, and ignores the tap while an animation is playing.
            R.id.cl_saluteFragment_bottomOneContainer -> { //类型选择
                //正在播放动画中
                if ((activity as SaluteActivity).getIsAnim()) {
                    return
                }


                // The popup is anchored at the tapped panel and shifted 18dp left and 30dp up;
                // isDestroyOnDismiss means each tap builds a fresh popup.
                XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .hasShadowBg(false)
                    .atView(v)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .offsetX(-StringUtils.Dp2Px(requireContext(), 18f))
                    .offsetY(-StringUtils.Dp2Px(requireContext(), 30f))
                    .asCustom(
                        SaluteTypePopup(requireContext(),
                            mSaluteInfoBean) {
                                // The callback receives the chosen type: it updates the label and
                                // id, switches the cannon icon, and then looks up a lit config for
                                // the new id.
                                mTvOneText.text = it.name
                                mCurSaluteId = it.id
                                //切换对应的礼炮
                                (activity as SaluteActivity).visibleCannonIconType(mCurSaluteId)
                                //切换对应的配置
                                if (mSaluteInfoBean != null) {
                                    // Only an entry with amount 1 is taken, so a type change
                                    // resets the count to a single lighting; if nothing matches,
                                    // mCurSelectConfig keeps its earlier value.
                                    for (litConfig in mSaluteInfoBean!!.saluteLitConfig) {// 次数为1
                                        if (mCurSaluteId == litConfig.saluteId && litConfig.amount == 1) {
                                            mCurSelectConfig = litConfig
                                            break
                                        }
                                    }
                                }
                                loadUpdateDiamond()
                            }
                    )
                    .show()

            }
            // The current salute id is passed in so the popup can offer configs for that type, and
            // the entry it returns replaces mCurSelectConfig as it is.
            R.id.cl_saluteFragment_bottomTwoContainer -> { //次数选择
                //正在播放动画中
                if ((activity as SaluteActivity).getIsAnim()) {
                    return
                }
                XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .hasShadowBg(false)
                    .atView(v)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .offsetX(-StringUtils.Dp2Px(requireContext(), 18f))
                    .offsetY(-StringUtils.Dp2Px(requireContext(), 30f))
                    .asCustom(
                        IgnitePopupView(requireContext(),
                            mCurSaluteId,
                            mSaluteInfoBean) {
                                //显示的配置
                                mCurSelectConfig = it
                                loadUpdateDiamond()

                            }
                    )
                    .show()
            }
        }
    }

    /**
     * Chooses the cost text from the held debris for the current id, with a missing key counting
     * as 0. For example, a config with debris 5 and diamond 20 shows "5碎片" when 5 or more are held
     * and "20玫瑰" when 3 are held. A -1 marks a currency that is not offered. Nothing happens while
     * mSaluteInfoBean is null.
     */
    private fun loadUpdateDiamond() {
        if (mCurSelectConfig == null) {
            return
        }
        if (mSaluteInfoBean != null) {
            //是否有碎片
            val debris = mSaluteInfoBean!!.debris.get(mCurSaluteId) ?: 0
            if (mCurSelectConfig!!.debris != -1 && mCurSelectConfig!!.diamond != -1) {
                if (debris >= mCurSelectConfig!!.debris) { //碎片足够
                    mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                } else { //碎片不足，使用玫瑰
                    mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                }
            } else if (mCurSelectConfig!!.debris == -1) { //不使用碎片
                mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
            } else { //使用碎片
                mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
            }
            // The title follows the config's amount, so choosing an amount of 10 shows "我要点燃10次".
            mTvTwoTextTitle.text = "我要点燃${mCurSelectConfig!!.amount}次"
        }
    }

    /**
     * 根据类型更新礼炮信息
     */
    fun doAction(type: Int, any: Any?) {
        // Any type other than the two constants is ignored, as is a null payload; a non-null
        // payload that is not a RecordResponse throws ClassCastException.
        when (type) {
            DO_ACTION_TYPE_CONFIG -> {
                if (any != null) {
                    //需要更新的信息
                    mSaluteInfoBean = any as RecordResponse
                    //获取第一个默认的类型，更新礼炮
                    val saluteConfig = mSaluteInfoBean?.saluteConfig
                    // The first saluteConfig entry becomes the default type shown in the first
                    // panel.
                    if (saluteConfig != null && !CommonHelper.isEmpty(saluteConfig)) {
                        mTvOneText.text = saluteConfig[0].name
                        mCurSaluteId = saluteConfig[0].id
                        val saluteLitConfig = mSaluteInfoBean?.saluteLitConfig
                        if (saluteLitConfig != null) {
                            for (litConfig in saluteLitConfig) {
                                // Takes the first lit entry for this id with an amount of 1.
                                if (saluteConfig[0].id == litConfig.saluteId && litConfig.amount == 1) {
                                    mCurSelectConfig = litConfig
                                    break
                                }
                            }
                        }
                    }
                    // The title is reset to one lighting even when no salute type or lit entry was
                    // found.
                    mTvTwoTextTitle.text = "我要点燃1次"

                    loadInitConfig()
                }
            }
            DO_ACTION_UPDATE_SALUTE_DEBRIS -> {
                if (any != null) {
                    mSaluteInfoBean = any as RecordResponse
                    // A debris update keeps the current type and config and only recomputes the
                    // cost label from the new counts.
                    loadInitConfig()
                }
            }
        }
    }

    /**
     * Unlike loadUpdateDiamond, this falls back to the 玫瑰 price when the debris map has no entries
     * or has no key for the current id. It also leaves the title text unchanged.
     */
    private fun loadInitConfig() {
        if (mCurSelectConfig == null) {
            return
        }
        val hashMap = mSaluteInfoBean?.debris

        if (!CommonHelper.isEmpty(hashMap)) {
            val integer = hashMap!!.get(mCurSaluteId)
            if (integer == null) { //没有这个类型的碎片 使用玫瑰
                mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
            } else {
                if (mCurSelectConfig!!.debris != -1 && mCurSelectConfig!!.diamond != -1) {
                    // With debris 5 and diamond 20 in the config, holding 7 shows "5碎片" and
                    // holding 2 shows "20玫瑰".
                    if (integer >= mCurSelectConfig!!.debris) { //碎片足够
                        mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                    } else { //碎片不足，使用玫瑰
                        mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                    }
                } else if (mCurSelectConfig!!.debris == -1) { //不使用碎片
                    mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
                } else { //使用碎片
                    mTvTwoText.text = "${mCurSelectConfig!!.debris}碎片"
                }
            }
        } else {
            // Reached when the debris map is empty, so the 玫瑰 price is shown even if the config
            // has diamond -1.
            mTvTwoText.text = "${mCurSelectConfig!!.diamond}玫瑰"
        }
    }
}
