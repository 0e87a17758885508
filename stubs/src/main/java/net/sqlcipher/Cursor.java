/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor. It is a stand-in written here: SQLCipher's
 * cursor is an android.database.Cursor, and so is this one.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
