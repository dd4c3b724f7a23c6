// Stand-in for SQLCipher's net.sqlcipher.Cursor (its native library can't load on a JVM): a plain
// android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
