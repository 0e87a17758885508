/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder. It is a stand-in written here:
 * it hands on to Android's own SQLiteQueryBuilder.
 */
package net.sqlcipher.database;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public String buildQuery(String[] projectionIn, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder, String limit) {
        return builder.buildQuery(projectionIn, selection, groupBy, having, sortOrder, limit);
    }
}
