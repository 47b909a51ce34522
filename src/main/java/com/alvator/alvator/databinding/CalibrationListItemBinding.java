/*
 * Holds one calibration row: a RelativeLayout root with a title text, a unit text and an editable
 * value field. inflate creates the row and passes it to bind, which finds the three children in
 * the order title, unit, value. Any child that is missing makes bind throw with that child's
 * resource name instead of returning a partly filled binding.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class CalibrationListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unit;

  /**
   * The only editable view in the row; the title and unit are plain TextViews.
   */
  @NonNull
  public final EditText value;

  private CalibrationListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull TextView unit, @NonNull EditText value) {
    this.rootView = rootView;
    this.title = title;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is supplied, it is used only for layout params unless attachToParent is true,
    // in which case the row is added to it by hand below.
    View root = inflater.inflate(R.layout.calibration_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationListItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // If both unit and value are missing, only unit is reported, because the block exits at the
    // first failed lookup.
    missingId: {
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
      EditText value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails here with a
      // ClassCastException.
      return new CalibrationListItemBinding((RelativeLayout) rootView, title, unit, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
