/*
 * Shared map from error code to message. bindErrorData replaces it, a null list keeps the old map,
 * and a later duplicate id wins; getErrorMsg returns null for unknown codes.
 */
package cl.base

object ErrorCodeManager {

    private var mErrorMap: HashMap<Int, String> = HashMap()

    fun bindErrorData(errorInfo: ArrayList<AppConfig2.ErrorCodeBean>?) {
        errorInfo?.run {
            mErrorMap.clear()
            for (bean in this) {
                mErrorMap[bean.id] = bean.msg
            }
        }
    }

    fun getErrorMsg(code: Int = 0) = mErrorMap[code]

    fun containsValue(errorMsg: String) = mErrorMap.containsValue(errorMsg)
}
