/*
 * Holds typed references to the twelve id-tagged child views of the layout_avmmn5 tree, plus its
 * LinearLayout root. The inflate methods build that tree and pass its root to bind. bind looks up
 * every child id under the root and builds the object only when all of them are found. Otherwise
 * it throws, naming the first id that was absent. bind can also be called directly on an existing
 * view, as LayoutL610jwBinding does for four subtrees. After construction the object only holds
 * view references and keeps no other state.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class LayoutAvmmn5Binding implements ViewBinding {
  /**
   * The view that bind received, cast to LinearLayout; getRoot returns it, so this root, not a
   * child, is what a caller adds to its own hierarchy.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemAge;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemIconFrame;

  @NonNull
  public final TextView itemLocation;

  @NonNull
  public final ImageView itemSex;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemTitleSub;

  @NonNull
  public final TextView itemUnread;

  @NonNull
  public final LinearLayout layoutAge;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final ImageView shipIcon;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * reference for null; the constructor just stores them.
   */
  private LayoutAvmmn5Binding(@NonNull LinearLayout rootView, @NonNull TextView itemAge,
      @NonNull ImageView itemIcon, @NonNull ImageView itemIconFrame, @NonNull TextView itemLocation,
      @NonNull ImageView itemSex, @NonNull TextView itemTime, @NonNull TextView itemTitle,
      @NonNull TextView itemTitleSub, @NonNull TextView itemUnread,
      @NonNull LinearLayout layoutAge, @NonNull RelativeLayout rlContainer,
      @NonNull ImageView shipIcon) {
    this.rootView = rootView;
    this.itemAge = itemAge;
    this.itemIcon = itemIcon;
    this.itemIconFrame = itemIconFrame;
    this.itemLocation = itemLocation;
    this.itemSex = itemSex;
    this.itemTime = itemTime;
    this.itemTitle = itemTitle;
    this.itemTitleSub = itemTitleSub;
    this.itemUnread = itemUnread;
    this.layoutAge = layoutAge;
    this.rlContainer = rlContainer;
    this.shipIcon = shipIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and is not attached;
   * the caller must add getRoot() itself.
   */
  @NonNull
  public static LayoutAvmmn5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAvmmn5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params for the root.
    // Attachment is left false and done by hand below, because inflating with attach true returns
    // the parent, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.layout_avmmn5, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so if both item_age and item_icon are missing, the exception names
   * only item_age.
   */
  @NonNull
  public static LayoutAvmmn5Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so after a break the variable still holds the id
      // that failed, which the code after the block turns into a resource name.
      id = R.id.item_age;
      TextView itemAge = ViewBindings.findChildViewById(rootView, id);
      if (itemAge == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_iconFrame;
      ImageView itemIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemIconFrame == null) {
        break missingId;
      }

      id = R.id.item_location;
      TextView itemLocation = ViewBindings.findChildViewById(rootView, id);
      if (itemLocation == null) {
        break missingId;
      }

      id = R.id.item_sex;
      ImageView itemSex = ViewBindings.findChildViewById(rootView, id);
      if (itemSex == null) {
        break missingId;
      }

      id = R.id.item_time;
      TextView itemTime = ViewBindings.findChildViewById(rootView, id);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_title_sub;
      TextView itemTitleSub = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleSub == null) {
        break missingId;
      }

      id = R.id.item_unread;
      TextView itemUnread = ViewBindings.findChildViewById(rootView, id);
      if (itemUnread == null) {
        break missingId;
      }

      id = R.id.layout_age;
      LinearLayout layoutAge = ViewBindings.findChildViewById(rootView, id);
      if (layoutAge == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.ship_icon;
      ImageView shipIcon = ViewBindings.findChildViewById(rootView, id);
      if (shipIcon == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view; the cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new LayoutAvmmn5Binding((LinearLayout) rootView, itemAge, itemIcon, itemIconFrame,
          itemLocation, itemSex, itemTime, itemTitle, itemTitleSub, itemUnread, layoutAge,
          rlContainer, shipIcon);
    }
    // getResourceName turns the numeric id into its package:type/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
