/*
 * Gives fixed answers to the wallpaper code. Both checks return false, and handleMissingActivity
 * shows a long toast with the failed-to-set-wallpaper string.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;
import android.widget.Toast;

/**
 * What the screens ask of the platform when setting a wallpaper.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Asked below API 9 only: whether the chooser must be used instead of a direct stream write.
     */
    public static boolean isChooserRequired() {
        return false;
    }

    /**
     * Whether the app has its own fallback for a wallpaper chooser that no activity takes. It has
     * none, so the screens write the wallpaper directly.
     */
    public static boolean canHandleMissingActivity() {
        return false;
    }

    public static void handleMissingActivity(Context context) {
        // Only informs the user; nothing is retried or undone.
        Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
