/*
 * Fills DesignsFragment's six bound view fields from an inflated layout and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which throws if the view is missing or
 * has another type. unbind nulls the same fields and then the target reference, so a second unbind
 * throws IllegalStateException.
 */
package com.lanvedor.geyser.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.lanvedor.geyser.R;

public class DesignsFragment_ViewBinding<T extends DesignsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DesignsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when the lookup fails.
    target.mFontSpinner = Utils.findRequiredViewAsType(source, R.id.font_spinner, "field 'mFontSpinner'", Spinner.class);
    target.mFontSizeSpinner = Utils.findRequiredViewAsType(source, R.id.font_size_spinner, "field 'mFontSizeSpinner'", Spinner.class);
    target.mSpeedSpinner = Utils.findRequiredViewAsType(source, R.id.animation_speed_spinner, "field 'mSpeedSpinner'", Spinner.class);
    target.fontColorSelector = Utils.findRequiredViewAsType(source, R.id.cf_font_color, "field 'fontColorSelector'", CircularFillableLoaders.class);
    target.backgroundColorSelector = Utils.findRequiredViewAsType(source, R.id.cf_background_color, "field 'backgroundColorSelector'", CircularFillableLoaders.class);
    target.mTextSwitcherDemo = Utils.findRequiredViewAsType(source, R.id.ts_text_switcher, "field 'mTextSwitcherDemo'", TextSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFontSpinner = null;
    target.mFontSizeSpinner = null;
    target.mSpeedSpinner = null;
    target.fontColorSelector = null;
    target.backgroundColorSelector = null;
    target.mTextSwitcherDemo = null;

    // Dropping the target releases the fragment and marks the binding as cleared.
    this.target = null;
  }
}
