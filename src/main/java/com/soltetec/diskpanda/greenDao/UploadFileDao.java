/*
 * Maps UploadFile objects to and from rows of the UPLOAD_FILE SQLite table for greenDAO's
 * AbstractDao, which runs the inserts, updates and queries and calls back into these methods.
 * createTable and dropTable manage the schema. The bindValues overloads write an entity's 26
 * fields into a prepared statement, and the readEntity methods rebuild them from cursor columns.
 * One column order is shared by the Properties ordinals, the CREATE TABLE list, the bind indexes
 * (ordinal + 1) and the cursor positions (offset + ordinal), so all four must change together.
 */
package com.soltetec.diskpanda.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetec.diskpanda.model.upload.UploadFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD_FILE".
*/
public class UploadFileDao extends AbstractDao<UploadFile, Long> {

    /**
     * Must equal the quoted table name written into the createTable and dropTable SQL strings,
     * since those strings do not read this constant.
     */
    public static final String TABLENAME = "UPLOAD_FILE";

    /**
     * Properties of entity UploadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key. Its boxed Long type lets null mean the
         * entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        /**
         * Every primitive-typed property (long or int) matches a NOT NULL INTEGER column, and
         * every String property matches a nullable TEXT column; the bind and read code relies on
         * this split.
         */
        public final static Property Size = new Property(2, long.class, "size", false, "SIZE");
        public final static Property AddTime = new Property(3, long.class, "addTime", false, "ADD_TIME");
        public final static Property ChunkSize = new Property(4, long.class, "chunkSize", false, "CHUNK_SIZE");
        public final static Property ChunkCount = new Property(5, int.class, "chunkCount", false, "CHUNK_COUNT");
        public final static Property NotUpload = new Property(6, String.class, "notUpload", false, "NOT_UPLOAD");
        public final static Property UploadSize = new Property(7, long.class, "uploadSize", false, "UPLOAD_SIZE");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property ParentId = new Property(10, String.class, "parentId", false, "PARENT_ID");
        public final static Property Hash = new Property(11, String.class, "hash", false, "HASH");
        public final static Property Api_chunk = new Property(12, String.class, "api_chunk", false, "API_CHUNK");
        public final static Property Api_query = new Property(13, String.class, "api_query", false, "API_QUERY");
        public final static Property Server_path = new Property(14, String.class, "server_path", false, "SERVER_PATH");
        public final static Property Server_id = new Property(15, String.class, "server_id", false, "SERVER_ID");
        public final static Property Path = new Property(16, String.class, "path", false, "PATH");
        public final static Property LocalPath = new Property(17, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Thumb = new Property(18, String.class, "thumb", false, "THUMB");
        public final static Property CachePath = new Property(19, String.class, "cachePath", false, "CACHE_PATH");
        public final static Property UriPath = new Property(20, String.class, "uriPath", false, "URI_PATH");
        public final static Property ShareFileId = new Property(21, String.class, "shareFileId", false, "SHARE_FILE_ID");
        public final static Property FromUid = new Property(22, String.class, "fromUid", false, "FROM_UID");
        public final static Property Cover = new Property(23, int.class, "cover", false, "COVER");
        public final static Property UserId = new Property(24, String.class, "userId", false, "USER_ID");
        /**
         * ParentPath has the highest ordinal, 25, so the table has 26 columns. Bind indexes
         * therefore run from 1 to 26, and cursor reads run from offset + 0 to offset + 25.
         */
        public final static Property ParentPath = new Property(25, String.class, "parentPath", false, "PARENT_PATH");
    }


