/*
 * Stand-in for the RecyclerView quick-adapter library's row holder (see BaseQuickAdapter): only
 * what this app calls.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        // The row's own view counts too, for a row layout that is a single TextView.
        TextView view = itemView.getId() == viewId ? (TextView) itemView : itemView.findViewById(viewId);
        view.setText(value);
        return this;
    }
}
