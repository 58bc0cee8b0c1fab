package com.example.jalon.okimatandroid.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of MainActivity; refreshUI repaints it from the current theme's attributes.
 */
public class BaseFragment extends Fragment {

    /**
     * Empty here, so a page that does not override it repaints nothing.
     */
    public void refreshUI() {
    }
}
