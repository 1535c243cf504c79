/*
 * Holds two static lookup tables built from string resources: the tip entries for each
 * PermissionScene, and a short display name for each single permission. Both tables are filled
 * when the class loads and again in setApplication. getString returns an empty string until an
 * Application is set, so tables built before that hold empty text. PermissionCheckDenied drops
 * permissions whose display name is empty, so setApplication must run before any tip can appear.
 */
package com.github.elvodex.util;

import android.Manifest;
import android.app.Application;

import com.github.elvodex.R;
import com.github.elvodex.data.PerTipBean;

import java.util.HashMap;
import java.util.Map;

public final class PerConstant {

    /**
     * Ten scenes get entries. phone_state, contacts and none have none, so lookups for them return
     * null.
     */
    public static Map<PermissionScene, PerTipBean[]> map = new HashMap<>();
    /**
     * Keys are permission strings. The storage and media permissions are written as literal
     * strings, and all four share the file operate name.
     */
    private static Map<String, String> mapPerTip = new HashMap<>();


    static {
        initData();
    }

    private static void initData() {
        // Clearing lets setApplication rebuild every scene entry. mapPerTip is not cleared, but
        // the same keys are put again, so their values are replaced.
        map.clear();
        // Each array holds one PerTipBean per permission in the scene, in the order the scene name
        // lists them; for example, file_audio gives file first and then audio.
        map.put(PermissionScene.camera, new PerTipBean[]{new PerTipBean(getString(R.string.per_camera_title), getString(R.string.per_camera_allow_desc)),});

        map.put(PermissionScene.camera_audio, new PerTipBean[]{new PerTipBean(getString(R.string.per_camera_title), getString(R.string.per_camera_allow_desc)), new PerTipBean(getString(R.string.per_audio_title), getString(R.string.per_audio_allow_desc))});

        map.put(PermissionScene.audio, new PerTipBean[]{new PerTipBean(getString(R.string.per_audio_title), getString(R.string.per_audio_allow_desc)),});

        map.put(PermissionScene.location, new PerTipBean[]{new PerTipBean(getString(R.string.per_location_title), getString(R.string.per_location_allow_desc)),});

        map.put(PermissionScene.camera_audio_location, new PerTipBean[]{new PerTipBean(getString(R.string.per_camera_title), getString(R.string.per_camera_allow_desc)), new PerTipBean(getString(R.string.per_audio_title), getString(R.string.per_audio_allow_desc)), new PerTipBean(getString(R.string.per_location_title), getString(R.string.per_location_allow_desc))});

        map.put(PermissionScene.file_operate, new PerTipBean[]{new PerTipBean(getString(R.string.per_file_operate_title), getString(R.string.per_file_operate_allow_desc)),});

        map.put(PermissionScene.camera_file_operate, new PerTipBean[]{new PerTipBean(getString(R.string.per_camera_title), getString(R.string.per_camera_allow_desc)), new PerTipBean(getString(R.string.per_file_operate_title), getString(R.string.per_file_operate_allow_desc))});

        map.put(PermissionScene.file_audio, new PerTipBean[]{new PerTipBean(getString(R.string.per_file_operate_title), getString(R.string.per_file_operate_allow_desc)), new PerTipBean(getString(R.string.per_audio_title), getString(R.string.per_audio_allow_desc))});

        map.put(PermissionScene.notifications, new PerTipBean[]{new PerTipBean(getString(R.string.per_notice_title), getString(R.string.per_notice_allow_desc)),});

        map.put(PermissionScene.camera_audio_file, new PerTipBean[]{new PerTipBean(getString(R.string.per_camera_title), getString(R.string.per_camera_allow_desc)), new PerTipBean(getString(R.string.per_audio_title), getString(R.string.per_audio_allow_desc)), new PerTipBean(getString(R.string.per_file_operate_title), getString(R.string.per_file_operate_allow_desc))});

        mapPerTip.put(Manifest.permission.CAMERA, getString(R.string.per_author_camera));

        mapPerTip.put(Manifest.permission.RECORD_AUDIO, getString(R.string.per_per_author_audio));

        mapPerTip.put(Manifest.permission.POST_NOTIFICATIONS, getString(R.string.per_per_per_author_notice));

        mapPerTip.put(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.per_per_per_author_location));

        mapPerTip.put("android.permission.READ_EXTERNAL_STORAGE", getString(R.string.per_author_file_operate));

        mapPerTip.put("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.per_author_file_operate));

        mapPerTip.put("android.permission.READ_MEDIA_IMAGES", getString(R.string.per_author_file_operate));

        mapPerTip.put("android.permission.READ_MEDIA_VIDEO", getString(R.string.per_author_file_operate));
    }

    public static PerTipBean[] getPermissionTipArray(PermissionScene scene) {
        if (map.containsKey(scene)) {
            // Returns the stored array itself, so changes a caller makes to it are seen by every
            // later lookup.
            return map.get(scene);
        } else {
            return null;
        }
    }

    public static String getPermissionTip(String perName) {
        if (mapPerTip.containsKey(perName)) {
            // On MIUI devices the audio permission's name is read from resources at call time
            // rather than from the table.
            if (DeviceHelper.isMiui() && Manifest.permission.RECORD_AUDIO.equals(perName)) {
                return getString(R.string.per_per_author_audio);
            }
            return mapPerTip.get(perName);
        } else {
            // Null for any permission with no table entry; PermissionCheckDenied then skips that
            // permission.
            return null;
        }
    }

    private static Application application;


    public static String getString(int resId) {
        if (application == null) {
            // Without an Application there is no context, so every resource lookup yields an empty
            // string.
            return "";
        }
        return application.getString(resId);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        PerConstant.application = application;
        // Rebuilds both tables so they hold real text from the new Application.
        initData();
    }


}
