/*
 * Binds the layout_k3b9ud tree, rooted in a ConstraintLayout, to three child views: a FrameLayout
 * and two ImageViews. inflate creates the tree and passes it to bind. bind returns the binding
 * only when all three ids are found under the root and otherwise throws a NullPointerException
 * naming the first absent id.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class LayoutK3b9udBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentCl;

  @NonNull
  public final ImageView qrcodeIv;

  /**
   * Typed as ImageView; the generic lookup in bind is assigned to this type, so a view of another
   * class under save_tv throws ClassCastException.
   */
  @NonNull
  public final ImageView saveTv;

  private LayoutK3b9udBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentCl,
      @NonNull ImageView qrcodeIv, @NonNull ImageView saveTv) {
    this.rootView = rootView;
    this.contentCl = contentCl;
    this.qrcodeIv = qrcodeIv;
    this.saveTv = saveTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutK3b9udBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutK3b9udBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; if attachToParent is true it must be non-null,
    // because the root is then added to it with addView.
    View root = inflater.inflate(R.layout.layout_k3b9ud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches content_cl, qrcode_iv and save_tv in that order, so when several are missing the
   * message names the earliest one.
   */
  @NonNull
  public static LayoutK3b9udBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.content_cl;
      FrameLayout contentCl = ViewBindings.findChildViewById(rootView, id);
      if (contentCl == null) {
        break missingId;
      }

      id = R.id.qrcode_iv;
      ImageView qrcodeIv = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeIv == null) {
        break missingId;
      }

      id = R.id.save_tv;
      ImageView saveTv = ViewBindings.findChildViewById(rootView, id);
      if (saveTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutK3b9udBinding((ConstraintLayout) rootView, contentCl, qrcodeIv, saveTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
