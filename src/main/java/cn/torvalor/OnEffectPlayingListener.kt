/*
 * No-op base for effect-playing callbacks; both the inner player and gift voice are reported as
 * disabled.
 */
package cn.torvalor

import cl.base.PagEffectInfo

abstract class OnEffectPlayingListener : BaseOnEffectPlayingLis {
    override fun startPlay(effectAnimBuild: PagEffectInfo, type: Int) {}
    override fun endPlay(type: Int) {}
    override fun enableUseInnerPlayer(): Boolean {
        return false
    }

    override fun isOpenGiftVoice(): Boolean {
        return false
    }
}
