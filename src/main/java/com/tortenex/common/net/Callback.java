package com.tortenex.common.net;

/**
 * A request's answer. Results are dropped once {@link #isAlive()} is false.
 */
public interface Callback<T> {
    void onSuccess(int code, T data, int flag);

    void onError(String msg, Throwable throwable, int flag);

    boolean isAlive();
}
