/*
 * Binds the setting_dialog_list_item layout, a RelativeLayout root with two images and two text
 * views, and provides the same inflate-then-bind path as the other bindings. bind checks the four
 * ids in order, constructs the binding only when all are present, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class SettingDialogListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Declared as AppCompatImageView, so the view with the logo id must be an instance of that class
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final TextView text;

  private SettingDialogListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull AppCompatImageView logo, @NonNull TextView settingValue, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.logo = logo;
    this.settingValue = settingValue;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDialogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next line, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.setting_dialog_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDialogListItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: if setting_value is missing, image and logo are found, id holds R.id.setting_value
    // at the break, and text is never looked up.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = rootView.findViewById(id);
      if (settingValue == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root must be a RelativeLayout here, unlike the LinearLayout roots of the other dialog
      // bindings.
      return new SettingDialogListItemBinding((RelativeLayout) rootView, image, logo, settingValue,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
