package app.imageloader;

import network.DiskCache;

/**
 * A cache that stores nothing and always misses.
 */
public class NoOpDiskCache implements DiskCache {
    @Override
    public void close() {

    }

    @Override
    public DiskCache.CacheEntry get(String key) {
        return null;
    }

    @Override
    public void put(String key, DiskCache.CacheEntry entry) {

    }

    @Override
    public void setPinned(String key, boolean isPinned) {

    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void initialize() {

    }


}
