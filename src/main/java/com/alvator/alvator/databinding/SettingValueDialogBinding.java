/*
 * Binds the setting_value_dialog layout, a LinearLayout root holding a confirm button, title and
 * unit labels, and a wheel picker for choosing a value. inflate builds the tree and passes it to
 * bind, which resolves the four ids in order and constructs the binding only when every view
 * exists; the first missing one ends the lookups with a NullPointerException naming its id.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class SettingValueDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton confirmButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unit;

  /**
   * Typed as WheelPicker from the wheelpicker library, so the view with the value id must be that
   * class or bind fails on assignment.
   */
  @NonNull
  public final WheelPicker value;

  private SettingValueDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton confirmButton, @NonNull TextView title, @NonNull TextView unit,
      @NonNull WheelPicker value) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.title = title;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters; attachment happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.setting_value_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingValueDialogBinding bind(@NonNull View rootView) {
    int id;
    // Example: if unit is absent, confirm_button and title are found, id holds R.id.unit at the
    // break, and value is not searched.
    missingId: {
      id = R.id.confirm_button;
      FloatingActionButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = rootView.findViewById(id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.value;
      WheelPicker value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and otherwise throws a ClassCastException.
      return new SettingValueDialogBinding((LinearLayout) rootView, confirmButton, title, unit,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
