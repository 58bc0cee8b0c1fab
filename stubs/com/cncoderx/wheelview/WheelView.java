/*
 * Stand-in for the wheel picker widget library, which no registry here serves: only what this app
 * calls. The framework's NumberPicker does the work; it lists 0 to the layout's android:max, and
 * getCurrentIndex() is the chosen row counted from 0.
 */
package com.cncoderx.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(0);
        setMaxValue(attrs.getAttributeIntValue(ANDROID_NS, "max", 0));
    }

    public int getCurrentIndex() {
        return getValue() - getMinValue();
    }
}
