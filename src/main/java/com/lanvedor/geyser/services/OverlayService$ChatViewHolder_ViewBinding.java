/*
 * Binds the avatar and text views of one chat row onto a ChatViewHolder's fields by resource id,
 * and clears them again on unbind. The constructor must run first, and unbind works only once.
 */
package com.lanvedor.geyser.services;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvedor.geyser.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class OverlayService$ChatViewHolder_ViewBinding<T extends OverlayService.ChatViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OverlayService$ChatViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.img_list_item_contact_icon, "field 'mProfileImage'", CircleImageView.class);
    target.mMainText = Utils.findRequiredViewAsType(source, R.id.mainText, "field 'mMainText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProfileImage = null;
    target.mMainText = null;

    this.target = null;
  }
}
