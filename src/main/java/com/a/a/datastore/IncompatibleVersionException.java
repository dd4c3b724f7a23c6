package com.a.a.datastore;

/**
 * Thrown by setVersion for versions it can't read, e.g. EngineStateRecord above 12.
 */
public final class IncompatibleVersionException extends DataStoreException {
    public IncompatibleVersionException() {
        super("Incompatible version");
    }
}
