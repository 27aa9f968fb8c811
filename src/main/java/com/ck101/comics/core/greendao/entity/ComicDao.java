/*
 * Maps ComicEntity objects to rows of the COMIC table for greenDAO: Properties gives each column's
 * ordinal and name for query builders, createTable and dropTable manage the schema, bindValues
 * writes an entity into an insert or update statement, and the readEntity pair rebuilds entities
 * from a cursor. Column positions must agree across all of these, since binding uses one-based
 * indexes (ordinal + 1) and reading uses offset + ordinal. The autoincrement _id column is the
 * key; greenDAO writes the new row id back into the entity after an insert, which is how later
 * replaces hit the same row. Several columns are filled from entity fields with other names, for
 * example IS_PUSHED from isRecommend and LAST_READ_TIME from getUpdateDate.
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
 * DAO for table "COMIC".
 */
public class ComicDao extends AbstractDao<ComicEntity, Long> {

    public static final String TABLENAME = "COMIC";

    /**
     * Properties of entity ComicEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only ordinal 0 is flagged as primary key and stored in _id; each ordinal must match the
         * column order in createTable and the cursor offsets in readEntity.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property comicIdProperty = new Property(1, int.class, "comic_id", false, "COMIC_ID");
        public final static Property comicNameProperty = new Property(2, String.class, "comic_name", false, "COMIC_NAME");
        public final static Property thumbUrlProperty = new Property(3, String.class, "thumb_url", false, "THUMB_URL");
        public final static Property comicDescProperty = new Property(4, String.class, "comic_desc", false, "COMIC_DESC");
        public final static Property comicHitsProperty = new Property(5, int.class, "comic_hits", false, "COMIC_HITS");
        public final static Property comicAuthorProperty = new Property(6, String.class, "comic_author", false, "COMIC_AUTHOR");
        public final static Property comicCateIdProperty = new Property(7, int.class, "comic_cate_id", false, "COMIC_CATE_ID");
        public final static Property comicCateProperty = new Property(8, String.class, "comic_cate", false, "COMIC_CATE");
        public final static Property comicIsdoneProperty = new Property(9, boolean.class, "comic_isdone", false, "COMIC_ISDONE");
        public final static Property isAdultProperty = new Property(10, int.class, "is_adult", false, "IS_ADULT");
        public final static Property lastVolProperty = new Property(11, int.class, "last_vol", false, "LAST_VOL");
        public final static Property lastVolTypeProperty = new Property(12, int.class, "last_vol_type", false, "LAST_VOL_TYPE");
        public final static Property comicTotalVolProperty = new Property(13, int.class, "comic_total_vol", false, "COMIC_TOTAL_VOL");
        public final static Property updateDatetimeProperty = new Property(14, String.class, "update_datetime", false, "UPDATE_DATETIME");
        /**
         * Holds the entity's update date as epoch milliseconds; ComicDbManager sorts history and
         * collections by it.
         */
        public final static Property lastReadTimeProperty = new Property(15, java.util.Date.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property shareSubjectProperty = new Property(16, String.class, "share_subject", false, "SHARE_SUBJECT");
        public final static Property shareContentProperty = new Property(17, String.class, "share_content", false, "SHARE_CONTENT");
        public final static Property pageIdProperty = new Property(18, int.class, "page_id", false, "PAGE_ID");
        public final static Property lastvolIdProperty = new Property(19, int.class, "lastvol_id", false, "LASTVOL_ID");
        /**
         * Stored by bindValues as 1 or 0, like the other boolean columns.
         */
        public final static Property inCollectProperty = new Property(20, boolean.class, "inCollect", false, "IN_COLLECT");
        public final static Property isPushedProperty = new Property(21, boolean.class, "isPushed", false, "IS_PUSHED");
        public final static Property lastReadVolProperty = new Property(22, int.class, "last_read_vol", false, "LAST_READ_VOL");
        public final static Property lastReadVolTypeProperty = new Property(23, int.class, "last_read_vol_type", false, "LAST_READ_VOL_TYPE");
        public final static Property lastReadVolIdProperty = new Property(24, int.class, "last_read_vol_id", false, "LAST_READ_VOL_ID");
        public final static Property lastReadPageUrlProperty = new Property(25, String.class, "last_read_page_url", false, "LAST_READ_PAGE_URL");
        public final static Property lastReadPageIdProperty = new Property(26, int.class, "last_read_page_id", false, "LAST_READ_PAGE_ID");
    }


