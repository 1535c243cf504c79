package cn.torvalor;

import cl.base.PagEffectInfo;

/**
 * Told when an effect animation starts and ends; also says whether the player should play the
 * effect's sound itself and whether gift sounds are on.
 */
public interface BaseOnEffectPlayingLis {

    /**
     * effectAnimBuild may be null.
     */
    void startPlay(PagEffectInfo effectAnimBuild, int type);

    void endPlay(int type);

    boolean enableUseInnerPlayer();

    boolean isOpenGiftVoice();
}
