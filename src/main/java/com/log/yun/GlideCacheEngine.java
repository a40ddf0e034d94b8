package com.log.yun;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

/**
 * Gives the picture selector a local file for a network picture, through Glide's disk cache.
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    private static final GlideCacheEngine instance = new GlideCacheEngine();

    private GlideCacheEngine() {
    }

    public static GlideCacheEngine createCacheEngine() {
        return instance;
    }

    /**
     * Blocks until the file is downloaded, so it must not run on the main thread. Returns null when
     * the download fails.
     */
    @Override
    public String onCachePath(Context context, String url) {
        try {
            return Glide.with(context).downloadOnly().load(url).submit().get().getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
