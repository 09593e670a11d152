package com.miviren.ctronics.thecamhi.utils;

import java.util.Locale;

public class SystemUtils {

    /** Whether the phone's language is Chinese. */
    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
