/*
 * ButterKnife view binding for ChooseRingActivity, reached through ButterKnife.bind(this). It
 * looks up the RecyclerView with id rcyView and stores it in mRcyView, and unbind clears that
 * field again.
 */
package com.example.jalon.okimatandroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.jalon.okimatandroid.R;

public class ChooseRingActivity_ViewBinding implements Unbinder {
  private ChooseRingActivity target;

  @UiThread
  public ChooseRingActivity_ViewBinding(ChooseRingActivity target) {
    // With no view given, the lookup runs from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseRingActivity_ViewBinding(ChooseRingActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws if rcyView is missing from the layout or is not a
    // RecyclerView.
    target.mRcyView = Utils.findRequiredViewAsType(source, R.id.rcyView, "field 'mRcyView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseRingActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcyView = null;
  }
}
