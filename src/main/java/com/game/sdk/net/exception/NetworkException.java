/*
 * A checked exception that carries only a message.
 */
package com.game.sdk.net.exception;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
