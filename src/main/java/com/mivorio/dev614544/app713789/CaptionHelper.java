/*
 * Process-wide, lazily created cache. On a hit, loadDrawable answers from the map. On a miss, it
 * hands off to an ImageLoadTask, which later calls put with the decoded drawable.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's image cache: one shared map from asset path to its decoded drawable.
 */
public final class CaptionHelper {

    private static CaptionHelper instance;

    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    private CaptionHelper() {
    }

    /**
     * The context is not used. Being synchronized keeps two threads from creating two instances.
     */
    public static synchronized CaptionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionHelper();
        }
        return instance;
    }

    /**
     * The cached drawable for path, or null after starting task to load it.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        // Nothing marks a load as in progress, so a second call for a path still loading starts
        // another task.
        if (drawable == null) {
            task.start(this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
