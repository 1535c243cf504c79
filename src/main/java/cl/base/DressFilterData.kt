/*
 * Response type that adds a nullable FilterEffectConfig payload to BaseResponse.
 */
package cl.base

import cn.torvalor.bean.BaseResponse

data class DressFilterData(
    var data: FilterEffectConfig? = null,
) : BaseResponse() {

}
