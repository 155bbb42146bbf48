/*
 * Connects the notification slide's layout to its fragment. The constructor looks up the three
 * views by id, stores them in the fragment's fields, and attaches debouncing click listeners that
 * call the grant and info handlers. unbind later clears those fields and listeners, and it may run
 * only once. Construction is marked for the UI thread and needs the already inflated view as
 * source.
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

public class NotificationPermissionsFragment_ViewBinding<T extends NotificationPermissionsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the status icon has no listener, so it needs no
   * such reference.
   */
  private View grantButtonView;

  private View infoIconView;

  @UiThread
  public NotificationPermissionsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description text only feeds the error message thrown when the id is missing from the
    // layout or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.btGrantReadNotifications, "field 'mBtGrantNotification' and method 'grantReadNotificationPermission'");
    target.mBtGrantNotification = Utils.castView(view, R.id.btGrantReadNotifications, "field 'mBtGrantNotification'", Button.class);
    grantButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.grantReadNotificationPermission();
      }
    });
    target.mIvNotificationsStatus = Utils.findRequiredViewAsType(source, R.id.ivReadNotificationsStatus, "field 'mIvNotificationsStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivReadNotificationsInfo, "field 'mIvNotificationsInfo' and method 'onNotificationPermissionInfo'");
    target.mIvNotificationsInfo = Utils.castView(view, R.id.ivReadNotificationsInfo, "field 'mIvNotificationsInfo'", ImageView.class);
    infoIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationPermissionInfo();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtGrantNotification = null;
    target.mIvNotificationsStatus = null;
    target.mIvNotificationsInfo = null;

    grantButtonView.setOnClickListener(null);
    grantButtonView = null;
    infoIconView.setOnClickListener(null);
    infoIconView = null;

    this.target = null;
  }
}
