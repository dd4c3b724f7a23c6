/*
 * Service failure for a busy engine or updater, always passing 0x7002.
 */
package com.a.a.error;

public final class EngineBusyException extends ServiceException {
    public EngineBusyException() {
        super("Engine is busy", 0x7002);
    }

    public EngineBusyException(String str) {
        super(str, 0x7002);
    }
}
