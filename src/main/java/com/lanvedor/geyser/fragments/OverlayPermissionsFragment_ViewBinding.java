/*
 * Connects the overlay slide's layout to its fragment. The constructor finds the grant button,
 * status icon and info icon by id and assigns them to the fragment's fields. It gives the button
 * and the info icon debouncing click listeners that call grantOverlayPermission and
 * onOverlayPermissionInfo. unbind reverses this by nulling the fields, removing both listeners and
 * dropping the fragment reference.
 */
package com.lanvedor.geyser.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvedor.geyser.R;

public class OverlayPermissionsFragment_ViewBinding<T extends OverlayPermissionsFragment> implements Unbinder {
  protected T target;

  private View grantButtonView;

  /**
   * Held only so unbind can remove its listener; the status icon gets no listener and so no such
   * field.
   */
  private View infoIconView;

  @UiThread
  public OverlayPermissionsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, with this text naming the field and method in the
    // message; castView likewise fails if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btGrantOverlayPermission, "field 'mBtGrantOverlayPermission' and method 'grantOverlayPermission'");
    target.mBtGrantOverlayPermission = Utils.castView(view, R.id.btGrantOverlayPermission, "field 'mBtGrantOverlayPermission'", Button.class);
    grantButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.grantOverlayPermission();
      }
    });
    target.mIvOverlayStatus = Utils.findRequiredViewAsType(source, R.id.ivOverlayStatus, "field 'mIvOverlayStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivOverlayInfo, "field 'mIvOverlayInfo' and method 'onOverlayPermissionInfo'");
    target.mIvOverlayInfo = Utils.castView(view, R.id.ivOverlayInfo, "field 'mIvOverlayInfo'", ImageView.class);
    infoIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayPermissionInfo();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; target is cleared last, after the fields and listeners,
    // which marks the bindings as gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtGrantOverlayPermission = null;
    target.mIvOverlayStatus = null;
    target.mIvOverlayInfo = null;

    grantButtonView.setOnClickListener(null);
    grantButtonView = null;
    infoIconView.setOnClickListener(null);
    infoIconView = null;

    this.target = null;
  }
}
