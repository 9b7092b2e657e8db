/*
 * A tap toggles the checked flag through performClick, and setChecked is where the flag changes.
 * Only on a real change does it refresh the drawable state and then tell the listener.
 * onCreateDrawableState adds state_checked to that state, so a state-list drawable can show the
 * checked look.
 */
package com.taltevio.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Image that toggles its checked state on tap and shows it through the drawable's checked state.
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageView view, boolean isChecked);
    }

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // toggle runs before super.performClick, so click listeners on the view already see the
        // new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so the listener is never called for a repeat.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for state_checked without
        // growing the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
