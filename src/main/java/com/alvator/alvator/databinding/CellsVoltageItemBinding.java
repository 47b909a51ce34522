/*
 * Holds one cell-voltage item: an outer LinearLayout root, an inner LinearLayout and two text
 * views. inflate creates the item and passes it to bind, which checks cells_l_l, sort_t_v and
 * value_t_v in that order. bind throws on the first absent id, naming it, and otherwise returns a
 * binding whose three child fields are all non-null.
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

import com.alvator.alvator.R;

public final class CellsVoltageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellsLL;

  @NonNull
  public final TextView sortTV;

  @NonNull
  public final TextView valueTV;

  private CellsVoltageItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cellsLL,
      @NonNull TextView sortTV, @NonNull TextView valueTV) {
    this.rootView = rootView;
    this.cellsLL = cellsLL;
    this.sortTV = sortTV;
    this.valueTV = valueTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellsVoltageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellsVoltageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the item is added to it afterwards just when
    // attachToParent is true, which then requires the parent to be non-null.
    View root = inflater.inflate(R.layout.cells_voltage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellsVoltageItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The block is left at the first null result, so with several views missing, the earliest in
    // this order is reported.
    missingId: {
      id = R.id.cells_l_l;
      LinearLayout cellsLL = rootView.findViewById(id);
      if (cellsLL == null) {
        break missingId;
      }

      id = R.id.sort_t_v;
      TextView sortTV = rootView.findViewById(id);
      if (sortTV == null) {
        break missingId;
      }

      id = R.id.value_t_v;
      TextView valueTV = rootView.findViewById(id);
      if (valueTV == null) {
        break missingId;
      }

      // Both the root and cellsLL are LinearLayouts, but only cellsLL comes from findViewById; the
      // root is cast, and a non-LinearLayout root throws a ClassCastException.
      return new CellsVoltageItemBinding((LinearLayout) rootView, cellsLL, sortTV, valueTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
