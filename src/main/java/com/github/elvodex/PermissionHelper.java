/*
 * Wraps RxPermissions to request runtime permissions for an activity or fragment. Each outcome
 * goes to a PermissionCallback, and a per-scene state (yes, no or not_ask) is stored in
 * PreferencesPer under the scene's name. Each request first runs checkPermissionTipShow, which may
 * notify PerDelegate with the scene, then subscribes to requestEach; on a result,
 * resetPermissionTip saves the state and notifies PerDelegate with PermissionScene.none. For the
 * camera, audio and location scenes, a denial is passed through PermissionCheckDenied before the
 * callback hears of it. All subscriptions share one CompositeDisposable, which is disposed when
 * the owner's lifecycle reaches ON_DESTROY.
 */
package com.github.elvodex;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.github.elvodex.util.PerDelegate;
import com.github.elvodex.util.PerDialogCallBack;
import com.github.elvodex.util.PerRequest;
import com.github.elvodex.util.PermissionCheckDenied;
import com.github.elvodex.util.PermissionScene;
import com.github.elvodex.util.PreferencesPer;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission request helper class
 */

public final class PermissionHelper implements LifecycleObserver {

    /**
     * Bound to whichever owner the constructor received; every request and grant check goes
     * through it.
     */
    private RxPermissions rxPermissions;

    /**
     * Holds every request subscription; destroy sets it to null, after which addDispose keeps
     * nothing.
     */
    private CompositeDisposable disposables;


    /**
     * Only one of activity and fragment is set, depending on the constructor used; the rationale
     * check and destroy both test which one is present.
     */
    private FragmentActivity activity;
    private Fragment fragment;


