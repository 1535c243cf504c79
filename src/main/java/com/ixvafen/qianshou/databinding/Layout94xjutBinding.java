/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent, so the parent
 * becomes the binding's root and getRoot is typed as plain View. inflate adds the layout's
 * contents to the parent and then binds against the parent. bind finds the empty-seat image, the
 * surface container, the seat tag text and the border view by id, or throws.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class Layout94xjutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView clEmptySeat;

  @NonNull
  public final FrameLayout surfaceContainerLayout;

  @NonNull
  public final TextView tagSeatTv;

  @NonNull
  public final View viewBorder;

  private Layout94xjutBinding(@NonNull View rootView, @NonNull ImageView clEmptySeat,
      @NonNull FrameLayout surfaceContainerLayout, @NonNull TextView tagSeatTv,
      @NonNull View viewBorder) {
    this.rootView = rootView;
    this.clEmptySeat = clEmptySeat;
    this.surfaceContainerLayout = surfaceContainerLayout;
    this.tagSeatTv = tagSeatTv;
    this.viewBorder = viewBorder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Layout94xjutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated non-null, but this check still turns a null parent into a
    // NullPointerException with the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null. The returned view is
    // ignored and bind receives parent, so the children are searched below it.
    inflater.inflate(R.layout.layout_94xjut, parent);
    return bind(parent);
  }

  @NonNull
  public static Layout94xjutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps to the throw with id holding the missing id; for example, view_border is
    // reported when only the border view is absent.
    missingId: {
      id = R.id.cl_empty_seat;
      ImageView clEmptySeat = ViewBindings.findChildViewById(rootView, id);
      if (clEmptySeat == null) {
        break missingId;
      }

      id = R.id.surface_container_layout;
      FrameLayout surfaceContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainerLayout == null) {
        break missingId;
      }

      id = R.id.tag_seat_tv;
      TextView tagSeatTv = ViewBindings.findChildViewById(rootView, id);
      if (tagSeatTv == null) {
        break missingId;
      }

      id = R.id.view_border;
      View viewBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBorder == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as the root here.
      return new Layout94xjutBinding(rootView, clEmptySeat, surfaceContainerLayout, tagSeatTv,
          viewBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
