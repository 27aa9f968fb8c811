/*
 * Defines the greenDAO schema, version 1, with one table for ComicVolsDao and one for ComicDao.
 * The constructor registers both DAO classes so that newSession can build a DaoSession from the
 * shared config map. OpenHelper creates both tables when the database is first created.
 * DevOpenHelper handles any version change by dropping and recreating them, which discards every
 * stored row.
 */
package com.ck101.comics.core.greendao.entity;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static void createAllTables(Database db, boolean ifNotExists) {
        ComicVolsDao.createTable(db, ifNotExists);
        ComicDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ComicVolsDao.dropTable(db, ifExists);
        ComicDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(ComicVolsDao.class);
        registerDaoClass(ComicDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope means that loading the same row twice in one session returns the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passes false, so tables are created without an existence check; this runs only in
            // onCreate, when the database is new.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped before onCreate rebuilds them, so any upgrade loses all saved
            // comics and reading progress.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

}
