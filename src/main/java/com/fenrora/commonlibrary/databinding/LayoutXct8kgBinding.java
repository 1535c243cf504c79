/*
 * Binds a layout whose root is a LinearLayout holding a title bar and a ViewStub, with typed
 * fields for each. Both inflate overloads inflate the layout without attaching it, add it to the
 * parent if asked, and pass the root to bind. bind looks up each required child by id and builds
 * the binding only if every lookup succeeds. The root also serves as frameBaseRoot, so that field
 * and getRoot return the same object.
 */
package com.fenrora.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cl.base.TitleBar;

import com.fenrora.commonlibrary.R;

public final class LayoutXct8kgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewStub frameBaseContainerLayout;

  @NonNull
  public final LinearLayout frameBaseRoot;

  @NonNull
  public final TitleBar titleBar;

  private LayoutXct8kgBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub frameBaseContainerLayout, @NonNull LinearLayout frameBaseRoot,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.frameBaseContainerLayout = frameBaseContainerLayout;
    this.frameBaseRoot = frameBaseRoot;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutXct8kgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutXct8kgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent for layout params. Attaching is done by
    // hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_xct8kg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutXct8kgBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block while id still holds the id being searched, so the
    // exception names the first missing view; a missing title bar, for example, reports the
    // title_bar resource name.
    missingId: {
      id = R.id.frame_base_container_layout;
      ViewStub frameBaseContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameBaseContainerLayout == null) {
        break missingId;
      }

      // The root is cast rather than searched by id, so a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-id error.
      LinearLayout frameBaseRoot = (LinearLayout) rootView;

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new LayoutXct8kgBinding((LinearLayout) rootView, frameBaseContainerLayout,
          frameBaseRoot, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
