/*
 * Shows a ranked user's seat card and lets the viewer trigger an up-seat action for that user.
 * Setting rankData re-renders through setViewData, which returns early until initView has bound
 * pagView; initView then renders once more, so data set before the view exists is still shown.
 * When a PAG config is stored, an animation is played with the user's avatar and nickname.
 * Otherwise, or if playback fails, one of two static fallback layouts is made visible, chosen by
 * isWhole. Tapping the up-seat image passes the user's uid to upSeatClick and dismisses the
 * dialog.
 */
package cn.torvalor.ktv

import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cl.base.BaseDialogFragment
import cl.base.PagEffectInfo
import cn.torvalor.OnPagPlayListener
import cn.torvalor.ads.PagPlayer
import cn.torvalor.bean.RankUser
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R
import org.libpag.PAGView

class UpSeatDialog : BaseDialogFragment() {

    /**
     * Every assignment re-runs setViewData; before initView it is a no-op because pagView is still
     * null.
     */
    var rankData: RankUser? = null
        set(value) {
            field = value
            setViewData()
        }
    /**
     * Receives rankData's uid, which is null when no rank data was set.
     */
    var upSeatClick: ((String?) -> Unit)? = null
    private var pagView: PAGView? = null
    private var bgIv: ImageView? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_8aoyjn
    }

    override fun initView(view: View) {
        val upSeatIv = view.findViewById<View>(R.id.upseat_iv)
        pagView = view.findViewById(R.id.pag_view)
        bgIv = view.findViewById(R.id.bg_iv)
        initDefaultGoldView(view)
        initPag(pagView)
        // A repeat tap on the same view id within 500 ms is ignored, so the callback fires once
        // per tap burst.
        val listener = OnClickListener { v: View ->
            if (EventUtil.isFastClick(v.id.toString() + "", 500)) {
                return@OnClickListener
            }
            if (v === upSeatIv) {
                upSeatClick?.invoke(rankData?.uid)
                this@UpSeatDialog.dismissAllowingStateLoss()
            }
        }
        upSeatIv?.setOnClickListener(listener)
        setViewData()
    }

    /**
     * Two fallback layouts: the gold one is used when isWhole is true, the personal one otherwise.
     */
    private var goldRootView: View ?= null
    private var headIv: ImageView?= null
    private var nickNameTv: TextView?= null
    private var personalRootView: View?= null
    private var pHeadIv: ImageView?= null
    private var pNickNameTv: TextView?= null
    /**
     * Both fallback roots start hidden; only setViewData makes one visible, either when no PAG
     * config exists or when playback fails.
     */
    private fun initDefaultGoldView(view: View?) {
        goldRootView = view?.findViewById(R.id.default_fl)
        headIv = view?.findViewById(R.id.default_head_iv)
        nickNameTv = view?.findViewById(R.id.nick_name_tv)
        goldRootView?.visibility = View.GONE

        personalRootView = view?.findViewById(R.id.default_person_fl)
        pHeadIv = view?.findViewById(R.id.default_head_person_iv)
        pNickNameTv = view?.findViewById(R.id.nick_name_person_tv)
        personalRootView?.visibility = View.GONE

    }

    private fun setViewData() {
        if (pagView == null) return
        val pagBean = AppConfigStore.getInstance().ktvPagBean
        if (pagBean == null) {
            // Without a PAG config only the static fallback views are shown
            rankData?.let {
                if (it.isWhole) {
                    goldRootView?.visibility = View.VISIBLE
                } else {
                    personalRootView?.visibility = View.VISIBLE
                }
            }
        } else {
            // Both the text and avatar replacement lists name only index 0 of the animation.
            val textList: MutableList<Int> = ArrayList()
            textList.add(0)
            val avatarIndexList: MutableList<Int> = ArrayList()
            avatarIndexList.add(0)
            // A URL starting with "http" is used as is, and any other non-empty value gets the
            // CND_AVATAR prefix. For example, "a/b.png" becomes CND_AVATAR + "a/b.png"; a null or
            // empty value is kept unchanged.
            var headUrl = rankData?.avatar
            if (headUrl?.startsWith("http") == true){
            }else if(StringUtils.isNotEmpty(headUrl)){
                headUrl = AppConfig.CND_AVATAR + rankData?.avatar
            }

            val pagEffectBuilder = PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAvatar(headUrl)
            // isWhole selects sponsorMax or sponsorMin as the animation path. Gender defaults to 0
            // and a missing nickname falls back to a fixed placeholder string. With no rankData,
            // these settings are skipped and only the avatar and text index are built.
            if (rankData != null) {
                val pagUrl = if (rankData!!.isWhole) pagBean.sponsorMax else pagBean.sponsorMin
                pagEffectBuilder.setGender(rankData?.gender ?: 0)
                    .setReplaceAvatarIndex(avatarIndexList)
                    .setAnimAni(AppConfig.CND_PAG + pagUrl)
                    .setCommonContent(rankData?.nickName ?: "虚位以待")
            }
            val effectInfo = pagEffectBuilder
                .setReplaceTextIndex(textList)
                .build()
            // onPlay starts the view; onError shows the same fallback layout that the no-config
            // branch would show.
            PagPlayer.playPag(pagView, effectInfo, object : OnPagPlayListener {
                override fun onPlay() {
                    pagView?.play()
                }

                override fun onError() {
                    rankData?.let {
                        if (it.isWhole) {
                            goldRootView?.visibility = View.VISIBLE
                        } else {
                            personalRootView?.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }

        // The static views are filled in either branch, so a fallback revealed later already holds
        // the nickname and avatar. The background drawable is also chosen by isWhole.
        if (rankData != null) {
            nickNameTv?.text = rankData?.nickName
            headIv?.let { it.loadCircleImage(rankData?.avatar, rankData!!.gender) }
            pNickNameTv?.text = rankData?.nickName
            pHeadIv?.let { it.loadCircleImage(rankData?.avatar, rankData!!.gender) }
            ImageUtils.showImg(context, if (rankData!!.isWhole) R.drawable.res_hlyugldg else R.drawable.res_svk6e74q, bgIv, false)
        }
    }

    private fun initPag(pagView: PAGView?) {
        // In libpag, a repeat count of 0 loops the animation indefinitely.
        pagView?.setRepeatCount(0)
        pagView?.setScaleMode(2)
    }

    /**
     * The dialog takes 66% of the display height, truncated, so a 2000 px display gives 1320 px.
     */
    override fun getDialogHeight(): Int {
        return (ScreenUtils.getDisplayHeight() * 0.66).toInt()
    }

    override fun onDestroy() {
        // Releases the PAG view's cache before the base class finishes destruction.
        pagView?.freeCache()
        super.onDestroy()
    }
}
