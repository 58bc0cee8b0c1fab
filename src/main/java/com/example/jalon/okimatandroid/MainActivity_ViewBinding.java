/*
 * Looks up each bound view of MainActivity by id, casts it to the field's type and stores it in
 * the activity's field, then clears those fields again on unbind. The single-argument constructor
 * searches from the window's decor view, so it must run after the activity's content view is set.
 */
package com.example.jalon.okimatandroid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so layout and fields must stay in step.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'mLayout'", LinearLayout.class);
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switchBtn, "field 'mSwitchBtn'", ImageButton.class);
    target.mLogoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'mLogoImg'", ImageView.class);
    target.mRemoteBtn = Utils.findRequiredViewAsType(source, R.id.remoteBtn, "field 'mRemoteBtn'", ImageButton.class);
    target.mPositionBtn = Utils.findRequiredViewAsType(source, R.id.positionBtn, "field 'mPositionBtn'", ImageButton.class);
    target.mAlarmBtn = Utils.findRequiredViewAsType(source, R.id.alarmBtn, "field 'mAlarmBtn'", ImageButton.class);
    target.mMassageBtn = Utils.findRequiredViewAsType(source, R.id.massageBtn, "field 'mMassageBtn'", ImageButton.class);
    target.mLightBtn = Utils.findRequiredViewAsType(source, R.id.lightBtn, "field 'mLightBtn'", ImageButton.class);
    target.mBlueBtn = Utils.findRequiredViewAsType(source, R.id.blueBtn, "field 'mBlueBtn'", ImageButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mSwitchBtn = null;
    target.mLogoImg = null;
    target.mRemoteBtn = null;
    target.mPositionBtn = null;
    target.mAlarmBtn = null;
    target.mMassageBtn = null;
    target.mLightBtn = null;
    target.mBlueBtn = null;
    target.mViewPager = null;
  }
}
