/*
 * Holds the views of the activity_main layout, whose root is a DrawerLayout, in typed final
 * fields. inflate builds the tree and passes it to bind. bind checks eight ids in order, from the
 * scan list view through the navigation view to the toolbar and text views, and throws on the
 * first one absent. The root is cast rather than looked up, and it serves as both getRoot's value
 * and the drawerLayout field.
 */
package com.alvator.alvator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.alvator.alvator.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ListView bleScanListView;

  /**
   * This field is the root view itself, not a child found by id, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView drawerLayoutImageView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final TextView pcs;

  @NonNull
  public final Toolbar scanToolbar;

  @NonNull
  public final TextView text;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ListView bleScanListView,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView drawerLayoutImageView,
      @NonNull ImageView image, @NonNull ImageView logoImageView,
      @NonNull NavigationView navigationView, @NonNull TextView pcs, @NonNull Toolbar scanToolbar,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.bleScanListView = bleScanListView;
    this.drawerLayout = drawerLayout;
    this.drawerLayoutImageView = drawerLayoutImageView;
    this.image = image;
    this.logoImageView = logoImageView;
    this.navigationView = navigationView;
    this.pcs = pcs;
    this.scanToolbar = scanToolbar;
    this.text = text;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view here; when attachToParent is true the view is added below,
    // so a null parent combined with true fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Setting id before each lookup lets the code after the block name the exact view that was
    // missing. The lookup order decides which id is reported when several are absent.
    missingId: {
      id = R.id.ble_scan_list_view;
      ListView bleScanListView = rootView.findViewById(id);
      if (bleScanListView == null) {
        break missingId;
      }

      // Casting the root here means a layout whose top element is not a DrawerLayout fails with a
      // ClassCastException, not with the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_layout_image_view;
      ImageView drawerLayoutImageView = rootView.findViewById(id);
      if (drawerLayoutImageView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      // Ids are resolved through the shared R class, so the lookup only checks that some
      // descendant carries this id, not which layout file declared it.
      id = R.id.pcs;
      TextView pcs = rootView.findViewById(id);
      if (pcs == null) {
        break missingId;
      }

      id = R.id.scan_toolbar;
      Toolbar scanToolbar = rootView.findViewById(id);
      if (scanToolbar == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The same root object fills both the private rootView and the public drawerLayout field.
      return new ActivityMainBinding((DrawerLayout) rootView, bleScanListView, drawerLayout,
          drawerLayoutImageView, image, logoImageView, navigationView, pcs, scanToolbar, text);
    }
    // For example, a tree with no scan_toolbar reaches this point with id equal to
    // R.id.scan_toolbar, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
