/*
 * Holds the views of the calibration_setting screen: a LinearLayout root with a list view and
 * three image buttons for cancel, confirm and restoring defaults. inflate creates the tree and
 * hands it to bind, which checks the four ids in order. bind throws on the first missing id,
 * giving its resource name, so a returned binding always has all four views.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class CalibrationSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView calibrationSettingLv;

  @NonNull
  public final ImageButton cancel;

  @NonNull
  public final ImageButton confirm;

  /**
   * The field name follows the resource id id_3_restore_2_default, with each underscore-separated
   * part joined in camel case.
   */
  @NonNull
  public final ImageButton id3Restore2Default;

  private CalibrationSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ListView calibrationSettingLv, @NonNull ImageButton cancel,
      @NonNull ImageButton confirm, @NonNull ImageButton id3Restore2Default) {
    this.rootView = rootView;
    this.calibrationSettingLv = calibrationSettingLv;
    this.cancel = cancel;
    this.confirm = confirm;
    this.id3Restore2Default = id3Restore2Default;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation, so the inflater only borrows the parent's layout
    // params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.calibration_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationSettingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // id is set before every lookup, so that when the block is left early it identifies the view
    // that was not found.
    missingId: {
      id = R.id.calibration_setting_lv;
      ListView calibrationSettingLv = rootView.findViewById(id);
      if (calibrationSettingLv == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      ImageButton confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.id_3_restore_2_default;
      ImageButton id3Restore2Default = rootView.findViewById(id);
      if (id3Restore2Default == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast here throws a ClassCastException even though
      // all the lookups succeeded.
      return new CalibrationSettingBinding((LinearLayout) rootView, calibrationSettingLv, cancel,
          confirm, id3Restore2Default);
    }
    // For example, if confirm is absent, the lookups for calibration_setting_lv and cancel have
    // passed and id equals R.id.confirm, which becomes the name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
