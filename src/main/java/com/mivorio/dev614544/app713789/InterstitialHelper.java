/*
 * Keeps its state as an AdState int and moves it through the network's listener callbacks. load
 * sets LOADING, onLoaded sets READY, tryShow sets SHOWING, and onClosed sets IDLE and loads again.
 * onClosed also tells AdLoader, so a banner that waited can load.
 */
package com.mivorio.dev614544.app713789;

import android.app.Activity;
import android.content.Context;

import adnetwork.AdNetwork;

/**
 * The app's interstitial over the ad network: loads an ad, shows it when ready, and loads the
 * next one after it closes.
 */
final class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.InterstitialListener {

    private final AdNetwork.Interstitial ad;
    private int state = AdState.IDLE;

    InterstitialHelper(Context context) {
        ad = new AdNetwork.Interstitial(context);
    }

    @Override
    protected boolean canShowFor(Activity activity) {
        // enabled comes from InterstitialHelperBase. A finishing activity never gets the ad.
        return enabled && !activity.isFinishing();
    }

    @Override
    protected void load() {
        state = AdState.LOADING;
        ad.load(this);
    }

    @Override
    protected boolean isLoaded() {
        return state == AdState.READY;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isReady() {
        // isLoaded ignores enabled, while isReady needs both.
        return enabled && isLoaded();
    }

    @Override
    protected boolean tryShow() {
        if (!isReady()) {
            return false;
        }
        // Set before ad.show, so any banner request made during the show already reads SHOWING and
        // waits.
        state = AdState.SHOWING;
        ad.show();
        return true;
    }

    @Override
    public void onLoaded() {
        state = AdState.READY;
    }

    @Override
    public void onFailed() {
        // A failed load is not retried here; the state stays FAILED until load is called again.
        state = AdState.FAILED;
        onAdFailed();
    }

    @Override
    public void onShown() {
        onAdShown();
    }

    @Override
    public void onClosed() {
        state = AdState.IDLE;
        // The state is already IDLE here, so notifyStateChanged sees that nothing is showing and
        // releases the waiting screen before the next load begins.
        AdLoader.notifyStateChanged();
        load();
    }
}
