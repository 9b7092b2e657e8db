/*
 * Wraps the platform check-box listener so callers receive the FilterCheckbox itself instead of a
 * CompoundButton. Both this method and the inherited one fill the same superclass slot, so the
 * later call replaces the earlier listener.
 */
package com.taltevio.views;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A labelled check box of the filter screen whose listener is told which box changed.
 */
public class FilterCheckbox extends AppCompatCheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FilterCheckbox checkbox, boolean checked);
    }

    public FilterCheckbox(Context context) {
        super(context);
    }

    public FilterCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null, which would throw
        // on the next change.
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(FilterCheckbox.this, isChecked);
            }
        });
    }
}
