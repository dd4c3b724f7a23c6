/*
 * Four identity-compared constants with codes 0 to 3, from NONE to THIRD; the private constructor
 * makes these the only instances, so == is reliable.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class StorageType {
    public static final StorageType NONE = new StorageType(0);
    public static final StorageType FIRST = new StorageType(1);
    public static final StorageType SECOND = new StorageType(2);
    public static final StorageType THIRD = new StorageType(3);
    public final int code;

    private StorageType(int code) {
        this.code = code;
    }
}
