/*
 * Exercises the interstitial ad helper: a loaded ad holds back opening a photo until the ad shows,
 * and the banner waits until the ad closes, while idle or failed ads run the action straight away.
 * The first test drives the listener callbacks onLoaded, onShown and onClosed by hand on the
 * shared helper from AdLoader.getInterstitial, which the index screen is expected to use. The last
 * test sets InterstitialHelperBase's static fields first so that the result does not depend on
 * earlier state.
 */
package com.mivorio.dev614544.app713789;

import static com.mivorio.dev614544.app713789.IndexScreenTest.startIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void shownAdOpensPhotoAfterItShowsAndBannerWaitsUntilItCloses() {
        // The cast relies on AdLoader handing out an InterstitialHelper, and onLoaded marks it
        // ready before the index starts, so the click below goes through the ad.
        InterstitialHelper ad = (InterstitialHelper) AdLoader.getInterstitial(RuntimeEnvironment.getApplication());
        ad.onLoaded();
        Gallery116851 index = startIndex();

        ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // With a loaded ad the click starts nothing yet; the photo's activity is expected only
        // after onShown.
        assertNull(shadowOf(index).getNextStartedActivity());

        ad.onShown();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(0, opened.getIntExtra("index_position", -1));
        // A second onShown starts nothing more, so the held action runs once.
        ad.onShown();
        assertNull(shadowOf(index).getNextStartedActivity());

        // The detail screen is built from the intent the ad released, so it sees index_position 0.
        Gallery116851_Content detail = Robolectric.buildActivity(Gallery116851_Content.class, opened).setup().get();
        LinearLayout adLayout = (LinearLayout) detail.findViewById(R.id.contentAdLayout);
        // While the interstitial is up, the banner layout stays empty; onClosed is what adds the
        // "Ad" banner view.
        assertEquals(0, adLayout.getChildCount());
        ad.onClosed();
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void idleAndFailedAdsRunTheActionAtOnceAndOnce() {
        AtomicInteger runs = new AtomicInteger();
        Runnable action = runs::incrementAndGet;

        InterstitialHelper idle = new InterstitialHelper(RuntimeEnvironment.getApplication());
        // show returns false when nothing was loaded and runs the action at once: runs goes from 0
        // to 1.
        assertFalse(idle.show(action));
        assertEquals(1, runs.get());

        InterstitialHelper failed = new InterstitialHelper(RuntimeEnvironment.getApplication());
        failed.load();
        // After load fails, show again returns false. A later onFailed must not run the action a
        // second time, so runs ends at 2, not 3.
        assertFalse(failed.show(action));
        failed.onFailed();
        assertEquals(2, runs.get());
    }

    /** A broadcast of the audio service: its names are the code's own. */
    private static Intent audioBroadcast(final String state, final AudioItem item) {
        // The subclass ignores the extra names: every string extra is state and every parcelable
        // extra is item, so the test does not depend on the keys the receiver reads.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverKeepsPausedItemWhilePendingAndIgnoresPlaying() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.pendingAudioItem = null;
        InterstitialHelperBase.audioPending = true;

        // A Playing broadcast leaves both fields as they were.
        receiver.onReceive(RuntimeEnvironment.getApplication(), audioBroadcast("Playing", new AudioItem()));
        assertNull(InterstitialHelperBase.pendingAudioItem);
        assertTrue(InterstitialHelperBase.audioPending);

        AudioItem paused = new AudioItem();
        // A Paused broadcast while audioPending is set stores its item and clears the flag.
        receiver.onReceive(RuntimeEnvironment.getApplication(), audioBroadcast("Paused", paused));
        assertSame(paused, InterstitialHelperBase.pendingAudioItem);
        assertFalse(InterstitialHelperBase.audioPending);

        // Once the flag is clear, a later Paused broadcast does not replace the stored item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), audioBroadcast("Paused", new AudioItem()));
        assertSame(paused, InterstitialHelperBase.pendingAudioItem);
    }
}
