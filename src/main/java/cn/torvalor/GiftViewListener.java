/*
 * Listener for gift choices: onResult reports the gift index, source, count and view.
 */
package cn.torvalor;

import android.view.View;

import cn.torvalor.adapter.GiftPackageAdapter;
import cn.torvalor.adapter.GiftSelectAdapter;

public interface GiftViewListener {

    void onResult(int giftIndex, int from, int num, View view);

    /**
     * Optional hooks for gift and package view holders attaching or detaching; empty by default.
     */
    default void onViewAttachedStatus(GiftSelectAdapter.GiftNorVH holder, boolean isAttached) {

    }

    default void onPackageViewAttachedStatus(GiftPackageAdapter.PackageNorVH holder, boolean isAttached) {

    }
}
