/*
 * Looks up a string-array resource by its name at runtime through one shared instance, falling
 * back to a default array when the name does not exist.
 */
package com.alvinix.cisme.antivirus.resources;

import android.content.Context;
import android.content.res.Resources;

import com.mobifone.antivirus.R;

public class ArrayResolver {
    @SuppressWarnings("unused")
    private static final String TAG = ArrayResolver.class.getSimpleName();

    private static ArrayResolver instance = null;
    private Context context;

    private ArrayResolver(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static ArrayResolver getInstance(Context context) {
        if (instance == null) {
            instance = new ArrayResolver(context);
        }
        return instance;
    }

    public final String[] getStringArray(String name) {
        // Resource names cannot contain hyphens, so a name such as en-US is looked up as en_US.
        if (name.contains("-")) {
            name = name.replace("-", "_");
        }
        Resources resources = context.getResources();
        int res = context.getResources().getIdentifier(name, "array", context.getPackageName());
        // getIdentifier returns 0 when no array has that name, so R.array.DEFAULT is used instead.
        if (res == 0) {
            res = R.array.DEFAULT;
        }
        return resources.getStringArray(res);
    }
}
