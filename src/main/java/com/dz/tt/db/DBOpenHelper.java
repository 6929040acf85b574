/*
 * Creates and hands out one shared SQLite helper for the app's single database file, and creates
 * all its tables together on first open. DAOs get it through getInstance and lock on it around
 * each write.
 */
package com.dz.tt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：所有表都在同一个库中，各 DBManager 以此实例为锁
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "dianzhuang.db";
	private static final int DB_VERSION = 1;
	/**
	 * The one helper; getInstance is synchronized so two threads can't each create their own.
	 */
	private static DBOpenHelper instance;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the long-lived instance from holding an Activity.
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file doesn't exist yet; with DB_VERSION 1 and an
		// empty onUpgrade, changing a table here doesn't reach an existing database.
		db.execSQL("CREATE TABLE dz_user (user_id INTEGER, nickname TEXT, profile_image_url TEXT, gender TEXT,"
				+ " address TEXT, lat TEXT, lng TEXT, charge_port_type TEXT, car_modle TEXT, signature TEXT,"
				+ " im_username TEXT, im_password TEXT, setpwdflag INTEGER, pay_card TEXT, phone TEXT,"
				+ " car_modle_id INTEGER, charge_port_type_id INTEGER)");
		db.execSQL("CREATE TABLE t_friend (userid TEXT, name TEXT, profile_url TEXT, gender TEXT, lat TEXT,"
				+ " lng TEXT, signature TEXT, chatusername TEXT, distance TEXT)");
		db.execSQL("CREATE TABLE t_search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " address TEXT, lat TEXT, lng TEXT)");
		db.execSQL("CREATE TABLE t_variety (_id INTEGER PRIMARY KEY AUTOINCREMENT, variety_id INTEGER, pid INTEGER, name TEXT,"
				+ " name_index TEXT)");
		db.execSQL("CREATE TABLE t_dianzhuang (id INTEGER, title TEXT, lat TEXT, lng TEXT, chexing TEXT,"
				+ " pingfen TEXT, isrenzheng INTEGER, tel TEXT, price TEXT, address TEXT, type INTEGER)");
		db.execSQL("CREATE TABLE t_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_id TEXT, from_uid TEXT,"
				+ " from_name TEXT, from_url TEXT, type INTEGER, time INTEGER, content TEXT, to_id TEXT,"
				+ " to_name TEXT, to_uid TEXT, item_type INTEGER, is_read INTEGER, is_success INTEGER)");
		db.execSQL("CREATE TABLE t_message_source (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_id TEXT,"
				+ " from_uid TEXT, from_name TEXT, from_url TEXT, type INTEGER, time INTEGER, content TEXT,"
				+ " to_id TEXT, to_name TEXT, to_uid TEXT, unreade_count INTEGER)");
		db.execSQL("CREATE TABLE t_service (id TEXT, name TEXT, head_url TEXT, description TEXT,"
				+ " receive_id TEXT, receive_jid TEXT, is_following INTEGER)");
		// username is the primary key, so UserDao.saveContactList replaces a contact with the same
		// name instead of adding a second row.
		db.execSQL("CREATE TABLE t_contact (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		// The only key is _id, so a username can appear more than once;
		// InviteMessgeDao.deleteMessage removes all such rows.
		db.execSQL("CREATE TABLE t_invite_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
