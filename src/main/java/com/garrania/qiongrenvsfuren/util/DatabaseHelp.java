/*
 * SQLiteOpenHelper for the garrania_db database at version 1; the shorter constructors chain down
 * to the full one, filling in the defaults. onCreate builds the single chapterlog table, holding
 * book and chapter ids with a timestamp. onUpgrade does nothing, so raising the version keeps the
 * existing schema.
 */
package com.garrania.qiongrenvsfuren.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelp extends SQLiteOpenHelper{
	
	private static final int VERSION = 1;
	private static final String NAME = "garrania_db";

	public DatabaseHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public DatabaseHelp(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public DatabaseHelp(Context context, String name) {
		this(context, name, VERSION);
	}
	
	public DatabaseHelp(Context context) {
		this(context, NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table chapterlog(id INTEGER PRIMARY KEY AUTOINCREMENT,bookid int,chapterid int,datetime timestamp)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
