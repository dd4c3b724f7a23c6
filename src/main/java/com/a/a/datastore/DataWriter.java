/*
 * Writes typed values to a store file; DataReader reads them back in the same order.
 */
package com.a.a.datastore;

import java.io.IOException;

public interface DataWriter {
    void writeInt(int valueInt) throws IOException;

    void writeLong(long valueLong) throws IOException;

    void writeString(String valueString) throws IOException;

    void writeBoolean(boolean valueBoolean) throws IOException;
}
