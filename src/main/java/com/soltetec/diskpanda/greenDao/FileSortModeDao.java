/*
 * Maps FileSortMode objects, each an id, an fid string and a sort string, to the FILE_SORT_MODE
 * table for greenDAO's AbstractDao. bindValues writes an object into a prepared statement, and
 * readEntity builds or refills one from a cursor row at a given offset. updateKeyAfterInsert hands
 * the row id SQLite assigned back to the object. Property ordinals, the CREATE TABLE column order,
 * the bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal) must agree.
 */
package com.soltetec.diskpanda.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetec.diskpanda.model.FileSortMode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_SORT_MODE".
*/
public class FileSortModeDao extends AbstractDao<FileSortMode, Long> {

    public static final String TABLENAME = "FILE_SORT_MODE";

    /**
     * Properties of entity FileSortMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        /**
         * Sort is ordinal 2, so it is read at offset + 2 and bound at index 3.
         */
        public final static Property Sort = new Property(2, String.class, "sort", false, "SORT");
    }


    public FileSortModeDao(DaoConfig config) {
        super(config);
    }
    
    public FileSortModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both fid and sort are nullable TEXT; only _id is constrained, as an autoincrementing
        // primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_SORT_MODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"SORT\" TEXT);"); // 2: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_SORT_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileSortMode entity) {
        // Clearing is needed because a null fid or sort skips its bind, and otherwise a value left
        // from the previous entity would be written.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(3, sort);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileSortMode entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(3, sort);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileSortMode readEntity(Cursor cursor, int offset) {
        // Every column here is nullable, so each is checked with isNull; a row with a NULL sort
        // gives a FileSortMode whose sort is null.
        FileSortMode entity = new FileSortMode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // sort
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileSortMode entity, int offset) {
        // Overwrites all three fields of the given object, id included, from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSort(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileSortMode entity, long rowId) {
        // Stores the assigned _id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileSortMode entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileSortMode entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
