/*
 * Service failure for a probe without a clear answer, passing 0x7018.
 */
package com.a.a.error;

public final class ProbeInconclusiveException extends ServiceException {
    public ProbeInconclusiveException() {
        super("Probe operation was inconclusive", 0x7018);
    }
}
