/*
 * Displays a live session's settlement: duration, income, viewer count, and a "beat N% of hosts"
 * line whose percentage is drawn at random from a range picked by income. The child views are
 * looked up once in initView and later filled by setViewData through null-safe calls. Avatar, name
 * and gender come from UserPrefs, not from the income bean. The host wires the back and share
 * actions through the two setter methods.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.StringUtils
import cl.base.UserPrefs

import cn.torvalor.bean.LiveIncomeStats
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.getConfigBackRate

import com.ixvafen.qianshou.R

import java.util.Random

/**
 * 结算详情
 */
class RoomEndView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "BI"
    }


    /**
     * Holds the generated "beat N%" sentence.
     */
    private var contentTv: TextView? = null

    private var headIv: ImageView? = null
    /**
     * 名称
     */
    private var nameTv: TextView? = null

    /**
     * 直播时长
     */
    private var timeTv: TextView? = null

    /**
     * 收益金额
     */
    private var moneyTv: TextView? = null

    /**
     * 观众人数
     */
    private var numTv: TextView? = null

    /**
     * 分享提示
     */
    private var shareTv: TextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_m0tf4c, this, true)
        contentTv = findViewById(com.push.R.id.content_tv)
        nameTv = findViewById(R.id.name_tv)
        timeTv = findViewById(R.id.live_time_tv)
        numTv = findViewById(R.id.live_num_tv)
        moneyTv = findViewById(R.id.live_money_tv)
        headIv = findViewById(R.id.iv_Head)
        shareTv = findViewById(R.id.share_tip_tv)
    }

    fun setBackClick(onClickListener: OnClickListener) {
        findViewById<View>(R.id.back_iv).setOnClickListener(onClickListener)
    }

    fun setShareClick(onClickListener: OnClickListener) {
        findViewById<View>(R.id.share_tv).setOnClickListener(onClickListener)
    }

    fun setViewData(inComeBean: LiveIncomeStats) {
        // Income divided by 100 selects the bracket; for example income 25000 gives 250, the third
        // branch, and a percentage from 50 to 79.
        val suppressCount = inComeBean.income / 100
        timeTv?.text = StringUtils.formatLeftTime(inComeBean.liveTime)
        moneyTv?.text = StringUtils.formatMoney(inComeBean.income, "元",false)
        numTv?.text = inComeBean.spectatorNum.toString()
        // A new Random on every call means the same stats can show a different percentage each
        // time.
        val random = Random()
        val ask = when {
            // Ranges by branch: up to 30 gives 15–39, below 100 gives 35–54, below 500 gives
            // 50–79, below 1000 gives 75–89, below 3000 gives 85–96, otherwise 98–99; neighbouring
            // ranges overlap.
            suppressCount <= 30 -> String.format("%d", (random.nextInt(25) + 15))
            suppressCount < 100 -> String.format("%d", (random.nextInt(20) + 35))
            suppressCount < 500 -> String.format("%d", (random.nextInt(30) + 50))
            suppressCount < 1000 -> String.format("%d", (random.nextInt(15) + 75))
            suppressCount < 3000 -> String.format("%d", (random.nextInt(12) + 85))
            else -> String.format("%d", (random.nextInt(2) + 98))
        }
        // The percent sign is joined to the number before formatting, so the format string itself
        // needs no escaped percent.
        contentTv?.text = String.format("你太6了，秒杀了%s的主播", "$ask%")
        headIv?.let { it.loadCircleImage(UserPrefs.getUserAvatar(), UserPrefs.getGender()) }
        nameTv?.text = UserPrefs.getUserName()
        // The rebate rate comes from configuration and is joined directly into the share hint.
        shareTv?.text = ("分享好友，可获得好友提现的" + getConfigBackRate().toString() + "%返现现金！")

    }

}
