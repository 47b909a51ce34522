/*
 * Holds the views of the activity_batt_air layout in typed final fields, so callers reach each
 * widget without doing their own lookups. Callers either call inflate, which inflates the layout
 * and passes the new tree to bind, or call bind on a tree they already hold. bind looks up twelve
 * ids in a fixed order and stops at the first one that is missing, throwing with that id's
 * resource name. The binding is built only when every lookup succeeds, so none of its fields is
 * null.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class ActivityAlvaTorBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree and the same object as linearLayoutAlvaTor, because bind
   * stores the root under both names; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final Button clearDataB;

  @NonNull
  public final LinearLayout idBottomTags;

  /**
   * This field is not found by id: bind fills it with the root view itself, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout linearLayoutAlvaTor;

  @NonNull
  public final TextView manufacturerTitle;

  @NonNull
  public final RadioButton navBack;

  @NonNull
  public final RadioButton navRefresh;

  @NonNull
  public final RadioButton navSave;

  @NonNull
  public final RadioButton navUpgrade;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout scrollViewLinear;

  @NonNull
  public final RelativeLayout scrollViewShadow;

  @NonNull
  public final ProgressBar waitProgress;

  /**
   * The constructor is private so that instances come only from bind, after every view has been
   * checked for null.
   */
  private ActivityAlvaTorBinding(@NonNull LinearLayout rootView, @NonNull ImageButton back,
      @NonNull Button clearDataB, @NonNull LinearLayout idBottomTags,
      @NonNull LinearLayout linearLayoutAlvaTor, @NonNull TextView manufacturerTitle,
      @NonNull RadioButton navBack, @NonNull RadioButton navRefresh, @NonNull RadioButton navSave,
      @NonNull RadioButton navUpgrade, @NonNull ScrollView scrollView,
      @NonNull LinearLayout scrollViewLinear, @NonNull RelativeLayout scrollViewShadow,
      @NonNull ProgressBar waitProgress) {
    this.rootView = rootView;
    this.back = back;
    this.clearDataB = clearDataB;
    this.idBottomTags = idBottomTags;
    this.linearLayoutAlvaTor = linearLayoutAlvaTor;
    this.manufacturerTitle = manufacturerTitle;
    this.navBack = navBack;
    this.navRefresh = navRefresh;
    this.navSave = navSave;
    this.navUpgrade = navUpgrade;
    this.scrollView = scrollView;
    this.scrollViewLinear = scrollViewLinear;
    this.scrollViewShadow = scrollViewShadow;
    this.waitProgress = waitProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to resolve the root's layout_ attributes
   * against, so the root gets no layout params from the XML.
   */
  @NonNull
  public static ActivityAlvaTorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlvaTorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attaching is done by hand below. attachToParent set to true needs a non-null parent, or
    // addView fails.
    View root = inflater.inflate(R.layout.activity_batt_air, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlvaTorBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the absent view. The first
    // absent view in this order is the one reported, even if later ones are also absent.
    missingId: {
      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.clear_data_b;
      Button clearDataB = rootView.findViewById(id);
      if (clearDataB == null) {
        break missingId;
      }

      id = R.id.id_bottom_tags;
      LinearLayout idBottomTags = rootView.findViewById(id);
      if (idBottomTags == null) {
        break missingId;
      }

      // The layout's top element must be a LinearLayout; a root of any other type fails here with
      // a ClassCastException instead of the missing-view message.
      LinearLayout linearLayoutAlvaTor = (LinearLayout) rootView;

      id = R.id.manufacturer_title;
      TextView manufacturerTitle = rootView.findViewById(id);
      if (manufacturerTitle == null) {
        break missingId;
      }

      id = R.id.nav_back;
      RadioButton navBack = rootView.findViewById(id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.nav_refresh;
      RadioButton navRefresh = rootView.findViewById(id);
      if (navRefresh == null) {
        break missingId;
      }

      id = R.id.nav_save;
      RadioButton navSave = rootView.findViewById(id);
      if (navSave == null) {
        break missingId;
      }

      id = R.id.nav_upgrade;
      RadioButton navUpgrade = rootView.findViewById(id);
      if (navUpgrade == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scroll_view_linear;
      LinearLayout scrollViewLinear = rootView.findViewById(id);
      if (scrollViewLinear == null) {
        break missingId;
      }

      id = R.id.scroll_view_shadow;
      RelativeLayout scrollViewShadow = rootView.findViewById(id);
      if (scrollViewShadow == null) {
        break missingId;
      }

      id = R.id.wait_progress;
      ProgressBar waitProgress = rootView.findViewById(id);
      if (waitProgress == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView for getRoot and once as linearLayoutAlvaTor.
      return new ActivityAlvaTorBinding((LinearLayout) rootView, back, clearDataB, idBottomTags,
          linearLayoutAlvaTor, manufacturerTitle, navBack, navRefresh, navSave, navUpgrade,
          scrollView, scrollViewLinear, scrollViewShadow, waitProgress);
    }
    // For example, if nav_save is absent, all seven earlier lookups have passed and id equals
    // R.id.nav_save. getResourceName turns that id into a package:id/nav_save style name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
