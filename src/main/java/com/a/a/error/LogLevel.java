/*
 * Defines log levels as bit masks. Worked: WARNING 14 and NORMAL 4 share bit 4, so a warning is
 * written at normal level, while 14 and DEFAULT 1 share no bit.
 */
package com.a.a.error;

/**
 * The engine's log levels. A level serves both as the level of an entry and as the configured
 * level of the logger: an entry is written when the two masks share a bit. Each bit stands for a
 * configured threshold (1 errors only, 4 normal, 8 debug), and an entry's mask holds every
 * threshold that shows it.
 */
public final class LogLevel {
    public static final LogLevel ERROR = new LogLevel(15);
    public static final LogLevel WARNING = new LogLevel(14);
    public static final LogLevel INFO = new LogLevel(12);
    public static final LogLevel VERBOSE = new LogLevel(8);
    /**
     * Same mask as VERBOSE but a separate object, so the two filter alike yet differ by identity.
     */
    public static final LogLevel DEBUG = new LogLevel(8);
    public static final LogLevel NORMAL = new LogLevel(4);
    public static final LogLevel DEFAULT = new LogLevel(1);
    public final int mask;

    private LogLevel(int mask) {
        this.mask = mask;
    }
}
