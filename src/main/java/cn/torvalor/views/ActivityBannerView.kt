/*
 * Shows a swipeable banner of EntranceBean entries plus a separate image, and turns a tapped
 * banner entry into navigation. updateActViewData is the entry point: it stores roomType, fills
 * the banner through an image adapter, and installs a click listener. That listener first matches
 * the entry's type string and otherwise falls back to jumpType and jumpUrl. Every URL jump passes
 * through getZipUrl, which adds the roomType saved by the latest update.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import cl.base.EntranceBean
import cl.app.utils.StringUtils

import cn.torvalor.H5WebActivity
import cn.torvalor.SaluteActivity
import cn.torvalor.WebPageActivity
import cn.torvalor.module.activity.YuanDanWawaActivity
import cn.torvalor.module.common.RoomCardBuyActivity
import cn.torvalor.module.part2.activity.PlayPumpkinActivity
import cn.torvalor.module.part3.activity.InviteCashActivity
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.zipParams
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

class ActivityBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Written at the start of each updateActViewData call, before the click listener is set, so a
     * click reads the room type of the latest update.
     */
    private var roomType: String? = null
    var mBannerActive: Banner<EntranceBean?, BannerImageAdapter<EntranceBean?>?>? = null
    var imageWb: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // In the layout editor nothing is inflated, so mBannerActive and imageWb stay null and
        // every public method's safe calls do nothing.
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_lfuxfg, this, true)

        mBannerActive = findViewById(R.id.banner_active)

        imageWb = findViewById(R.id.image_wb)
    }

    fun setClickListener(clickListener: OnClickListener) {
        imageWb?.setOnClickListener(clickListener)
    }

    fun setWbViewState(visible: Boolean) {
        imageWb?.visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun updateActViewData(acList: ArrayList<EntranceBean?>?, roomType: String) {
        this.roomType = roomType
        // A null or empty list makes the banner INVISIBLE rather than GONE, so it keeps its layout
        // space; the click listener below is installed either way.
        if (acList != null && acList.size > 0) {
            mBannerActive?.visibility = VISIBLE

            // With a non-empty list the context is cast to LifecycleOwner for the banner's
            // lifecycle observer, so a context that is not one throws ClassCastException.
            mBannerActive?.setAdapter(object : BannerImageAdapter<EntranceBean?>(acList) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: EntranceBean?,
                    position: Int,
                    size: Int
                ) {
                    // Icons ending in .webp go as they are to the endless animation loader; any
                    // other icon is appended to AppConfig.CND_QQS_BG, so a.png loads from that
                    // prefix followed by a.png.
                    if (data != null && data.icon != null && data.icon?.endsWith(".webp") == true) {
                        ImageUtils.showWebPAnimForever(data.icon, holder?.imageView)
                    } else ImageUtils.showImg(
                        context,
                        AppConfig.CND_QQS_BG + data?.icon,
                        holder?.imageView,
                        false
                    )
                }
            })?.setIndicator(CircleIndicator(context))
                ?.addBannerLifecycleObserver(context as LifecycleOwner)
        } else {
            mBannerActive?.visibility = INVISIBLE
        }

        mBannerActive?.setOnBannerListener { item: EntranceBean?, position: Int ->
            if (item == null) {
                return@setOnBannerListener
            }
            // Each matched type returns, so only unmatched types reach the jumpType chain below.
            when (item.type) {
                "qixiInvite" -> {
                    InviteCashActivity.startAction(context, 1)
                    return@setOnBannerListener
                }
                "eggNewYear", "slot" -> {
                    // Here only jumpType 4 with a non-empty jumpUrl opens a page; any other
                    // combination does nothing.
                    if (item.jumpType == 4 && StringUtils.isNotEmpty(item.jumpUrl)) {
                        H5WebActivity.startActivity(
                            context,
                            getZipUrl(item.jumpUrl),
                            "4",
                            item.jumpType
                        )
                    }
                    return@setOnBannerListener
                }
                "felling" -> {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_JUMP_UNITY))
                    return@setOnBannerListener
                }
                "salute" -> {
                    SaluteActivity.start(context, 101)
                    return@setOnBannerListener
                }
                "pumpkin" -> {
                    PlayPumpkinActivity.start(context)
                    return@setOnBannerListener
                }
                "newYear" -> {
                    // With jumpType 3 and a URL the web page opens; otherwise, for example with
                    // jumpType 1, YuanDanWawaActivity starts with 106.
                    if (item.jumpType == 3 && StringUtils.isNotEmpty(item.jumpUrl)) {
                        WebPageActivity.startActivity(context, getZipUrl(item.jumpUrl), "4")
                        return@setOnBannerListener
                    }
                    YuanDanWawaActivity.start(context, 106)
                    return@setOnBannerListener
                }
                "national" -> {
                    RoomCardBuyActivity.startActivity(context)
                    return@setOnBannerListener
                }
            }
            // jumpType 1 opens WebPageActivity and 2 opens H5WebActivity, both with "4"; 5 or any
            // other jumpType opens H5WebActivity with "5" and the entry type. An empty jumpUrl
            // opens nothing.
            if (item.jumpType == 1 && StringUtils.isNotEmpty(item.jumpUrl)) {
                WebPageActivity.startActivity(context, getZipUrl(item.jumpUrl), "4")
            } else if (item.jumpType == 2 && StringUtils.isNotEmpty(item.jumpUrl)) {
                H5WebActivity.startActivity(
                    context,
                    getZipUrl(item.jumpUrl),
                    "4"
                )
            } else if (item.jumpType == 5 && StringUtils.isNotEmpty(item.jumpUrl)) {
                H5WebActivity.startActivity(
                    context,
                    getZipUrl(item.jumpUrl),
                    "5",
                    item.type
                )
            } else if (StringUtils.isNotEmpty(item.jumpUrl)) {
                H5WebActivity.startActivity(
                    context,
                    getZipUrl(item.jumpUrl),
                    "5",
                    item.type
                )
            }
        }
    }

    /**
     * Builds a one-entry map holding the stored roomType, which may be null, and passes it with
     * the URL to zipParams.
     */
    private fun getZipUrl(url: String): String? {
        val params = HashMap<String, String?>(1)
        params["roomType"] = roomType
        return zipParams(url, params)
    }

    /**
     * The banner is hidden with INVISIBLE, so it keeps its space; a later updateActViewData with a
     * non-empty list shows it again.
     */
    fun setChestViewState() {
        imageWb?.visibility = VISIBLE
        mBannerActive?.visibility = INVISIBLE
    }

    companion object {
        const val TAG = "P"
    }
}
