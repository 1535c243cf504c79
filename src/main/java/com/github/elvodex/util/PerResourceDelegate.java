/*
 * Maps a permission scene to a device-specific drawable resource id.
 */
package com.github.elvodex.util;

public interface PerResourceDelegate {
    int getPerDrawableByDevice(PermissionScene scene);
}
