/*
 * Links EventReporter's pendingEvent field to the data store as a Persistable with a fixed version
 * of 1. readFrom and writeTo each move one UTF string and touch nothing else on the owner.
 */
package com.a.a.config2;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;

import java.io.IOException;

/**
 * Persists the owner's pending event as a single UTF string. A null event is stored as "" and read
 * back as null, so an empty event cannot be kept.
 */
final class EventRecord implements Persistable {
    final EventReporter owner;
    private final long version = 1;

    public EventRecord(EventReporter owner) {
        this.owner = owner;
    }

    @Override
    public final long getVersion() { return this.version; }

    /**
     * The stored version is ignored, so data of any version is read with the same one-string
     * layout.
     */
    @Override
    public final void setVersion(long version) {
    }

    @Override
    public final void readFrom(DataReader dataReader) throws IOException {
        String event = dataReader.readUtf();
        // The owner's field is written directly, with no other update or check.
        this.owner.pendingEvent = "".compareTo(event) == 0 ? null : event;
    }

    @Override
    public final void writeTo(DataWriter dataWriter) throws IOException {
        dataWriter.writeString(this.owner.pendingEvent == null ? "" : this.owner.pendingEvent);
    }
}
