/*
 * Lazily created singleton over the Album DAO that inserts albums, deletes them by name and lists
 * them ordered by Date. getInstance refreshes the static DAO from MainApp's DaoSession each time,
 * so methods are reached through it.
 */
package com.taltevik.app.db.dbhelper;

import com.taltevik.app.MainApp;
import com.taltevik.app.db.Album;
import com.taltevik.app.db.AlbumDao;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class AlbumHelper {

    private static AlbumDao mAlbumDao;
    private static AlbumHelper mInstance = null;

    private AlbumHelper() {
    }

    public static AlbumHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AlbumHelper();
        }
        mAlbumDao = MainApp.getMainApp().getDaoSession().getAlbumDao();
        return mInstance;
    }

    public void insertAlbum(Album album) {
        mAlbumDao.insert(album);
    }

    public void deleteByName(String name) {
        QueryBuilder<Album> qb = mAlbumDao.queryBuilder();
        DeleteQuery<Album> bd = qb.where(AlbumDao.Properties.Name.eq(name)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    public List<Album> getAllAscByTime(long start,long end) {
        // An inverted range returns null rather than an empty list, so callers must check for
        // null; start 10 with end 5 gives null.
        if (end<start)
            return null;
        // BETWEEN includes both ends, so an album dated exactly start or end is returned.
        QueryBuilder<Album> qb = mAlbumDao.queryBuilder().where(AlbumDao.Properties.Date.between(start, end));
        qb.orderAsc(AlbumDao.Properties.Date);
        List<Album> list = qb.list();
        return list;
    }

    /**
     * 返回time递增的数据
     */
    public List<Album> getAllAsc(){
        QueryBuilder<Album> qb = mAlbumDao.queryBuilder();
        qb.orderAsc(AlbumDao.Properties.Date);
        List<Album> list = qb.list();
        return list;
    }

    public List<Album> getAllDesc(){
        QueryBuilder<Album> qb = mAlbumDao.queryBuilder();
        qb.orderDesc(AlbumDao.Properties.Date);
        List<Album> list = qb.list();
        return list;
    }




}
