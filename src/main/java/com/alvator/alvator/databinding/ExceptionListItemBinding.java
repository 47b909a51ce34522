/*
 * Holds one exception row: a RelativeLayout root with a single text view. inflate creates the row
 * and hands it to bind, which looks up exception_tv and throws with that resource name if it is
 * absent.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class ExceptionListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView exceptionTv;

  private ExceptionListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView exceptionTv) {
    this.rootView = rootView;
    this.exceptionTv = exceptionTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExceptionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExceptionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens by hand after inflation, so the parent, when given, only supplies layout
    // params unless attachToParent is true.
    View root = inflater.inflate(R.layout.exception_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExceptionListItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // With a single lookup, any failure here always reports exception_tv.
    missingId: {
      id = R.id.exception_tv;
      TextView exceptionTv = rootView.findViewById(id);
      if (exceptionTv == null) {
        break missingId;
      }

      return new ExceptionListItemBinding((RelativeLayout) rootView, exceptionTv);
    }
    // getResourceName turns the numeric id into its resource name, so the message reads as an
    // exception_tv style name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
