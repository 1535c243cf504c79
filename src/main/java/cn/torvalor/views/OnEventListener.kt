/*
 * Callback interface that receives a possibly null EventMessage.
 */
package cn.torvalor.views

import cn.torvalor.utils.EventMessage

interface OnEventListener {
    fun onEvent(eventMessage: EventMessage?)
}
