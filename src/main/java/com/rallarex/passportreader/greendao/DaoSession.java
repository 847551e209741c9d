package com.rallarex.passportreader.greendao;

import b.b.a.c;
import b.b.a.g.d;

import com.rallarex.passportreader.greendao.entity.RecordEntity;

import org.greenrobot.greendao.database.Database;

import java.util.Map;

public class DaoSession extends c {

	private final b.b.a.h.a_2 identityScope;

	private final IdcardInfoDao idcardInfoDao;

	public DaoSession(Database db, d sessionType, Map<Class<? extends b.b.a.a_2<?, ?>>, b.b.a.h.a_2> daoConfigMap) {
		super(db);

		identityScope = daoConfigMap.get(IdcardInfoDao.class).clone();
		identityScope.a(sessionType);

		idcardInfoDao = new IdcardInfoDao(identityScope, this);

		a(RecordEntity.class, idcardInfoDao);
	}

	public IdcardInfoDao getIdcardInfoDao() {
		return idcardInfoDao;
	}

}
