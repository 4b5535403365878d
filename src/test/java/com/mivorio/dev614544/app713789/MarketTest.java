/*
 * Checks where Market210191.runIntent sends the user: to the store app's URI by default, to a web
 * URL when nothing handles store URIs, and to other stores or a toast depending on the device
 * manufacturer. withLink swaps in a context whose R.string.Market210191_sublink is a chosen value,
 * so one runIntent call can be tried with several link forms. onlyWebLinksOpen makes only the
 * given web URL resolvable, which forces the fallback path. nextViewed takes the next started
 * activity and requires it to be ACTION_VIEW.
 */
package com.mivorio.dev614544.app713789;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * The application id that the expected store and web URIs embed.
     */
    private static final String PACKAGE = "com.mivorio.dev614544.app713789";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The application as runIntent sees it, with its store link replaced by link. */
    private Context withLink(final String link) {
        // Built from the app's own assets, metrics and configuration, so every other resource id
        // resolves as it does in the app.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market210191_sublink ? link : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself means that code moving to the application context
                // still reads the replaced link.
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Only web links open: nothing takes store URIs. */
    private void onlyWebLinksOpen(String webUri) {
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers only this exact web URI; each loop round adds the one it expects.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)), browser);
    }

    private Uri nextViewed() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void runIntentOpensStorePage() {
        new Market210191().runIntent(app);
        // The app's own sublink yields details?id= for the package.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextViewed());
    }

    @Test
    public void webFallbackFollowsLinkForm() {
        // Each pair is a sublink and its expected web URL: details and search links map to http,
        // the dev link to https.
        String[][] linkAndWeb = {
                { "details?id=" + PACKAGE, "http://play.google.com/store/apps/details?id=" + PACKAGE },
                { "dev?id=123", "https://play.google.com/store/apps/dev?id=123" },
                { "search?q=gallery", "http://play.google.com/store/search?q=gallery" },
        };
        for (String[] pair : linkAndWeb) {
            onlyWebLinksOpen(pair[1]);
            new Market210191().runIntent(withLink(pair[0]));
            assertEquals(Uri.parse(pair[1]), nextViewed());
        }
    }

    @Test
    public void amazonDeviceOpensAmazonStoreOrToastsWithoutId() {
        ShadowBuild.setManufacturer("Amazon");
        new Market210191().runIntent(app);
        assertEquals(Uri.parse("amzn://apps/android?p=" + PACKAGE), nextViewed());

        // A developer?id= link maps to the Amazon web URL with s= once the store URI cannot
        // resolve.
        onlyWebLinksOpen("http://www.amazon.com/gp/mas/dl/android?s=dev614544");
        new Market210191().runIntent(withLink("developer?id=dev614544"));
        assertEquals(Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=dev614544"), nextViewed());

        // A search link has no Amazon form, so nothing starts and the unable_to_open_market_link
        // toast shows.
        new Market210191().runIntent(withLink("search?q=gallery"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samsungDeviceOpensItsOwnStoreForDetailsLinksOnly() {
        ShadowBuild.setManufacturer("samsung");
        new Market210191().runIntent(app);
        assertEquals(Uri.parse("samsungapps://ProductDetail/" + PACKAGE), nextViewed());

        // Activity checking is off here, so any start would be recorded. The null shows that
        // runIntent started nothing for a dev link.
        new Market210191().runIntent(withLink("dev?id=123"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
