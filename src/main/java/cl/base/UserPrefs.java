/*
 * Static accessors for the signed-in user's profile fields and a few settings. Each accessor reads
 * or writes one key through SpUtils, using the application instance as the context. Only uid,
 * signal volume and the KEY_OPEN_SL and KEY_OPEN_3A flags have setters here; the rest are
 * read-only.
 */
package cl.base;

import cl.app.utils.SpUtils;

public class UserPrefs {

    public static String getUid() {
        return SpUtils.getString(ActivityTrackingApp.getInstance(), "userId");
    }

    public static void setUid(String uid) {
        SpUtils.saveString(ActivityTrackingApp.getInstance(), "userId", uid);
    }

    public static int getGender() {
        return SpUtils.getInt(ActivityTrackingApp.getInstance(), "userGender");
    }

    public static String getUserAvatar() {
        return SpUtils.getString(ActivityTrackingApp.getInstance(), "avatar");
    }

    public static String getUserName() {
        return SpUtils.getString(ActivityTrackingApp.getInstance(), "userName");
    }

    public static String getUserAge() {
        return SpUtils.getString(ActivityTrackingApp.getInstance(), "age");
    }


    public static String getUserCdAge() {
        return SpUtils.getString(ActivityTrackingApp.getInstance(), "cdAge");
    }

    public static String getUserLocation() {
        return SpUtils.getString(ActivityTrackingApp.getInstance(), "userProvince");
    }

    /**
     * True only when the stored free-room flag is set and pullUserType is 2; any other type
     * returns false whatever the flag holds.
     */
    public static boolean isWomanFreeRoom(int pullUserType) {
        boolean value = SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_WOMAN_USER_FREE_ROOM");
        return value && pullUserType == 2;
    }


    /**
     * Math.max sets a floor of 200, so a stored 150 reads as 200 and a stored 350 reads as 350.
     */
    public static int getSignalVolume() {
        int value = SpUtils.getInt(ActivityTrackingApp.getInstance(), "KEY_SIGNAL_VOLUME_DATA");
        return Math.max(value, 200);
    }

    /**
     * Values below 200 are dropped without saving and the stored value stays as it was, which
     * keeps the setter consistent with the floor in getSignalVolume.
     */
    public static void setSignalVolume(int num) {
        if (num < 200) {
            return;
        }
        SpUtils.saveInt(ActivityTrackingApp.getInstance(), "KEY_SIGNAL_VOLUME_DATA", num);
    }


    /**
     * Defaults to true when the key has never been saved; getIsOpen3A uses the same default.
     */
    public static boolean getIsOpenSl() {
        return SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_OPEN_SL", true);
    }

    public static void setIsOpenSl(boolean isOpen) {
        SpUtils.saveBoolean(ActivityTrackingApp.getInstance(), "KEY_OPEN_SL", isOpen);
    }

    public static boolean getIsOpen3A() {
        return SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_OPEN_3A", true);
    }

    public static void setIsOpen3A(boolean isOpen) {
        SpUtils.saveBoolean(ActivityTrackingApp.getInstance(), "KEY_OPEN_3A", isOpen);
    }

    public static String getInviteCode() {
      return SpUtils.getString(ActivityTrackingApp.getInstance(), "inviteCode");
    }
}
