/*
 * Puts a network banner into a screen's layout, unless the shared interstitial is showing. In that
 * case it keeps a weak reference to the screen instead. When the interstitial closes, it calls
 * notifyStateChanged, which hands the screen back through onDelayedAdLoad so the screen can ask
 * again.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;
import android.widget.LinearLayout;

import com.mivorio.dev614544.app713789.ads.AdPlacement;

import java.lang.ref.WeakReference;

import adnetwork.AdNetwork;

/**
 * Loads the network's banners into the screens and holds the app's interstitial. A banner asked
 * for while the interstitial shows waits, and its screen loads it in onDelayedAdLoad.
 */
public final class AdLoader {

    /**
     * Created lazily from the application context, so it outlives any one screen, and it is never
     * reset once made.
     */
    private static InterstitialHelper interstitial;
    /**
     * Only the latest screen that asked during a showing waits. Being weak, it lets a finished
     * screen be collected, after which nothing is called back.
     */
    private static WeakReference<MivorioActivity> waitingScreen;

    private AdLoader() {
    }

    static InterstitialHelperBase getInterstitial(Context context) {
        if (interstitial == null) {
            interstitial = new InterstitialHelper(context.getApplicationContext());
            interstitial.load();
        }
        return interstitial;
    }

    public static void loadAds(MivorioActivity activity, LinearLayout layout) {
        loadInto(activity, layout, AdPlacement.CONTENT);
    }

    public static void loadInto(MivorioActivity activity, LinearLayout layout, AdPlacement placement) {
        // Going through getInterstitial means the first banner request also creates the
        // interstitial and starts its load.
        if (getInterstitial(activity).getState() == AdState.SHOWING) {
            waitingScreen = new WeakReference<>(activity);
            return;
        }
        // Clearing first means a repeated call leaves one banner in the layout, not a stack of
        // them.
        layout.removeAllViews();
        layout.addView(AdNetwork.newBanner(activity, placement.name()));
    }

    static void notifyStateChanged() {
        MivorioActivity screen = waitingScreen != null ? waitingScreen.get() : null;
        // interstitial is set whenever waitingScreen is, since loadInto called getInterstitial
        // before storing the screen.
        if (screen != null && interstitial.getState() != AdState.SHOWING) {
            waitingScreen = null;
            screen.onDelayedAdLoad();
        }
    }
}
