/*
 * A Glide target made per view and path. CaptionHelper.loadDrawable calls start on a cache miss.
 * When Glide delivers the bitmap, onResourceReady stores a drawable in that cache and sets it on
 * the view only if the view's tag still equals the path.
 */
package com.mivorio.dev614544.app713789;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset image through Glide into the cache, and shows it on its view while the view's
 * tag still names that asset.
 */
public class ImageLoadTask extends SimpleTarget<Bitmap> {

    private final ImageView imageView;
    private final String path;
    /**
     * Set in start, so onResourceReady relies on start having run first.
     */
    private CaptionHelper cache;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void start(CaptionHelper cache) {
        this.cache = cache;
        // The application context ties the request to the app rather than to a screen's lifecycle.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(Uri.parse("file:///android_asset/" + path))
                .asBitmap()
                .into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        // Cached even when the view has moved on, so a later request for this path is a hit.
        cache.put(path, drawable);
        // A recycled view may show another photo by now.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
