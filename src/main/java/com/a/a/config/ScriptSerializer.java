/*
 * Writes the owning ScriptStore's scripts table as a version-1 record of a count followed by each
 * script's id, priority, name and source, and rebuilds the table from that record on load.
 */
package com.a.a.config;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;
import java.io.IOException;
import java.util.Enumeration;

final class ScriptSerializer implements Persistable {
    final ScriptStore owner;
    private long version;

    public ScriptSerializer(ScriptStore s) {
        this.owner = s;
        this.version = 1;
    }

    @Override
    public final long getVersion() {
        return this.version;
    }

    /**
     * Ignores the stored version, so every record is read with the same layout.
     */
    @Override
    public final void setVersion(long v) {
    }

    @Override
    public final void readFrom(DataReader dr) throws IOException {
        // Clearing first makes a load replace the table; the count loop reads n scripts, and none
        // when n is 0 or less.
        this.owner.scripts.clear();
        int n = dr.readInt();
        while (true) {
            int i = n;
            n = i - 1;
            if (i > 0) {
                int va = dr.readInt();
                int pr = dr.readInt();
                String nt = dr.readUtf();
                // An empty name or source read back becomes null.
                if ("".compareTo(nt) == 0) {
                    nt = null;
                }
                ScriptEntry e = new ScriptEntry(this.owner, va, pr, nt);
                nt = dr.readUtf();
                if ("".compareTo(nt) == 0) {
                    nt = null;
                }
                e.setSource(nt);
                // Keyed by the stored id, so a later record with the same id replaces the earlier
                // one.
                this.owner.scripts.put(va, e);
            } else {
                return;
            }
        }
    }

    @Override
    public final void writeTo(DataWriter dw) throws IOException {
        dw.writeInt(this.owner.scripts.size());
        Enumeration e = this.owner.scripts.keys();
        while (e.hasMoreElements()) {
            ScriptEntry es = (ScriptEntry) this.owner.scripts.get(e.nextElement());
            dw.writeInt(es.getId());
            dw.writeInt(es.getPriority());
            String sn = es.getName();
            if (sn == null) {
                sn = "";
            }
            dw.writeString(sn);
            dw.writeString(es.getSource());
        }
    }
}
