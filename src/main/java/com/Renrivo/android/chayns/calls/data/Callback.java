package com.Renrivo.android.chayns.calls.data;

/**
 * Hands the outcome of a call back to its caller.
 */
public interface Callback<T> {

    void callback(T value);

}
