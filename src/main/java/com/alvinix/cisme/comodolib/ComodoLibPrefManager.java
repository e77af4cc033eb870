/*
 * Keeps a cookie string and a boolean "last mint" flag in the app's default shared preferences,
 * behind one lazily created shared instance. Unset values read back as an empty string and true.
 * Each setter writes through one shared editor and commits synchronously before returning.
 */
package com.alvinix.cisme.comodolib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ComodoLibPrefManager {
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_LAST_MINT_LIMIT_RESULT = "last_mint_result";

    private static ComodoLibPrefManager mInstance;
    private SharedPreferences mSharedPreference;
    private SharedPreferences.Editor mEditor;

    private ComodoLibPrefManager(Context context)
    {
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor is created once here and reused by every setter.
        mEditor = mSharedPreference.edit();
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their context. Locking on the class stops two threads from each building an instance.
     */
    public static ComodoLibPrefManager getPreferenceManager(Context context) {
        synchronized (ComodoLibPrefManager.class) {
            if (mInstance == null) {
                mInstance = new ComodoLibPrefManager(context);
            }

            return mInstance;
        }

    }

    public final String getCookie() {
        return mSharedPreference.getString(KEY_COOKIE, "");
    }

    public final boolean getLastMintResult() {
        return mSharedPreference.getBoolean(KEY_LAST_MINT_LIMIT_RESULT, true);
    }

    public final void setCookie(String value) {
        mEditor.putString(KEY_COOKIE, value).commit();
    }

    public final void setLastMintResult(boolean value) {
        mEditor.putBoolean(KEY_LAST_MINT_LIMIT_RESULT, value).commit();
    }
}
