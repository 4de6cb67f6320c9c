package com.elvoria.common.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One value per key, each with its own expiry time (measured on SystemClock.elapsedRealtime).
 */
public class MapCacher<T> {

    private static class Entry<T> {
        final T value;
        volatile long expiryAt;

        Entry(T value, long expiryAt) {
            this.value = value;
            this.expiryAt = expiryAt;
        }
    }

    private final Map<String, Entry<T>> mCache = new ConcurrentHashMap<>();

    /**
     * Keeps the value for ttlMs milliseconds from now, replacing any earlier value of the key.
     */
    public void add(String key, T value, long ttlMs) {
        mCache.put(key, new Entry<>(value, SystemClock.elapsedRealtime() + ttlMs));
    }

    /**
     * The value while it has not expired, else null.
     */
    public T getByExpiry(String key) {
        Entry<T> entry = mCache.get(key);
        if (entry == null || SystemClock.elapsedRealtime() >= entry.expiryAt) {
            return null;
        }
        return entry.value;
    }

    /**
     * The value whether expired or not, null if there is none.
     */
    public T getByAnyway(String key) {
        Entry<T> entry = mCache.get(key);
        return entry == null ? null : entry.value;
    }

    /**
     * Marks the value expired now; getByAnyway still returns it.
     */
    public void expiry(String key) {
        Entry<T> entry = mCache.get(key);
        if (entry != null) {
            entry.expiryAt = 0;
        }
    }

    public void remove(String key) {
        mCache.remove(key);
    }
}
