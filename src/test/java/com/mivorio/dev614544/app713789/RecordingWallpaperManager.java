/*
 * Stands in for WallpaperManager.setStream in tests by decoding the written stream into the static
 * wallpaper field, so that tests can check its colors. The resetter clears that field between
 * tests.
 */
package com.mivorio.dev614544.app713789;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host shadow, registered in robolectric.properties: Robolectric 4.18.1's own WallpaperManager
 * shadow names an Android 16 class that SDK 35 lacks, so WallpaperManager can't load with it. This
 * one keeps the wallpaper written.
 */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {
    /**
     * Static so that tests read it through the class without holding the shadow instance.
     */
    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        // decodeStream gives null for data it cannot decode, which leaves wallpaper null.
        wallpaper = BitmapFactory.decodeStream(data);
        return 1;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
