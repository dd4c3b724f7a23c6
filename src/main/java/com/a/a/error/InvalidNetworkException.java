/*
 * Service failure for an unusable network entry; it passes only a message.
 */
package com.a.a.error;

public final class InvalidNetworkException extends ServiceException {
    public InvalidNetworkException() {
        super("Invalid network Object");
    }
}
