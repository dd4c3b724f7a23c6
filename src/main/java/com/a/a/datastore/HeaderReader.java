package com.a.a.datastore;

import java.io.IOException;

final class HeaderReader extends AttributeReader {
    final DataStore store2;
    private final long version;

    public HeaderReader(DataStore store, String fileName) throws FileMissingException, FileNotReadableException, IOException {
        super(store, fileName);
        this.store2 = store;
        // The first 8 bytes are the version long, which leaves input at the payload.
        this.version = input.readLong();
    }

    public final long getVersion() {
        return this.version;
    }
}
