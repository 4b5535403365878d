/*
 * Opens a screen by way of the shared interstitial: the Runnable passed to show holds the
 * startActivity call, so the interstitial decides when the new screen appears.
 */
package com.mivorio.dev614544.app713789;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen as the pending action of the app's interstitial, so it opens once, after the ad
 * or at once when none shows.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial(activity).show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
