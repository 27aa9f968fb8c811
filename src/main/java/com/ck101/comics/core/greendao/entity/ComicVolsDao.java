/*
 * Maps ComicVols rows (comic id, volume type, volume id, volume number and name) to the COMIC_VOLS
 * table for greenDAO, with the same bind and read steps as the comic DAO but with no key column.
 * Every key method returns null or false, so an entity carries no row identity and greenDAO has
 * nothing to match it to an existing row by.
 */
package com.ck101.comics.core.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_VOLS".
 */
public class ComicVolsDao extends AbstractDao<ComicVols, Void> {

    public static final String TABLENAME = "COMIC_VOLS";

    /**
     * Properties of entity ComicVols.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals start at 0 with comic_id because the table has no _id column; VOL_NAME is the
         * only nullable column.
         */
        public final static Property comicIdProperty = new Property(0, int.class, "comic_id", false, "COMIC_ID");
        public final static Property volTypeProperty = new Property(1, int.class, "vol_type", false, "VOL_TYPE");
        public final static Property volIdProperty = new Property(2, int.class, "vol_id", false, "VOL_ID");
        public final static Property volProperty = new Property(3, int.class, "vol", false, "VOL");
        public final static Property volNameProperty = new Property(4, String.class, "vol_name", false, "VOL_NAME");
    }


    public ComicVolsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No primary key or unique constraint, so the same comic and volume can be stored more
        // than once.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_VOLS\" (" +
                "\"COMIC_ID\" INTEGER NOT NULL ," + // 0: comic_id
                "\"VOL_TYPE\" INTEGER NOT NULL ," + // 1: vol_type
                "\"VOL_ID\" INTEGER NOT NULL ," + // 2: vol_id
                "\"VOL\" INTEGER NOT NULL ," + // 3: vol
                "\"VOL_NAME\" TEXT);"); // 4: vol_name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_VOLS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicVols entity) {
        // Bind index is ordinal + 1; clearing first leaves VOL_NAME NULL when the name is null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getComicId());
        stmt.bindLong(2, entity.getVolType());
        stmt.bindLong(3, entity.getVolId());
        stmt.bindLong(4, entity.getVol());

        String vol_name = entity.getVolName();
        if (vol_name != null) {
            stmt.bindString(5, vol_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicVols entity) {
        // Same bindings for the Android SQLiteStatement overload; the two must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getComicId());
        stmt.bindLong(2, entity.getVolType());
        stmt.bindLong(3, entity.getVolId());
        stmt.bindLong(4, entity.getVol());

        String vol_name = entity.getVolName();
        if (vol_name != null) {
            stmt.bindString(5, vol_name);
        }
    }

    @Override
    public ComicVols readEntity(Cursor cursor, int offset) {
        // Reads columns at offset + ordinal in constructor argument order.
        ComicVols entity = new ComicVols(
                cursor.getInt(offset + 0), // comic_id
                cursor.getInt(offset + 1), // vol_type
                cursor.getInt(offset + 2), // vol_id
                cursor.getInt(offset + 3), // vol
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // vol_name
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ComicVols entity, int offset) {
        entity.setComicId(cursor.getInt(offset + 0));
        entity.setVolType(cursor.getInt(offset + 1));
        entity.setVolId(cursor.getInt(offset + 2));
        entity.setVol(cursor.getInt(offset + 3));
        entity.setVolName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is never a key to read.
        return null;
    }

    @Override
    protected final Void updateKeyAfterInsert(ComicVols entity, long rowId) {
        // The row id from an insert is discarded, so nothing links the entity back to its row.
        return null;
    }

    @Override
    public Void getKey(ComicVols entity) {
        return null;
    }

    @Override
    protected final boolean hasKey(ComicVols entity) {
        // Always false, because no entity of this table ever has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
