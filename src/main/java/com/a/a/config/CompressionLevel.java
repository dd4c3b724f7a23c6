/*
 * Three fixed instances, codes 0 to 2, are built once by static initializers; with a private
 * constructor these are the only values.
 */
package com.a.a.config;

/**
 * Fixed constants compared by identity; setters map a stored code to one of them.
 */
public final class CompressionLevel {
    public static final CompressionLevel NONE = new CompressionLevel(0);
    public static final CompressionLevel FIRST = new CompressionLevel(1);
    public static final CompressionLevel SECOND = new CompressionLevel(2);
    public final int code;

    private CompressionLevel(int code) {
        this.code = code;
    }
}
