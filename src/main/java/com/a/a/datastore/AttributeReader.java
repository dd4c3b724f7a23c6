/*
 * Base for reading one store file: the constructor opens fileName inside the store directory, and
 * each read method passes straight to a DataInputStream, so values must be read back in the order
 * and types AttributeWriter wrote them. Callers must call close when done.
 */
package com.a.a.datastore;

import com.velraria.util.FileHandle;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

abstract class AttributeReader implements DataReader {
    final DataStore store;
    protected final DataInputStream input;

    public AttributeReader(DataStore store, String fileName) throws FileMissingException, FileNotReadableException {
        this.store = store;
        try {
            this.input = new DataInputStream(
                    new FileInputStream(store.directory + FileHandle.separator + fileName));
        } catch (FileNotFoundException e) {
            // FileInputStream reports both a missing path and one it cannot open with this
            // exception, so either case becomes FileMissingException.
            throw new FileMissingException();
        } catch (SecurityException e) {
            throw new FileNotReadableException();
        }
    }

    public final void close() throws IOException {
        this.input.close();
    }

    @Override
    public final boolean readBoolean() throws IOException {
        return this.input.readBoolean();
    }

    @Override
    public final int readInt() throws IOException {
        return this.input.readInt();
    }

    @Override
    public final long readLong() throws IOException {
        return this.input.readLong();
    }

    @Override
    public final String readUtf() throws IOException {
        return this.input.readUTF();
    }
}
