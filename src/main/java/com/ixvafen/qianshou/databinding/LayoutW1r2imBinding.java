/*
 * Binds the layout_w1r2im tree, whose root is a LinearLayout, to three child views: an inner
 * LinearLayout, an ImageView and a TextView. inflate builds the tree and passes the root to bind.
 * bind either returns a complete binding or throws a NullPointerException naming the first id it
 * could not find under the root.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class LayoutW1r2imBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child found by id under the root, so it is a different view from rootView; getRoot() returns
   * the outer LinearLayout, not this one.
   */
  @NonNull
  public final LinearLayout dressRootView;

  @NonNull
  public final ImageView titleImg;

  @NonNull
  public final TextView titleText;

  private LayoutW1r2imBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dressRootView, @NonNull ImageView titleImg,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.dressRootView = dressRootView;
    this.titleImg = titleImg;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutW1r2imBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutW1r2imBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; when attachToParent is true it must be non-null,
    // since the root is then added with addView.
    View root = inflater.inflate(R.layout.layout_w1r2im, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up dress_root_view, title_img and title_text in that order, so with several missing the
   * message names the earliest.
   */
  @NonNull
  public static LayoutW1r2imBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.dress_root_view;
      LinearLayout dressRootView = ViewBindings.findChildViewById(rootView, id);
      if (dressRootView == null) {
        break missingId;
      }

      id = R.id.title_img;
      ImageView titleImg = ViewBindings.findChildViewById(rootView, id);
      if (titleImg == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all three were found; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new LayoutW1r2imBinding((LinearLayout) rootView, dressRootView, titleImg, titleText);
    }
    // getResourceName turns the numeric id left by the failed step into readable text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
