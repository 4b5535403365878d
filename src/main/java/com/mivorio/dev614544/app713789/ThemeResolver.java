/*
 * Reads the theme from the manifest through PackageManager, not from the running Theme, so a theme
 * set in code is not seen. A non-activity context, or an activity missing from the manifest, falls
 * back to the application's manifest theme, which can be 0.
 */
package com.mivorio.dev614544.app713789;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource that a screen runs with, as the manifest gives it.
 */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    /**
     * The activity's own theme from the manifest, else the application's.
     */
    public static int resolveThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                // getThemeResource itself falls back to the application's theme when the activity
                // declares none.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Not in the manifest: fall back to the application's theme
            }
        }
        return context.getApplicationInfo().theme;
    }
}
