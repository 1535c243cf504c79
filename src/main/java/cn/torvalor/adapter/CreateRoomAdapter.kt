/*
 * Binds the room-type cards on the create-room screen. Each CreateRoomBean row gets a title, an
 * icon and a background chosen by roomType, a subtitle, and an end button labelled either "开播" or
 * "购买". Which label shows depends on two flags cached by updateData and on expiry timestamps that
 * SpUtils returns at bind time, compared against the current clock. Call updateData before the
 * list is bound or refreshed, because convert reads only the cached fields. Taps on the end
 * container are passed to the base adapter's child-click mechanism and are not handled here.
 */
package cn.torvalor.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cl.app.utils.ScreenUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.base.ActivityTrackingApp
import cl.base.CreateRoomBean
import cl.base.UserPrefs

import cn.torvalor.utils.getAppFieldNameByKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class CreateRoomAdapter : BaseQuickAdapter<CreateRoomBean, BaseViewHolder>(R.layout.layout_5dvjk9) {

      /**
       * Cached copies of "key_open_free" and "userGender". They stay false and 0 until updateData
       * runs. Because convert reads only these copies, a preference change appears only after
       * updateData and a rebind.
       */
      private var mOpenFree:Boolean = false
      private var mGender: Int = 0

    /**
     * Reloads both cached fields from SpUtils, using the application instance as context. It does
     * not notify the adapter, so the caller must trigger a rebind before visible rows change.
     */
    fun updateData() {
        mOpenFree = SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "key_open_free")
        mGender = SpUtils.getInt(ActivityTrackingApp.getInstance(), "userGender")
    }

    override fun convert(holder: BaseViewHolder, bean: CreateRoomBean) {

        val view: ConstraintLayout = holder.getView(R.id.root_view)
        var lp = view.layoutParams as? RecyclerView.LayoutParams
        // Each card takes one fifth of the display height left after subtracting 88dp and 170dp.
        // On a 2000 px display at 3x density, that is (2000 - 264 - 510) / 5 ≈ 245 px. If the
        // layout params are not RecyclerView.LayoutParams, lp is null and no height is set.
        lp?.height = (ScreenUtils.getDisplayHeight() - ScreenUtils.dp2px(holder.itemView.context,
            (64 + 12 + 8 + 4).toFloat()) - ScreenUtils.dp2px(holder.itemView.context,
            (85 * 2).toFloat())) / 5
        view.layoutParams = lp

        // Registers the end container for child clicks, so taps on it reach the base adapter's
        // item-child click listener.
        holder.addOnClickListener(R.id.cl_adapterCreateRoom_endContainer)
        holder.setText(R.id.tv_adapterCreateRoom_centerTopTitle, bean.name)
        // A roomType other than 1, 2, 5, 7, 8 or 9 matches no branch. The icon, background,
        // subtitle and button then keep whatever the recycled view last showed.
        when (bean.roomType) {
            1 -> {
                // This value is compared with System.currentTimeMillis, so it acts as an expiry
                // instant in epoch milliseconds. Any value at or before now leads to the buy
                // state.
                val leftTime = SpUtils.getLong(mContext, "key_three_time")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.res_qwe5z3xt)
                    .setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.res_bqhendur)
                // The free path takes precedence over the timer. When either condition holds, the
                // button shows the start label whatever leftTime is, and the subtitle shows the
                // fixed text instead of a countdown.
                if((mOpenFree && mGender == 2) || UserPrefs.isWomanFreeRoom(mGender)){
                    updateBtnUi(holder, false)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        "上麦、礼物收益100%归个人所得")
                }else{
                    // While the stored expiry is still ahead, the start label shows with the
                    // remaining time formatted by StringUtils. Once the expiry has passed, the buy
                    // label and the fixed text return.
                    if (System.currentTimeMillis() < leftTime) {
                        updateBtnUi(holder,false)
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(leftTime)))
                    } else {
                        updateBtnUi(holder,true)
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            "上麦、礼物收益100%归个人所得")
                    }
                }

            }
            5 -> {
                val leftTime = SpUtils.getLong(mContext, "key_seven_time")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.res_3om3c6zc)
                    .setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.res_5z81lu8t)
                // Unlike types 1 and 2, this check ignores mOpenFree. Either an unexpired timer or
                // isWomanFreeRoom keeps the start label.
                if (System.currentTimeMillis() < leftTime || UserPrefs.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, false)
                    // When the timer is running and isWomanFreeRoom is also true, the fixed text
                    // from getAppFieldNameByKey wins over the countdown.
                    if(UserPrefs.isWomanFreeRoom(mGender)){
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            getAppFieldNameByKey("angelD", "交友派对、天使特效"))
                    }else{
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(leftTime)))
                    }
                } else {
                    updateBtnUi(holder, true)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        getAppFieldNameByKey("angelD", "交友派对、天使特效"))
                }
            }
            7 -> {
                // 缘分拍卖
                val leftTime = SpUtils.getLong(mContext, "KEY_AUCTION_TIME")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.res_vfldl1vw)
                    .setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.res_q25yp3bo)
                // Same rule as type 5, but using the "KEY_AUCTION_TIME" expiry and a fixed
                // subtitle string.
                if (System.currentTimeMillis() < leftTime || UserPrefs.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, false)
                    if(UserPrefs.isWomanFreeRoom(mGender)){
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            "缘分拍卖、竞拍新玩法")
                    }else{
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(leftTime)))
                    }
                } else {
                    updateBtnUi(holder, true)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        "缘分拍卖、竞拍新玩法")
                }
            }
            8 -> {
                val leftTime = SpUtils.getLong(mContext, "KEY_KTV_TIME")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.res_mtvjaph6)
                    .setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.res_rmvcjdxo)
                // Only the timer decides here. Neither mOpenFree nor isWomanFreeRoom affects type
                // 8.
                if (System.currentTimeMillis() < leftTime) {
                    updateBtnUi(holder, false)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(leftTime)))
                } else {
                    updateBtnUi(holder, true)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        "听 来自遥远的声音")
                }
            }

            9 -> {
                // 民谣配酒
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.res_mmu6g0x9)
                    .setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.res_9wvnhypq)
                // Reads the same "KEY_KTV_TIME" key as type 8, so both cards count down from one
                // stored expiry. This card also honours isWomanFreeRoom.
                val leftTime = SpUtils.getLong(mContext, "KEY_KTV_TIME")
                if (System.currentTimeMillis() < leftTime || UserPrefs.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, false)
                    if(UserPrefs.isWomanFreeRoom(mGender)){
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            "民谣配酒 越唱越有")
                    }else{
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(leftTime)))
                    }
                } else {
                    updateBtnUi(holder, true)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        "民谣配酒 越唱越有")
                }
            }

            // Follows the type 1 logic step for step and shares its "key_three_time" expiry. Only
            // the images and the fixed subtitle differ.
            2 -> {
                val leftTime = SpUtils.getLong(mContext, "key_three_time")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.res_pc7mhxcp)
                    .setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.res_o0ensra6)
                if((mOpenFree && mGender == 2) || UserPrefs.isWomanFreeRoom(mGender)){
                    updateBtnUi(holder, false)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                        "1小时收入：120元")
                }else{
                    if (System.currentTimeMillis() < leftTime) {
                        updateBtnUi(holder, false)
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(leftTime)))
                    } else {
                        updateBtnUi(holder, true)
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent,
                            "1小时收入：120元")
                    }
                }
            }
        }
    }

    /**
     * Sets the end button's label and icon together. isBuy false gives the "开播" label with one
     * icon; true gives "购买" with the other.
     */
    private fun updateBtnUi(holder: BaseViewHolder, isBuy: Boolean = false) {
        if (!isBuy) {
            holder.setText(R.id.tv_adapterCreateRoom_endName, "开播")
                .setImageResource(R.id.iv_adapterCreateRoom_endStartIcon,
                    R.mipmap.res_4icwpedr)
        } else {
            holder.setText(R.id.tv_adapterCreateRoom_endName, "购买")
                .setImageResource(R.id.iv_adapterCreateRoom_endStartIcon,
                    R.mipmap.res_0uud3drx)
        }
    }
}
