/*
 * Persists the owning CapsStore's cache as an int count followed by that many key/value pairs, and
 * reads the same layout back; CapsStore hands this object to its DataStore for both flush and
 * load.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;
import java.util.Enumeration;

final class CapsSerializer implements Persistable {
    final CapsStore owner;
    private long version;

    public CapsSerializer(CapsStore owner) {
        this.owner = owner;
        this.version = 1L;
    }

    @Override
    public final long getVersion() {
        return this.version;
    }

    /**
     * Ignores its argument, so getVersion keeps reporting 1.
     */
    @Override
    public final void setVersion(long version) {
    }

    @Override
    public final void readFrom(DataReader in) throws IOException {
        // Cleared first so that a load replaces the table rather than merging into it.
        this.owner.cache.clear();
        int count = in.readInt();
        while (true) {
            int n = count - 1;
            // The loop runs count times; zero or a negative count leaves the cache empty.
            if (count <= 0) {
                break;
            }
            String key = in.readUtf();
            int value = in.readInt();
            this.owner.cache.put(key, value);
            count = n;
        }
    }

    @Override
    public final void writeTo(DataWriter out) throws IOException {
        out.writeInt(this.owner.cache.size());
        Enumeration e = this.owner.cache.keys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            out.writeString(key);
            out.writeInt(((Integer) this.owner.cache.get(key)).intValue());
        }

    }
}
