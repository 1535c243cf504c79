package com.github.elvodex;

import com.github.elvodex.util.PermissionScene;

/**
 * Scene is given only on start; permissionEnd and jumpSetting carry no scene.
 */
public interface PermissionTipCall {

    void permissionStart(PermissionScene scene);

    void permissionEnd();

    void jumpSetting();
}
