/*
 * Contract for objects the store saves: getVersion is written first, and setVersion gets that
 * value back before readFrom runs.
 */
package com.a.a.datastore;

import java.io.IOException;

public interface Persistable {
    long getVersion();

    void setVersion(long version) throws IncompatibleVersionException;

    void readFrom(DataReader reader)  throws IOException;

    void writeTo(DataWriter writer) throws IOException;
}
