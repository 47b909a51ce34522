/*
 * Holds direct references to the seventeen views of the plugin_init_dialog layout under a
 * LinearLayout root: two buttons, five text entry fields, two RelativeLayout rows, six text views
 * and two images. Either inflate overload builds the tree and hands it to bind, which looks up
 * every view by id in a fixed order and constructs the binding only when none is missing. A
 * missing view stops the lookups at once and raises a NullPointerException naming its resource id.
 * Each reference is assigned once by the private constructor.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class PluginInitDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind guarantees it is a LinearLayout by casting before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText capacityET;

  @NonNull
  public final RelativeLayout cellsV;

  @NonNull
  public final TextView cellsValue;

  @NonNull
  public final EditText chargeET;

  @NonNull
  public final RelativeLayout chemistryV;

  @NonNull
  public final TextView chemistryValue;

  @NonNull
  public final EditText dischargeET;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final EditText manufacturerET;

  @NonNull
  public final EditText passwordET;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView21;

  private PluginInitDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull EditText capacityET, @NonNull RelativeLayout cellsV, @NonNull TextView cellsValue,
      @NonNull EditText chargeET, @NonNull RelativeLayout chemistryV,
      @NonNull TextView chemistryValue, @NonNull EditText dischargeET, @NonNull ImageView imageView,
      @NonNull ImageView imageView1, @NonNull EditText manufacturerET,
      @NonNull EditText passwordET, @NonNull Button saveButton, @NonNull TextView textView,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView21) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.capacityET = capacityET;
    this.cellsV = cellsV;
    this.cellsValue = cellsValue;
    this.chargeET = chargeET;
    this.chemistryV = chemistryV;
    this.chemistryValue = chemistryValue;
    this.dischargeET = dischargeET;
    this.imageView = imageView;
    this.imageView1 = imageView1;
    this.manufacturerET = manufacturerET;
    this.passwordET = passwordET;
    this.saveButton = saveButton;
    this.textView = textView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginInitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PluginInitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout parameters here; attaching is done on the next line, so a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.plugin_init_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PluginInitDialogBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still names the lookup that failed.
    int id;
    // Lookups run in field order and stop at the first failure. Example: if password_e_t is
    // absent, the eleven lookups before it succeed, id equals R.id.password_e_t when the block is
    // left, and save_button and the text views are never searched.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.capacity_e_t;
      // findViewById searches rootView and all its descendants, so fields nested inside rows or
      // other containers are still found.
      EditText capacityET = rootView.findViewById(id);
      if (capacityET == null) {
        break missingId;
      }

      id = R.id.cells_v;
      RelativeLayout cellsV = rootView.findViewById(id);
      if (cellsV == null) {
        break missingId;
      }

      id = R.id.cells_value;
      TextView cellsValue = rootView.findViewById(id);
      if (cellsValue == null) {
        break missingId;
      }

      id = R.id.charge_e_t;
      EditText chargeET = rootView.findViewById(id);
      if (chargeET == null) {
        break missingId;
      }

      id = R.id.chemistry_v;
      RelativeLayout chemistryV = rootView.findViewById(id);
      if (chemistryV == null) {
        break missingId;
      }

      id = R.id.chemistry_value;
      TextView chemistryValue = rootView.findViewById(id);
      if (chemistryValue == null) {
        break missingId;
      }

      id = R.id.discharge_e_t;
      EditText dischargeET = rootView.findViewById(id);
      if (dischargeET == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.manufacturer_e_t;
      EditText manufacturerET = rootView.findViewById(id);
      if (manufacturerET == null) {
        break missingId;
      }

      id = R.id.password_e_t;
      EditText passwordET = rootView.findViewById(id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.text_view1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      // The textView2 field is bound to the id textView2, while the textView21 field below is
      // bound to text_view2; these are two different ids, so exchanging them would attach each
      // field to the other view.
      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.text_view2;
      TextView textView21 = rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new PluginInitDialogBinding((LinearLayout) rootView, cancelButton, capacityET, cellsV,
          cellsValue, chargeET, chemistryV, chemistryValue, dischargeET, imageView, imageView1,
          manufacturerET, passwordET, saveButton, textView, textView1, textView2, textView21);
    }
    // The resource name of the last attempted id turns the failure into a message naming the exact
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
