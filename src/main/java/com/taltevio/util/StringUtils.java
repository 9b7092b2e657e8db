package com.taltevio.util;

import com.taltevio.models.Util;

public class StringUtils {

    /**
     * HTML rendered to plain, trimmed text; null passes through.
     */
    public static String cleanHtml(String html) {
        return Util.cleanup(html);
    }
}
