/*
 * Pairs a force flag, exposed as isForceAdd and setForceAdd, with a list of integer face effects.
 * The list is null until it is set.
 */
package cl.base;

import java.util.List;

public class FaceEffectConfig {

    private boolean isForce;
    private List<Integer> faceEffects;

    public boolean isForceAdd() {
        return isForce;
    }

    public void setForceAdd(boolean force) {
        isForce = force;
    }

    public List<Integer> getFaceEffects() {
        return faceEffects;
    }

    public void setFaceEffects(List<Integer> faceEffects) {
        this.faceEffects = faceEffects;
    }
}
