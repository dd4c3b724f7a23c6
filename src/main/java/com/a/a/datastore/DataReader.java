/*
 * Reads typed values back from a store file, in the order they were written.
 */
package com.a.a.datastore;

import java.io.IOException;

public interface DataReader {
    boolean readBoolean() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    String readUtf() throws IOException;
}
