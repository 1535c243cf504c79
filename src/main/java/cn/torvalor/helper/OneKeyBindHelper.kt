/*
 * Runs the Shanyan one-key authorisation flow to bind a phone number. It applies the bind-page UI
 * config and then opens the authorisation page with two callbacks. The first reacts to the page
 * opening, and the second reads the token after the user confirms. That token is then sent to the
 * presenter.
 */
package cn.torvalor.helper

import android.content.Context
import cl.base.LogUtil
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.module.common.BindPhoneActivity2
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.LoginUiConfigs
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import org.json.JSONObject

object OneKeyBindHelper {

    /**
     * 绑定手机号一键授权
     */
    fun bindPhone(context: Context, userPresenter: UserPresenter? = null) {
        // The theme config is set before openLoginAuth so that the page opens with the bind
        // layout.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getBindConfig(context), null)
        //获取授权页面
        OneKeyLoginManager.getInstance()
                .openLoginAuth(true, { code, result -> //这里是拉起授权页回调
                    LogUtil.d("BGP", "getOpenLoginAuthStatus: $code and $result")
                    // Any open result other than 1000 falls back to the manual BindPhoneActivity2
                    // screen.
                    if (code != 1000) {
                        BindPhoneActivity2.startActivity(context)
                    }
                    // The page-load trace is sent whatever the code was, but only when a presenter
                    // was supplied.
                    userPresenter?.traceAll(DeviceUtils.getTrackMap(context, "1030100000000", "手机绑定", "页面加载", null, "2"))
                }) { code, result ->
                    //这里是点击授权按钮后返回的结果回调
                    LogUtil.d("BGP", "getOneKeyLoginStatus: $code and $result")
                    // Results other than 1000 are only logged, with no toast.
                    if (code == 1000) {
                        // result 是json字符串，解析后获取token
                        try {
                            // optString returns an empty string when the token key is missing,
                            // which leads to the failure toast below.
                            val loginToken = JSONObject(result).optString("token")
                            if (StringUtils.isNotEmpty(loginToken)) {
                                userPresenter?.bindPhoneApp(loginToken)
                            } else {
                                ToastUtil.show("授权失败")
                            }
                        } catch (e: Exception) {
                            // Malformed JSON is only logged, so the user sees no message.
                            LogUtil.log("BGP", "bind Phone ->$e")
                        }
                    }
                }
    }


}
