/*
 * Maps UserInfoJson objects to and from rows of the four-column USER_INFO_JSON table for
 * greenDAO's AbstractDao. The Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor positions all follow one column order. The boolean mainAccount is stored
 * as an INTEGER 1 or 0 and read back with any nonzero value meaning true. The "_id" key is left
 * for SQLite to assign when null and is copied back into the entity after insert.
 */
package com.soltetec.diskpanda.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soltetec.diskpanda.model.UserInfoJson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_JSON".
*/
public class UserInfoJsonDao extends AbstractDao<UserInfoJson, Long> {

    /**
     * Must equal the quoted table name written into the createTable and dropTable SQL strings.
     */
    public static final String TABLENAME = "USER_INFO_JSON";

    /**
     * Properties of entity UserInfoJson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InfoJson = new Property(1, String.class, "infoJson", false, "INFO_JSON");
        /**
         * A Java boolean with no native SQLite type, stored in a NOT NULL INTEGER column.
         */
        public final static Property MainAccount = new Property(2, boolean.class, "mainAccount", false, "MAIN_ACCOUNT");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
    }


    public UserInfoJsonDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoJsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS
        // \"USER_INFO_JSON\" (", which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_JSON\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFO_JSON\" TEXT," + // 1: infoJson
                "\"MAIN_ACCOUNT\" INTEGER NOT NULL ," + // 2: mainAccount
                "\"UID\" TEXT);"); // 3: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_JSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoJson entity) {
        // Clearing first makes any null id, infoJson or uid reach the row as NULL instead of
        // reusing the previous entity's binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String infoJson = entity.getInfoJson();
        if (infoJson != null) {
            stmt.bindString(2, infoJson);
        }
        // Encodes the flag as 1 for true and 0 for false, so the NOT NULL column always gets a
        // value.
        stmt.bindLong(3, entity.getMainAccount() ? 1L: 0L);
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
    }

    /**
     * Must bind the same four parameters as the DatabaseStatement overload above, so both write
     * paths store identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoJson entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String infoJson = entity.getInfoJson();
        if (infoJson != null) {
            stmt.bindString(2, infoJson);
        }
        stmt.bindLong(3, entity.getMainAccount() ? 1L: 0L);
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoJson readEntity(Cursor cursor, int offset) {
        // Columns are read from offset + 0 to offset + 3, following the UserInfoJson constructor's
        // parameter order.
        UserInfoJson entity = new UserInfoJson(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // infoJson
            cursor.getShort(offset + 2) != 0, // mainAccount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // uid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfoJson entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfoJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Decodes the flag as nonzero means true: a stored 1 reads as true, 0 as false, and any
        // other nonzero value also reads as true.
        entity.setMainAccount(cursor.getShort(offset + 2) != 0);
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfoJson entity, long rowId) {
        // The returned rowid equals "_id" for this INTEGER PRIMARY KEY, so the entity learns its
        // generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfoJson entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoJson entity) {
        // Requires a non-null entity; returns false only before an id has been assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
