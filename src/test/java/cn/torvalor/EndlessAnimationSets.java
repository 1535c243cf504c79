package cn.torvalor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric plays an endlessly repeating view animation once (its runner stops after one duration when the
 * repeat count is INFINITE); a set whose children repeat endlessly (a wave that scales and fades forever) keeps
 * repeat count 0 itself and would run frame after frame for good. This reports such a set as endless too, so
 * it is played once like the rest.
 */
@Implements(Animation.class)
public class EndlessAnimationSets {

    @RealObject
    private Animation real;

    @Implementation
    protected int getRepeatCount() {
        if (real instanceof AnimationSet) {
            for (Animation child : ((AnimationSet) real).getAnimations()) {
                if (child.getRepeatCount() == Animation.INFINITE) {
                    return Animation.INFINITE;
                }
            }
        }
        return reflector(AnimationReflector.class, real).getRepeatCount();
    }

    @ForType(Animation.class)
    interface AnimationReflector {

        @Direct
        int getRepeatCount();
    }
}
