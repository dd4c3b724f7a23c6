package com.a.a.http;

/**
 * Constants specifically for HTTP Connections.
 * 
 */
public final class HttpConstants {

    /** Buffer size. */
    private static int bufferSize = 4096;

}
