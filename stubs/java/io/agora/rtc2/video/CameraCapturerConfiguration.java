// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.video.CameraCapturerConfiguration): the camera capture settings.
package io.agora.rtc2.video;

/**
 * This holds only the capture format and ratio flag; the SDK class also carries the camera
 * direction.
 */
public class CameraCapturerConfiguration {

    public static class CaptureFormat {
        public int width;
        public int height;
        public int fps;

        public CaptureFormat(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    public CaptureFormat captureFormat;
    public boolean followEncodeDimensionRatio = true;

    public CameraCapturerConfiguration(CaptureFormat captureFormat) {
        this.captureFormat = captureFormat;
    }
}
