/*
 * Keeps one process-wide registry of PermissionTipCall listeners and the optional PerConData
 * confirm style. Permission code reports a scene starting or ending, or a jump to settings, and
 * each report goes to every registered listener in the order they were added.
 */
package com.github.elvodex.util;

import com.github.elvodex.PermissionTipCall;
import com.github.elvodex.data.PerConData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PerDelegate {

    private PerDelegate() {
    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class SingleHolder {
        private static final PerDelegate INSTANCE = new PerDelegate();
    }

    public static PerDelegate getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Copy-on-write lets listeners be added or removed while a notification loops, because each
     * loop walks a snapshot.
     */
    private List<PermissionTipCall> permissionTipCalls = new CopyOnWriteArrayList<>();

    private PerConData perConfirmConfig;

    public void addPermissionCall(PermissionTipCall permissionTipCall) {
        // Adding the same listener twice keeps a single entry, judged by equals.
        if (!permissionTipCalls.contains(permissionTipCall)) {
            permissionTipCalls.add(permissionTipCall);
        }
    }

    public void setPerConfirmConfig(PerConData perConfirmConfig) {
        this.perConfirmConfig = perConfirmConfig;
    }

    public PerConData getPerConfirmConfig() {
        return perConfirmConfig;
    }

    public void removePermissionCall(PermissionTipCall permissionTipCall) {
        permissionTipCalls.remove(permissionTipCall);
    }

    public void notifyPermissionAction(PermissionScene permissionScene) {
        if (permissionTipCalls.isEmpty()) {
            return;
        }
        for (PermissionTipCall call : permissionTipCalls) {
            // A real scene means a request is starting; null or none signals that it ended.
            if (permissionScene != null && permissionScene != PermissionScene.none) {
                call.permissionStart(permissionScene);
            } else {
                call.permissionEnd();
            }
        }
    }

    public void jumpPermissionAction() {
        if (permissionTipCalls.isEmpty()) {
            return;
        }
        for (PermissionTipCall call : permissionTipCalls) {
            call.jumpSetting();
        }
    }
}
