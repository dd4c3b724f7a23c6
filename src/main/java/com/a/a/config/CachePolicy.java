/*
 * Three fixed instances hold the codes 0, 1 and 2. The private constructor prevents any others, so
 * identity comparison works.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class CachePolicy {
    public static final CachePolicy NONE = new CachePolicy(0);
    public static final CachePolicy FIRST = new CachePolicy(1);
    public static final CachePolicy SECOND = new CachePolicy(2);
    public final int code;

    private CachePolicy(int code) {
        this.code = code;
    }
}
