/*
 * Service failure for a negative probe result, passing 0x7019.
 */
package com.a.a.error;

public final class ProbeNegativeException extends ServiceException {
    public ProbeNegativeException() {
        super("Probe operation was inconclusive negative", 0x7019);
    }
}