    /**
     * Called by DaoSession with this table's DaoConfig.
     */
    public ComicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when COMIC already exists, so it can be run
        // against an existing database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive entity fields become NOT NULL columns, while String and Date fields stay
        // nullable; LAST_READ_TIME keeps the date as an INTEGER of milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMIC_ID\" INTEGER NOT NULL ," + // 1: comic_id
                "\"COMIC_NAME\" TEXT," + // 2: comic_name
                "\"THUMB_URL\" TEXT," + // 3: thumb_url
                "\"COMIC_DESC\" TEXT," + // 4: comic_desc
                "\"COMIC_HITS\" INTEGER NOT NULL ," + // 5: comic_hits
                "\"COMIC_AUTHOR\" TEXT," + // 6: comic_author
                "\"COMIC_CATE_ID\" INTEGER NOT NULL ," + // 7: comic_cate_id
                "\"COMIC_CATE\" TEXT," + // 8: comic_cate
                "\"COMIC_ISDONE\" INTEGER NOT NULL ," + // 9: comic_isdone
                "\"IS_ADULT\" INTEGER NOT NULL ," + // 10: is_adult
                "\"LAST_VOL\" INTEGER NOT NULL ," + // 11: last_vol
                "\"LAST_VOL_TYPE\" INTEGER NOT NULL ," + // 12: last_vol_type
                "\"COMIC_TOTAL_VOL\" INTEGER NOT NULL ," + // 13: comic_total_vol
                "\"UPDATE_DATETIME\" TEXT," + // 14: update_datetime
                "\"LAST_READ_TIME\" INTEGER," + // 15: lastReadTime
                "\"SHARE_SUBJECT\" TEXT," + // 16: share_subject
                "\"SHARE_CONTENT\" TEXT," + // 17: share_content
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 18: page_id
                "\"LASTVOL_ID\" INTEGER NOT NULL ," + // 19: lastvol_id
                "\"IN_COLLECT\" INTEGER NOT NULL ," + // 20: inCollect
                "\"IS_PUSHED\" INTEGER NOT NULL ," + // 21: isPushed
                "\"LAST_READ_VOL\" INTEGER NOT NULL ," + // 22: last_read_vol
                "\"LAST_READ_VOL_TYPE\" INTEGER NOT NULL ," + // 23: last_read_vol_type
                "\"LAST_READ_VOL_ID\" INTEGER NOT NULL ," + // 24: last_read_vol_id
                "\"LAST_READ_PAGE_URL\" TEXT," + // 25: last_read_page_url
                "\"LAST_READ_PAGE_ID\" INTEGER NOT NULL );"); // 26: last_read_page_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicEntity entity) {
        // Clearing first matters because null strings and dates are skipped rather than bound, so
        // they must end up as NULL instead of keeping a value from the previous use of the
        // statement.
        stmt.clearBindings();

        Long id = entity.getRowId();
        // A null row id leaves _id as NULL, so SQLite assigns the next autoincrement value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getComicId());

        String comic_name = entity.getComicName();
        if (comic_name != null) {
            stmt.bindString(3, comic_name);
        }

        String thumb_url = entity.getThumbUrl();
        if (thumb_url != null) {
            stmt.bindString(4, thumb_url);
        }

        String comic_desc = entity.getComicDesc();
        if (comic_desc != null) {
            stmt.bindString(5, comic_desc);
        }
        stmt.bindLong(6, entity.getComicHits());

        String comic_author = entity.getComicAuthor();
        if (comic_author != null) {
            stmt.bindString(7, comic_author);
        }
        stmt.bindLong(8, entity.getComicCateId());

        String comic_cate = entity.getComicCate();
        if (comic_cate != null) {
            stmt.bindString(9, comic_cate);
        }
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.isComicDone() ? 1L : 0L);
        stmt.bindLong(11, entity.getAdult());
        stmt.bindLong(12, entity.getLastVol());
        stmt.bindLong(13, entity.getLastVolType());
        // COMIC_TOTAL_VOL is filled from getUpdateTime and read back through setUpdateTime.
        stmt.bindLong(14, entity.getUpdateTime());

        String update_datetime = entity.getUpdateDatetime();
        if (update_datetime != null) {
            stmt.bindString(15, update_datetime);
        }

        // The date is stored as epoch milliseconds from getTime(); readEntity rebuilds it with new
        // Date(long).
        java.util.Date lastReadTime = entity.getUpdateDate();
        if (lastReadTime != null) {
            stmt.bindLong(16, lastReadTime.getTime());
        }

        String share_subject = entity.getShareSubject();
        if (share_subject != null) {
            stmt.bindString(17, share_subject);
        }

        String share_content = entity.getShareContent();
        if (share_content != null) {
            stmt.bindString(18, share_content);
        }
        // Bind indexes 19 to 27 take entity fields with other names: PAGE_ID from getParentId,
        // LASTVOL_ID from getSortOrder, IN_COLLECT from isCollect, IS_PUSHED from isRecommend,
        // LAST_READ_VOL from getStatus, LAST_READ_VOL_TYPE from getLastReadPage, LAST_READ_VOL_ID
        // from getVolId, LAST_READ_PAGE_URL from getLastReadVolTitle and LAST_READ_PAGE_ID from
        // getLastReadPosition.
        stmt.bindLong(19, entity.getParentId());
        stmt.bindLong(20, entity.getSortOrder());
        stmt.bindLong(21, entity.isCollect() ? 1L : 0L);
        stmt.bindLong(22, entity.isRecommend() ? 1L : 0L);
        stmt.bindLong(23, entity.getStatus());
        stmt.bindLong(24, entity.getLastReadPage());
        stmt.bindLong(25, entity.getVolId());

        String last_read_page_url = entity.getLastReadVolTitle();
        if (last_read_page_url != null) {
            stmt.bindString(26, last_read_page_url);
        }
        stmt.bindLong(27, entity.getLastReadPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicEntity entity) {
        // Same bindings as the DatabaseStatement overload but for the plain Android statement
        // type, so any column change has to be made in both.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getComicId());

        String comic_name = entity.getComicName();
        if (comic_name != null) {
            stmt.bindString(3, comic_name);
        }

        String thumb_url = entity.getThumbUrl();
        if (thumb_url != null) {
            stmt.bindString(4, thumb_url);
        }

        String comic_desc = entity.getComicDesc();
        if (comic_desc != null) {
            stmt.bindString(5, comic_desc);
        }
        stmt.bindLong(6, entity.getComicHits());

        String comic_author = entity.getComicAuthor();
        if (comic_author != null) {
            stmt.bindString(7, comic_author);
        }
        stmt.bindLong(8, entity.getComicCateId());

        String comic_cate = entity.getComicCate();
        if (comic_cate != null) {
            stmt.bindString(9, comic_cate);
        }
        stmt.bindLong(10, entity.isComicDone() ? 1L : 0L);
        stmt.bindLong(11, entity.getAdult());
        stmt.bindLong(12, entity.getLastVol());
        stmt.bindLong(13, entity.getLastVolType());
        stmt.bindLong(14, entity.getUpdateTime());

        String update_datetime = entity.getUpdateDatetime();
        if (update_datetime != null) {
            stmt.bindString(15, update_datetime);
        }

        java.util.Date lastReadTime = entity.getUpdateDate();
        if (lastReadTime != null) {
            stmt.bindLong(16, lastReadTime.getTime());
        }

        String share_subject = entity.getShareSubject();
        if (share_subject != null) {
            stmt.bindString(17, share_subject);
        }

        String share_content = entity.getShareContent();
        if (share_content != null) {
            stmt.bindString(18, share_content);
        }
        stmt.bindLong(19, entity.getParentId());
        stmt.bindLong(20, entity.getSortOrder());
        stmt.bindLong(21, entity.isCollect() ? 1L : 0L);
        stmt.bindLong(22, entity.isRecommend() ? 1L : 0L);
        stmt.bindLong(23, entity.getStatus());
        stmt.bindLong(24, entity.getLastReadPage());
        stmt.bindLong(25, entity.getVolId());

        String last_read_page_url = entity.getLastReadVolTitle();
        if (last_read_page_url != null) {
            stmt.bindString(26, last_read_page_url);
        }
        stmt.bindLong(27, entity.getLastReadPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ComicEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so offset + k reads ordinal k, and their order must match
        // the ComicEntity constructor's parameters; nullable columns are checked with isNull so
        // they come back as null instead of empty or zero.
        ComicEntity entity = new ComicEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // comic_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comic_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb_url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comic_desc
                cursor.getInt(offset + 5), // comic_hits
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comic_author
                cursor.getInt(offset + 7), // comic_cate_id
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // comic_cate
                cursor.getShort(offset + 9) != 0, // comic_isdone
                cursor.getInt(offset + 10), // is_adult
                cursor.getInt(offset + 11), // last_vol
                cursor.getInt(offset + 12), // last_vol_type
                cursor.getInt(offset + 13), // comic_total_vol
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // update_datetime
                cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // lastReadTime
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // share_subject
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // share_content
                cursor.getInt(offset + 18), // page_id
                cursor.getInt(offset + 19), // lastvol_id
                cursor.getShort(offset + 20) != 0, // inCollect
                cursor.getShort(offset + 21) != 0, // isPushed
                cursor.getInt(offset + 22), // last_read_vol
                cursor.getInt(offset + 23), // last_read_vol_type
                cursor.getInt(offset + 24), // last_read_vol_id
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // last_read_page_url
                cursor.getInt(offset + 26) // last_read_page_id
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ComicEntity entity, int offset) {
        // Same columns and offsets as readEntity(Cursor, int), written into an existing entity.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Each setter here pairs with the same column that bindValues fills from the matching
        // getter, e.g. COMIC_TOTAL_VOL into setUpdateTime and IS_PUSHED into setRecommend, so a
        // row read back and saved again keeps its values.
        entity.setComicId(cursor.getInt(offset + 1));
        entity.setComicName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComicDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComicHits(cursor.getInt(offset + 5));
        entity.setComicAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setComicCateId(cursor.getInt(offset + 7));
        entity.setComicCate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComicDone(cursor.getShort(offset + 9) != 0);
        entity.setAdult(cursor.getInt(offset + 10));
        entity.setLastVol(cursor.getInt(offset + 11));
        entity.setLastVolType(cursor.getInt(offset + 12));
        entity.setUpdateTime(cursor.getInt(offset + 13));
        entity.setUpdateDatetime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdateDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setShareSubject(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShareContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Ordinals 18 to 26 restore the renamed fields in the same order bindValues writes them.
        entity.setParentId(cursor.getInt(offset + 18));
        entity.setSortOrder(cursor.getInt(offset + 19));
        entity.setCollect(cursor.getShort(offset + 20) != 0);
        entity.setRecommend(cursor.getShort(offset + 21) != 0);
        entity.setStatus(cursor.getInt(offset + 22));
        entity.setLastReadPage(cursor.getInt(offset + 23));
        entity.setVolId(cursor.getInt(offset + 24));
        entity.setLastReadVolTitle(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLastReadPosition(cursor.getInt(offset + 26));
    }

    @Override
    protected final Long updateKeyAfterInsert(ComicEntity entity, long rowId) {
        // greenDAO passes the SQLite row id after an insert; storing it lets a later
        // insertOrReplace target the same _id, which ComicDbManager.saveComic depends on.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ComicEntity entity) {
        // A null entity gives a null key instead of failing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean hasKey(ComicEntity entity) {
        // False until a row id has been assigned by an insert or read from a cursor.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
