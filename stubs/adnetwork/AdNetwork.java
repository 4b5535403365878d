/*
 * Stand-in for the outside ad network's SDK, which is not rebuilt here. Its banner is a plain
 * placeholder bar with the word "Ad"; its interstitial never fills: every load fails at once.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdNetwork {

    private AdNetwork() {
    }

    /**
     * A placeholder banner for the named slot.
     */
    public static View newBanner(Context context, String slot) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setTag(slot);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFD54F);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return banner;
    }

    public interface InterstitialListener {
        void onLoaded();

        void onFailed();

        void onShown();

        void onClosed();
    }

    public static final class Interstitial {

        public Interstitial(Context context) {
        }

        /**
         * No ad ever fills.
         */
        public void load(InterstitialListener listener) {
            listener.onFailed();
        }

        /**
         * Never reached: no ad is ever ready.
         */
        public void show() {
        }
    }
}
