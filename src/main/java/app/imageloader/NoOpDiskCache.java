/*
 * Implements Volley's Cache contract while storing nothing: get always returns null, so every
 * request using it goes to the network, and the remaining methods do nothing.
 */
package app.imageloader;

import com.android.volley.Cache;

/**
 * A cache that stores nothing and always misses.
 */
public class NoOpDiskCache implements Cache {
    @Override
    public void clear() {

    }

    @Override
    public Cache.Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Cache.Entry entry) {

    }

    @Override
    public void invalidate(String key, boolean isPinned) {

    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void initialize() {

    }


}
