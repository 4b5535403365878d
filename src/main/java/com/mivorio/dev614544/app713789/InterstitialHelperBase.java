package com.mivorio.dev614544.app713789;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for interstitial helpers. It holds one pending action and runs it at most once: when
 * nothing is in progress, when showing fails or is skipped, or on the shown and failed callbacks.
 */
public abstract class InterstitialHelperBase {

    /**
     * For a Paused state it keeps the item when audioPending is set, then clears the flag. valueOf
     * throws for a null or unknown state name.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)
            {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String state = intent.getStringExtra("");
                    switch (AudioPlayer.AudioState.valueOf(state)) {
                        case Paused:
                        {
                            if (audioPending) {
                                pendingAudioItem = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                        }
                        case Playing:
                        case Preparing:
                        case Stopped: {
                            break;
                        }
                    }
                }
            }
        }
    }

    private Runnable pendingAction;

    boolean enabled = true;

    static Context context = null;

    static AudioItem pendingAudioItem = null;
    static boolean audioPending = false;

    static AudioServiceReceiver audioReceiver = null;

    protected abstract boolean canShowFor(Activity activity);
    protected abstract void load();
    protected abstract boolean isLoaded();
    protected abstract int getState();
    protected abstract boolean isReady();

    protected void onClosed() {}

    private void runPendingAction() {
        if (pendingAction != null) {
            Runnable action = pendingAction;
            // Cleared before running so a later callback cannot run the same action twice, and an
            // action stored by a show call inside this one is kept.
            pendingAction = null;
            action.run();
        }
    }

    protected final void onAdFailed() {
        // Run the pending action in the failed state.
        if (getState() == AdState.FAILED) {
            runPendingAction();
        }
        AdLoader.notifyStateChanged();
    }

    protected final void onAdShown() {
        // Run the pending action in the shown or failed state.
        if (getState() == AdState.SHOWING || getState() == AdState.FAILED) {
            runPendingAction();
        }

        AdLoader.notifyStateChanged();
    }

    protected abstract boolean tryShow();

    public final boolean show(Runnable action) {
        // Replaces any action still pending from an earlier call.
        pendingAction = action;
        if (getState() == AdState.IDLE) {
            // Nothing is in progress, so run the pending action right away.
            runPendingAction();
            AdLoader.notifyStateChanged();
        }

        // tryShow runs even after the idle case has already run the action.
        boolean shown = tryShow();

        // If nothing was shown, or the state is still ready, run the pending action now.
        // When the state was idle the action has already run, so this does nothing more.
        if (!shown || getState() == AdState.READY) {
            runPendingAction();
            AdLoader.notifyStateChanged();
        }

        return shown;
    }
}
