/*
 * Creates this session's IdcardInfoDao from a cloned copy of the master's config, so each session
 * keeps its own identity scope, and registers that DAO for RecordEntity.
 */
package com.rallarex.passportreader.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.rallarex.passportreader.greendao.entity.RecordEntity;

import org.greenrobot.greendao.database.Database;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig identityScope;

	private final IdcardInfoDao idcardInfoDao;

	public DaoSession(Database db, IdentityScopeType sessionType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Throws NullPointerException if the map has no IdcardInfoDao entry, which DaoMaster's
		// constructor supplies.
		identityScope = daoConfigMap.get(IdcardInfoDao.class).clone();
		identityScope.initIdentityScope(sessionType);

		idcardInfoDao = new IdcardInfoDao(identityScope, this);

		// Lets session-level calls that are keyed by entity class find this DAO.
		registerDao(RecordEntity.class, idcardInfoDao);
	}

	public IdcardInfoDao getIdcardInfoDao() {
		return idcardInfoDao;
	}

}
