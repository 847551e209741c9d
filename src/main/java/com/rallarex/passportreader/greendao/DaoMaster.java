package com.rallarex.passportreader.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import b.b.a.g.d;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends b.b.a.b_2 {

	public static abstract class DevOpenHelper extends DatabaseOpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, 2);
		}

		@Override
		public void a(Database db) {
			Log.i("greenDAO", "Creating tables for schema version 2");
			createAllTables(db, false);
		}
	}
	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		super(db, 2);
		a(IdcardInfoDao.class);
	}

	public static void createAllTables(Database db, boolean ifNotExists) {
		IdcardInfoDao.createTable(db, ifNotExists);
	}


	public DaoSession newSession() {
		return new DaoSession(a, d.Session,
				b_4);
	}


}
