/*
 * Binds a layout with a FrameLayout root that contains a close image and three text views (title,
 * content and close), exposing each as a final field. The inflate overloads create the view tree
 * and pass its root to bind. bind resolves every child by id in a fixed order and either returns
 * the complete binding or throws, naming the first id it did not find.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class Layout0wbzmtBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView teenagersCloseTv;

  @NonNull
  public final TextView teenagersContentTv;

  @NonNull
  public final TextView teenagersTitleTv;

  private Layout0wbzmtBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIv,
      @NonNull TextView teenagersCloseTv, @NonNull TextView teenagersContentTv,
      @NonNull TextView teenagersTitleTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.teenagersCloseTv = teenagersCloseTv;
    this.teenagersContentTv = teenagersContentTv;
    this.teenagersTitleTv = teenagersTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Layout0wbzmtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Layout0wbzmtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The view is added by hand
    // next, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_0wbzmt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Layout0wbzmtBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks to the throw, and id keeps the last value assigned. For
    // example, a missing content text view reports teenagers_content_tv even though the close
    // views were found.
    missingId: {
      // This id comes from com.push.R, not from this package's R, so renaming or removing it in
      // that resource set breaks this lookup.
      id = com.push.R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.teenagers_close_tv;
      TextView teenagersCloseTv = ViewBindings.findChildViewById(rootView, id);
      if (teenagersCloseTv == null) {
        break missingId;
      }

      id = R.id.teenagers_content_tv;
      TextView teenagersContentTv = ViewBindings.findChildViewById(rootView, id);
      if (teenagersContentTv == null) {
        break missingId;
      }

      id = R.id.teenagers_title_tv;
      TextView teenagersTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (teenagersTitleTv == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type fails with
      // ClassCastException, and only after all four children have been found.
      return new Layout0wbzmtBinding((FrameLayout) rootView, closeIv, teenagersCloseTv,
          teenagersContentTv, teenagersTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