    /**
     * Registering as a lifecycle observer makes destroy run on the activity's ON_DESTROY without
     * the caller doing anything.
     */
    public PermissionHelper(FragmentActivity activity) {
        rxPermissions = new RxPermissions(activity);
        rxPermissions.setLogging(true);
        disposables = new CompositeDisposable();
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Same setup as the activity constructor, but tied to the fragment's lifecycle and its
     * rationale checks.
     */
    public PermissionHelper(Fragment fragment) {
        rxPermissions = new RxPermissions(fragment);
        rxPermissions.setLogging(true);
        disposables = new CompositeDisposable();
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(this);
    }


    /**
     * Determine if the authorization has been granted
     */
    public boolean isGranted(String permission) {
        return rxPermissions != null && rxPermissions.isGranted(permission);
    }

    /**
     * Judging whether the authority has been revoked, that is, checking the option of not prompting again
     */
    public boolean isRevoked(String permission) {
        return rxPermissions != null && rxPermissions.isRevoked(permission);
    }

    /**
     * Request a permission
     */
    public void request(String permission, PermissionScene scene, PermissionCallback callback) {

        // Runs before subscribing, so it sees the grant state from before this request.
        checkPermissionTipShow(scene, permission);
        // requestEach emits one Permission per requested name, so for a single permission accept
        // runs once.
        addDispose(rxPermissions.requestEach(permission).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission result) throws Exception {

                // Saves yes, no or not_ask for the scene before any callback runs, so a callback
                // that reads the stored state sees this result.
                resetPermissionTip(scene, result);
                if (result.granted) {
                    if (null != callback) {
                        callback.onGranted(new String[]{permission});
                    }
                } else {
                    // Only these six scenes pass a denial to PermissionCheckDenied; every other
                    // scene, including none, calls onDenied directly.
                    if (scene == PermissionScene.camera || scene == PermissionScene.camera_audio || scene == PermissionScene.camera_file_operate || scene == PermissionScene.audio || scene == PermissionScene.location || scene == PermissionScene.camera_audio_location) {
                        // If checkPermissionDialog returns false, onDenied is called at once;
                        // otherwise it is left to the confirm or dismiss handler, and both report
                        // the same denial.
                        if (!PermissionCheckDenied.checkPermissionDialog(scene, PermissionHelper.this, new PerDialogCallBack() {
                            @Override
                            public void confirm() {
                                if(null!=callback)
                                    callback.onDenied(permission);
                            }

                            @Override
                            public void dismiss() {
                                if(null!=callback)
                                    callback.onDenied(permission);
                            }
                        }, permission))

                            if (null != callback) {
                                callback.onDenied(permission);
                            }
                    } else {
                        if (null != callback) {
                            callback.onDenied(permission);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // A stream error is reported as a denial of the requested permission.
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (null != callback) {
                    callback.onDenied(permission);
                }
            }
        }));

    }

    /**
     * Skips the add once destroy has set disposables to null.
     */
    private void addDispose(Disposable d){
        if (null != disposables) {
            disposables.add(d);
        }
    }

    /**
     * Special treatment for permission prompt box
     */
    private void checkPermissionTipShow(PermissionScene scene, String... permission) {
        // Ends true only if every permission is already granted, because the loop stops at the
        // first one that is not; with no permissions it stays false.
        boolean granted = false;//是否已经授予过权限
        for (String per : permission) {
            granted = isGranted(per);
            if (!granted) break;
        }

        if (granted) {
            //如果已经授权

            resetPermissionTip(scene, new Permission("permissions", true));

        } else {

            String permissionSave;
            // If the read fails, the value falls back to no, so the scene is still announced
            // below.
            try {
                permissionSave = PreferencesPer.get().getSavedString(scene.name());
            } catch (Exception e) {
                permissionSave = PerRequest.no.name();
            }

            // A current rationale overrides the saved value with no. Example: saved not_ask while
            // the system now wants a rationale gives no, so PerDelegate is notified; saved not_ask
            // with no rationale skips the notification.
            String nowPermission = shouldShowRequestPermissionRationaleImplementation(permission) ? PerRequest.no.name() : permissionSave;
            if (!TextUtils.equals(nowPermission, PerRequest.not_ask.name())) {

                PerDelegate.getInstance().notifyPermissionAction(scene);
            }
        }


    }

    /**
     * reset the permission prompt icon
     */
    private void resetPermissionTip(PermissionScene scene, Permission permission) {
        // Maps a result to the stored state: granted is yes, denied with a rationale is no, and
        // denied without one is not_ask.
        String per;
        if (permission.granted) {
            per = PerRequest.yes.name();
        } else {
            per = permission.shouldShowRequestPermissionRationale ? PerRequest.no.name() : PerRequest.not_ask.name();
        }

        // A failure to save is swallowed, and the notification below still runs.
        try {
            PreferencesPer.get().saveString(scene.name(), per);
        } catch (Exception ignored) {

        }

        // Notifies with none after every result, whatever the scene.
        PerDelegate.getInstance().notifyPermissionAction(PermissionScene.none);
    }

    /**
     * Request multiple permissions
     */
    public void request(PermissionCallback callback, PermissionScene scene, String... permissions) {

        checkPermissionTipShow(scene, permissions);

        // Collects one state per emitted result; it belongs to this call only and is handed to
        // onPermissionDoneAction once complete.
        List<PerRequest> list = new ArrayList<>();
        addDispose(rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {

                if (permission.granted) {
                    list.add(PerRequest.yes);
                } else {
                    if (permission.shouldShowRequestPermissionRationale) {
                        list.add(PerRequest.no);
                    } else {
                        list.add(PerRequest.not_ask);
                    }
                }

                // The aggregate step runs only on the last emission, when there is one entry per
                // requested name. The rationale flag is set if any entry is no, so [yes, no,
                // not_ask] saves no and [yes, not_ask] saves not_ask.
                if (list.size() == permissions.length) {
                    // The saved state for the scene is taken from all results: yes only if every
                    // permission was granted.
                    resetPermissionTip(scene, new Permission(permission.name, !list.contains(PerRequest.no) && !list.contains(PerRequest.not_ask), list.contains(PerRequest.no)));

                    // Any no or not_ask makes the whole request a denial; the callback then gets
                    // the per-permission list through onPermissionDoneAction, not onDenied.
                    if (list.contains(PerRequest.no) || list.contains(PerRequest.not_ask)) {
                        //denied

                        if (scene == PermissionScene.camera || scene == PermissionScene.camera_audio || scene == PermissionScene.camera_file_operate || scene == PermissionScene.audio || scene == PermissionScene.location || scene == PermissionScene.camera_audio_location) {
                            // As in the single request, false means the list is reported now;
                            // otherwise the confirm or dismiss handler reports it.
                            if (!PermissionCheckDenied.checkPermissionDialog(scene, PermissionHelper.this, new PerDialogCallBack() {
                                @Override
                                public void confirm() {
                                    if(null!=callback){
                                        callback.onPermissionDoneAction(list);
                                    }

                                }

                                @Override
                                public void dismiss() {
                                    if(null!=callback){
                                        callback.onPermissionDoneAction(list);
                                    }

                                }
                            }, permissions)) {
                                if (null != callback) {
                                    callback.onPermissionDoneAction(list);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onPermissionDoneAction(list);
                            }
                        }
                    } else {
                        //all authorization granted
                        if (null != callback) {
                            // Receives the full requested array, not just the last name emitted.
                            callback.onGranted(permissions);
                        }
                    }
                }

            }
        }, new Consumer<Throwable>() {
            // An error calls onDenied with null because no single name applies, so implementations
            // must accept a null permission.
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (null != callback) {
                    callback.onDenied(null);
                }
            }
        }));

    }

    /**
     * Returns true if any permission currently needs a rationale. A destroyed activity counts as
     * true, which makes checkPermissionTipShow treat the saved state as no. Returns false when
     * there are no permissions or no owner.
     */
    private boolean shouldShowRequestPermissionRationaleImplementation(String... permissions) {

        boolean showRequest = false;
        if (activity != null) {
            if (activity.isDestroyed()) {
                showRequest = true;
            } else {
                for (String per : permissions) {
                    if (activity.shouldShowRequestPermissionRationale(per)) {
                        showRequest = true;
                    }
                }
            }

        } else if (fragment != null) {
            for (String per : permissions) {
                if (fragment.shouldShowRequestPermissionRationale(per)) {
                    showRequest = true;
                }
            }

        }
        return showRequest;
    }

    /**
     * Same flow as request(PermissionCallback, PermissionScene, String...), with the arguments in
     * a different order.
     */
    public void request(String[] permissions, PermissionScene scene, PermissionCallback callback) {
        checkPermissionTipShow(scene, permissions);
        List<PerRequest> list = new ArrayList<>();
        addDispose(rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    list.add(PerRequest.yes);
                } else {
                    if (permission.shouldShowRequestPermissionRationale) {
                        list.add(PerRequest.no);
                    } else {
                        list.add(PerRequest.not_ask);
                    }
                }

                // Same aggregation as the varargs overload: the saved state and callback are
                // decided only once every name has an entry.
                if (list.size() == permissions.length) {
                    resetPermissionTip(scene, new Permission(permission.name, !list.contains(PerRequest.no) && !list.contains(PerRequest.not_ask), list.contains(PerRequest.no)));
                    if (list.contains(PerRequest.no) || list.contains(PerRequest.not_ask)) {
                        //denied

                        if (scene == PermissionScene.camera || scene == PermissionScene.camera_audio || scene == PermissionScene.camera_file_operate || scene == PermissionScene.audio || scene == PermissionScene.location || scene == PermissionScene.camera_audio_location) {
                            if (!PermissionCheckDenied.checkPermissionDialog(scene, PermissionHelper.this, new PerDialogCallBack() {
                                @Override
                                public void confirm() {
                                    if(null!=callback){
                                        callback.onPermissionDoneAction(list);
                                    }
                                }

                                @Override
                                public void dismiss() {
                                    if(null!=callback){
                                        callback.onPermissionDoneAction(list);
                                    }
                                }

                            }, permissions)) {
                                if (null != callback) {
                                    callback.onPermissionDoneAction(list);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onPermissionDoneAction(list);
                            }
                        }
                    } else {
                        //all authorization granted
                        if (null != callback) {
                            callback.onGranted(permissions);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (null != callback) {
                    callback.onDenied(null);
                }
            }
        }));

    }

    /**
     * Prevent memory leaks by destroying resources
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Removes the observer from whichever owner was given, so the owner's lifecycle no longer
        // holds this helper.
        if (null != activity) {
            activity.getLifecycle().removeObserver(this);
        }
        if (null != fragment) {
            fragment.getLifecycle().removeObserver(this);
        }

        // Disposing stops pending request subscriptions, so their consumers are no longer called.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Setting this to null turns later addDispose calls into no-ops.
        disposables = null;

    }

}
