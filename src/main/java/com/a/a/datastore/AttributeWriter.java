/*
 * Base for writing one store file without touching the existing one until done: output goes to a
 * sibling file named fileName plus ".new", and commit renames that file over the target. Callers
 * write fields, call close so buffered bytes reach the file, then call commit; if they stop before
 * commit the old file stays as it was.
 */
package com.a.a.datastore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

abstract class AttributeWriter implements DataWriter {
    final DataStore store;
    private final File file;
    private final File tempFile;
    protected final DataOutputStream output;

    public AttributeWriter(DataStore store, String fileName) throws FileMissingException, FileNotWritableException {
        this.store = store;
        this.file = new File(store.directory, fileName);
        this.tempFile = new File(store.directory, fileName + ".new");
        try {
            this.output = new DataOutputStream(new FileOutputStream(tempFile));
        } catch (FileNotFoundException e) {
            throw new FileMissingException();
        } catch (SecurityException e) {
            throw new FileNotWritableException();
        }
    }

    public final void commit() throws IOException {
        // File.renameTo reports failure by returning false rather than throwing, so the failure is
        // turned into an IOException here.
        if (!this.tempFile.renameTo(this.file)) {
            throw new IOException("AttributeWriter.finish() - Rename of new file to original failed!");
        }
    }

    @Override
    public final void writeInt(int valueInt) throws IOException {
        output.writeInt(valueInt);
    }

    @Override
    public final void writeLong(long valueLong) throws IOException {
        this.output.writeLong(valueLong);
    }

    @Override
    public final void writeString(String valueString) throws IOException {
        // Null is written as an empty string, so it reads back as "" and not as null.
        if (valueString == null) {
            this.output.writeUTF("");
        } else {
            this.output.writeUTF(valueString);
        }
    }

    @Override
    public final void writeBoolean(boolean valueBoolean) throws IOException {
        this.output.writeBoolean(valueBoolean);
    }

    public final void close() throws IOException {
        this.output.flush();
        this.output.close();
    }
}
