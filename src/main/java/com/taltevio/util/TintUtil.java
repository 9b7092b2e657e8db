/*
 * Applies a color or color-state tint to drawables, view backgrounds and image view contents. The
 * two tintedDrawable overloads do the wrapping, and the setters pass each view's current drawable
 * through them and set the result back. AppCompatButton backgrounds are the exception: they take a
 * support tint list instead.
 */
package com.taltevio.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

public class TintUtil {

    public static Drawable tintedDrawable(Drawable src, @ColorInt int color) {
        Drawable dst;
        // A null drawable passes through as null, so a view without a background or image stays
        // empty.
        if (src == null) {
            dst = null;
        } else {
            // The wrapped drawable is the one that carries the tint, so it must be the one set
            // back on the view.
            dst = DrawableCompat.wrap(src);
            DrawableCompat.setTint(dst, color);
        }
        return dst;
    }

    public static Drawable tintedDrawable(Drawable src, ColorStateList colors) {
        Drawable dst;
        if (src == null) {
            dst = null;
        } else {
            dst = DrawableCompat.wrap(src);
            DrawableCompat.setTintList(dst, colors);
        }
        return dst;
    }

    public static void setBackgroundTint(View view, @ColorInt int color) {
        // The button keeps its own background, and the int color becomes a single-state list
        // through ColorStateList.valueOf.
        if (view instanceof AppCompatButton) {
            ((AppCompatButton) view).setSupportBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            view.setBackground(tintedDrawable(view.getBackground(), color));
        }
    }

    public static void setTint(ImageView imageView, @ColorInt int color) {
        imageView.setImageDrawable(tintedDrawable(imageView.getDrawable(), color));
    }

    public static void setBackgroundTint(View view, ColorStateList colors) {
        if (view instanceof AppCompatButton) {
            ((AppCompatButton) view).setSupportBackgroundTintList(colors);
        } else {
            view.setBackground(tintedDrawable(view.getBackground(), colors));
        }
    }

    public static void setTint(ImageView imageView, ColorStateList colors) {
        imageView.setImageDrawable(tintedDrawable(imageView.getDrawable(), colors));
    }
}
