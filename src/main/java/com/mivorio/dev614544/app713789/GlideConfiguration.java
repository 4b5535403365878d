/*
 * Glide module that makes Glide prefer ARGB_8888 bitmaps when decoding images, trading memory for
 * full color and alpha, and registers no extra components.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefer ARGB_8888 decoding for all Glide images.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
        // Nothing to register
    }
}
