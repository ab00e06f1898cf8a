/*
 * Singleton wrapper over GuideFileDao that stores, removes and lists GuideFile records by IR path,
 * Date and type. getInstance refetches the DAO from MainApp's DaoSession into a static field that
 * the methods share. Single inserts fall back to an update when they fail, and most listings
 * differ only in filter and sort order.
 */
package com.taltevik.app.db.dbhelper;

import com.taltevik.app.MainApp;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.GuideFileDao;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class GuideFileHelper {

    private static final String TAG = "GuideFileHelper";
    private static GuideFileDao mGuideFileDao;
    private static GuideFileHelper mInstance = null;

    private GuideFileHelper() {
    }

    public static GuideFileHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GuideFileHelper();
        }
        mGuideFileDao = MainApp.getMainApp().getDaoSession().getGuideFileDao();
        return mInstance;
    }

    public void insertFile(GuideFile guideFile){
        try {
            // Any exception here leads to updateFile, which writes by the entity's _id; inserting
            // an entity whose _id already exists breaks the primary key, and the row with that _id
            // is rewritten instead.
            mGuideFileDao.insert(guideFile);
        }catch (Exception e){
            // 插入失败时改为更新
            updateFile(guideFile);
        }
    }

    public void insertFileList(List<GuideFile> guideFiles) {
        for (int i = 0; i < guideFiles.size(); i++) {
            // No update fallback here: an insert failure ends the loop with the exception, and
            // items inserted before it stay in the table.
            mGuideFileDao.insert(guideFiles.get(i));
        }
    }

    public void deleteFile(GuideFile guideFile) {
        mGuideFileDao.delete(guideFile);
    }

    public void deleteALL(){
        mGuideFileDao.deleteAll();
    }

    public void deleteFileByPath(String path) {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        DeleteQuery<GuideFile> bd = qb.where(GuideFileDao.Properties.IrPath.eq(path)).buildDelete();
        // Removes every row whose IR_PATH equals path, leaving already loaded objects in the
        // session cache.
        bd.executeDeleteWithoutDetachingEntities();

    }

    /**
     * 返回路径匹配的数据
     */
    public List<GuideFile> getFileByPath(String path) {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        qb.where(GuideFileDao.Properties.IrPath.eq(path));
        List<GuideFile> list = qb.list();
        return list;
    }

    /**
     * 按time递减返回最多limit条数据
     */
    public List<GuideFile> getNewestFiles(int limit) {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        qb.orderDesc(GuideFileDao.Properties.Date);
        // The limit applies after sorting, so limit 3 gives the three rows with the largest Date.
        qb.limit(limit);
        List<GuideFile> list = qb.list();
        return list;
    }

    public List<GuideFile> getAscByTime(long start,long end) {
        // end before start returns null, not an empty list; both ends of the range below are
        // inclusive.
        if (end<start)
            return null;
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder().where(GuideFileDao.Properties.Date.between(start, end));
        qb.orderAsc(GuideFileDao.Properties.Date);
        List<GuideFile> list = qb.list();
        return list;
    }


    /**
     * 返回time递增的数据
     */
    public List<GuideFile> getAllAscByTime() {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        qb.orderAsc(GuideFileDao.Properties.Date);
        List<GuideFile> list = qb.list();
        return list;
    }

    /**
     * 返回time递减的数据
     */
    public List<GuideFile> getAllDescByTime(){
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        qb.orderDesc(GuideFileDao.Properties.Date);
        List<GuideFile> list = qb.list();
        return list;
    }



    /**
     * 返回路径名递增的数据
     */
    public List<GuideFile> getAllAscByPath() {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        qb.orderAsc(GuideFileDao.Properties.IrPath);
        List<GuideFile> list = qb.list();
        return list;
    }



    /**
     * 返回type为0、路径名递减的数据
     */
    public List<GuideFile> getAllDescByImg() {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        // Rows whose TYPE is NULL match neither this filter nor the type 1 filter below.
        qb.where(GuideFileDao.Properties.Type.eq(0));
        qb.orderDesc(GuideFileDao.Properties.IrPath);
        List<GuideFile> list = qb.list();
        return list;
    }

    /**
     * 返回type为1、路径名递减的数据
     */
    public List<GuideFile> getAllDescByVideo() {
        QueryBuilder<GuideFile> qb = mGuideFileDao.queryBuilder();
        qb.where(GuideFileDao.Properties.Type.eq(1));
        qb.orderDesc(GuideFileDao.Properties.IrPath);
        List<GuideFile> list = qb.list();
        return list;
    }

    public void  updateFile(GuideFile guideFile){
        mGuideFileDao.update(guideFile);
    }


}
