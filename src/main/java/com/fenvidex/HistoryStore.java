/*
 * Keeps a capped log of roll results in a SQLite table named history, opened through the nested
 * helper. The constructor opens the database and precompiles the insert statement that insert
 * reuses for every row. insert writes a row and trims the table to the newest 1000 rows inside one
 * transaction. getCombos and getEntries read rows back newest first by created time, and
 * removeMatching deletes using the same combo filter that getEntries applies. close shuts the
 * shared database, so it must be the last call.
 */
package com.fenvidex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore {

	protected SQLiteDatabase database;
	private SQLiteStatement insertStatement;
	private Context context;

	public HistoryStore(Context context) {
		this.context = context;
		this.database = new HistoryOpenHelper(this.context).getWritableDatabase();
		// Compiled once here; its four placeholders are rebound on each call to insert.
		this.insertStatement = this.database.compileStatement("insert into history(result, resultdetail, combo, created) values (?, ?,?,?)");
	}
	
	private void trimOldEntries()
	{
		// Keeps the 1000 highest _id values; with ids 1 to 1001 present, only row 1 is deleted.
		this.database.execSQL("delete from history where _id not in (select _id from history order by _id desc limit 1000)");
	}
	
	public void close() {
		database.close();
	}
	
	public void removeMatching(String all, String combo)
	{
		String query = null;
		String[] args = null;
		// A null combo, or one equal to the all marker, leaves query and args null, and delete
		// then removes every row.
		if (combo != null && !combo.equals(all)) {
			query = "combo = ?";
			args = new String[] {combo};
		}
		
		this.database.delete("history", query, args);
	}
	
	public List<String> getCombos()
	{
		List<String> retval = new ArrayList<String>();

		// Returns distinct combo values, newest created first, and at most 1000 of them.
		Cursor cursor = this.database.query(true, "history", new String[] {"combo"}, null, null, null, null, "created desc", "1000");
		if (cursor.moveToFirst()) {
		      do {
		    	  retval.add(cursor.getString(0));
		      } while (cursor.moveToNext());
		    }
		
		if (!cursor.isClosed())
		{cursor.close();}
				
		return retval;		
	}
	
	public long insert(HistoryEntry entry) {
		// bindString rejects null, so title, summary and config must all be non-null.
		this.insertStatement.bindString(1, entry.title);
		this.insertStatement.bindString(2, entry.summary);
		this.insertStatement.bindString(3, entry.config);
		// created holds the long from timestamp.getTime(), which getEntries later reads back with
		// getLong.
		this.insertStatement.bindLong(4, entry.timestamp.getTime());

		long retval;
		
	    // Insert and trim commit together; if either throws, endTransaction runs without
	    // setTransactionSuccessful, so both are rolled back and the exception propagates.
	    database.beginTransaction();
	    
		try {
			retval = this.insertStatement.executeInsert();
			this.trimOldEntries();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return retval;
	}

	public List<HistoryEntry> getEntries(String all, String combo) {
		String query = null;
		String[] args = null;
		
		// Same combo filter as removeMatching: null or the all marker returns every row.
		if (combo != null && !combo.equals(all)) {
			query = "combo = ?";
			args = new String[] {combo};
		}
		
		List<HistoryEntry> retval = new ArrayList<HistoryEntry>();
		
		Cursor c = 
			this.database.query("history", new String[] {"combo, result, resultdetail, created"}, query, args, null, null, "created desc");
		
		if (c.moveToFirst()) {
		      do {
		    	  retval.add(new HistoryEntry(c.getString(0), c.getString(1), c.getString(2), Long.valueOf(c.getLong(3))));
		      } while (c.moveToNext());
		    }

		if (!c.isClosed())
		{c.close();}
	    
		return retval;
	}
	
	private static class HistoryOpenHelper extends SQLiteOpenHelper {

		HistoryOpenHelper(Context context) {
			super(context, "history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names are upper case here but lower case in the queries; SQLite matches
			// identifiers without regard to case.
			db.execSQL("CREATE TABLE history (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "RESULT TEXT, RESULTDETAIL TEXT, COMBO TEXT, "
					+ "CREATED LONG)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so all stored history is lost.
			db.execSQL("DROP TABLE IF EXISTS history");
			onCreate(db);
		}
	}
}
