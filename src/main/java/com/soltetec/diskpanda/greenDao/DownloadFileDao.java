/*
 * Maps DownloadFile objects to rows of the DOWNLOAD_FILE SQLite table for greenDAO's AbstractDao,
 * which drives every call here. Writes go through bindValues, which fills a prepared insert or
 * update statement in column order. Reads go through readKey and the readEntity pair, which take
 * the same columns from a cursor row starting at a given offset. After an insert,
 * updateKeyAfterInsert copies the row id SQLite chose back into the entity, and from then on
 * getKey and hasKey see it as stored. The column order in Properties, createTable, the bind
 * indexes and the cursor offsets must all agree.
 */
package com.soltetec.diskpanda.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetec.diskpanda.model.download.DownloadFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_FILE".
*/
public class DownloadFileDao extends AbstractDao<DownloadFile, Long> {

    /**
     * Must match the table name spelled out in createTable and dropTable, so that code building
     * queries from this constant reaches the same table.
     */
    public static final String TABLENAME = "DOWNLOAD_FILE";

    /**
     * Properties of entity DownloadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. The cursor column is offset plus the
         * ordinal, and the bind index is the ordinal plus one because SQLite binding is 1-based.
         * For example FileName is ordinal 4, so it is read at offset + 4 and bound at index 5.
         * Only Id is marked as the primary key, mapped to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        /**
         * Size, DownloadSize, Status and TaskId are primitive, so they map to NOT NULL columns and
         * are always bound and read without a null check.
         */
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property DownloadSize = new Property(6, long.class, "downloadSize", false, "DOWNLOAD_SIZE");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property TaskId = new Property(8, int.class, "taskId", false, "TASK_ID");
        public final static Property Thumb = new Property(9, String.class, "thumb", false, "THUMB");
        public final static Property Vip_link = new Property(10, String.class, "vip_link", false, "VIP_LINK");
        public final static Property ShareFid = new Property(11, String.class, "shareFid", false, "SHARE_FID");
        public final static Property FromUid = new Property(12, String.class, "fromUid", false, "FROM_UID");
        public final static Property Quality = new Property(13, String.class, "quality", false, "QUALITY");
        public final static Property ErrorMsg = new Property(14, String.class, "errorMsg", false, "ERROR_MSG");
        public final static Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
    }


    public DownloadFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO is created within a DaoSession; the single-argument form leaves the DAO
     * without one.
     */
    public DownloadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOAD_FILE"
        // (...), so a repeat call does nothing. With false, running it on an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes SQLite assign a
        // fresh row id, never one taken from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"URL\" TEXT," + // 2: url
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"DOWNLOAD_SIZE\" INTEGER NOT NULL ," + // 6: downloadSize
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TASK_ID\" INTEGER NOT NULL ," + // 8: taskId
                "\"THUMB\" TEXT," + // 9: thumb
                "\"VIP_LINK\" TEXT," + // 10: vip_link
                "\"SHARE_FID\" TEXT," + // 11: shareFid
                "\"FROM_UID\" TEXT," + // 12: fromUid
                "\"QUALITY\" TEXT," + // 13: quality
                "\"ERROR_MSG\" TEXT," + // 14: errorMsg
                "\"USER_ID\" TEXT);"); // 15: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadFile entity) {
        // Bindings stay on a prepared statement until cleared. Without this step, a null field
        // here would leave the previous entity's value in its slot instead of writing NULL.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so the insert writes NULL and SQLite assigns the row
        // id, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        // Primitive fields are bound unconditionally; indexes 6 to 9 are ordinals 5 to 8 plus one.
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getDownloadSize());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getTaskId());
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(10, thumb);
        }
 
        String vip_link = entity.getVip_link();
        if (vip_link != null) {
            stmt.bindString(11, vip_link);
        }
 
        String shareFid = entity.getShareFid();
        if (shareFid != null) {
            stmt.bindString(12, shareFid);
        }
 
        String fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindString(13, fromUid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(14, quality);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(15, errorMsg);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadFile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getDownloadSize());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getTaskId());
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(10, thumb);
        }
 
        String vip_link = entity.getVip_link();
        if (vip_link != null) {
            stmt.bindString(11, vip_link);
        }
 
        String shareFid = entity.getShareFid();
        if (shareFid != null) {
            stmt.bindString(12, shareFid);
        }
 
        String fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindString(13, fromUid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(14, quality);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(15, errorMsg);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of this entity's block, so it is read at offset + 0;
        // a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadFile readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so the same code
        // reads a plain query (offset 0) or a wider row that holds other columns first. Nullable
        // columns are checked with isNull, while the four NOT NULL columns are read directly.
        DownloadFile entity = new DownloadFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getLong(offset + 5), // size
            cursor.getLong(offset + 6), // downloadSize
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // taskId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thumb
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vip_link
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shareFid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fromUid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // quality
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // errorMsg
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadFile entity, int offset) {
        // Fills an existing entity in place from the row, overwriting every field including id,
        // using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setDownloadSize(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setTaskId(cursor.getInt(offset + 8));
        entity.setThumb(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVip_link(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShareFid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFromUid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQuality(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setErrorMsg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadFile entity, long rowId) {
        // rowId is the value SQLite assigned to _id on insert; storing it makes the entity carry
        // its key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadFile entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadFile entity) {
        // True once id is set, as after an insert through updateKeyAfterInsert or a load through
        // readEntity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
