package com.landalia.utils;

/**
 * Values grouped by the key that a KeySort gives them.
 */
public class HashList<K, V> {
    private final KeySort<K, V> keySort;

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }
}
