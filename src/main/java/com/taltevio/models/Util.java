/*
 * Converts an HTML string to trimmed plain text, returning null unchanged.
 */
package com.taltevio.models;

import android.text.Html;

public class Util {

    public static String cleanup(String string) {
        return string == null ? null : Html.fromHtml(string).toString().trim();
    }

}
