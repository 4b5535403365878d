package com.mivorio.dev614544.app713789;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that sets the preferred decode format for every image Glide loads.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefer ARGB_8888 decoding for all Glide images.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
