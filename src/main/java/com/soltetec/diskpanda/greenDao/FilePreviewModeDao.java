/*
 * Maps FilePreviewMode objects to rows of the FILE_PREVIEW_MODE table for greenDAO's AbstractDao.
 * bindValues writes fid, mode and the manual flag into a prepared statement in column order.
 * readEntity builds or refills an object from a cursor row at a given offset, and
 * updateKeyAfterInsert stores the row id SQLite assigned. Columns 0 to 3 must stay in the same
 * order in Properties, createTable, the bind indexes (one higher) and the cursor offsets.
 */
package com.soltetec.diskpanda.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetec.diskpanda.model.FilePreviewMode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_PREVIEW_MODE".
*/
public class FilePreviewModeDao extends AbstractDao<FilePreviewMode, Long> {

    public static final String TABLENAME = "FILE_PREVIEW_MODE";

    /**
     * Properties of entity FilePreviewMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property Mode = new Property(2, String.class, "mode", false, "MODE");
        /**
         * Manual is a primitive boolean, so its column is INTEGER NOT NULL holding 1 or 0.
         */
        public final static Property Manual = new Property(3, boolean.class, "manual", false, "MANUAL");
    }


    public FilePreviewModeDao(DaoConfig config) {
        super(config);
    }
    
    public FilePreviewModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless; without it, creating an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_PREVIEW_MODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"MODE\" TEXT," + // 2: mode
                "\"MANUAL\" INTEGER NOT NULL );"); // 3: manual
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_PREVIEW_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilePreviewMode entity) {
        // Clearing first means a null fid or mode writes NULL rather than a value left bound from
        // the previous entity. A null id lets SQLite assign _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(3, mode);
        }
        // true is stored as 1 and false as 0; this column is always bound.
        stmt.bindLong(4, entity.getManual() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilePreviewMode entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(3, mode);
        }
        stmt.bindLong(4, entity.getManual() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilePreviewMode readEntity(Cursor cursor, int offset) {
        // Any non-zero stored value reads as manual true, so a row holding 2 still yields true.
        // id, fid and mode become null where their column is NULL.
        FilePreviewMode entity = new FilePreviewMode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mode
            cursor.getShort(offset + 3) != 0 // manual
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilePreviewMode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Refills an existing object in place by the same rule: non-zero means true.
        entity.setManual(cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FilePreviewMode entity, long rowId) {
        // Copies the new row id into the entity so that hasKey turns true after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FilePreviewMode entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilePreviewMode entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
