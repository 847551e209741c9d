/*
 * Sets up process-wide state at start-up: a static handle to this Application, one database
 * session over "idcard.db" and the ARouter navigator. getInstance() and getRecordDao() only give
 * usable results after onCreate has run.
 */
package com.rallarex.passportreader;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$com;
import com.rallarex.passportreader.greendao.DaoMaster;
import com.rallarex.passportreader.greendao.DaoSession;
import com.rallarex.passportreader.greendao.IdcardInfoDao;
import com.rallarex.passportreader.greendao.helper.UpgradeOpenHelper;

public class MyApplication extends Application {
    private static MyApplication instance;
    private DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UpgradeOpenHelper helper = new UpgradeOpenHelper(this, "idcard.db", null);
        // getWritableDb opens or upgrades the database here on the main thread, and the DAO
        // returned by getRecordDao comes from this one session.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        ARouter.init(this);
        // No dex to scan here, so the checked-in route table is registered by hand.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$com());
    }

    public IdcardInfoDao getRecordDao() {
        return daoSession.getIdcardInfoDao();
    }
}
