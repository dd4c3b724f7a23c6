/*
 * Service failure for a rejected username or password, passing 0x700b.
 */
package com.a.a.error;

public final class InvalidCredentialsException extends ServiceException {
    public InvalidCredentialsException() {
        super("Invalid username and/or password", 0x700b);
    }
}
