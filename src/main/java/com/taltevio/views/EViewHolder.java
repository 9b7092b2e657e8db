/*
 * RecyclerView holder whose getItemView casts itemView to V without a check, so callers must pass
 * a V.
 */
package com.taltevio.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EViewHolder<V extends View> extends RecyclerView.ViewHolder {
    public EViewHolder(View itemView) {
        super(itemView);
    }

    public V getItemView() {
        return (V) itemView;
    }
}
