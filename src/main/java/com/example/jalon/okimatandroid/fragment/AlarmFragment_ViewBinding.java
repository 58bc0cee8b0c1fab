/*
 * Binds the view fields of an AlarmFragment to views of an inflated layout by id and releases them
 * on unbind. Each field is assigned directly on the target, so those fields must stay visible to
 * this class in the same package. The binding can be released once: unbind clears its own target
 * first and refuses a second call.
 */
package com.example.jalon.okimatandroid.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cncoderx.wheelview.WheelView;
import com.example.jalon.okimatandroid.R;

public class AlarmFragment_ViewBinding implements Unbinder {
  private AlarmFragment target;

  @UiThread
  public AlarmFragment_ViewBinding(AlarmFragment target, View source) {
    this.target = target;

    target.mAlarmSwitchBtn = Utils.findRequiredViewAsType(source, R.id.alarmSwitchBtn, "field 'mAlarmSwitchBtn'", ImageButton.class);
    target.mMonBtn = Utils.findRequiredViewAsType(source, R.id.monBtn, "field 'mMonBtn'", ImageButton.class);
    target.mTueBtn = Utils.findRequiredViewAsType(source, R.id.tueBtn, "field 'mTueBtn'", ImageButton.class);
    target.mWedBtn = Utils.findRequiredViewAsType(source, R.id.wedBtn, "field 'mWedBtn'", ImageButton.class);
    target.mThuBtn = Utils.findRequiredViewAsType(source, R.id.thuBtn, "field 'mThuBtn'", ImageButton.class);
    target.mFriBtn = Utils.findRequiredViewAsType(source, R.id.friBtn, "field 'mFriBtn'", ImageButton.class);
    target.mSatBtn = Utils.findRequiredViewAsType(source, R.id.satBtn, "field 'mSatBtn'", ImageButton.class);
    target.mSunBtn = Utils.findRequiredViewAsType(source, R.id.sunBtn, "field 'mSunBtn'", ImageButton.class);
    target.mHourPickerV = Utils.findRequiredViewAsType(source, R.id.hourPicker, "field 'mHourPickerV'", WheelView.class);
    target.mMinutePickerV = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'mMinutePickerV'", WheelView.class);
    target.mVoiceBtn = Utils.findRequiredViewAsType(source, R.id.voiceBtn, "field 'mVoiceBtn'", ImageButton.class);
    target.mRingTxV = Utils.findRequiredViewAsType(source, R.id.ringTxV, "field 'mRingTxV'", TextView.class);
    target.mSleepBtn = Utils.findRequiredViewAsType(source, R.id.sleepBtn, "field 'mSleepBtn'", ImageButton.class);
    target.mTenBtn = Utils.findRequiredViewAsType(source, R.id.tenBtn, "field 'mTenBtn'", ImageButton.class);
    target.mTwentyBtn = Utils.findRequiredViewAsType(source, R.id.twentyBtn, "field 'mTwentyBtn'", ImageButton.class);
    target.mThrityBtn = Utils.findRequiredViewAsType(source, R.id.thrityBtn, "field 'mThrityBtn'", ImageButton.class);
    target.mModeBtn = Utils.findRequiredViewAsType(source, R.id.modeBtn, "field 'mModeBtn'", ImageButton.class);
    target.mModeTxV = Utils.findRequiredViewAsType(source, R.id.modeTxV, "field 'mModeTxV'", TextView.class);
    target.mSwitchBgLay = Utils.findRequiredViewAsType(source, R.id.switchBgLay, "field 'mSwitchBgLay'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrolV, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmFragment target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    // Nulling the fields drops the fragment's references to the views; fragment code that touches
    // one afterwards, such as refreshUI or onClick, would throw NullPointerException.
    target.mAlarmSwitchBtn = null;
    target.mMonBtn = null;
    target.mTueBtn = null;
    target.mWedBtn = null;
    target.mThuBtn = null;
    target.mFriBtn = null;
    target.mSatBtn = null;
    target.mSunBtn = null;
    target.mHourPickerV = null;
    target.mMinutePickerV = null;
    target.mVoiceBtn = null;
    target.mRingTxV = null;
    target.mSleepBtn = null;
    target.mTenBtn = null;
    target.mTwentyBtn = null;
    target.mThrityBtn = null;
    target.mModeBtn = null;
    target.mModeTxV = null;
    target.mSwitchBgLay = null;
    target.mScrollView = null;
  }
}
