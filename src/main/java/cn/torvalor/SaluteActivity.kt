/*
 * Shows a two-tab screen where the user fires a salute (tab 0) or a rocket (tab 1), pays for it,
 * watches the matching animation and then sees a reward popup. initView builds the pager from two
 * SaluteFragment instances and asks the presenter for salute info. The reply (type 20127) is
 * stored in mSaluteInfo and pushed to both fragments and to a vertical banner. A tap on the
 * ignition button checks the cost against mSaluteInfo.debris or the cached "diamond" count.
 * playSalute then sends the request, updateDebris corrects the local counts, and loadSuccessAnim
 * runs the animation for the tab that was active at the tap. mIsLaunching and mIsAnim block new
 * taps until the request and the animation finish. Recharges run through czDialog, the 10061–10063
 * replies and EventBus events, and they adjust the cached diamond count.
 */
package cn.torvalor

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cl.base.AppConfig2
import cl.base.GiftInfo2
import cl.base.LogUtil
import cl.app.utils.AnimUtils
import cl.app.utils.PayUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ThreadPools2
import cl.app.utils.ToastUtil

import cn.torvalor.adapter.SaluteBannerAdapter
import cn.torvalor.bean.AliPayOrder
import cn.torvalor.bean.RecordResponse
import cn.torvalor.bean.ResponseDataBean
import cn.torvalor.bean.WxPayOrder
import cn.torvalor.helper.ChargeDialogHelper
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.mvp.RequestCodes
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppConfig.CND_BG
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.SaluteRewardPopup
import cn.torvalor.views.InfoPopupDialog

import com.OnLazyClickListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.youth.banner.Banner
import com.youth.banner.transformer.ZoomOutPageTransformer
import com.ixvafen.qianshou.R

import kotlinx.android.synthetic.main.layout_dvj8x9.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import tl.co.OnTabSelectListener

/**
 * Clicks from every button reach onLazyClick, and presenter replies reach success or failed.
 * getGoodCounts is an override that only records a goods count, which a later recharge reply adds
 * to the cached diamonds.
 */
class SaluteActivity : BaseActivity2(), OnLazyClickListener, RequestCodes, ChargeDialogHelper.OnSvgaAnimResultCallBack {
    /**
     * The same array labels the tab strip and the pager. Index 0 must stay the salute page and
     * index 1 the rocket page, because switchSaluteUi and onLazyClick treat position 0 as the
     * salute page and every other position as the rocket page.
     */
    private val mTitles =  arrayOf("点燃礼炮", "发射火箭")
    private val mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * This instance is page 0 and receives doAction codes 1 and 2. mRocketFragment is page 1 and
     * receives 100 and 101. Apart from those codes, the two pages differ only in what this class
     * sends them.
     */
    private lateinit var mSaluteFragment: SaluteFragment
    private lateinit var mRocketFragment: SaluteFragment
    private var mCurVoiceState = VOICE_STATE_ON;//声音状态，默认是开着的
    /**
     * Plays the fire and animation sounds. switchVoiceState turns its volume on or off.
     */
    private val mSaluteMusicHelper = GameSoundPlayer(this, this)
    /**
     * This stays null until the type 20127 reply arrives, so the record and rule screens may
     * receive null. updateDebris changes its debris map in place after each successful fire.
     */
    var mSaluteInfo: RecordResponse? = null

    /**
     * Only switchSaluteUi sets this. The ignition handler uses it to choose between the salute
     * cost rules and the rocket cost rules.
     */
    private var mCurPageIndex = 0//当前的tab页

    private var mBannerAdapter: SaluteBannerAdapter? = null

    private var mIsAnim = false//是不是在播放动画

    private var mIsLaunching = false//点火请求是否在等待服务器返回

    /**
     * The tab can change while the request is pending, so loadSuccessAnim reads this value rather
     * than mCurPageIndex.
     */
    private var mLaunchPageIndex = 0//发起点火请求时所在的tab页

    /**
     * This comes from the intent extra (0 when absent) and is used only when the recharge dialog
     * is opened.
     */
    private var mMontyType = 0
    private var mUserPreferInCJDialog: InfoPopupDialog? = null
    /**
     * Events 20076 and 20077 set and clear this. While it is true, a 10062 recharge reply leaves
     * the cached diamond count unchanged.
     */
    private var mIsEnterPush = false
    /**
     * getGoodCounts sets this, and a 10062 reply adds it to the cached "diamond" value.
     */
    private var mGoodsCount = 0
    private val mPumpkinHelper = ChargeDialogHelper(lifecycle, this)
    /**
     * Both lists are loaded in initView. The banner builder and every reward popup read them, so
     * they must not be used before initView runs.
     */
    lateinit var mEffectList: ArrayList<AppConfig2.EffectShop>
    lateinit var mGifts: ArrayList<GiftInfo2>


