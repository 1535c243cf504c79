/*
 * Shows a centred, half-dimmed dialog that announces a finished auction with two avatars, the gift
 * picture and count, a congratulation line and the auction content and duration. Touching outside
 * the dialog does not close it. newInstance turns the four inputs into JSON strings in the
 * arguments bundle. initView finds the views, decodes those strings and hands them to setViewData,
 * then starts a fade-and-scale animation on the container. Every view is kept in a nullable field
 * and checked before use, so a layout that lacks one of the ids simply leaves that part blank.
 */
package cn.torvalor

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.BaseDialogFragment
import cl.base.GiftInfo2
import cl.app.utils.AnimUtils
import cl.app.utils.GsonUtils
import cl.app.utils.SpannableBuilder
import cn.torvalor.bean.RelationInfo
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadNormalDrawable
import cn.torvalor.utils.loadNormalImage
import com.ixvafen.qianshou.R

class AuctionSuccessDialog : BaseDialogFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.layout_zss09w
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Each view field is null until initView runs, and stays null if the layout has no matching
     * id; setViewData tests each one before writing to it.
     */
    var successContainerView // 竞拍成功父布局控件
            : View? = null
    var headIv // 头像控件
            : ImageView? = null
    var headRightIv // 头像控件
            : ImageView? = null
    var contriNameTv // 贡献用户名
            : TextView? = null
    var contentTv // 内容
            : TextView? = null
    var contentRightTv // 竞拍时长
            : TextView? = null
    var giftIv // 竞拍礼物
            : ImageView? = null
    var giftCntTv // 礼物数量count
            : TextView? = null
    /**
     * The data last shown. newInstance keeps it as JSON in the arguments, which a recreated fragment
     * gets back, and initView reads it from there.
     */
    private var guestSpeaker: SpeakerInfo? = null
    private var guardSpeaker // 主要贡献数据model
            : SpeakerInfo? = null
    private var auctionRelationBean: RelationInfo? = null
    private var auctionGift: GiftInfo2? = null

    override fun initView(view: View) {
        successContainerView =
            view.findViewById(R.id.cl_auctionSuccess_container)
        // The background image is only requested when the container id exists in the layout; its
        // address is AppConfig.CND_BG followed by the fixed file name.
        if (null != successContainerView) {
            successContainerView!!.loadNormalDrawable(AppConfig.CND_BG + "qqs_bg_auctionResult_success_v1.png"
            )
        }
        headIv = view.findViewById(R.id.iv_auctionSuccess_headBig)
        headRightIv = view.findViewById(R.id.iv_auctionSuccess_headSmall)
        contriNameTv = view.findViewById(R.id.contri_tv)
        // This id comes from com.push.R rather than this module's R, so the layout must use that
        // same id for the lookup to succeed.
        contentTv = view.findViewById(com.push.R.id.content_tv)
        contentRightTv = view.findViewById(R.id.content_right_tv)
        giftIv = view.findViewById(R.id.iv_auctionSuccess_giftImg)
        giftCntTv = view.findViewById(R.id.tv_auctionSuccess_count)
        // Views must be looked up before this call, which renders the data kept in the arguments.
        val args = requireArguments()
        // Each string is decoded with the class it was encoded from; these four key strings must
        // match the ones written in newInstance.
        setViewData(
            GsonUtils.fromJson(args.getString("guestSpeaker"), SpeakerInfo::class.java),
            GsonUtils.fromJson(args.getString("guardSpeaker"), SpeakerInfo::class.java),
            GsonUtils.fromJson(args.getString("auctionRelationBean"), RelationInfo::class.java),
            GsonUtils.fromJson(args.getString("auctionGift"), GiftInfo2::class.java)
        )
        // The call gets 400L and two 0f-to-1f pairs for the container. It runs after setViewData,
        // so the content is already filled when it appears.
        val animSet =
            AnimUtils.generateAlphaAndScaleAnim(successContainerView, 400L, 0f, 1f, 0f, 1f)
        animSet.start()
    }


    private fun setViewData(
        guestSpeaker: SpeakerInfo?,
        guardSpeaker: SpeakerInfo?,
        auctionRelationBean: RelationInfo?,
        auctionGift: GiftInfo2?
    ) {
        // The fields keep the values shown.
        this.guestSpeaker = guestSpeaker
        this.guardSpeaker = guardSpeaker
        this.auctionRelationBean = auctionRelationBean
        this.auctionGift = auctionGift
        // The large head shows the guest speaker and the small one the guard speaker; a missing
        // speaker passes null for both avatar and gender.
        if (null != headIv) {
            headIv!!.loadCircleImage(guestSpeaker?.streamAvatar,
                guestSpeaker?.gender
            )
        }
        if (null != headRightIv) {
            headRightIv!!.loadCircleImage(guardSpeaker?.streamAvatar,
                guardSpeaker?.gender
            )
        }
        // With no gift the image view is left as the layout defines it.
        if (null != auctionGift) {
            if (null != giftIv) {
                giftIv!!.loadNormalImage(AppConfig.CND_GIFT + auctionGift.img
                )
            }
        }
        if (null != giftCntTv) {
            // The count comes from the guard speaker, not the gift; for example, a totalAmount of
            // 5 shows "x5".
            giftCntTv!!.text = "x" + guardSpeaker?.totalAmount
        }
        if (null != contriNameTv) {
            // This line has three segments: "恭喜", the guard speaker's name (a single space when
            // absent) and "成功完成竞价". A colour call follows each one, with #FFEE53 after the name
            // and white after the others.
            contriNameTv!!.text = SpannableBuilder()
                .append("恭喜")
                .setForegroundColor(Color.WHITE)
                .append(guardSpeaker?.streamName ?: " ")
                .setForegroundColor(Color.parseColor("#FFEE53"))
                .append("成功完成竞价").setForegroundColor(Color.WHITE)
                .create()
        }
        if (null != contentTv) {
            // The label is followed by the relation text, or by a single space when the bean or
            // its relation is null.
            contentTv!!.text = SpannableBuilder()
                .append("竞拍内容：")
                .append(auctionRelationBean?.relation ?: " ")
                .setBold().create()
        }
        if (null != contentRightTv) {
            // This is built the same way as the content line, from relationTime.
            contentRightTv!!.text = SpannableBuilder()
                .append("竞拍时长：")
                .append(auctionRelationBean?.relationTime ?: " ")
                .setBold()
                .create()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            guestSpeaker: SpeakerInfo?,
            guardSpeaker: SpeakerInfo?,
            auctionRelationBean: RelationInfo?,
            auctionGift: GiftInfo2?
        ): AuctionSuccessDialog {
            val mI = AuctionSuccessDialog()
            // Kept in the arguments, so initView finds it also after the fragment is recreated.
            mI.arguments = Bundle().apply {
                putString("guestSpeaker", GsonUtils.toJson(guestSpeaker))
                putString("guardSpeaker", GsonUtils.toJson(guardSpeaker))
                putString("auctionRelationBean", GsonUtils.toJson(auctionRelationBean))
                putString("auctionGift", GsonUtils.toJson(auctionGift))
            }
            return mI
        }
    }
}
