/*
 * Abstract listener for permission results: onGranted must be implemented, while onDenied and
 * onPermissionDoneAction default to doing nothing.
 */
package com.github.elvodex;

import com.github.elvodex.util.PerRequest;

import java.util.List;

public abstract class PermissionCallback {

    public void onDenied(String permission){}

    public abstract void onGranted(String[] permissions);

    public void onPermissionDoneAction(List<PerRequest> performList){}

}
