/*
 * Sets up the greenDAO schema at version 2, whose only table is the one IdcardInfoDao creates, and
 * hands out DaoSession objects. Each session receives the same database and the DAO configs
 * gathered when the constructor registers IdcardInfoDao.
 */
package com.rallarex.passportreader.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends AbstractDaoMaster {

	public static abstract class DevOpenHelper extends DatabaseOpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// Passes schema version 2, kept equal to the version the DaoMaster constructor gives
			// its superclass.
			super(context, name, factory, 2);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version 2");
			// false creates the table without IF NOT EXISTS, since onCreate is only called for a
			// database that has no tables yet.
			createAllTables(db, false);
		}
	}
	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		super(db, 2);
		// Registering builds the DaoConfig entry that newSession passes on; DaoSession looks this
		// entry up by class.
		registerDaoClass(IdcardInfoDao.class);
	}

	public static void createAllTables(Database db, boolean ifNotExists) {
		IdcardInfoDao.createTable(db, ifNotExists);
	}


	public DaoSession newSession() {
		// Uses a session-wide identity scope, so rows loaded twice in one session come back as the
		// same entity object.
		return new DaoSession(db, IdentityScopeType.Session,
				daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}


}
