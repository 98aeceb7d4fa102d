/*
 * Stores result history rows in a SQLite table and reads them back. The constructor opens the
 * database and precompiles the insert statement, so every insert reuses one statement. insert runs
 * the row insert and a trim in one transaction that keeps the newest 1000 rows. getEntries and
 * deleteEntries share one combo filter, and getCombos lists the distinct combo values.
 */
package com.fenvidex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabase {

    private SQLiteStatement insertStatement;
    private Context context;
    protected SQLiteDatabase db;

    public HistoryDatabase(Context ctx) {
        // Open a readable and writable version of the database. Make sure
        // that if it doesn't exist already, that it's created.
        this.context = ctx;
        this.db = (new HistoryDbHelper(context)).getWritableDatabase();
        // Bind order is result, resultdetail, combo, created; insert fills these from title,
        // summary, config and the timestamp in milliseconds.
        insertStatement = db.compileStatement("insert into history(result, resultdetail, combo, created) values (?, ?,?,?)");
    }

    /**
     * AUTOINCREMENT ids only grow, so ordering by _id keeps the 1000 most recently inserted rows;
     * at 1001 rows the lowest id is deleted.
     */
    private void trimHistory() {
        db.execSQL("delete from history where _id not in " +
                "(select _id from history order by _id desc limit 1000)");
    }

    public void close() {
        db.close();
    }

    public void deleteEntries(String current, String combo) {
        String where = null;
        String[] whereArgs = null;
        // A null combo, or one equal to current, leaves where null, and delete then removes every
        // row.
        if ((combo != null && !combo.equals(current))) {
            where = "combo = ?";
            whereArgs = new String[]{combo};
        }
        db.delete("history", where, whereArgs);
    }

    public List getCombos() {
        List results = new ArrayList();
        String orderBy = "created desc";
        String limit = "1000";
        String[] projection = {"combo"};
        // The first argument makes the query distinct, so each combo appears once, and the limit
        // applies to the distinct values.
        Cursor cursor = db.query(true, "history", projection, null, null, null, null, orderBy, limit);
        if (cursor.moveToFirst()) {
            do {
                results.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return results;
    }

    public long insert(HistoryEntry entry) {
        // bindString rejects null, so title, summary and config must all be set.
        insertStatement.bindString(1, entry.title);
        insertStatement.bindString(2, entry.summary);
        insertStatement.bindString(3, entry.config);
        insertStatement.bindLong(4, entry.timestamp.getTime());
        long returnValue = -1;
        // If the insert or trim throws, endTransaction runs without setTransactionSuccessful and
        // both are rolled back; on success returnValue is the new row id.
        db.beginTransaction();
        try {
            returnValue = insertStatement.executeInsert();
            trimHistory();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return returnValue;
    }

    public List getEntries(String current, String combo) {
        String where = null;
        String[] whereArgs = null;
        if ((combo != null && !combo.equals(current))) {
            where = "combo = ?";
            whereArgs = new String[]{combo};
        }
        List results = new ArrayList();
        String orderBy = "created desc";
        // The one string holds all four columns, which are read back by index 0 to 3 in this
        // order.
        String[] projection = {"combo, result, resultdetail, created"};
        Cursor cursor = db.query("history",
                projection,
                where,
                whereArgs,
                null,
                null,
                orderBy);
        if (cursor.moveToFirst()) {
            do {
                results.add(new HistoryEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return results;
    }

    private static class HistoryDbHelper extends SQLiteOpenHelper {
        public static final String HISTORY_DB_NAME = "history.db";

        HistoryDbHelper(Context ctx) {
            super(ctx, HISTORY_DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history " +
                    "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, RESULT TEXT, RESULTDETAIL TEXT, COMBO TEXT, CREATED LONG)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, discarding all stored history.
            db.execSQL("DROP TABLE IF EXISTS history");
            onCreate(db);
        }

    }
}
