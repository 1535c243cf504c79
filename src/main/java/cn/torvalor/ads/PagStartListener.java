package cn.torvalor.ads;

import org.libpag.PAGView;

/**
 * PAGView listener with every callback empty, so a subclass overrides only what it needs
 * (usually onAnimationStart).
 */
public abstract class PagStartListener implements PAGView.PAGViewListener {

    @Override
    public void onAnimationStart(PAGView view) {
    }

    @Override
    public void onAnimationEnd(PAGView view) {
    }

    @Override
    public void onAnimationCancel(PAGView view) {
    }

    @Override
    public void onAnimationRepeat(PAGView view) {
    }

    @Override
    public void onAnimationUpdate(PAGView view) {
    }
}
