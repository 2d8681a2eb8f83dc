/*
 * Opens the SQLite file that stores play history and defines its single table. onUpgrade drops the
 * table and recreates it, so raising VERSION discards every stored row.
 */
package com.evvator.apps.mobile.bevafamilyedu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static int VERSION = 1;
	private static final String DBNAME = "videos_played.db";
	public static String tableName = "videos_played";

	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// last_time defaults to local time at insert, and queryAll sorts on it. count defaults to
		// 0, but insert always supplies a value explicitly.
		String sqlTable = "create table  if not exists "
				+ tableName
				+ "(_id integer primary key autoincrement, icon_url varchar, mp4_url varchar, name char(20),album_name char(20), count integer default 0,"
				+ "last_time TimeStamp NOT NULL DEFAULT (datetime('now','localtime')))";
		db.execSQL(sqlTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists " + tableName;
		db.execSQL(sql);
		onCreate(db);
	}

}
