/*
 * Binds the layout_qeo2rk tree, rooted in a ConstraintLayout, to a WebView and two TextViews.
 * inflate builds the tree and hands it to bind. bind searches the three ids in order and returns
 * the binding only when all are found. Otherwise it throws a NullPointerException naming the first
 * id it could not find.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class LayoutQeo2rkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as WebView; a view of another class under the content id makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final WebView content;

  @NonNull
  public final TextView itemCancel;

  @NonNull
  public final TextView itemEnter;

  private LayoutQeo2rkBinding(@NonNull ConstraintLayout rootView, @NonNull WebView content,
      @NonNull TextView itemCancel, @NonNull TextView itemEnter) {
    this.rootView = rootView;
    this.content = content;
    this.itemCancel = itemCancel;
    this.itemEnter = itemEnter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQeo2rkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQeo2rkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below, so bind gets the
    // inflated root rather than the parent, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_qeo2rk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQeo2rkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // The search order is content, item_cancel, item_enter, and id is assigned before each
      // lookup so the failure path can name it.
      id = R.id.content;
      WebView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.item_cancel;
      TextView itemCancel = ViewBindings.findChildViewById(rootView, id);
      if (itemCancel == null) {
        break missingId;
      }

      id = R.id.item_enter;
      TextView itemEnter = ViewBindings.findChildViewById(rootView, id);
      if (itemEnter == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutQeo2rkBinding((ConstraintLayout) rootView, content, itemCancel, itemEnter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
