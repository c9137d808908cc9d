package com.landalia.utils;

/**
 * Gives the key a value is grouped under.
 */
public interface KeySort<K, V> {
    K getKey(V value);
}