    /**
     * If the caller did not pass the extra, the money type falls back to 0.
     */
    override fun parseIntent() {
        mMontyType = intent.getIntExtra(PARAMS_MONEY_TYPE, 0)
    }

    /**
     * The argument is ignored and the base class always receives false.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun layoutResId(): Int {
        return R.layout.layout_dvj8x9
    }

    /**
     * Order matters here. The presenter must be attached before saluteInfo is requested. Both
     * fragments must exist before switchSaluteUi runs, because it reads
     * mSaluteFragment.curSaluteId.
     */
    override fun initView() {
        // EventBus rejects a second registration of the same subscriber, so the check lets
        // initView run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (null == mBaseUserPresenter) {
            mBaseUserPresenter = UserPresenter()
        }
        mBaseUserPresenter.attachView(this)
        mEffectList = GiftShopUtils.getShopList(this)
        mGifts = GiftShopUtils.parseAllGiftData(this)
        regToWxNew()
        LogUtil.i("TAG", CND_BG)

        // 加载背景、按钮相关的图标
        ImageUtils.showImg(this, CND_BG + "qqs_bg_rocket_navArrow_v1.png", iv_salute_backView)
        ImageUtils.setImageBackGround(
            this,
            CND_BG + "qqs_bg_rocket_playGround_v1.png",
            view_salute_bottomContainer
        )
        ImageUtils.showImg(this, "${CND_BG}qqs_bg_rocket_btnRule_v1.png", iv_salute_activeRule)
        ImageUtils.showImg(this, "${CND_BG}qqs_bg_rocket_btnRecord_v1.png",iv_salute_activeRecord)
        ImageUtils.showImg(this, "${CND_BG}qqs_bg_rocket_start_v1.png",iv_salute_ignition)
        ImageUtils.showImg(this, "${CND_BG}qqs_bg_rocket_lightBox_v1.png",iv_salute_aperture)
        ImageUtils.showImg(this, "${CND_BG}qqs_bg_rocket_swiperIcon_v1.png",iv_salute_bannerStartIcon)
        // All of these clicks go to onLazyClick. view_salute_click has no branch there, so taps on
        // it do nothing while it is visible during an animation.
        iv_salute_backView.setOnClickListener(this)
        iv_salute_voicePlay.setOnClickListener(this)
        iv_salute_activeRule.setOnClickListener(this)
        iv_salute_activeRecord.setOnClickListener(this)
        iv_salute_ignition.setOnClickListener(this)
        view_salute_click.setOnClickListener(this)
        mSaluteFragment = SaluteFragment.newInstance()
        mFragments.add(mSaluteFragment)
        mRocketFragment = SaluteFragment.newInstance()
        mFragments.add(mRocketFragment)
        // The adapter holds the same fragment objects that the two fields reference, so doAction
        // calls reach the pages the pager shows.
        viewPager_salute.adapter = MyPagerAdapter(mFragments, mTitles, supportFragmentManager)
        stl_salute_layout.setTabData(mTitles)
        // The sound starts switched on, and switchVoiceState applies that state to the player and
        // the icon.
        mCurVoiceState = VOICE_STATE_ON
        switchSaluteUi()
        switchVoiceState()
        // Tab taps move the pager and redraw the page UI. Reselecting the current tab does
        // nothing.
        stl_salute_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

                viewPager_salute.currentItem = position

                switchSaluteUi(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        viewPager_salute.currentItem = 0

        // The reply arrives in success with type 20127 and fills mSaluteInfo. The ignition button
        // does nothing until then. Asked once the pager has laid out its pages, whose views the
        // reply fills.
        viewPager_salute.post { mBaseUserPresenter.saluteInfo(false) }
    }

