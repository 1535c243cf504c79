/*
 * Holds typed references for the layout_cuv0v0 tree, whose root is a LinearLayout. Twelve fields
 * come from child lookups, and a thirteenth, envelopRootView, is the root itself. inflate creates
 * the tree and hands it to bind. bind either returns a complete binding or throws a
 * NullPointerException naming the first id it could not find. Three of the ids are read from R
 * classes of other packages rather than this app's R, yet go through the same lookup and failure
 * path.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class LayoutCuv0v0Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionIv;

  @NonNull
  public final TextView bottomDescTv;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ConstraintLayout contentCl;

  @NonNull
  public final TextView descTv;

  /**
   * Same object as rootView: bind assigns the root directly instead of searching for it, so this
   * field and getRoot() return one LinearLayout.
   */
  @NonNull
  public final LinearLayout envelopRootView;

  @NonNull
  public final ImageView openIv;

  @NonNull
  public final LinearLayout prizeLl;

  @NonNull
  public final TextView prizeSubTv;

  @NonNull
  public final TextView prizeTv;

  @NonNull
  public final LinearLayout redTopCl;

  @NonNull
  public final TextView titleRedTv;

  private LayoutCuv0v0Binding(@NonNull LinearLayout rootView, @NonNull ImageView actionIv,
      @NonNull TextView bottomDescTv, @NonNull LinearLayout bottomLl, @NonNull ImageView closeIv,
      @NonNull ConstraintLayout contentCl, @NonNull TextView descTv,
      @NonNull LinearLayout envelopRootView, @NonNull ImageView openIv,
      @NonNull LinearLayout prizeLl, @NonNull TextView prizeSubTv, @NonNull TextView prizeTv,
      @NonNull LinearLayout redTopCl, @NonNull TextView titleRedTv) {
    this.rootView = rootView;
    this.actionIv = actionIv;
    this.bottomDescTv = bottomDescTv;
    this.bottomLl = bottomLl;
    this.closeIv = closeIv;
    this.contentCl = contentCl;
    this.descTv = descTv;
    this.envelopRootView = envelopRootView;
    this.openIv = openIv;
    this.prizeLl = prizeLl;
    this.prizeSubTv = prizeSubTv;
    this.prizeTv = prizeTv;
    this.redTopCl = redTopCl;
    this.titleRedTv = titleRedTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCuv0v0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCuv0v0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment is done below by hand, so bind gets the
    // layout's root rather than the parent.
    View root = inflater.inflate(R.layout.layout_cuv0v0, parent, false);
    // Needs a non-null parent when attachToParent is true, as addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are searched under rootView in field order, and the first missing one ends the
   * search.
   */
  @NonNull
  public static LayoutCuv0v0Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // This id comes from another package's R class; if it is absent, the message names it the
      // same way as a local id.
      id = com.rallera.xindong.R.id.action_iv;
      ImageView actionIv = ViewBindings.findChildViewById(rootView, id);
      if (actionIv == null) {
        break missingId;
      }

      id = R.id.bottom_desc_tv;
      TextView bottomDescTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomDescTv == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = com.push.R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.content_cl;
      ConstraintLayout contentCl = ViewBindings.findChildViewById(rootView, id);
      if (contentCl == null) {
        break missingId;
      }

      id = com.rallera.xindong.R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      // No lookup or null check here, but the cast runs at this point. So a root that is not a
      // LinearLayout throws ClassCastException before open_iv and the later ids are searched, even
      // if those are missing too.
      LinearLayout envelopRootView = (LinearLayout) rootView;

      id = R.id.open_iv;
      ImageView openIv = ViewBindings.findChildViewById(rootView, id);
      if (openIv == null) {
        break missingId;
      }

      id = R.id.prize_ll;
      LinearLayout prizeLl = ViewBindings.findChildViewById(rootView, id);
      if (prizeLl == null) {
        break missingId;
      }

      id = R.id.prize_sub_tv;
      TextView prizeSubTv = ViewBindings.findChildViewById(rootView, id);
      if (prizeSubTv == null) {
        break missingId;
      }

      id = R.id.prize_tv;
      TextView prizeTv = ViewBindings.findChildViewById(rootView, id);
      if (prizeTv == null) {
        break missingId;
      }

      id = R.id.red_top_cl;
      LinearLayout redTopCl = ViewBindings.findChildViewById(rootView, id);
      if (redTopCl == null) {
        break missingId;
      }

      id = R.id.title_red_tv;
      TextView titleRedTv = ViewBindings.findChildViewById(rootView, id);
      if (titleRedTv == null) {
        break missingId;
      }

      // The first argument and envelopRootView are the same root view cast twice, so both fields
      // refer to one object.
      return new LayoutCuv0v0Binding((LinearLayout) rootView, actionIv, bottomDescTv, bottomLl,
          closeIv, contentCl, descTv, envelopRootView, openIv, prizeLl, prizeSubTv, prizeTv,
          redTopCl, titleRedTv);
    }
    // id still holds the id of the failed lookup, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
