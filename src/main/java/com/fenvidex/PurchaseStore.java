/*
 * Keeps a local SQLite record of purchase transactions and a per-product count derived from them.
 * recordPurchase upserts a transaction into the history table by order id, then recounts that
 * product's rows whose state is PURCHASED or REFUNDED, and stores the count in the purchased
 * table, deleting the row when the count is zero. The constructor opens a writable database that
 * stays open until close().
 */
package com.fenvidex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PurchaseStore
{
	private SQLiteDatabase database;

	private class PurchaseDbHelper extends SQLiteOpenHelper
	{
		/**
		 * Raising the version calls onUpgrade, which leaves the schema as it is.
		 */
		private static final int DB_VERSION = 2;
		private static final String DB_NAME = "purchase.db";

		public PurchaseDbHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}

		private void createTables(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
			db.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
		}
	}

	private PurchaseDbHelper dbHelper;

	public PurchaseStore(Context context)
	{
		dbHelper = new PurchaseDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		dbHelper.close();
	}

	private void insertHistory(String orderId, String productId, int state, long purchaseTime,
							   String developerPayload)
	{
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		values.put("state", state);
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		// replace() inserts or overwrites by the _id primary key, so recording the same order id
		// twice keeps one row with the latest values.
		database.replace("history", null, values);
	}

	private void setPurchasedQuantity(String productId, int quantity)
	{
		// A count of zero removes the product's row instead of storing 0.
		if (quantity == 0)
		{
			database.delete("purchased", "_id=?", new String[] { productId });
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("_id", productId);
			values.put("quantity", quantity);
			database.replace("purchased", null, values);
		}
	}

	private static final String[] historyColumns =
			new String[] { "_id", "productId", "state", "purchaseTime", "developerPayload" };

	private static final String[] purchasedColumns =
			new String[] { "_id", "quantity" };

	/**
	 * synchronized, so calls on one store do not interleave the insert and the recount.
	 */
	public synchronized int recordPurchase(String orderId, String productId, int state,
									long purchaseTime, String developerPayload)
	{
		insertHistory(orderId, productId, state, purchaseTime, developerPayload);

		int purchaseCount = 0;
		Cursor c = database.query("history", historyColumns, "productId=?", new String[] { productId },
				null, null, null, null);
		// A null cursor returns 0 without touching the purchased table.
		if (c == null)
			return purchaseCount;

		try
		{
			while (c.moveToNext())
			{
				// Index 2 is "state" in historyColumns, so reordering that array changes what is
				// read. For example, rows in the states PURCHASED, REFUNDED and any other state
				// give a count of 2.
				PurchaseState purchaseState = PurchaseState.fromOrdinal(c.getInt(2));
				if (purchaseState == PurchaseState.PURCHASED || purchaseState == PurchaseState.REFUNDED)
					++purchaseCount;
			}

			setPurchasedQuantity(productId, purchaseCount);
		}
		finally
		{
			c.close();
		}

		return purchaseCount;
	}
}
