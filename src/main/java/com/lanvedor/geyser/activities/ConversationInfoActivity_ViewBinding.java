/*
 * Connects the activity's view fields to views found by id under a given root view, and clears
 * them again later. The constructor looks up each of the nine views by id and type and stores it
 * in the matching field of the target. unbind sets those same fields to null and drops the target,
 * so a second unbind call throws IllegalStateException.
 */
package com.lanvedor.geyser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lanvedor.geyser.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationInfoActivity_ViewBinding<T extends ConversationInfoActivity> implements Unbinder {
  /**
   * Set while the bindings are live. A null value marks them as already cleared.
   */
  protected T target;

  @UiThread
  public ConversationInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is passed along for use in the error raised when the view cannot be
    // found.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'mTvNumber'", TextView.class);
    target.mTvAlreadyMonitored = Utils.findRequiredViewAsType(source, R.id.tvMonitoredConversations, "field 'mTvAlreadyMonitored'", TextView.class);
    target.mTvNumberLabel = Utils.findRequiredViewAsType(source, R.id.tvNumberLabel, "field 'mTvNumberLabel'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'mTvType'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.swChatEnable, "field 'mSwitch'", Switch.class);
    target.mIbInfoDialog = Utils.findRequiredViewAsType(source, R.id.ibPictureInfoDialog, "field 'mIbInfoDialog'", ImageButton.class);
    target.mCircleProfileImage = Utils.findRequiredViewAsType(source, R.id.circleProfileImage, "field 'mCircleProfileImage'", CircleImageView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Protects against unbinding twice. Without this check, the second call would fail with a
    // NullPointerException instead of a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvName = null;
    target.mTvNumber = null;
    target.mTvAlreadyMonitored = null;
    target.mTvNumberLabel = null;
    target.mTvType = null;
    target.mSwitch = null;
    target.mIbInfoDialog = null;
    target.mCircleProfileImage = null;
    target.mAdView = null;

    // Releasing the target here lets the next unbind call take the error branch above.
    this.target = null;
  }
}
