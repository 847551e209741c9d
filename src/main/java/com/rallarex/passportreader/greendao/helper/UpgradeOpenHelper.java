/*
 * Database open helper built on the generated DaoMaster.DevOpenHelper, taking the context,
 * database name and cursor factory as given.
 */
package com.rallarex.passportreader.greendao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rallarex.passportreader.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends DaoMaster.DevOpenHelper
{
    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super( context, name, factory );
    }

    @Override
    public void onUpgrade(Database db , int oldVersion , int newVersion) {
        // Only delegates, so upgrades behave exactly as in the parent helper.
        super.onUpgrade( db , oldVersion , newVersion );
    }
}
