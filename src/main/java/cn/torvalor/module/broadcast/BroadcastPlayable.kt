package cn.torvalor.module.broadcast

/**
 * @description ：播放接口
 */
interface BroadcastPlayable {
    /**
     * 动画执行具体实现
     */
    fun doAnimator()

    /**
     * 当前是否正在播放动画
     */
    fun isPlayingAnim(): Boolean

    /**
     * 当前是否显示在界面上
     */
    fun isVisibleToUser(): Boolean
}
