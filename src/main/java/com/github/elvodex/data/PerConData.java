/*
 * Immutable configuration made through its Builder: a drawable resource id plus an optional
 * PerResourceDelegate that supplies a drawable for each scene.
 */
package com.github.elvodex.data;

import com.github.elvodex.util.PerResourceDelegate;
import com.github.elvodex.util.PermissionScene;

public final class PerConData {
    public int getDrawableRes() {
        return drawableRes;
    }


    private int drawableRes;


    /**
     * Delegates to the resource delegate; -1 means no delegate was set, so callers must check for
     * it before using the value as a resource id.
     */
    public int getPermissionDrawable(PermissionScene scene) {
        if (null != permissionResourceDelegate) {
            return permissionResourceDelegate.getPerDrawableByDevice(scene);
        } else {
            return -1;
        }
    }

    private PerResourceDelegate permissionResourceDelegate;


    private PerConData(Builder builder) {
        drawableRes = builder.drawableRes;
        permissionResourceDelegate = builder.permissionResourceDelegate;

    }


    /**
     * Unset fields build as 0 and null; build copies the current values, so one builder can
     * produce several instances.
     */
    public static final class Builder {

        private int drawableRes;

        private PerResourceDelegate permissionResourceDelegate;


        public Builder() {
        }


        public Builder drawableRes(int val) {
            drawableRes = val;
            return this;
        }

        public Builder permissionResourceDelegate(PerResourceDelegate val) {
            permissionResourceDelegate = val;
            return this;
        }


        public PerConData build() {
            return new PerConData(this);
        }
    }
}
