/*
 * Service failure for a RADIUS rejection, passing 0x700c.
 */
package com.a.a.error;

public final class RadiusRejectException extends ServiceException {
    public RadiusRejectException() {
        super("Received a RADIUS reject", 0x700c);
    }
}
