/*
 * Holds the two image views of the activity_launcher layout in typed fields. inflate creates the
 * tree and hands it to bind, which checks logo_hide and then logo_image_view. A missing one is
 * reported by its resource name through a NullPointerException, so a built binding never holds
 * null views.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoHide;

  @NonNull
  public final ImageView logoImageView;

  private ActivityLauncherBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logoHide,
      @NonNull ImageView logoImageView) {
    this.rootView = rootView;
    this.logoHide = logoHide;
    this.logoImageView = logoImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; the view is attached
    // afterwards only if attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Because logo_hide is looked up first, a layout missing both views reports logo_hide.
    missingId: {
      id = R.id.logo_hide;
      ImageView logoHide = rootView.findViewById(id);
      if (logoHide == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException after both
      // lookups have succeeded.
      return new ActivityLauncherBinding((RelativeLayout) rootView, logoHide, logoImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
