/*
 * Callback that receives a possibly-null message from the long connection.
 */
package cn.torvalor

import cl.zj.pomelo.PomeloPacket

interface OnLongConnectResultListener {
    fun onResult(message: PomeloPacket.Message?)
}
