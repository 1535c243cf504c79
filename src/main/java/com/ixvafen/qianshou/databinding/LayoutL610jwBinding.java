/*
 * Binds the layout_l610jw tree, a LinearLayout containing four subtrees, each bound with
 * LayoutAvmmn5Binding. For each of the four ids, bind finds the subtree's root and binds it at
 * once, storing the nested bindings. Callers then reach inner views through the nested fields, for
 * example looksView.itemTitle. A missing subtree id throws from this bind. A child missing inside
 * a subtree throws from the nested bind instead, naming that inner id.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class LayoutL610jwBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view; its getRoot() is the view found under looks_view.
   */
  @NonNull
  public final LayoutAvmmn5Binding looksView;

  @NonNull
  public final LayoutAvmmn5Binding officalView;

  @NonNull
  public final LayoutAvmmn5Binding partView;

  @NonNull
  public final LayoutAvmmn5Binding strangerView;

  private LayoutL610jwBinding(@NonNull LinearLayout rootView, @NonNull LayoutAvmmn5Binding looksView,
      @NonNull LayoutAvmmn5Binding officalView, @NonNull LayoutAvmmn5Binding partView,
      @NonNull LayoutAvmmn5Binding strangerView) {
    this.rootView = rootView;
    this.looksView = looksView;
    this.officalView = officalView;
    this.partView = partView;
    this.strangerView = strangerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutL610jwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutL610jwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the root is attached by hand so bind receives the
    // layout's root, and this needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_l610jw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutL610jwBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.looks_view;
      // Kept as a plain View because it only serves as the root for the nested bind, which casts
      // it to LinearLayout.
      View looksView = ViewBindings.findChildViewById(rootView, id);
      if (looksView == null) {
        break missingId;
      }
      // The nested bind runs before the next subtree is searched. So an incomplete looks_view
      // throws with its inner id even if offical_view, part_view or stranger_view are also
      // missing.
      LayoutAvmmn5Binding binding_looksView = LayoutAvmmn5Binding.bind(looksView);

      id = R.id.offical_view;
      View officalView = ViewBindings.findChildViewById(rootView, id);
      if (officalView == null) {
        break missingId;
      }
      LayoutAvmmn5Binding binding_officalView = LayoutAvmmn5Binding.bind(officalView);

      id = R.id.part_view;
      View partView = ViewBindings.findChildViewById(rootView, id);
      if (partView == null) {
        break missingId;
      }
      LayoutAvmmn5Binding binding_partView = LayoutAvmmn5Binding.bind(partView);

      id = R.id.stranger_view;
      View strangerView = ViewBindings.findChildViewById(rootView, id);
      if (strangerView == null) {
        break missingId;
      }
      LayoutAvmmn5Binding binding_strangerView = LayoutAvmmn5Binding.bind(strangerView);

      // Reached only after all four subtrees were found and fully bound; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new LayoutL610jwBinding((LinearLayout) rootView, binding_looksView, binding_officalView,
          binding_partView, binding_strangerView);
    }
    // Only ids from the four lookups in this block reach here; failures inside a nested bind have
    // already thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
