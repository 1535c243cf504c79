/*
 * Hosts four enter-effect child views and forwards an update to the one matching a type code.
 * updateView makes the container visible and returns the chosen child's Int result. Types 1 to 3
 * go to the angel views along with the banner player and crown data. Any other type, including
 * TYPE_ENTER_NORMAL, goes to the shop view, which gets only the message and the effect player.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cl.base.AppConfig2

import cn.torvalor.bean.ChatMessage2
import cn.torvalor.ads.EffectPagPlayer

import com.ixvafen.qianshou.R

import kotlinx.android.synthetic.main.layout_omcj5s.view.*

class EnterEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        // The editor preview skips inflation.
        if(isInEditMode)return
        LayoutInflater.from(context).inflate(R.layout.layout_omcj5s, this)
    }

    /**
     * 更新布局
     */
    fun updateView(type:Int = 0,
                   chatMessage: ChatMessage2,
                   effectAnimHelper: EffectPagPlayer,
                   mEnterBannerAnimHelper: EffectPagPlayer,
                   angelCrownBean: AppConfig2.AngelCrownBean? = null): Int {
        // The view is shown before delegating and is never hidden here.
        visibility = View.VISIBLE
        return when(type){
            TYPE_ENTER_ANGEL_ONE -> enterView_angelOne.updateView(chatMessage,effectAnimHelper,mEnterBannerAnimHelper,angelCrownBean)
            TYPE_ENTER_ANGEL_TWO -> enterView_angelTwo.updateView(chatMessage,effectAnimHelper,mEnterBannerAnimHelper,angelCrownBean)
            TYPE_ENTER_ANGEL_THREE -> enterView_angelThree.updateView(chatMessage,effectAnimHelper,mEnterBannerAnimHelper,angelCrownBean)
            else -> enterView_shop.updateView(chatMessage,effectAnimHelper)
        }
    }

    companion object{
        /**
         * Only values 1 to 3 have their own branch; 0 falls through to the shop view.
         */
        const val TYPE_ENTER_NORMAL = 0 //普通
        const val TYPE_ENTER_ANGEL_ONE = 1
        const val TYPE_ENTER_ANGEL_TWO = 2
        const val TYPE_ENTER_ANGEL_THREE = 3
    }

}
