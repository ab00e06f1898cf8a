/*
 * Wraps the AlbumFileER DAO with queries on file path and album name that link files to albums.
 * The class is a lazily created singleton, and getInstance refetches the DAO from MainApp's
 * DaoSession into a static field that every instance method reads.
 */
package com.taltevik.app.db.dbhelper;

import com.taltevik.app.MainApp;
import com.taltevik.app.db.AlbumFileER;
import com.taltevik.app.db.AlbumFileERDao;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class AlbumFileERHelper {
    private static AlbumFileERDao mAlbumFileERDao;
    private static AlbumFileERHelper mInstance = null;

    private AlbumFileERHelper() {
    }

    public static AlbumFileERHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AlbumFileERHelper();
        }
        // Runs even when the instance already exists, so the static DAO follows whatever session
        // MainApp currently returns.
        mAlbumFileERDao = MainApp.getMainApp().getDaoSession().getAlbumFileERDao();
        return mInstance;
    }

    public void insertAlbumFileER(AlbumFileER albumFileER) {
        QueryBuilder<AlbumFileER> qb = mAlbumFileERDao.queryBuilder();
        // Both conditions must hold: if "a.jpg" is already linked to album "x", a second call
        // returns below without inserting, while the same path in album "y" is still inserted.
        qb.where(AlbumFileERDao.Properties.Path.eq(albumFileER.getPath()),AlbumFileERDao.Properties.Album_name.eq(albumFileER.getAlbum_name()));
        List<AlbumFileER> list = qb.list();
        if (list.size()>0) {
            return;
        }
        mAlbumFileERDao.insert(albumFileER);
    }

    /**
     * Inserts each item as is, with none of the duplicate check insertAlbumFileER does.
     */
    public void insertAlbumFileERList(List<AlbumFileER> list) {
        for (int i = 0; i < list.size(); i++) {
            mAlbumFileERDao.insert(list.get(i));
        }
    }

    public void deleteByAlbumName(String name) {
        QueryBuilder<AlbumFileER> qb = mAlbumFileERDao.queryBuilder();
        DeleteQuery<AlbumFileER> bd = qb.where(AlbumFileERDao.Properties.Album_name.eq(name)).buildDelete();
        // Deletes matching rows in SQL without detaching already loaded objects from the session's
        // cache, so those objects stay in memory.
        bd.executeDeleteWithoutDetachingEntities();
    }

    public void deleteByPath(String path) {
        QueryBuilder<AlbumFileER> qb = mAlbumFileERDao.queryBuilder();
        DeleteQuery<AlbumFileER> bd = qb.where(AlbumFileERDao.Properties.Path.eq(path)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }


    public List<AlbumFileER> getAllByPath(String path){
        QueryBuilder<AlbumFileER> qb = mAlbumFileERDao.queryBuilder();
        qb.where(AlbumFileERDao.Properties.Path.eq(path));
        return  qb.list();
    }

    public List<AlbumFileER> getAllByAlbumName(String name){
        QueryBuilder<AlbumFileER> qb = mAlbumFileERDao.queryBuilder();
        qb.where(AlbumFileERDao.Properties.Album_name.eq(name));
        return  qb.list();
    }

    public List<AlbumFileER> getFileWithLimitByAlbumName(String name,int count){
        QueryBuilder<AlbumFileER> qb = mAlbumFileERDao.queryBuilder();
        qb.where(AlbumFileERDao.Properties.Album_name.eq(name));
        qb.orderDesc(AlbumFileERDao.Properties.Date);
        // Sorted newest first by Date and then cut to at most count rows, so count 5 yields the
        // album's five latest links.
        qb.limit(count);
        return qb.list();
    }



}
