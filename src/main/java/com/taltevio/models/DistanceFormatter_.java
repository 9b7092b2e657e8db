/*
 * Adds a factory that returns a new instance on every call, and a rebind that only replaces the
 * stored context, leaving the unit choice made at construction unchanged.
 */
package com.taltevio.models;

import android.content.Context;

public final class DistanceFormatter_
    extends DistanceFormatter {

    private Context context_;

    private DistanceFormatter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static DistanceFormatter_ getInstance_(Context context) {
        return new DistanceFormatter_(context);
    }

    private void init_() {

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
