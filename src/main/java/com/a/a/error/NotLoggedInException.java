/*
 * Service failure for acting on a network without being logged in, passing 0x7014.
 */
package com.a.a.error;

public final class NotLoggedInException extends ServiceException {
    public NotLoggedInException() {
        super("Not logged in to network", 0x7014);
    }
}
