/*
 * Holds direct references to the sixteen child views of the nav_header_main layout, all under one
 * LinearLayout root, so callers reach its switches, list views and image rows without repeated
 * lookups. Control enters through either inflate overload, which builds the view tree and passes
 * it to bind, or through bind directly on a tree inflated elsewhere. bind looks up each view by id
 * in a fixed order and constructs the object only after every lookup succeeds, so a returned
 * binding never holds a null field. The private constructor sets each reference once, and none can
 * be reassigned.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;

public final class NavHeaderMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout because bind casts the
   * root to that type before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch beepSwitch;

  @NonNull
  public final ImageView conciseIV;

  @NonNull
  public final RelativeLayout conciseRL;

  @NonNull
  public final ImageView detailedIV;

  @NonNull
  public final RelativeLayout detailedRL;

  @NonNull
  public final ScrollView headerScrollView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image6;

  @NonNull
  public final ImageView image7;

  @NonNull
  public final Switch keywordFilteringSwitch;

  @NonNull
  public final ListView keywordListView;

  @NonNull
  public final ListView listSortView;

  @NonNull
  public final Switch shockSwitch;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull Switch beepSwitch,
      @NonNull ImageView conciseIV, @NonNull RelativeLayout conciseRL,
      @NonNull ImageView detailedIV, @NonNull RelativeLayout detailedRL,
      @NonNull ScrollView headerScrollView, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull ImageView image3, @NonNull ImageView image4, @NonNull ImageView image6,
      @NonNull ImageView image7, @NonNull Switch keywordFilteringSwitch,
      @NonNull ListView keywordListView, @NonNull ListView listSortView,
      @NonNull Switch shockSwitch) {
    this.rootView = rootView;
    this.beepSwitch = beepSwitch;
    this.conciseIV = conciseIV;
    this.conciseRL = conciseRL;
    this.detailedIV = detailedIV;
    this.detailedRL = detailedRL;
    this.headerScrollView = headerScrollView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image6 = image6;
    this.image7 = image7;
    this.keywordFilteringSwitch = keywordFilteringSwitch;
    this.keywordListView = keywordListView;
    this.listSortView = listSortView;
    this.shockSwitch = shockSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container, and the caller must
    // add it to one later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout parameters
    // for the root. Attaching happens on the next line when requested, which means parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // failed lookup and the error message can name that view.
    int id;
    // Each lookup either succeeds and falls through or breaks out of this block, and the return at
    // its end runs only when all sixteen views are found. Example: if image_4 is absent, the first
    // nine lookups succeed, id equals R.id.image_4 at the break, and no later id is searched.
    missingId: {
      id = R.id.beep_switch;
      // findViewById checks rootView and all of its descendants, so views nested inside the scroll
      // view or the relative layouts are found as well.
      Switch beepSwitch = rootView.findViewById(id);
      if (beepSwitch == null) {
        break missingId;
      }

      id = R.id.concise_i_v;
      ImageView conciseIV = rootView.findViewById(id);
      if (conciseIV == null) {
        break missingId;
      }

      id = R.id.concise_r_l;
      RelativeLayout conciseRL = rootView.findViewById(id);
      if (conciseRL == null) {
        break missingId;
      }

      id = R.id.detailed_i_v;
      ImageView detailedIV = rootView.findViewById(id);
      if (detailedIV == null) {
        break missingId;
      }

      id = R.id.detailed_r_l;
      RelativeLayout detailedRL = rootView.findViewById(id);
      if (detailedRL == null) {
        break missingId;
      }

      id = R.id.header_scroll_view;
      ScrollView headerScrollView = rootView.findViewById(id);
      if (headerScrollView == null) {
        break missingId;
      }

      id = R.id.image_1;
      ImageView image1 = rootView.findViewById(id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image_2;
      ImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_3;
      ImageView image3 = rootView.findViewById(id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image_4;
      ImageView image4 = rootView.findViewById(id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.image_6;
      ImageView image6 = rootView.findViewById(id);
      if (image6 == null) {
        break missingId;
      }

      id = R.id.image_7;
      ImageView image7 = rootView.findViewById(id);
      if (image7 == null) {
        break missingId;
      }

      id = R.id.keyword_filtering_switch;
      Switch keywordFilteringSwitch = rootView.findViewById(id);
      if (keywordFilteringSwitch == null) {
        break missingId;
      }

      id = R.id.keyword_list_view;
      ListView keywordListView = rootView.findViewById(id);
      if (keywordListView == null) {
        break missingId;
      }

      id = R.id.list_sort_view;
      ListView listSortView = rootView.findViewById(id);
      if (listSortView == null) {
        break missingId;
      }

      id = R.id.shock_switch;
      Switch shockSwitch = rootView.findViewById(id);
      if (shockSwitch == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new NavHeaderMainBinding((LinearLayout) rootView, beepSwitch, conciseIV, conciseRL,
          detailedIV, detailedRL, headerScrollView, image1, image2, image3, image4, image6, image7,
          keywordFilteringSwitch, keywordListView, listSortView, shockSwitch);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view instead of printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
