/*
 * Binds the singing-seat header of the chat list after the base ChatMessageViewHolder binding. It
 * shows the current singer from playingBean, the next singer from waitSingBean, and the queue-jump
 * price from maxCutLineDiamond. Each part is hidden or given placeholder text when its source is
 * absent.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.isNotEmptyOrNull
import cn.torvalor.views.IndicatorView
import com.ixvafen.qianshou.R

class SingingSeatHolder(view: View) : ChatMessageViewHolder(view) {
    private var singingHeadIv: ImageView? = view.findViewById(R.id.singing_head_iv)
    private var singingNameTv: TextView? = view.findViewById(R.id.singing_name_tv)
    private var singingStatusView: View? = view.findViewById(R.id.singing_iv)
    private var prepareHeadIv: ImageView? = view.findViewById(R.id.prepare_head_iv)
    private var prepareNameTv: TextView? = view.findViewById(R.id.prepare_name_tv)
    private var prepareIv: ImageView? = view.findViewById(R.id.prepare_iv)
    private var priceTv: TextView? = view.findViewById(R.id.jump_price_tv)
    private var playView: IndicatorView? = view.findViewById(R.id.play_view)

    override fun setData(bean: ChatMessage2?) {
        super.setData(bean)
        // The avatar loads only when playingBean exists, so a null one leaves the earlier image on
        // a recycled view.
        bean?.playingBean?.let { playing ->
            singingHeadIv?.let { it.loadCircleImage(playing.speakerAvatar, playing.speakerGender) }
        }
        // A null or empty nickname, as judged by isNotEmptyOrNull, falls back to the fixed
        // placeholder text.
        singingNameTv?.text = if (bean?.playingBean?.speakerNickName?.isNotEmptyOrNull() == true) bean?.playingBean?.speakerNickName else "暂无歌手"
        singingStatusView?.visibility = if (bean?.playingBean == null) View.GONE else View.VISIBLE
        // The play indicator uses the same null check as singingStatusView, so both appear or hide
        // together.
        if (bean?.playingBean == null) {
            playView?.hide()
        } else {
            playView?.show()
        }
        bean?.waitSingBean?.let { waiting ->
            prepareHeadIv?.let { it.loadCircleImage(waiting.speakerAvatar, waiting.speakerGender) }
        }
        prepareNameTv?.text = if (bean?.waitSingBean?.speakerNickName?.isNotEmptyOrNull() == true) bean?.waitSingBean?.speakerNickName else "暂无歌手"
        prepareIv?.visibility = if (bean?.waitSingBean == null) View.GONE else View.VISIBLE
        // A null bean or missing price becomes 0, and zero or negative hides the label; for
        // example, 50 shows the text with 50.
        val price = bean?.maxCutLineDiamond ?: 0L
        if (price <= 0L) {
            priceTv?.visibility = View.GONE
        } else {
            priceTv?.visibility = View.VISIBLE
            priceTv?.text = String.format("当前插队所需：%s玫瑰", price.toString())
        }
    }
}
