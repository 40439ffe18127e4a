/*
 * Opens the version-1 PhotoLocker.db SQLite database and, when it is first created, adds the
 * AdminPass table keyed by PID with Pass and EmailID text columns; onUpgrade does nothing.
 */
package com.zennovan.crdtn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZRDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME="PhotoLocker.db";
	private static final int DATABASE_VERSION=1;
	private static final String CREATE_ADMIN_PASS="CREATE TABLE IF NOT EXISTS  AdminPass([PID] integer NOT NULL PRIMARY KEY," +
			"[Pass] nvarchar(20),[EmailID] nvarchar(20))";

	public ZRDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ADMIN_PASS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
