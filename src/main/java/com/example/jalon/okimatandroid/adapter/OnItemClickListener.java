/*
 * Callback that gives the index of a clicked item.
 */
package com.example.jalon.okimatandroid.adapter;

public interface OnItemClickListener {
    void onClickItemAtPosition(int indexPath);
}
