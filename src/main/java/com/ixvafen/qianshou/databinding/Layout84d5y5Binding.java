/*
 * Binds a ConstraintLayout-rooted layout holding an image and three text views, and exposes the
 * root twice: through getRoot and as rootCenterCl. The inflate overloads produce the root and
 * delegate to bind. bind finds the four children by id in order and builds the binding only once
 * all are present; otherwise it throws with the resource name of the first missing id.
 */
package com.ixvafen.qianshou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.qianshou.R;

public final class Layout84d5y5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dataIv;

  @NonNull
  public final TextView dataTipTv;

  @NonNull
  public final TextView dataTv;

  @NonNull
  public final TextView dataValueTv;

  @NonNull
  public final ConstraintLayout rootCenterCl;

  private Layout84d5y5Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView dataIv,
      @NonNull TextView dataTipTv, @NonNull TextView dataTv, @NonNull TextView dataValueTv,
      @NonNull ConstraintLayout rootCenterCl) {
    this.rootView = rootView;
    this.dataIv = dataIv;
    this.dataTipTv = dataTipTv;
    this.dataTv = dataTv;
    this.dataValueTv = dataValueTv;
    this.rootCenterCl = rootCenterCl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Layout84d5y5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Layout84d5y5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The manual addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_84d5y5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Layout84d5y5Binding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the failed lookup. If data_tv is absent, the data_iv and data_tip_tv
    // checks have already passed, id is R.id.data_tv at the break, and that name ends up in the
    // message.
    missingId: {
      id = R.id.data_iv;
      ImageView dataIv = ViewBindings.findChildViewById(rootView, id);
      if (dataIv == null) {
        break missingId;
      }

      id = R.id.data_tip_tv;
      TextView dataTipTv = ViewBindings.findChildViewById(rootView, id);
      if (dataTipTv == null) {
        break missingId;
      }

      id = R.id.data_tv;
      TextView dataTv = ViewBindings.findChildViewById(rootView, id);
      if (dataTv == null) {
        break missingId;
      }

      id = R.id.data_value_tv;
      TextView dataValueTv = ViewBindings.findChildViewById(rootView, id);
      if (dataValueTv == null) {
        break missingId;
      }

      // rootCenterCl is the root view itself cast to ConstraintLayout, not a separate child, so it
      // and getRoot() refer to the same object. The cast runs only after all four lookups succeed.
      ConstraintLayout rootCenterCl = (ConstraintLayout) rootView;

      return new Layout84d5y5Binding((ConstraintLayout) rootView, dataIv, dataTipTv, dataTv,
          dataValueTv, rootCenterCl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
