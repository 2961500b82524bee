/*
 * The two outcomes an exit request reports back, neither taking any arguments.
 */
package com.game.sdk.interfaces;

public interface LiulianExitListener {

    void onSuccess();

    void onCancel();
}
