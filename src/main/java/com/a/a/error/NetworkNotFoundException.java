/*
 * Service failure for an unknown network, always passing 0x7005.
 */
package com.a.a.error;

public final class NetworkNotFoundException extends ServiceException {
    public NetworkNotFoundException() {
        super("Network not found", 0x7005);
    }
}
