package com.game.sdk.interfaces;

/**
 * Real-name verification result: code 1 when verified, 0 when verification failed.
 */
public interface LiulianFcmListener {

    void authentication(int code, String msg);
}
