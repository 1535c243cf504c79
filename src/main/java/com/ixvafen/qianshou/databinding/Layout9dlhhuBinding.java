/*
 * Binds a ConstraintLayout-rooted layout with an add icon, an ImageFilterView photo and two text
 * views. The inflate overloads create the tree, attach it if asked, and pass its root to bind.
 * bind first casts the root, then finds the four children by id in order and builds the binding,
 * or throws naming the first missing id. clRoot and rootView hold the same view.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class Layout9dlhhuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageFilterView ivPhoto;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvCheckState;

  private Layout9dlhhuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView ivAdd,
      @NonNull ImageFilterView ivPhoto, @NonNull TextView tvAvatar,
      @NonNull TextView tvCheckState) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivAdd = ivAdd;
    this.ivPhoto = ivPhoto;
    this.tvAvatar = tvAvatar;
    this.tvCheckState = tvCheckState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Layout9dlhhuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Layout9dlhhuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent size the view. The addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_9dlhhu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Layout9dlhhuBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id at the lookup that failed; with ivPhoto absent, for example, the
    // message carries the ivPhoto resource name.
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with
      // ClassCastException even if every child exists. clRoot is the root itself, not a child
      // found by id.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageFilterView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      // This id is snake_case, unlike the camel-case ids above, so the layout must declare exactly
      // tv_check_state.
      id = R.id.tv_check_state;
      TextView tvCheckState = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckState == null) {
        break missingId;
      }

      return new Layout9dlhhuBinding((ConstraintLayout) rootView, clRoot, ivAdd, ivPhoto, tvAvatar,
          tvCheckState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
