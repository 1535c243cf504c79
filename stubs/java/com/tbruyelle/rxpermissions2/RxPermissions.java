// Replacement for RxPermissions (com.tbruyelle.rxpermissions2), written from its callers: asks for permissions through the activity's checkSelfPermission/requestPermissions (by a headless fragment) and emits one Permission per name.
package com.tbruyelle.rxpermissions2;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentManager fragmentManager;
    private RxPermissionsFragment mRxPermissionsFragment;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    private RxPermissionsFragment getFragment() {
        if (mRxPermissionsFragment == null) {
            RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            mRxPermissionsFragment = fragment;
            mRxPermissionsFragment.setLogging(logging);
        }
        return mRxPermissionsFragment;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
        if (mRxPermissionsFragment != null) {
            mRxPermissionsFragment.setLogging(logging);
        }
    }

    /**
     * There is no API-level check here: RxPermissions answers granted below Android 6.0 without
     * asking, while this stub always calls checkSelfPermission, which exists only from API 23.
     */
    public boolean isGranted(String permission) {
        return getFragment().isGranted(permission);
    }

    /**
     * RxPermissions answers false below Android 6.0, while here isPermissionRevokedByPolicy, also
     * from API 23, is called on any level.
     */
    public boolean isRevoked(String permission) {
        return getFragment().isRevoked(permission);
    }

    /**
     * On subscription asks for the permissions not yet granted; emits one Permission for each
     * name, in order: granted ones at once, the others when the user has answered.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.requestEach requires at least one input permission");
        }
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return requestImplementation(permissions);
            }
        });
    }

    private Observable<Permission> requestImplementation(String... permissions) {
        RxPermissionsFragment fragment = getFragment();
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            fragment.log("Requesting permission " + permission);
            if (fragment.isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            if (fragment.isRevoked(permission)) {
                list.add(Observable.just(new Permission(permission, false, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.getSubjectByPermission(permission);
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                fragment.setSubjectForPermission(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequestedPermissions.isEmpty()) {
            fragment.log("requestPermissionsFromFragment " + unrequestedPermissions);
            fragment.requestPermissions(unrequestedPermissions.toArray(new String[0]));
        }
        return Observable.concat(Observable.fromIterable(list));
    }
}
