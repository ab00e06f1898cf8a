/*
 * Reads and writes AlbumFileER rows of table ALBUM_FILE_ER, which pairs file paths with album
 * names. Its four columns keep one order everywhere: ordinal n in Properties is parameter n+1 in
 * bindValues and cursor offset + n in readEntity. A column that is added or moved must therefore
 * change all of these together. Inserts without an id get one from SQLite, and
 * updateKeyAfterInsert copies it into the entity.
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
 * DAO for table "ALBUM_FILE_ER".
*/
public class AlbumFileERDao extends AbstractDao<AlbumFileER, Long> {

    public static final String TABLENAME = "ALBUM_FILE_ER";

    /**
     * Properties of entity AlbumFileER.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and SQL
         * column name; Album_name maps the field album_name to column ALBUM_NAME.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Album_name = new Property(2, String.class, "album_name", false, "ALBUM_NAME");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
    }


    public AlbumFileERDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this session constructor; the single-argument one builds a DAO with no
     * session.
     */
    public AlbumFileERDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No index or unique constraint is declared, so the same path may be linked to the same
        // album more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_FILE_ER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"ALBUM_NAME\" TEXT," + // 2: album_name
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_FILE_ER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumFileER entity) {
        // Clearing first matters because the statement is reused: any of the four fields that is
        // null is skipped below and must end up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(3, album_name);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            // date goes to parameter 4, one past its ordinal 3.
            stmt.bindLong(4, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumFileER entity) {
        // The same binding as above for a plain SQLiteStatement; the two methods must bind the
        // same index to the same field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(3, album_name);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlbumFileER readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + 0 through offset + 3 in Properties order, and a NULL column
        // becomes a null field.
        AlbumFileER entity = new AlbumFileER( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // album_name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlbumFileER entity, int offset) {
        // Overwrites every field of an existing object, and sets a field back to null where its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbum_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlbumFileER entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlbumFileER entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlbumFileER entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls to rewrite a row found by its id.
        return true;
    }
    
}
