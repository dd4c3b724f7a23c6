/*
 * Four identity-compared constants with codes 0 to 3, from NONE to THIRD; the private constructor
 * makes these the only instances.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class RetentionPolicy {
    public static final RetentionPolicy NONE = new RetentionPolicy(0);
    public static final RetentionPolicy FIRST = new RetentionPolicy(1);
    public static final RetentionPolicy SECOND = new RetentionPolicy(2);
    public static final RetentionPolicy THIRD = new RetentionPolicy(3);
    /**
     * The int that identifies the constant.
     */
    public final int code;

    private RetentionPolicy(int code) {
        this.code = code;
    }
}
