/*
 * Binds the type_view layout: a LinearLayout root with a progress bar and two text views. bind
 * resolves the three ids in order and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class TypeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar electricityPb;

  @NonNull
  public final TextView electricityTv;

  @NonNull
  public final TextView typeTv;

  private TypeViewBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar electricityPb,
      @NonNull TextView electricityTv, @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.electricityPb = electricityPb;
    this.electricityTv = electricityTv;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TypeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens on the next line, so a null parent works only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.type_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeViewBinding bind(@NonNull View rootView) {
    int id;
    // Example: if electricity_tv is missing, electricity_pb is found, id holds R.id.electricity_tv
    // at the break, and type_tv is never searched.
    missingId: {
      id = R.id.electricity_pb;
      ProgressBar electricityPb = rootView.findViewById(id);
      if (electricityPb == null) {
        break missingId;
      }

      id = R.id.electricity_tv;
      TextView electricityTv = rootView.findViewById(id);
      if (electricityTv == null) {
        break missingId;
      }

      id = R.id.type_tv;
      TextView typeTv = rootView.findViewById(id);
      if (typeTv == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root must be a LinearLayout or the cast
      // throws.
      return new TypeViewBinding((LinearLayout) rootView, electricityPb, electricityTv, typeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
