/*
 * Gives the app one DAO for each of the three tables, all on the same database. The constructor
 * clones each registered config, gives it an identity scope of the requested type, builds the DAO
 * on it and registers the DAO under its entity class.
 */
package com.taltevik.app.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig guideFileDaoConfig;
    private final DaoConfig albumDaoConfig;
    private final DaoConfig albumFileERDaoConfig;

    private final GuideFileDao guideFileDao;
    private final AlbumDao albumDao;
    private final AlbumFileERDao albumFileERDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session gets its own copy of the configs, so identity scopes are per session.
        guideFileDaoConfig = daoConfigMap.get(GuideFileDao.class).clone();
        // With IdentityScopeType.Session, the scope caches loaded entities by key for the life of
        // this session.
        guideFileDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        albumFileERDaoConfig = daoConfigMap.get(AlbumFileERDao.class).clone();
        albumFileERDaoConfig.initIdentityScope(type);

        guideFileDao = new GuideFileDao(guideFileDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        albumFileERDao = new AlbumFileERDao(albumFileERDaoConfig, this);

        // Registration lets the session's generic calls, such as insert or load by entity class,
        // find the right DAO.
        registerDao(GuideFile.class, guideFileDao);
        registerDao(Album.class, albumDao);
        registerDao(AlbumFileER.class, albumFileERDao);
    }

    /**
     * Returns the same DAO instance on every call.
     */
    public GuideFileDao getGuideFileDao() {
        return guideFileDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public AlbumFileERDao getAlbumFileERDao() {
        return albumFileERDao;
    }

}
