/*
 * Writes the owning NetworkListStore's entries vector to a data store record and rebuilds it on
 * load, always reporting version 1.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;

/**
 * Record layout: a count, then for each entry its id, priority, type and profile id, followed
 * by the entry's own data. readFrom and writeTo must keep the same order.
 */
final class NetworkStoreSerializer implements Persistable {
    final NetworkListStore owner;
    private long version;

    public NetworkStoreSerializer(NetworkListStore n) {
        this.owner = n;
        this.version = 1;
    }

    @Override
    public final long getVersion() {
        return this.version;
    }

    /**
     * The stored version is ignored, so getVersion stays 1 and readFrom reads the same layout
     * whatever version was saved.
     */
    @Override
    public final void setVersion(long v) {
    }

    @Override
    public final void readFrom(DataReader dr) throws IOException {
        // Clearing first makes a load replace the list; if reading fails part way, the entries
        // read so far remain.
        this.owner.entries.clear();
        int n = dr.readInt();
        // A stored count of 2 reads two entries; 0 or less reads none.
        while (true) {
            int i = n;
            n = i - 1;
            if (i > 0) {
                int id = dr.readInt();
                int p = dr.readInt();
                int t = dr.readInt();
                int m = dr.readInt();
                NetworkList e = new NetworkList(id, p, t, m);
                // The four header ints go to the constructor; the entry reads its remaining data
                // itself.
                e.readFrom(dr);
                this.owner.entries.addElement(e);
            } else {
                return;
            }
        }
    }

    @Override
    public final void writeTo(DataWriter dw) throws IOException {
        int n = this.owner.entries.size();
        dw.writeInt(n);
        for (int i = 0; i < n; i++) {
            NetworkList e = (NetworkList) this.owner.entries.elementAt(i);
            dw.writeInt(e.getId());
            dw.writeInt(e.getPriority());
            dw.writeInt(e.getType());
            dw.writeInt(e.getProfileId());
            e.writeTo(dw);
        }
    }
}
