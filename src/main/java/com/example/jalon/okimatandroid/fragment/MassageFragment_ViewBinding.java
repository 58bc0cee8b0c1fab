/*
 * Connects MassageFragment's annotated view fields to the views of its inflated layout. The
 * constructor looks up each id in the source view and writes the view into the matching field.
 * unbind sets all of them back to null. findRequiredViewAsType throws when an id is missing or the
 * view has a different type, and the quoted field name identifies which field failed.
 */
package com.example.jalon.okimatandroid.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.jalon.okimatandroid.R;

public class MassageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were set; null means unbind has already run.
   */
  private MassageFragment target;

  @UiThread
  public MassageFragment_ViewBinding(MassageFragment target, View source) {
    this.target = target;

    // Every lookup is required, so a layout without one of these twelve ids fails during binding
    // rather than at a later click.
    target.mVbBtn = Utils.findRequiredViewAsType(source, R.id.vibrateBtn, "field 'mVbBtn'", ImageButton.class);
    target.mWaveLayout = Utils.findRequiredViewAsType(source, R.id.waveLevelLayout, "field 'mWaveLayout'", LinearLayout.class);
    target.mIntensityLayout = Utils.findRequiredViewAsType(source, R.id.intensityLevelLayout, "field 'mIntensityLayout'", LinearLayout.class);
    target.mWave1Btn = Utils.findRequiredViewAsType(source, R.id.wave1Btn, "field 'mWave1Btn'", ImageButton.class);
    target.mWave2Btn = Utils.findRequiredViewAsType(source, R.id.wave2Btn, "field 'mWave2Btn'", ImageButton.class);
    target.mWave3Btn = Utils.findRequiredViewAsType(source, R.id.wave3Btn, "field 'mWave3Btn'", ImageButton.class);
    target.mInten1Btn = Utils.findRequiredViewAsType(source, R.id.inten1Btn, "field 'mInten1Btn'", ImageButton.class);
    target.mInten2Btn = Utils.findRequiredViewAsType(source, R.id.inten2Btn, "field 'mInten2Btn'", ImageButton.class);
    target.mInten3Btn = Utils.findRequiredViewAsType(source, R.id.inten3Btn, "field 'mInten3Btn'", ImageButton.class);
    target.msg10Btn = Utils.findRequiredViewAsType(source, R.id.masgTenBtn, "field 'msg10Btn'", ImageButton.class);
    target.msg20Btn = Utils.findRequiredViewAsType(source, R.id.masgTwentyBtn, "field 'msg20Btn'", ImageButton.class);
    target.msg30Btn = Utils.findRequiredViewAsType(source, R.id.masgThrityBtn, "field 'msg30Btn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MassageFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the bound state is already gone before the fields are reset.
    this.target = null;

    // Nulling each view keeps the fragment from holding views of a destroyed layout. Until the
    // next bind, these fields are null.
    target.mVbBtn = null;
    target.mWaveLayout = null;
    target.mIntensityLayout = null;
    target.mWave1Btn = null;
    target.mWave2Btn = null;
    target.mWave3Btn = null;
    target.mInten1Btn = null;
    target.mInten2Btn = null;
    target.mInten3Btn = null;
    target.msg10Btn = null;
    target.msg20Btn = null;
    target.msg30Btn = null;
  }
}
