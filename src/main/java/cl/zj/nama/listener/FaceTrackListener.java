/*
 * Declares callbacks that report a tracking status per AI processor type, and CPU time with frame
 * rate.
 */
package cl.zj.nama.listener;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

public interface FaceTrackListener {

    /**
     * 跟踪状态回调
     */
    void onTrackStatusChanged(FUAIProcessorEnum type, int status);

    /**
     * 性能回调
     */
    void onFpsChanged(double cpuTime, double fps);
}
