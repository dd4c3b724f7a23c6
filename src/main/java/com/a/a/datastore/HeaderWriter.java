/*
 * Starts a store file with its version as an eight-byte long; if that write fails the stream is
 * closed before rethrowing, since the caller never receives the writer.
 */
package com.a.a.datastore;

import java.io.IOException;

final class HeaderWriter extends AttributeWriter {
    public HeaderWriter(DataStore store, String fileName, long version) throws FileMissingException, FileNotWritableException, IOException {
        super(store, fileName);
        try {
            this.output.writeLong(version);
        } catch (IOException e) {
            close();
            throw e;
        }
    }
}
