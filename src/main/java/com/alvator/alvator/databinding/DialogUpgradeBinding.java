/*
 * Holds the views of the dialog_upgrade layout: a LinearLayout root with an image, an
 * UpgradeProgressView and a text view. inflate creates the tree and passes it to bind. bind finds
 * the three views in order and throws with the resource name of the first one missing, so a
 * returned binding holds all three.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;
import com.alvator.alvator.otherview.UpgradeProgressView;

public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * This field's type is the app's own UpgradeProgressView rather than a framework widget.
   */
  @NonNull
  public final UpgradeProgressView progressV;

  @NonNull
  public final TextView textV;

  private DialogUpgradeBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull UpgradeProgressView progressV, @NonNull TextView textV) {
    this.rootView = rootView;
    this.image = image;
    this.progressV = progressV;
    this.textV = textV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params; it is attached below only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progress_v;
      // findViewById casts its result to the declared type, so if a view carries this id but is
      // not an UpgradeProgressView, the lookup throws a ClassCastException instead of taking the
      // missing-view path.
      UpgradeProgressView progressV = rootView.findViewById(id);
      if (progressV == null) {
        break missingId;
      }

      id = R.id.text_v;
      TextView textV = rootView.findViewById(id);
      if (textV == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast fails after all three lookups have
      // succeeded.
      return new DialogUpgradeBinding((LinearLayout) rootView, image, progressV, textV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