    /**
     * 根据火箭的ID，切换不同的礼炮样式(图标)
     */
    fun visibleCannonIconType(saluteId: String = "1") {
        // Shows exactly one of the four static cannon icons and loads its image. Any other id,
        // such as the "5" that switchSaluteUi passes on the rocket tab, hides all four.
        when (saluteId) {
            "1" -> {
                iv_salute_iconCannonOne.visibility = View.VISIBLE
                ImageUtils.showImg(
                    this,
                    "${CND_BG}qqs_bg_rocket_fireStop1_v1.png",
                    iv_salute_iconCannonOne
                )
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
            "2" -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.VISIBLE
                ImageUtils.showImg(
                    this,
                    "${CND_BG}qqs_bg_rocket_fireStop2_v1.png",
                    iv_salute_iconCannonTwo
                )
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
            "3" -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.VISIBLE
                ImageUtils.showImg(
                    this,
                    "${CND_BG}qqs_bg_rocket_fireStop3_v1.png",
                    iv_salute_iconCannonThree
                )
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
            "4" -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.VISIBLE
                ImageUtils.showImg(
                    this,
                    "${CND_BG}qqs_bg_rocket_fireStop4_v1.png",
                    iv_salute_iconCannonFour
                )
            }
            else -> {
                iv_salute_iconCannonOne.visibility = View.INVISIBLE
                iv_salute_iconCannonTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonThree.visibility = View.INVISIBLE
                iv_salute_iconCannonFour.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 根据选中的礼炮ID，获取对应的礼炮动画的控件
     */
    private fun getCannonWebpRes(saluteId: String = "1"): ImageView? {
        // Returns null for an id outside "1"–"4". That null is passed directly into showWebPAnim
        // as the target view.
        return when (saluteId) {
            "1" -> {
                iv_salute_iconCannonWebpOne
            }
            "2" -> {
                iv_salute_iconCannonWebpTwo
            }
            "3" -> {
                iv_salute_iconCannonWebpThree
            }
            "4" -> {
                iv_salute_iconCannonWebpFour
            }
            else -> null
        }
    }

    /**
     * 根据选择的礼炮ID，获取对应的礼炮动画的URL
     */
    private fun getCannonWebpUrl(saluteId: String = "1"): String {
        // Returns only an asset name, which the caller prefixes with CND_BG. An unknown id returns
        // "", so the URL becomes CND_BG alone.
        return when (saluteId) {
            "1" -> {
                "qqs_webp_fireType1_v2.webp"
            }
            "2" -> {
                "qqs_webp_fireType2_v2.webp"
            }
            "3" -> {
                "qqs_webp_fireType3_v2.webp"
            }
            "4" -> {
                "qqs_webp_fireType4_v2.webp"
            }
            else -> ""
        }
    }

    /**
     * 根据用户选择的礼炮ID，切换底部不同的礼炮动画
     *
     */
    private fun visibleCannonWebPType(saluteId: String = "1") {
        // Works like visibleCannonIconType but for the animated cannon views, and it loads no
        // image. Passing "5" hides all four, which callers use to clear leftover animation views.
        when (saluteId) {
            "1" -> {
                iv_salute_iconCannonWebpOne.visibility = View.VISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
            "2" -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.VISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
            "3" -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.VISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
            "4" -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.VISIBLE
            }
            else -> {
                iv_salute_iconCannonWebpOne.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpTwo.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpThree.visibility = View.INVISIBLE
                iv_salute_iconCannonWebpFour.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 根据不同页的切换，更换整体UI
     */
    private fun switchSaluteUi(position: Int = 0) {
        // Hides any animation view left from a previous fire before drawing the page. Position 0
        // takes the salute layout, and every other value takes the rocket layout.
        mCurPageIndex = position
        visibleCannonWebPType("5")
        iv_salute_rocketWebp.visibility = View.INVISIBLE
        if (position == 0) {
            // 选中礼炮页面
            visibleCannonIconType(mSaluteFragment.curSaluteId)
            iv_salute_icon.visibility = View.INVISIBLE
            iv_salute_rocketContent.visibility = View.GONE
            ImageUtils.showImg(
                this,
                "${CND_BG}qqs_bg_rocket_fireWord_v2.png",
                iv_salute_title
            )
            ImageUtils.setImageBackGround(
                this,
                "${CND_BG}qqs_bg_rocket_darkBg_v1.png",
                cl_salute_allContainer
            )
            ImageUtils.setImageBackGround(
                this,
                "${CND_BG}qqs_bg_rocket_darkGround_v1.png",
                cl_salute_centerContainer
            )
        } else {
            //选中火箭页面
            visibleCannonIconType("5")
            iv_salute_icon.visibility = View.VISIBLE
            iv_salute_rocketContent.visibility = View.VISIBLE
            ImageUtils.showImg(
                this,
                "${CND_BG}qqs_bg_rocket_rocketWord_v2.png",
                iv_salute_title
            )
            ImageUtils.setImageBackGround(
                this,
                "${CND_BG}qqs_bg_rocket_lightBg_v2.png",
                cl_salute_allContainer
            )
            ImageUtils.setImageBackGround(
                this,
                "${CND_BG}qqs_bg_rocket_lightGround_v1.png",
                cl_salute_centerContainer
            )
            ImageUtils.showImg(
                this,
                "${CND_BG}qqs_bg_rocket_rocket_v1.png",
                iv_salute_icon
            )
        }
    }

    /**
     * Handles every registered click view except view_salute_click, which falls through the when
     * with no effect.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_salute_activeRecord -> {
                SaluteRecordActivity.start(this, 0, mSaluteInfo)
            }
            R.id.iv_salute_activeRule -> {
                SaluteRuleActivity.start(this, 0, mSaluteInfo)
            }
            R.id.iv_salute_backView -> {
                finish()
            }
            R.id.iv_salute_voicePlay -> {
                // Toggles between the two states, so two taps return to the starting state.
                mCurVoiceState = if (mCurVoiceState == VOICE_STATE_ON) {
                    VOICE_STATE_OFF
                } else {
                    VOICE_STATE_ON
                }
                switchVoiceState()
            }
            R.id.iv_salute_ignition -> {
                //点火
                val info = mSaluteInfo ?: return
                if (mIsAnim || mIsLaunching) return
                // The debris map is keyed by salute id string. A missing key counts as zero
                // fragments.
                val debris = info.debris
                var curSaluteId = ""
                var amount = 1
                var litType = "debris"
                // On the salute tab the cost comes from the fragment's selected config. A value of
                // -1 in debris or diamond means that currency is not offered. When both are
                // offered, fragments are spent first. For example, with a cost of debris=10 and
                // diamond=50, 8 fragments and 60 cached diamonds, fragments fall short, 60 is at
                // least 50, and litType becomes "diamond".
                if (mCurPageIndex == 0) {
                    //选择礼炮的时候，去判断是否可以点燃
                    curSaluteId = mSaluteFragment.curSaluteId
                    val configLit = mSaluteFragment.curConfigLit
                    if (null == configLit) {
                        ToastUtil.show("请选择数量!")
                        return
                    }
                    val curDebris = debris[curSaluteId] ?: 0
                    // This reads the locally cached diamond balance, not a server value.
                    // updateDebris and the 10062 reply keep it current.
                    val curDiamond = SpUtils.getInt(this, "diamond")
                    if (configLit.debris != -1 && configLit.diamond != -1) {
                        //既可以用碎片又可以用钻石（碎片足够用碎片点火，否则用钻石点火）
                        if (curDebris >= configLit.debris) {
                            //碎片足够的情况
                            litType = "debris"
                            amount = configLit.amount
                        } else {
                            //碎片不足，需要判断钻石是否足够
                            if (curDiamond < configLit.diamond) {
                                //钻石不足，弹出充值
                                ToastUtil.show("玫瑰不足！")
                                czDialog()
                                return
                            } else {
                                //钻石充足
                                amount = configLit.amount
                                litType = "diamond"
                            }
                        }
                    } else if (configLit.debris != -1) {
                        //只能用碎片点火
                        if (curDebris >= configLit.debris) {
                            litType = "debris"
                            amount = configLit.amount
                        } else {
                            ToastUtil.show("碎片不足！")
                            return
                        }
                    } else {
                        //只能用钻石点火
                        if (curDiamond < configLit.diamond) {
                            ToastUtil.show("玫瑰不足！")
                            czDialog()
                            return
                        } else {
                            //钻石充足
                            amount = configLit.amount
                            litType = "diamond"
                        }
                    }
                } else {
                    //选择火箭的时候去判断碎片是否足够
                    curSaluteId = mRocketFragment.curSaluteId
                    var debrisLit = 1000
                    for (itemSalute in info.saluteLitConfig) {
                        if (curSaluteId == itemSalute.saluteId) {
                            debrisLit = itemSalute.debris
                            amount = itemSalute.amount
                            break
                        }
                    }
                    val curDebris = debris[curSaluteId] ?: 0
                    if (curDebris < debrisLit) {
                        ToastUtil.show("您的助推剂数量不足！")
                        return
                    }
                }
                // The button shakes before the request is sent. The tab index is saved so that the
                // later animation follows the tab where the tap happened.
                updateIgnitionAnim()
                mLaunchPageIndex = mCurPageIndex
                playSalute(curSaluteId, amount, litType)
            }
        }
    }

    /**
     * Sends {"saluteId":2,"amount":10,"litType":"debris"} for id "2", amount 10 and fragments.
     * saluteId must be numeric, because toInt throws on any other text and the catch below then
     * ends the attempt without a request.
     */
    private fun playSalute(saluteId: String, amount: Int = 0, litType: String) {
        try {
            val params = "{}"
            val jsonObject = JSONObject(params)
            jsonObject.put("saluteId", saluteId.toInt())
            jsonObject.put("amount", amount);//amount 参数
            jsonObject.put("litType", litType);//点亮方式：debris 或 diamond
            mIsLaunching = true
            // The reply handler runs on the UI thread because it changes fields and views.
            // mIsLaunching is cleared first so that both the success and error paths allow the
            // next tap.
            TorvalorApplication.getClient()
                .request("hall.hallHandler.salute", jsonObject.toString()) { message ->
                    runOnUiThread {
                        mIsLaunching = false
                        val responseData = Gson().fromJson<ResponseDataBean>(
                            message.bodyJson.toString(),
                            ResponseDataBean::class.java
                        )
                        // On success the local counts are updated before the animation starts.
                        // mIsAnim and the visible overlay block new ignition taps until the
                        // animation chain clears them. A null response skips both steps.
                        if (responseData.error == 0) {
                            val response = responseData.response ?: return@runOnUiThread
                            //等于0的话代表点亮成功了
                            updateDebris(saluteId, amount, litType, response)
                            // 释放动画，然后弹出奖励信息
                            mIsAnim = true;
                            view_salute_click.visibility = View.VISIBLE
                            loadSuccessAnim(response,saluteId)
                        } else {
                            //报错了
                            ToastUtil.show(ErrorParser.parseError(responseData.error))
                            // For error 1095 the salute info is requested again, and the new type
                            // 20127 reply replaces mSaluteInfo.
                            if (responseData.error == 1095) {
                                // 重新拉取一次礼炮信息
                                mBaseUserPresenter.saluteInfo(true);
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            mIsLaunching = false
            e.printStackTrace()
        }
    }

    /**
     * 中奖后更新数据
     */
    @Synchronized
    private fun updateDebris(saluteId: String, amount: Int, litType: String, response: ResponseDataBean.ResponseBean?) {
        //更新碎片数据
        val info = mSaluteInfo ?: return
        var isChange = false
        val debris = info.debris
        if (litType == "debris") {
            //碎片点亮成功了，需要减去点亮碎片的个数
            var debrisCout = 5//减去5个
            for (configLit in info.saluteLitConfig) {
                if (configLit.saluteId == saluteId && amount == configLit.amount) {
                    debrisCout = configLit.debris
                    break
                }
            }
            val curDebris = debris[saluteId] ?: 0
            // Counts are clamped at zero. With 12 fragments and a cost of 10, 2 remain. With 3
            // fragments and a cost of 5, 0 remain.
            val count = if (curDebris < debrisCout) 0 else curDebris - debrisCout
            debris[saluteId] = count
            info.debris = debris
            isChange = true
        } else if (litType == "diamond") {
            //钻石点亮成功了，需要减去缓存的钻石数量
            for (configLit in info.saluteLitConfig) {
                if (configLit.saluteId == saluteId && amount == configLit.amount) {
                    val curDiamond = SpUtils.getInt(this, "diamond")
                    // The cached diamond balance is reduced by the matched config's price and
                    // never goes below zero. This branch does not set isChange, so diamond
                    // spending alone does not refresh the fragments.
                    val left = if (curDiamond < configLit.diamond) 0 else curDiamond - configLit.diamond
                    SpUtils.saveInt(this, "diamond", left)
                    break
                }
            }
        }
        //本次点亮之后返回获得的碎片数量，累加到当前碎片上
        if (null != response) {
            // Each awarded count is added to the matching key, and new keys are created. For
            // example, {"1":2} plus an award of {"1":3,"3":1} gives {"1":5,"3":1}.
            val saluteDebris = response.saluteDebris
            if (!CommonHelper.isEmpty(saluteDebris)) {
                for (key in saluteDebris.keys) {
                    val resCount = saluteDebris[key] ?: 0
                    val curDebris = debris[key] ?: 0
                    debris[key] = curDebris + resCount
                }
                info.debris = debris
                isChange = true
            }
        }
        if (isChange) {
            // These are the same codes the 20127 reply uses when isErrorQuery is set.
            mSaluteFragment.doAction(2, info)
            mRocketFragment.doAction(101, info)
        }

    }

    /**
     * 点火动画（图标抖动）
     */
    private fun updateIgnitionAnim() {
        // Moves the button's top margin from 20dp to 30dp and back over 200 ms. The layout params
        // are reassigned on every frame so the new margin is laid out again.
        val params = iv_salute_ignition.layoutParams as ConstraintLayout.LayoutParams
        val baseTopMargin = StringUtils.Dp2Px(this, 20F)
        val valueAnimator = ValueAnimator.ofInt(
            baseTopMargin,
            StringUtils.Dp2Px(this, 30F),
            baseTopMargin
        )
            .setDuration(200)
        valueAnimator.addUpdateListener {
            params.topMargin = it.animatedValue as Int
            iv_salute_ignition.layoutParams = params
        }
        valueAnimator.start()
    }

    /**
     * 礼炮/火箭，点亮/发射成功后的动画
     */
    private fun loadSuccessAnim(response: ResponseDataBean.ResponseBean, saluteId: String) {
        // The page index is the one stored when the button was tapped, so the branch follows the
        // tab of the item actually fired.
        if (mLaunchPageIndex == 0) {
            // 礼炮点亮成功
            visibleCannonWebPType(saluteId)
            // On the salute tab the chosen cannon's animation plays first. When it ends, a second
            // firework animation for the same id plays in iv_salute_animWeb, and loadYanHuaAnim
            // shows the popup and clears mIsAnim.
            iv_salute_rocketWebp.visibility = View.INVISIBLE
            ImageUtils.showWebPAnim(
                this,
                CND_BG + getCannonWebpUrl(saluteId),
                getCannonWebpRes(saluteId),
                1,
                CenterInside(),
                object : OnResultListener{
                    override fun onStartAnim() {
                        mSaluteMusicHelper.startCannonVoice("qqs_music_rocket_fire_v1.mp3")
                    }
                    override fun onResult(isExit: Boolean) {
                        visibleCannonWebPType("5")
                        iv_salute_animWeb.visibility = View.VISIBLE
                        // 开始播放中奖动画
                        var saluteVoice = ""
                        var saluteWebp = ""
                        // Ids outside "1"–"4" leave saluteWebp empty, so no second animation is
                        // started for them.
                        when(saluteId) {
                            "1" -> {
                                saluteVoice = "qqs_music_rocket_fireAni1_v1.mp3"
                                saluteWebp = "qqs_webp_fireType1_v3.webp"
                            }

                            "2" -> {
                                saluteVoice = "qqs_music_rocket_fireAni2_v1.mp3"
                                saluteWebp = "qqs_webp_fireType2_v3.webp"
                            }

                            "3" -> {
                                saluteVoice = "qqs_music_rocket_fireAni3_v1.mp3"
                                saluteWebp = "qqs_webp_fireType3_v3.webp"
                            }

                            "4" -> {
                                saluteVoice = "qqs_music_rocket_fireAni4_v1.mp3"
                                saluteWebp = "qqs_webp_fireType4_v3.webp"
                            }
                        }
                        if (StringUtils.isNotEmpty(saluteWebp)) {
                            loadYanHuaAnim(saluteWebp,response,saluteId,saluteVoice)
                        }

                    }

                }
            )
        } else {
            visibleCannonWebPType("5")
            // On the rocket tab the popup comes from the end of the animator chain below, not from
            // onResult. onResult only puts the views back to their resting positions and clears
            // mIsAnim.
            iv_salute_rocketWebp.visibility = View.VISIBLE
            ImageUtils.showWebPAnim(
                this, CND_BG + "qqs_webp_rocketAni_v1.webp", iv_salute_rocketWebp,
                1
                ,CenterCrop(),object : OnResultListener{
                    override fun onStartAnim() {
                        mSaluteMusicHelper.startAnimVoice("qqs_music_rocket_rocket_v1.mp3")
                        iv_salute_icon.visibility = View.INVISIBLE
                        // For 4000 ms the centre container slides down by 550 while the rocket
                        // rises by 450, so the rocket appears to lift off.
                        AnimUtils.generateTranslationYAnim(
                            cl_salute_centerContainer,
                            0F,
                            550F
                        ).setDuration(4000).start()

                        val translationYAnim: Animator =
                            AnimUtils.generateTranslationYAnim(
                                iv_salute_rocketWebp,
                                0F,
                                -450F
                            ).setDuration(4000)
                        translationYAnim.start()
                        translationYAnim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {

                            }

                            // When the rise ends, the rocket and the container each bounce once in
                            // 50 ms: the rocket from -450 to -380 and back, and the container from
                            // 550 to 630 and back.
                            override fun onAnimationEnd(animation: Animator) {
                                val translationYAnimL: Animator =
                                    AnimUtils.generateTranslationYAnim(
                                        iv_salute_rocketWebp,
                                        -450F,
                                        -380F,
                                        -450F
                                    )
                                translationYAnimL.interpolator = AccelerateInterpolator()
                                translationYAnimL.setDuration(50).start()
                                val translationYCenterAnim = AnimUtils.generateTranslationYAnim(
                                    cl_salute_centerContainer,
                                    550F,
                                    630F,
                                    550f
                                )
                                translationYCenterAnim.interpolator = AccelerateInterpolator()
                                translationYCenterAnim.setDuration(50).start()
                                translationYCenterAnim.addListener(object :
                                    Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        // After its bounce the container returns from 550 to its
                                        // starting position at 0.
                                        val translationYAnimO = AnimUtils.generateTranslationYAnim(
                                            cl_salute_centerContainer,
                                            550F,
                                            0F
                                        )
                                        translationYAnimO.interpolator = AccelerateInterpolator()
                                        translationYAnimO.start()
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationRepeat(animation: Animator) {
                                    }
                                })
                                translationYAnimL.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {

                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        // After its bounce the rocket flies from -450 to -4000,
                                        // which is off screen, while iv_salute_bg flashes.
                                        val translationYAnimUp =
                                            AnimUtils.generateTranslationYAnim(
                                                iv_salute_rocketWebp,
                                                -450F,
                                                -4000F
                                            )
                                        translationYAnimUp.interpolator = AccelerateInterpolator()
                                        translationYAnimUp.start()
                                        iv_salute_bg.visibility = View.VISIBLE
                                        AnimUtils.generateScaleAnim(
                                            600,
                                            iv_salute_bg,
                                            floatArrayOf(0F, 5F)
                                        ).start()
                                        // The flash fades in and out over 900 ms. The worker
                                        // thread below waits the same 900 ms before hiding the
                                        // view on the UI thread, so the view is hidden only after
                                        // the fade ends.
                                        AnimUtils.generateAlphaAnimator(
                                            iv_salute_bg,
                                            900L,
                                            0F,
                                            1F,
                                            0.8F,
                                            0.5F,
                                            0F
                                        ).start()
                                        ThreadPools2.getInstance().execute {
                                            Thread.sleep(900)
                                            runOnUiThread {
                                                iv_salute_bg.visibility = View.INVISIBLE
                                            }
                                        }

                                        // The reward popup opens right after the lift-off flash
                                        // starts, with the current saluteRewardConfig, which may
                                        // be null.
                                        XPopup.Builder(this@SaluteActivity).isDestroyOnDismiss(true)
                                            .animationDuration(600).asCustom(
                                            SaluteRewardPopup(
                                                this@SaluteActivity,
                                                mEffectList,
                                                mGifts,
                                                response,
                                                saluteId,
                                                mSaluteInfo?.saluteRewardConfig
                                            )
                                        )
                                            .show()
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationRepeat(animation: Animator) {
                                    }
                                })
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    }
                    override fun onResult(isExit: Boolean) {
                        // Resets both translations that the animators changed, so the next launch
                        // starts from position 0.
                        iv_salute_rocketWebp.translationY = 0F
                        iv_salute_rocketWebp.visibility = View.INVISIBLE
                        cl_salute_centerContainer.translationY = 0F
                        iv_salute_icon.visibility = View.VISIBLE
                        mIsAnim = false;
                        view_salute_click.visibility = View.INVISIBLE
                    }
                })
        }
    }

    /**
     * 展示烟花动画奖励
     * @param animPath 动画地址后缀
     */
    private  fun loadYanHuaAnim(animPath: String, response: ResponseDataBean.ResponseBean, saluteId: String, voicePath: String){
        // Plays the second-stage salute animation with its sound. When it ends, the popup opens
        // and both the animation lock and the overlay are released.
        ImageUtils.showWebPAnim(
            this,
            CND_BG + animPath,
            iv_salute_animWeb,
            1,
            FitCenter(),
            object : OnResultListener{
                override fun onStartAnim() {
                    mSaluteMusicHelper.startAnimVoice(voicePath)
                }

                override fun onResult(isExit: Boolean) {
                    iv_salute_animWeb.visibility = View.INVISIBLE
                    XPopup.Builder(this@SaluteActivity).isDestroyOnDismiss(true).asCustom(
                        SaluteRewardPopup(
                            this@SaluteActivity,
                            mEffectList,
                            mGifts,
                            response,
                            saluteId,
                            mSaluteInfo?.saluteRewardConfig
                        )
                    ).show()
                    mIsAnim=false
                    view_salute_click.visibility = View.INVISIBLE
                }
            })
    }

    /**
     * Applies mCurVoiceState to the player's volume and to the speaker icon. It runs once in
     * initView and again after every toggle.
     */
    private fun switchVoiceState() {
        if (mCurVoiceState == VOICE_STATE_ON) {
            //从关转为开
            mSaluteMusicHelper.setVoiceVolume(true)
            ImageUtils.showImg(
                this,
                "${CND_BG}qqs_bg_rocket_soundOn_v1.png",
                iv_salute_voicePlay
            )
        } else {
            //从开转为关
            mSaluteMusicHelper.setVoiceVolume(false)
            ImageUtils.showImg(
                this,
                "${CND_BG}qqs_bg_rocket_soundOff_v1.png",
                iv_salute_voicePlay
            )
        }
    }

    /**
     * Replies with a null object are ignored whatever their type. Types not listed here are
     * dropped.
     */
    override fun success(type: Int, obj: Any?) {
        if (null == obj) return
        when (type) {
            20127 -> {
                //点亮信息的返回
                mSaluteInfo = obj as RecordResponse?
                val info = mSaluteInfo ?: return
                if (!info.isErrorQuery) {
                    if (StringUtils.isNotEmpty(info.rocketTitleImg)) {
                        ImageUtils.showImg(
                            this,
                            CND_BG + info.rocketTitleImg,
                            iv_salute_rocketContent
                        )
                    }

                    mSaluteFragment.doAction(1, info)

                    mRocketFragment.doAction(100, info)
                }else{
                    mSaluteFragment.doAction(2, info)
                    mRocketFragment.doAction(101, info)
                }
                //竖向的Banner
                val rankRecordList = info.recordInfos
                val list = RecordTextHelper.getRecordList(
                    mEffectList,
                    rankRecordList, mGifts, info.saluteRewardConfig
                )
                val bannerAdapter = SaluteBannerAdapter(list)
                mBannerAdapter = bannerAdapter
                banner_salute.setAdapter(bannerAdapter)
                    .setOrientation(Banner.VERTICAL)
                    .setPageTransformer(ZoomOutPageTransformer())
                    .addBannerLifecycleObserver(this)
            }
            10063 -> {
                // The order id is kept so that event 20004 can later query this payment's result.
                val aliPayOrder = obj as AliPayOrder
                mOrderId = aliPayOrder.orderId
                if(PayUtils.isAdaPay(aliPayOrder.chargeAlipayType)){
                    PayUtils.startToApp(this,aliPayOrder.orderInfo)
                }else{
                    baseAliPay(aliPayOrder)
                }
            }
            10061 -> {
                // 获取微信支付订单
                payNew(obj as WxPayOrder)
            }
            10062 -> {
                // 充值成功回调，刷新金额
                val sp = this
                val curDiamond = SpUtils.getInt(sp, "diamond")
                if (!mIsEnterPush) {
                    SpUtils.saveInt(sp, "diamond", curDiamond + mGoodsCount)
                    Log.e("TAG", "微信支付是否相加---${curDiamond + mGoodsCount}")
                } else {
                    Log.e("TAG", "微信支付没有相加---$curDiamond")
                }
                ToastUtil.show("充值成功")
                LogUtil.e("TAG", "diamondNew==>${SpUtils.getInt(sp, "diamond")}")
            }
            else -> {

            }
        }
    }

    /**
     * Runs on the main thread. Unknown event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventMessage) {
        when (eventBean.type) {
            20004 -> {
                // 查询订单的支付结果
                if (StringUtils.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId)
                }
            }
            20076 -> {
                mIsEnterPush = true;
            }
            20077 -> {
                mIsEnterPush = false;
            }
            else -> {

            }
        }
    }

    /**
     * Passes in the previous dialog and keeps the one returned, so repeated calls can reuse the
     * same dialog.
     */
    private fun czDialog() {
        mUserPreferInCJDialog = mPumpkinHelper.czLove(this, mUserPreferInCJDialog, mMontyType, mBaseUserPresenter)
    }

    /**
     * Lets callers outside this class check whether a fire animation is still running.
     */
    fun getIsAnim(): Boolean = mIsAnim

    override fun onError() {
    }

    /**
     * Only non-null messages are shown.
     */
    override fun failed(s: String?) {
        if (null != s) {
            ToastUtil.show(s)
        }
    }

    override fun onFinish() {
    }

    /**
     * Detaches the presenter and unregisters from EventBus, undoing the setup in initView. The
     * registration check mirrors the one used when registering.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The fragment manager is asserted non-null, so passing null throws. Pages and titles share
     * indices, and mTitles must be at least as long as mFragments.
     */
    private class MyPagerAdapter internal constructor(
        val mFragments: ArrayList<Fragment>,
        val mTitles: Array<String>,
        fm: FragmentManager?
    ) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

    }

    /**
     * The value is kept until a 10062 reply adds it to the cached diamond count.
     */
    override fun getGoodCounts(goodCounts: Int) {
        mGoodsCount = goodCounts
    }

    companion object {

        /**
         * The intent extra key that parseIntent reads back into mMontyType.
         */
        private const val PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE"

        private const val VOICE_STATE_ON = 0//声音是开着的状态

        private const val VOICE_STATE_OFF = 1//声音是静音的状态


        @JvmStatic
        fun start(context: Context, moneyType: Int = 0) {
            val intent = Intent(context, SaluteActivity::class.java)
                .putExtra(PARAMS_MONEY_TYPE, moneyType)
            context.startActivity(intent)
        }
    }
}
