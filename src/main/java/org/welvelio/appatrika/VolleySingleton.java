/*
 * Holds the app's single Volley image loader, created lazily on the first getInstance call. It
 * uses a request queue built on MyApplication's context and a small in-memory bitmap cache keyed
 * by URL.
 */
package org.welvelio.appatrika;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and image loader, with a small memory cache of bitmaps.
 */
public class VolleySingleton {
    private static VolleySingleton sInstance;
    private ImageLoader mImageLoader;

    private VolleySingleton() {
        // MyApplication.getAppContext must already return a context when getInstance is first
        // called.
        RequestQueue requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With LruCache's default sizeOf, each entry counts as 1, so at most 20 bitmaps are
            // kept and the least recently used is evicted first.
            private LruCache<String, Bitmap> cache = new LruCache<>(20);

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

    /**
     * synchronized means concurrent first calls still build only one instance.
     */
    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
