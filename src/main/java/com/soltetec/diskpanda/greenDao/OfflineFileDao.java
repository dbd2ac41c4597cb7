/*
 * Maps OfflineFile objects to rows of the OFFLINE_FILE table for greenDAO's AbstractDao. Every
 * field besides the key is a nullable String, so bindValues binds each one only when it is set,
 * and readEntity turns NULL columns back into null. AbstractDao calls bindValues for inserts and
 * updates, and readKey and readEntity when loading rows. After an insert it calls
 * updateKeyAfterInsert, so the object gains the row id SQLite assigned. Properties, createTable,
 * the bind indexes and the cursor offsets all list the eight columns in one order, and a change to
 * one must be made in all.
 */
package com.soltetec.diskpanda.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetec.diskpanda.model.download.OfflineFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFLINE_FILE".
*/
public class OfflineFileDao extends AbstractDao<OfflineFile, Long> {

    public static final String TABLENAME = "OFFLINE_FILE";

    /**
     * Properties of entity OfflineFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 7. The cursor column is offset plus the ordinal and the bind
         * index is the ordinal plus one, so UserId, ordinal 7, is read at offset + 7 and bound at
         * index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property Folder = new Property(4, String.class, "folder", false, "FOLDER");
        public final static Property Quality = new Property(5, String.class, "quality", false, "QUALITY");
        public final static Property Thumb = new Property(6, String.class, "thumb", false, "THUMB");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
    }


    public OfflineFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session form, used when the DAO belongs to a DaoSession; the other constructor leaves it
     * without one.
     */
    public OfflineFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true prepends IF NOT EXISTS, so repeating the call does nothing; false makes
        // execSQL fail if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries constraints. An inserted NULL there gets a new row id from SQLite, and
        // because of AUTOINCREMENT it is never one from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"PATH\" TEXT," + // 2: path
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FOLDER\" TEXT," + // 4: folder
                "\"QUALITY\" TEXT," + // 5: quality
                "\"THUMB\" TEXT," + // 6: thumb
                "\"USER_ID\" TEXT);"); // 7: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineFile entity) {
        // A prepared statement keeps its bindings until cleared. This step stops a skipped null
        // field from carrying the previous entity's value, so skipped fields are written as NULL.
        stmt.clearBindings();
 
        // No id means a new row: index 1 stays NULL and SQLite picks _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(5, folder);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(6, quality);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(7, thumb);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(5, folder);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(6, quality);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(7, thumb);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column of the entity's block, hence offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineFile readEntity(Cursor cursor, int offset) {
        // Builds a new object from eight consecutive columns starting at offset; offset is nonzero
        // when the row carries other columns first.
        OfflineFile entity = new OfflineFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folder
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // quality
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumb
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineFile entity, int offset) {
        // Refills an existing object in place, overwriting every field including id with the row's
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolder(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuality(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OfflineFile entity, long rowId) {
        // rowId is the _id SQLite assigned; writing it back lets later updates and deletes find
        // the row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OfflineFile entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineFile entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
