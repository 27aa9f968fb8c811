/*
 * Gives one unit of work access to the DAOs. The constructor clones each DAO config from the
 * master's map before setting its identity scope, builds the two DAOs, and registers them by
 * entity class so the generic session methods can find them. Only ComicDao has a getter.
 */
package com.ck101.comics.core.greendao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig comicVolsDaoConfig;
    private final DaoConfig comicDaoConfig;

    private final ComicVolsDao comicVolsDao;
    private final ComicDao comicDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone is needed because initIdentityScope on the shared config would give every
        // session the same entity cache.
        comicVolsDaoConfig = daoConfigMap.get(ComicVolsDao.class).clone();
        comicVolsDaoConfig.initIdentityScope(type);

        comicDaoConfig = daoConfigMap.get(ComicDao.class).clone();
        comicDaoConfig.initIdentityScope(type);

        comicVolsDao = new ComicVolsDao(comicVolsDaoConfig, this);
        comicDao = new ComicDao(comicDaoConfig, this);

        registerDao(ComicVols.class, comicVolsDao);
        registerDao(ComicEntity.class, comicDao);
    }

    public ComicDao getComicDao() {
        return comicDao;
    }
}
