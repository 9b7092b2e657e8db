package com.taltevio.views.beachdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.taltevio.fuerteventura.R;
import com.taltevio.util.TintUtil;

/**
 * One fact of a beach: its label from the layout, with an icon in the fact's colour.
 */
public class BeachFactView extends AppCompatTextView {

    private final int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
    private Drawable icon;

    public BeachFactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
    }

    public void setIcon(int resId) {
        showIcon(ContextCompat.getDrawable(getContext(), resId).mutate());
    }

    public void setColor(int color) {
        setTextColor(color);
        if (icon != null) {
            showIcon(TintUtil.tintedDrawable(icon, color));
        }
    }

    private void showIcon(Drawable drawable) {
        icon = drawable;
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(icon, null, null, null);
    }

    /**
     * A fact that applies shows the good smiley in the positive colour, one that does not the bad
     * smiley in the negative colour.
     */
    public void setChecked(boolean checked) {
        setIcon(checked ? R.drawable.ic_smiley_good_black_56dp : R.drawable.ic_smiley_bad_black_56dp);
        setColor(ContextCompat.getColor(getContext(), checked ? R.color.positive : R.color.negative));
    }
}
