/*
 * Result of one request: fail with a message, or success with the typed result.
 */
package com.game.sdk.net.callback;

public interface HttpCallBack<T> {

    void fail(String msg);

    void success(T result);
}
