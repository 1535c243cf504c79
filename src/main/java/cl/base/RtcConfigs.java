/*
 * Holds app-wide RTC settings: a persisted flag recording whether the socket was disconnected by a
 * room, and three lookups that turn a numeric quality level into a video size.
 * getVideoConfiguration returns Agora VideoDimensions, while getPictureSizeWidth and
 * getPictureSizeHeight return the same size as separate ints. The three switches must be kept in
 * step when a level is added or changed. Unlisted levels, including 9, 0 and negatives, fall back
 * to 360x360 in all three.
 */
package cl.base;

import cl.app.utils.SpUtils;

import io.agora.rtc2.video.VideoEncoderConfiguration;

import static io.agora.rtc2.video.VideoEncoderConfiguration.*;

public class RtcConfigs {

    /**
     * Stored under KEY_IS_SOCKET_DISCONNECT, which getSocketDisconnectStatus reads back with false
     * as the default.
     */
    public static void setSocketDisconnectByRoom(boolean isDisConnect) {
        SpUtils.saveBoolean(ActivityTrackingApp.getInstance(), "KEY_IS_SOCKET_DISCONNECT", isDisConnect);
    }

    public static boolean getSocketDisconnectStatus() {
        return SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_IS_SOCKET_DISCONNECT", false);
    }


    /**
     * 按配置级别获取视频编码分辨率
     */
    public static VideoEncoderConfiguration.VideoDimensions getVideoConfiguration(int c) {
        switch (c) {
            case 1:
                return VD_120x120;
            case 2:
                return VD_160x120;
            case 3:
                return VD_180x180;
            case 4:
                return VD_240x180;
            case 5:
                return VD_320x180;
            case 6:
                return VD_240x240;
            case 7:
                return VD_320x240;
            case 8:
                return VD_424x240;
            case 10:
                return VD_480x360;
            case 11:
                return VD_640x360;
            case 12:
                return VD_480x480;
            case 13:
                return VD_640x480;
            case 14:
                return VD_840x480;
            case 15:
                return VD_960x720;
            case 16:
                return VD_1280x720;
            case 17:
                // Level 17 has no preset constant, so a new 256x256 dimension object is built on
                // each call.
                return new VideoEncoderConfiguration.VideoDimensions(256, 256);
            // Covers 9 and any other unlisted value.
            default:
                return VD_360x360;
        }
    }

    /**
     * 按配置级别获取画面宽度
     */
    public static int getPictureSizeWidth(int stars) {
        switch (stars) {
            case 1:
                return 120;
            case 2:
                return 160;
            case 3:
                return 180;
            case 4:
            case 6:
                return 240;
            case 5:
            case 7:
                return 320;
            case 8:
                return 424;
            case 10:
            case 12:
                return 480;
            case 11:
            case 13:
                return 640;
            case 14:
                return 840;
            case 15:
                return 960;
            case 16:
                return 1280;
            case 17:
                return 256;
            default:
                break;
        }
        // Default width, matching the 360 of VD_360x360.
        return 360;
    }

    /**
     * 按配置级别获取画面高度
     */
    public static int getPictureSizeHeight(int stars) {
        // Levels 10 and 11 are not listed, so they fall to the default 360, which matches
        // VD_480x360 and VD_640x360. For example, level 11 gives 640 wide by 360 high.
        switch (stars) {
            case 1:
            case 2:
                return 120;
            case 3:
            case 4:
            case 5:
                return 180;
            case 6:
            case 7:
            case 8:
                return 240;
            case 12:
            case 13:
            case 14:
                return 480;
            case 15:
            case 16:
                return 720;
            case 17:
                return 256;
            default:
                break;
        }
        return 360;
    }
}
