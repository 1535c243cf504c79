package cn.torvalor.utils

import cl.zj.pomelo.PomeloCallback
import cl.zj.pomelo.PomeloPacket

/**
 * Socket reply handler that reads the reply envelope: error 0 (and a code of 200 when the reply
 * has a code) calls success with the message; any other error shows the configured error text
 * (except 1112, which callers handle themselves) and calls error with the code. A reply without
 * a body calls neither.
 */
class SocketRequestCallback(
    private val error: ((Int) -> Unit)? = null,
    private val success: ((PomeloPacket.Message) -> Unit)? = null
) : PomeloCallback {

    override fun onData(message: PomeloPacket.Message) {
        val body = message.bodyJson ?: return
        val errorCode = body.optInt("error", 0)
        val code = body.optInt("code", 200)
        if (errorCode == 0 && code == 200) {
            success?.invoke(message)
            return
        }
        if (errorCode != 1112) {
            ErrorParser.parseError(errorCode)?.showToastMsg()
        }
        error?.invoke(errorCode)
    }
}
