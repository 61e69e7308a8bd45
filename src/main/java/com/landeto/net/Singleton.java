/*
 * Builds one Volley ImageLoader per process on the AppController's request queue, backed by an LRU
 * bitmap cache keyed by URL; only the first getInstance call uses its Context.
 */
package com.landeto.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * One ImageLoader for the app, on the AppController's request queue, with an in-memory cache of
 * bitmaps.
 */
public class Singleton {
    static Singleton mInstance;
    ImageLoader mImageLoader;

    Singleton(Context context) {
        // The cast throws ClassCastException unless the application class is AppController.
        mImageLoader = new ImageLoader(((AppController) context.getApplicationContext()).getRequestQueue(),
                new ImageLoader.ImageCache() {
                    // With sizeOf not overridden the limit counts entries, so at most 50 bitmaps
                    // stay cached whatever their size.
                    final LruCache<String, Bitmap> cache = new LruCache<>(50);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    public static synchronized Singleton getInstance(Context context) {
        if (mInstance == null)
            mInstance = new Singleton(context);
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
