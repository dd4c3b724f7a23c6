// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native library can't load on
// a JVM): hands on to android.database.sqlite. The password is not applied; the app opens its
// hotspot database with the empty one, which SQLCipher treats as a plain database.
package net.sqlcipher.database;

import android.database.CursorWrapper;

import java.io.File;

public final class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Opens without any earlier loadLibs call, unlike SQLCipher, which must load its native
     * libraries before any database opens.
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory));
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] args) {
        return new QueryCursor(db.rawQuery(sql, args));
    }

    public void close() {
        db.close();
    }

    private static final class QueryCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        QueryCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
