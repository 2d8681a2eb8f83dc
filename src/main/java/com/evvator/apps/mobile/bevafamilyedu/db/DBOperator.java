/*
 * A process-wide singleton over DBHelper that records plays and reads back recent ones. insert
 * first asks getPlayTimes for the URL's stored count. It then deletes any old row and inserts a
 * new one with count+1, which gives the row a fresh last_time. queryAll returns up to six of the
 * newest rows as VideoBean objects.
 */
package com.evvator.apps.mobile.bevafamilyedu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;

import java.util.ArrayList;

public class DBOperator {

	private static DBOperator operator = null;
	private DBHelper helper;

	private DBOperator(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Only the context from the first call is used; later calls get the same instance whatever
	 * context they pass.
	 */
	public static DBOperator getInstance(Context context) {
		if (operator == null) {
			operator = new DBOperator(context);
		}
		return operator;
	}

	/**
	 * Returns true only when the SQL ran without an SQLException; a null bean yields false.
	 */
	public boolean insert(VideoBean bean, String album_name) {
		boolean flag = false;
		if (bean != null) {
			try {
				// Example: a URL stored with count 2 gives count 2 here. Its row is deleted and a
				// new one is inserted with count 3. A URL never played before gives 0 and is
				// stored with 1.
				int count = getPlayTimes(bean.getMp4Url());
				String sql;
				SQLiteDatabase db = helper.getWritableDatabase();
				// Deleting before inserting keeps one row per mp4_url. The re-inserted row gets
				// the default last_time, which moves it to the top of queryAll.
				if (count > 0) {
					sql = "delete from " + DBHelper.tableName + "  where mp4_url=?";
					db.execSQL(
							sql,
							new Object[] {
							bean.getMp4Url()
							});
				}
				sql = "insert into " + DBHelper.tableName
						+ "(icon_url, mp4_url, name,album_name, count) values(?, ?, ?,?, ?)";
				db.execSQL(
						sql,
						new Object[] {
						bean.getIconUrl(),
								bean.getMp4Url(),
								bean.getName(),
								album_name,
								count + 1 });
				db.close();
				flag = true;
			} catch (SQLException e) {
			}
		}
		return flag;
	}

	/**
	 * Reads the count column of the first row matching mp4_url and returns 0 when there is no
	 * match.
	 */
	public int getPlayTimes(String mp4_url) {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.tableName, new String[] {
				"count"
				}, "mp4_url=?", new String[] {
				mp4_url
				}, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return count;
	}

	/** 查询最近播放的6条数据 */
	public ArrayList<VideoBean> queryAll() {
		ArrayList<VideoBean> beans = new ArrayList<VideoBean>();
		VideoBean bean;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor;
		// "limit 0,6" means skip none and take six, so at most six rows come back, most recent
		// last_time first.
		String sql = "select distinct name, album_name, icon_url, mp4_url  from " + DBHelper.tableName
				+ " order by last_time desc limit 0,6";

		cursor = db.rawQuery(sql, null);
		String name, album_name, icon_url, mp4_url;
		while (cursor != null && cursor.moveToNext()) {
			bean = new VideoBean();
			name = cursor.getString(0);
			album_name = cursor.getString(1);
			icon_url = cursor.getString(2);
			mp4_url = cursor.getString(3);
			bean.setName(name);
			bean.setAlbumName(album_name);
			bean.setIconUrl(icon_url);
			bean.setMp4Url(mp4_url);
			beans.add(bean);
		}
		cursor.close();
		db.close();
		return beans;
	}
}
