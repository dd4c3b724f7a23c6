/*
 * Service failure for invalid configuration data, always passing 0x700e; the message is the
 * default or comes from the caller.
 */
package com.a.a.error;

public final class ConfigDataInvalidException extends ServiceException {
    public ConfigDataInvalidException() {
        super("Configuration data is invalid", 0x700e);
    }

    public ConfigDataInvalidException(String str) {
        super(str, 0x700e);
    }
}
