package com.nx.assist.overlay.window;

import android.util.SparseArray;

public class SparseArrayBuilder<T> {
    private final SparseArray<T> array = new SparseArray<T>();

    public SparseArrayBuilder<T> put(int key, T value) {
        array.put(key, value);
        return this;
    }

    public SparseArray<T> build() {
        return array;
    }
}
