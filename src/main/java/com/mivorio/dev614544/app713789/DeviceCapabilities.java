/*
 * Checks Build.MANUFACTURER to choose the store and the wallpaper behaviour. The resolvers turn a
 * store link's query-style path into the Amazon or alternate-store form. openLink views a link and
 * falls back to a web address when nothing handles it.
 */
package com.mivorio.dev614544.app713789;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What the device's maker allows and which app store it runs.
 */
public final class DeviceCapabilities {

    private static final String DETAILS_PREFIX = "details?id=";

    private DeviceCapabilities() {
    }

    public static boolean isAmazonDevice() {
        // The match ignores case, so "amazon" or "AMAZON" also count.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Amazon devices take no wallpaper from the app.
     */
    public static boolean isWallpaperRestricted() {
        return isAmazonDevice();
    }

    /**
     * The Amazon store's id for a store link, or "" for a link that carries no id.
     */
    public static String resolveAmazonId(String link) {
        // For example, "details?id=com.example.app" becomes "android?p=com.example.app".
        if (link.startsWith(DETAILS_PREFIX)) {
            return "android?p=" + link.substring(DETAILS_PREFIX.length());
        }
        // Both developer prefixes map to the search form; for example, "dev?id=Foo" gives
        // "android?s=Foo".
        for (String developerPrefix : new String[] { "developer?id=", "dev?id=" }) {
            if (link.startsWith(developerPrefix)) {
                return "android?s=" + link.substring(developerPrefix.length());
            }
        }
        return "";
    }

    /**
     * True on a device whose maker runs its own app store.
     */
    public static boolean usesAlternateStore() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The alternate store's link for a details?id= link, else null.
     */
    public static String resolveStoreId(Context context, String link) {
        // The context is not used. The prefix must start the link exactly and in the same case;
        // anything else gives null.
        if (link.startsWith(DETAILS_PREFIX)) {
            return "samsungapps://ProductDetail/" + link.substring(DETAILS_PREFIX.length());
        }
        return null;
    }

    /**
     * Views uri, or webUri when no activity takes uri.
     */
    public static void openLink(Context context, String uri, String webUri) {
        try {
            // Only ActivityNotFoundException leads to the fallback, and the second startActivity
            // is not caught, so a webUri with no taker throws.
            context.startActivity(viewIntent(uri));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(webUri));
        }
    }

    private static Intent viewIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets a non-activity Context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
