/*
 * Persists EventReporter's pendingCount, readSlot, writeSlot and counter as a Persistable of
 * version 2. readFrom relies on setVersion having recorded the stored version first; without that
 * call loadedVersion stays 0 and counter is never read. writeTo always emits all four ints, so
 * files it writes need version 2 to be read back in full.
 */
package com.a.a.config2;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.IncompatibleVersionException;
import com.a.a.datastore.Persistable;
import com.a.a.error.DatastoreInternalizeException;
import java.io.IOException;

/**
 * Persists the four EventReporter values. Version 2 records carry a fourth int, counter, after the
 * three shared with version 1.
 */
final class HeaderRecord implements Persistable
{
    final EventReporter owner;
    private final long currentVersion;
    /**
     * Version given by the last setVersion call; starts at 0.
     */
    private long loadedVersion;

    public HeaderRecord(EventReporter counters)
    {
        owner = counters;
        currentVersion = 2;
    }

    @Override
    public final long getVersion()
    {
        return currentVersion;
    }

    @Override
    public final void setVersion(long version) throws IncompatibleVersionException {
        // Stored before the check so readFrom knows which layout it is reading, even for an
        // accepted older version.
        loadedVersion = version;
        // For example, a stored version of 3 is rejected, while 1 and 2 are accepted.
        if (version > currentVersion) throw new IncompatibleVersionException();
    }

    @Override
    public final void readFrom(DataReader in) throws IOException
    {
        try {
        	try {
        		// On disk the order is pendingCount, readSlot, writeSlot, matching writeTo; the
        		// first two are kept in locals until all three reads succeed.
        		int count = in.readInt();
        		int read = in.readInt();
        		owner.writeSlot = in.readInt();
        		owner.pendingCount = count;
        		owner.readSlot = read;
			} catch (Exception e) {
				throw new DatastoreInternalizeException();
			}
        } catch (DatastoreInternalizeException e) {
            // An unreadable record leaves the current values in place and fails the load
            throw new IOException(e.getMessage());
        }
        // Version 1 records hold only three ints, so counter is read only from version 2 on.
        if (2 <= this.loadedVersion) {
            // Read outside the try blocks, so a failure here surfaces as the reader's own
            // IOException after the other three values have already been updated.
            owner.counter = in.readInt();
        }
    }

    @Override
    public final void writeTo(DataWriter out) throws IOException
    {
    	// Always writes the version 2 layout of four ints, matching getVersion.
    	out.writeInt(owner.pendingCount);
        out.writeInt(owner.readSlot);
        out.writeInt(owner.writeSlot);
        out.writeInt(owner.counter);
    }
}
