/*
 * Connects a PositionFragment to the views under a root view and later disconnects it. The
 * constructor looks up the five image buttons and five text views by id, checks each one's type
 * and writes it into the fragment's package-visible fields. unbind nulls those fields and drops
 * the target, so it may be called only once per instance.
 */
package com.example.jalon.okimatandroid.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.jalon.okimatandroid.R;

public class PositionFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what marks the binding as already cleared.
     */
    private PositionFragment target;

    @UiThread
    public PositionFragment_ViewBinding(PositionFragment target, View source) {
        this.target = target;

        // If an id is absent from source or has the wrong type, the lookup throws, and the quoted
        // field description is used in the message.
        target.mP1Btn = Utils.findRequiredViewAsType(source, R.id.p1btn, "field 'mP1Btn'", ImageButton.class);
        target.mP2Btn = Utils.findRequiredViewAsType(source, R.id.p2btn, "field 'mP2Btn'", ImageButton.class);
        target.mP3Btn = Utils.findRequiredViewAsType(source, R.id.p3btn, "field 'mP3Btn'", ImageButton.class);
        target.mP4Btn = Utils.findRequiredViewAsType(source, R.id.p4btn, "field 'mP4Btn'", ImageButton.class);
        target.mP5Btn = Utils.findRequiredViewAsType(source, R.id.p5btn, "field 'mP5Btn'", ImageButton.class);
        target.mTx1 = Utils.findRequiredViewAsType(source, R.id.tx1, "field 'mTx1'", TextView.class);
        target.mTx2 = Utils.findRequiredViewAsType(source, R.id.tx2, "field 'mTx2'", TextView.class);
        target.mTx3 = Utils.findRequiredViewAsType(source, R.id.tx3, "field 'mTx3'", TextView.class);
        target.mTx4 = Utils.findRequiredViewAsType(source, R.id.tx4, "field 'mTx4'", TextView.class);
        target.mTx5 = Utils.findRequiredViewAsType(source, R.id.tx5, "field 'mTx5'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PositionFragment target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding on to views from a destroyed
        // hierarchy.
        target.mP1Btn = null;
        target.mP2Btn = null;
        target.mP3Btn = null;
        target.mP4Btn = null;
        target.mP5Btn = null;
        target.mTx1 = null;
        target.mTx2 = null;
        target.mTx3 = null;
        target.mTx4 = null;
        target.mTx5 = null;
    }
}
