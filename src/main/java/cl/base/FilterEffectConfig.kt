/*
 * Response model extending BaseResponse that carries a nullable list of filter effect ids, null by
 * default.
 */
package cl.base

import cn.torvalor.bean.BaseResponse

data class FilterEffectConfig(var filterEffectIdList: List<String>? = null) : BaseResponse()