    /**
     * The DaoConfig carries the table metadata that AbstractDao works from. This form builds a DAO
     * with no session attached.
     */
    public UploadFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form, but the DAO is also tied to the given DaoSession.
     */
    public UploadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS \"UPLOAD_FILE\" (", so
        // running it on an existing table does nothing. With false, SQLite rejects the statement
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY "_id" makes SQLite choose a new id whenever the
        // id parameter is left unbound. The comment number after each column is the property
        // ordinal it must keep.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"SIZE\" INTEGER NOT NULL ," + // 2: size
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 3: addTime
                "\"CHUNK_SIZE\" INTEGER NOT NULL ," + // 4: chunkSize
                "\"CHUNK_COUNT\" INTEGER NOT NULL ," + // 5: chunkCount
                "\"NOT_UPLOAD\" TEXT," + // 6: notUpload
                "\"UPLOAD_SIZE\" INTEGER NOT NULL ," + // 7: uploadSize
                "\"FILE_NAME\" TEXT," + // 8: fileName
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"PARENT_ID\" TEXT," + // 10: parentId
                "\"HASH\" TEXT," + // 11: hash
                "\"API_CHUNK\" TEXT," + // 12: api_chunk
                "\"API_QUERY\" TEXT," + // 13: api_query
                "\"SERVER_PATH\" TEXT," + // 14: server_path
                "\"SERVER_ID\" TEXT," + // 15: server_id
                "\"PATH\" TEXT," + // 16: path
                "\"LOCAL_PATH\" TEXT," + // 17: localPath
                "\"THUMB\" TEXT," + // 18: thumb
                "\"CACHE_PATH\" TEXT," + // 19: cachePath
                "\"URI_PATH\" TEXT," + // 20: uriPath
                "\"SHARE_FILE_ID\" TEXT," + // 21: shareFileId
                "\"FROM_UID\" TEXT," + // 22: fromUid
                "\"COVER\" INTEGER NOT NULL ," + // 23: cover
                "\"USER_ID\" TEXT," + // 24: userId
                "\"PARENT_PATH\" TEXT);"); // 25: parentPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "UPLOAD_FILE", which SQLite rejects when the
        // table is absent. With true, a missing table is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reused prepared statement from one entity. Parameter n holds the property with
     * ordinal n - 1; for example, fileName has ordinal 8 and is bound at 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadFile entity) {
        // Prepared statements are reused across entities. Without clearing, a field skipped below
        // because it is null would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the key through
        // AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        // Null strings are skipped rather than bound, so after clearBindings they reach the TEXT
        // column as SQL NULL.
        if (fid != null) {
            stmt.bindString(2, fid);
        }
        // Primitive getters cannot return null, so these values are always bound, which keeps the
        // NOT NULL columns satisfied.
        stmt.bindLong(3, entity.getSize());
        stmt.bindLong(4, entity.getAddTime());
        stmt.bindLong(5, entity.getChunkSize());
        stmt.bindLong(6, entity.getChunkCount());
 
        String notUpload = entity.getNotUpload();
        if (notUpload != null) {
            stmt.bindString(7, notUpload);
        }
        stmt.bindLong(8, entity.getUploadSize());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }
        stmt.bindLong(10, entity.getStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(11, parentId);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(12, hash);
        }
 
        String api_chunk = entity.getApi_chunk();
        if (api_chunk != null) {
            stmt.bindString(13, api_chunk);
        }
 
        String api_query = entity.getApi_query();
        if (api_query != null) {
            stmt.bindString(14, api_query);
        }
 
        String server_path = entity.getServer_path();
        if (server_path != null) {
            stmt.bindString(15, server_path);
        }
 
        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(16, server_id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(17, path);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(18, localPath);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(19, thumb);
        }
 
        String cachePath = entity.getCachePath();
        if (cachePath != null) {
            stmt.bindString(20, cachePath);
        }
 
        String uriPath = entity.getUriPath();
        if (uriPath != null) {
            stmt.bindString(21, uriPath);
        }
 
        String shareFileId = entity.getShareFileId();
        if (shareFileId != null) {
            stmt.bindString(22, shareFileId);
        }
 
        String fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindString(23, fromUid);
        }
        // cover has ordinal 23, so it binds at 24 and is the last always-bound value.
        stmt.bindLong(24, entity.getCover());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(25, userId);
        }
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            // parentPath is the final parameter, 26, matching the 26th column in createTable.
            stmt.bindString(26, parentPath);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for a raw Android SQLiteStatement. The two must bind
     * the same fields at the same indexes, or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadFile entity) {
        // Cleared for the same reason as in the other overload: null fields below are skipped and
        // must not inherit old values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
        stmt.bindLong(3, entity.getSize());
        stmt.bindLong(4, entity.getAddTime());
        stmt.bindLong(5, entity.getChunkSize());
        stmt.bindLong(6, entity.getChunkCount());
 
        String notUpload = entity.getNotUpload();
        if (notUpload != null) {
            stmt.bindString(7, notUpload);
        }
        stmt.bindLong(8, entity.getUploadSize());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }
        stmt.bindLong(10, entity.getStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(11, parentId);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(12, hash);
        }
 
        String api_chunk = entity.getApi_chunk();
        if (api_chunk != null) {
            stmt.bindString(13, api_chunk);
        }
 
        String api_query = entity.getApi_query();
        if (api_query != null) {
            stmt.bindString(14, api_query);
        }
 
        String server_path = entity.getServer_path();
        if (server_path != null) {
            stmt.bindString(15, server_path);
        }
 
        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(16, server_id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(17, path);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(18, localPath);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(19, thumb);
        }
 
        String cachePath = entity.getCachePath();
        if (cachePath != null) {
            stmt.bindString(20, cachePath);
        }
 
        String uriPath = entity.getUriPath();
        if (uriPath != null) {
            stmt.bindString(21, uriPath);
        }
 
        String shareFileId = entity.getShareFileId();
        if (shareFileId != null) {
            stmt.bindString(22, shareFileId);
        }
 
        String fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindString(23, fromUid);
        }
        stmt.bindLong(24, entity.getCover());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(25, userId);
        }
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(26, parentPath);
        }
    }

    /**
     * The key sits in the first column of the row's slice, at offset + 0. A NULL there yields a
     * null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadFile readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads a row
        // whether it begins at column 0 or later in a wider result. With offset 0, fid comes from
        // column 1 and parentPath from column 25. Arguments must follow the UploadFile
        // constructor's parameter order exactly.
        UploadFile entity = new UploadFile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.getLong(offset + 2), // size
            cursor.getLong(offset + 3), // addTime
            cursor.getLong(offset + 4), // chunkSize
            cursor.getInt(offset + 5), // chunkCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // notUpload
            cursor.getLong(offset + 7), // uploadSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // parentId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // hash
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // api_chunk
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // api_query
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // server_path
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // server_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // path
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // localPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // thumb
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cachePath
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // uriPath
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // shareFileId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // fromUid
            cursor.getInt(offset + 23), // cover
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // parentPath
        );
        // The new instance is built only from the cursor; nothing from an existing object is
        // reused.
        return entity;
    }
     
    /**
     * Writes the row into an existing instance through its setters instead of allocating a new
     * one. Its column positions must match the constructor-based readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, UploadFile entity, int offset) {
        // Only the nullable columns are checked with isNull; primitive fields are read directly
        // because their columns are NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.getLong(offset + 2));
        entity.setAddTime(cursor.getLong(offset + 3));
        entity.setChunkSize(cursor.getLong(offset + 4));
        entity.setChunkCount(cursor.getInt(offset + 5));
        entity.setNotUpload(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUploadSize(cursor.getLong(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setParentId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHash(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setApi_chunk(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApi_query(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setServer_path(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setServer_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocalPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThumb(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCachePath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUriPath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setShareFileId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFromUid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCover(cursor.getInt(offset + 23));
        entity.setUserId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setParentPath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /**
     * rowId is the rowid SQLite returned for the insert. Because "_id" is an INTEGER PRIMARY KEY,
     * it is the same value as the row's id, so storing it keeps the object and its row linked.
     */
    @Override
    protected final Long updateKeyAfterInsert(UploadFile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates a null entity by returning null instead of throwing.
     */
    @Override
    public Long getKey(UploadFile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so the caller must pass a non-null one. Returns false only while the id
     * is still unassigned.
     */
    @Override
    public boolean hasKey(UploadFile entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows the in-place readEntity overload to update instances, which works
     * because UploadFile exposes a setter for every column.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
