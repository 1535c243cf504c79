/*
 * Shows a centered popup for an incoming lover-bind request, with the current user's avatar, name
 * and ID from UserPrefs next to the requester's from the BindMessage. Confirm sends a
 * "hall.hallHandler.loverBind" request carrying the requester's uid and shows a toast when the
 * response arrives. Refuse sends a refusal through ImMessageHelper instead. Both buttons dismiss
 * the popup at once, without waiting for any reply.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import cl.base.UserPrefs
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.BindMessage
import cn.torvalor.module.helper.ImMessageHelper
import com.OnLazyClickListener
import com.google.gson.Gson
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R
import org.json.JSONObject

class LoverBindPopup(context: Context,
    bindLoveBean: BindMessage
) : CenterPopupView(context) ,OnLazyClickListener{

    private val mBindLoveBean = bindLoveBean

      override fun onCreate() {
        super.onCreate()
          // Gender goes in with the avatar URL so the image helper gets both for each head, mine
          // here and the requester's below.
          ImageUtils.showCircleImage(context, findViewById(R.id.iv_lover_myHead), UserPrefs.getUserAvatar(), UserPrefs.getGender())
        findViewById<TextView>(R.id.tv_lover_myName).text =UserPrefs.getUserName()
        findViewById<TextView>(R.id.tv_lover_myId).text = "ID:${UserPrefs.getUid()}"
        ImageUtils.showCircleImage(context, findViewById(R.id.iv_ql_icon), mBindLoveBean.avatar, mBindLoveBean.gender)
        findViewById<TextView>(R.id.tv_ql_title).text = mBindLoveBean.nickName
        findViewById<TextView>(R.id.tv_ql_title_sub).text = "ID:${mBindLoveBean.uid}"
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_ggaa9i
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.tv_bind_confirm -> {
                bindLove()
                // The request is only issued here; the toast in its callback can appear after the
                // popup has already closed.
                dismiss()
            }
            R.id.tv_bind_refuse -> {
                // The refusal key joins requester uid, own uid and request time with underscores,
                // e.g. uid "12", own uid "34", time "99" gives "12_34_99".
                ImMessageHelper.refuseLoverBind(mBindLoveBean.uid + "_" + UserPrefs.getUid() + "_" + mBindLoveBean.time)
                dismiss()
            }
        }
    }

    private fun bindLove(){
        // With no requester uid no request is sent, but the caller still dismisses the popup, so
        // confirm just closes it silently.
        if (StringUtils.isEmpty(mBindLoveBean.uid)){
            return
        }
        try {
            val obj = JSONObject()
            obj.put("sendUid", mBindLoveBean.uid)
            TorvalorApplication.getClient().request("hall.hallHandler.loverBind", obj.toString()) { message ->
                val response = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                // Error code 0 means success; any other code is turned into display text by
                // ErrorParser.
                if (response.error == 0) {
                    ToastUtil.show("情侣关系绑定成功")
                } else {
                    ToastUtil.show(ErrorParser.parseError(response.error))
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while building the JSON or issuing the request are only printed,
            // so the user sees no feedback.
            e.printStackTrace()
        }
    }
}
