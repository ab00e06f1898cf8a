/*
 * Maps GuideFile objects to rows of the twelve-column GUIDE_FILE SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and keys entities. One
 * column order is kept in four places: the Properties ordinals, the CREATE TABLE statement, the
 * 1-based bind indices and the 0-based cursor offsets. Adding or moving a column means changing
 * all four together. Nullable fields are bound only when set and read back as null when the column
 * is NULL, while irPath and isVideo are always written. The _id column is the key; SQLite assigns
 * it on insert and it is copied back into the entity.
 */
package com.taltevik.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GUIDE_FILE".
*/
public class GuideFileDao extends AbstractDao<GuideFile, Long> {

    /**
     * Table name; createTable and dropTable spell the same name inline, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "GUIDE_FILE";

    /**
     * Properties of entity GuideFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
         * column name; the ordinal must equal the column's position in createTable and its cursor
         * offset in readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property IrPath = new Property(1, String.class, "irPath", false, "IR_PATH");
        public final static Property VisPath = new Property(2, String.class, "visPath", false, "VIS_PATH");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property Star = new Property(4, Integer.class, "star", false, "STAR");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Longtitude = new Property(6, Double.class, "longtitude", false, "LONGTITUDE");
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
        public final static Property Storage_type = new Property(8, Integer.class, "storage_type", false, "STORAGE_TYPE");
        public final static Property Text = new Property(9, String.class, "text", false, "TEXT");
        /**
         * Declared with primitive boolean.class, matching the NOT NULL IS_VIDEO column that holds
         * 1 or 0.
         */
        public final static Property IsVideo = new Property(10, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property Remark = new Property(11, String.class, "remark", false, "REMARK");
    }


    public GuideFileDao(DaoConfig config) {
        super(config);
    }
    
    public GuideFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite pick the key when an insert leaves it NULL; besides the
        // key, IR_PATH and IS_VIDEO are the only NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"IR_PATH\" TEXT NOT NULL ," + // 1: irPath
                "\"VIS_PATH\" TEXT," + // 2: visPath
                "\"DATE\" INTEGER," + // 3: date
                "\"STAR\" INTEGER," + // 4: star
                "\"TYPE\" INTEGER," + // 5: type
                "\"LONGTITUDE\" REAL," + // 6: longtitude
                "\"LATITUDE\" REAL," + // 7: latitude
                "\"STORAGE_TYPE\" INTEGER," + // 8: storage_type
                "\"TEXT\" TEXT," + // 9: text
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 10: isVideo
                "\"REMARK\" TEXT);"); // 11: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideFile entity) {
        // Clearing first matters because a prepared statement can be reused for the next entity: a
        // field skipped below for being null must end up NULL, not keep the previous entity's
        // value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id is left unbound, so the insert stores NULL and SQLite assigns the next
            // row id.
            stmt.bindLong(1, _id);
        }
        // Bound without a null check, unlike the optional fields, matching the NOT NULL IR_PATH
        // column.
        stmt.bindString(2, entity.getIrPath());
 
        String visPath = entity.getVisPath();
        if (visPath != null) {
            stmt.bindString(3, visPath);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
 
        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(5, star);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(7, longtitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Integer storage_type = entity.getStorage_type();
        if (storage_type != null) {
            stmt.bindLong(9, storage_type);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(10, text);
        }
        // The boolean is stored as an integer: true becomes 1 and false 0, and readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(11, entity.getIsVideo() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideFile entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.getIrPath());
 
        String visPath = entity.getVisPath();
        if (visPath != null) {
            stmt.bindString(3, visPath);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
 
        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(5, star);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(7, longtitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Integer storage_type = entity.getStorage_type();
        if (storage_type != null) {
            stmt.bindLong(9, storage_type);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(10, text);
        }
        stmt.bindLong(11, entity.getIsVideo() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0; a NULL _id
        // yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GuideFile readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: with offset 3, irPath
        // comes from column 4 and remark from column 14. Each nullable column is checked with
        // isNull first, since getLong or getInt alone would not give null.
        GuideFile entity = new GuideFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getString(offset + 1), // irPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // visPath
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // star
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // longtitude
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // storage_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // text
            cursor.getShort(offset + 10) != 0, // isVideo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // remark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideFile entity, int offset) {
        // Fills an existing instance using the same column mapping and offsets as the constructor
        // form above, so an object can be refreshed in place.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIrPath(cursor.getString(offset + 1));
        entity.setVisPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStar(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLongtitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setStorage_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsVideo(cursor.getShort(offset + 10) != 0);
        entity.setRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideFile entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column holds the row id, so rowId is the new _id;
        // storing it in the entity lets later updates, deletes and hasKey find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuideFile entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideFile entity) {
        // An entity whose _id is null counts as not yet stored.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite an existing row, which GuideFileHelper.updateFile
        // relies on.
        return true;
    }
    
}
