/*
 * Builds a horizontal row for a user: a rank image, a rank frame, a gender/age badge, a location
 * badge, a VIP alias image and a marital-status icon. setViewData(bean, isWithShip) sets
 * everything except the alias. The rank images come from AppConfigStore by the user's rank ids,
 * gender picks the icon and badge colour, and location falls back to fixed text. setAge and
 * setAgeData fill only the gender/age badge (setAgeData also sets the marital icon) and hide the
 * location badge. setVipAliasView is a separate call.
 */
package cn.torvalor.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cl.base.UserInfo
import cl.app.utils.DrawableBuilder
import cl.app.utils.StringUtils
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.getMaritalStatus
import cn.torvalor.utils.getMaritalStatusStr
import cn.torvalor.utils.loadNormalImage
import cn.torvalor.utils.loadVipAliasImage
import cn.torvalor.utils.notEmpty
import com.ixvafen.qianshou.R

class UserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Despite the name, setViewData loads a rank image here rather than a user avatar.
     */
    private var headIv: ImageView? = null
    private var itemIconFrame: ImageView? = null

    //性别年龄
    private var llDescLocContainer: LinearLayout? = null
    private var llGenderAndAgeContainer: LinearLayout? = null
    private var ivGender: ImageView? = null
    private var tvAge: TextView? = null
    private var vipAliasIv: ImageView? = null

    private var ship_icon: ImageView? = null
    private var tvLoc: TextView? = null
    companion object{
        const val TAG = "BJ"
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_shkin5, this, true)
        headIv = view.findViewById(R.id.item_icon)
        itemIconFrame = view.findViewById(R.id.item_icon_frame)

        llGenderAndAgeContainer = view.findViewById(R.id.ll_popupCouples_dialogDescSexAndAgeContainer)
        ivGender = view.findViewById(R.id.iv_popupCouples_dialogDescGender)
        tvAge = view.findViewById(R.id.tv_popupCouples_dialogDescAge)
        llDescLocContainer = view.findViewById(R.id.ll_popupCouples_dialogDescLocContainer)
        tvLoc = view.findViewById(R.id.tv_popupCouples_dialogDescLoc)
        // The location badge background is built once, at inflation, with corners of 26dp
        // converted to pixels. setAge, setAgeData and setViewData only change its visibility after
        // that.
        llDescLocContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#FCA034"))
            .setAllRoundDp(StringUtils.dip2Pixel(26F)).build()
        vipAliasIv = view.findViewById(R.id.vip_alias_iv)
        ship_icon = view.findViewById(R.id.ship_icon)


    }


    /**
     * Uses 30dp corners and, for gender 2, the colour #FF538C. setViewData uses 26dp corners and
     * #FF82D7 for the same gender, so the badge looks different depending on which method ran
     * last.
     */
    fun setAge(gender: Int?, age: String?) {
        llDescLocContainer?.visibility = GONE
        if(gender == 2){
            ivGender?.setImageResource(R.mipmap.res_jvrgmcxs)
            llGenderAndAgeContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#FF538C"))
                .setAllRoundDp(StringUtils.dip2Pixel(30F)).build()
        }else{
            ivGender?.setImageResource(R.mipmap.res_jnauqx80)
            llGenderAndAgeContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#30D3F9"))
                .setAllRoundDp(StringUtils.dip2Pixel(30F)).build()
        }
        tvAge?.text = age
    }

    /**
     * Same as setAge, and also sets the marital icon from getMaritalStatus. The visibility of
     * ship_icon is left unchanged.
     */
    fun setAgeData(gender: Int?, age: String?, maritalStatus: String) {
        llDescLocContainer?.visibility = GONE
        if(gender == 2){
            ivGender?.setImageResource(R.mipmap.res_jvrgmcxs)
            llGenderAndAgeContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#FF538C"))
                .setAllRoundDp(StringUtils.dip2Pixel(30F)).build()
        }else{
            ivGender?.setImageResource(R.mipmap.res_jnauqx80)
            llGenderAndAgeContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#30D3F9"))
                .setAllRoundDp(StringUtils.dip2Pixel(30F)).build()
        }
        tvAge?.text = age
        ship_icon?.setImageResource(getMaritalStatus(maritalStatus))
    }

    /**
     * A non-empty vipAlias is loaded with 24dp converted to pixels as the size argument. An empty
     * or null alias hides the view.
     */
    fun setVipAliasView(bean: UserInfo?) {
        if (StringUtils.isNotEmpty(bean?.vipAlias)) {
            vipAliasIv?.visibility = VISIBLE
            vipAliasIv?.let {
                it.loadVipAliasImage(bean?.vipAlias,
                    StringUtils.dip2Pixel(24F))
            }
        } else {
            vipAliasIv?.visibility = GONE
        }
    }

    fun setViewData(bean: UserInfo?, isWithShip: Boolean) {
        // The rank images change only when both bean and userRank are non-null. Otherwise the head
        // and frame keep whatever image and visibility an earlier call left, which matters if the
        // view is reused for another user.
        if (null != bean) {
            val userRank = bean.userRank
            if(userRank != null){
                //头像
                val rankImg = AppConfigStore.getInstance().getRankImgById(userRank.vipRank, true)
                if (rankImg != null && rankImg.notEmpty) {
                    headIv?.visibility = View.VISIBLE
                    headIv?.let { it.loadNormalImage(rankImg) }
                } else {
                    headIv?.visibility = View.GONE
                }
                //头像框
                val frameImg = AppConfigStore.getInstance().getRankImgById(userRank.rankMedalId, false)
                if (frameImg != null && frameImg.notEmpty) {
                    itemIconFrame?.visibility = View.VISIBLE
                    itemIconFrame?.let { it.loadNormalImage(frameImg) }
                } else {
                    itemIconFrame?.visibility = View.GONE
                }
            }
        }
        //设置年龄
        if (bean?.gender == 2) {
            ivGender?.setImageResource(R.mipmap.res_jvrgmcxs)
            llGenderAndAgeContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#FF82D7"))
                .setAllRoundDp(StringUtils.dip2Pixel(26F)).build()
        } else {
            ivGender?.setImageResource(R.mipmap.res_jnauqx80)
            llGenderAndAgeContainer?.background = DrawableBuilder.backGroundColor(Color.parseColor("#30D3F9"))
                .setAllRoundDp(StringUtils.dip2Pixel(26F)).build()
        }
        tvAge?.text = bean?.age

        llDescLocContainer?.visibility = VISIBLE
        // An empty or null location shows the fixed text "未知" instead.
        tvLoc?.text = if (StringUtils.isEmpty(bean?.location)) "未知" else bean?.location
        // With isWithShip true, the icon is always set from marital2. With false, it is set only
        // when getMaritalStatusStr returns non-empty text; otherwise it keeps its previous image.
        if (isWithShip) {
            ship_icon?.setImageResource(getMaritalStatus(bean?.marital2))
        } else {
            if (StringUtils.isNotEmpty(getMaritalStatusStr(bean?.marital2))) {
                ship_icon?.setImageResource(getMaritalStatus(bean?.marital2))
            }
        }
    }

    /**
     * Same as calling setViewData(bean, true), so the marital icon is always updated.
     */
    fun setViewData(bean: UserInfo?) {
        setViewData(bean, true)
    }

}
