/*
 * Keeps each Persistable in its own file in one directory, named by its key. Saving writes a
 * version header and the object's fields to a temporary file and swaps it in only after every
 * write succeeds; loading reads the header, passes the version to setVersion, then lets the object
 * read its fields.
 */
package com.a.a.datastore;

import com.velraria.util.FileHandle;

import java.io.IOException;

public final class DataStore {
    final String directory;

    public DataStore(String dir) throws CreateStoreException {
        this(dir, "datastore");
    }

    private DataStore(String dir, String subdir) {
        try {
            if (dir != null && dir.endsWith(FileHandle.separator)) {
                // A trailing separator on dir is rejected; this exception also leaves through the
                // catch below unchanged.
                throw new IllegalArgumentException();
            }
            FileHandle fileUtil = new FileHandle(dir, subdir);
            this.directory = fileUtil.getPath();
            if (!fileUtil.fileExists() && !fileUtil.makeDirectory()) {
                throw new CreateStoreException();
            }
        } catch (Throwable t) {
            // CreateStoreException is declared; any other checked failure leaves the constructor undeclared.
            throw sneakyThrow(t);
        }
    }

    public final void verifyEntity(String entity) throws ClearEntityException, CreateStoreException {
        FileHandle fileUtil = new FileHandle(this.directory);
        if (fileUtil.fileExists()) {
            // When the directory exists the entity's file is deleted; otherwise the directory is
            // created.
            if (!new FileHandle(this.directory + FileHandle.separator + entity).deleteFile()) {
                throw new ClearEntityException();
            }
        } else if (!fileUtil.makeDirectory()) {
            throw new CreateStoreException();
        }
    }

    public final void saveEntry(String pKey, Persistable persistable) throws FileMissingException, FileNotWritableException, IOException {
        // Keys are file names and may be at most 32 characters; a null key fails here with
        // NullPointerException.
        if (pKey.length() > 32) {
            throw new IllegalArgumentException();
        }
        HeaderWriter attributeWriter = new HeaderWriter(this, pKey, persistable.getVersion());
        try {
            persistable.writeTo(attributeWriter);
            // close must come before commit so buffered bytes are flushed before the rename puts
            // the file in place.
            attributeWriter.close();
            attributeWriter.commit();
        } catch (IOException e) {
            attributeWriter.close();
            throw e;
        }
    }

    public final void loadEntry(String pKey, Persistable persistable) throws FileMissingException, FileNotReadableException, IncompatibleVersionException, IOException {
        if (pKey.length() > 32) {
            throw new IllegalArgumentException();
        }
        HeaderReader attributeReader = new HeaderReader(this, pKey);
        try {
            persistable.setVersion(attributeReader.getVersion());
            persistable.readFrom(attributeReader);
        } finally {
            attributeReader.close();
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the erased cast never fails, so
        // the checked throwable passes the compiler unchanged.
        throw (T) thrown;
    }
}
