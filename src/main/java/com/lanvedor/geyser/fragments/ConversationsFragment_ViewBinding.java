/*
 * Sets the fragment's one recycler field from the inflated view by id and clears it again on
 * unbind(), which may be called once.
 */
package com.lanvedor.geyser.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvedor.geyser.R;

/**
 * Fills the fragment's recycler from the inflated view; unbind() nulls it again.
 */
public class ConversationsFragment_ViewBinding<T extends ConversationsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ConversationsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout holds no view with this id or that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Catches a second unbind(), since the first one nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
