package com.alvinix.cisme.antivirus.util;

import android.util.Log;

public abstract class UrlFilterUtils {


    public static String stripUrlPrefix(String url) {

        try {
            url = url.replace("www.", "");
            url = url.replace("http://", "");
            url = url.replace("https://", "");
        } catch (Exception e) {
            Log.e("WebFilteringUtil", e.getMessage(), e);
        }
        return url;
    }
}
