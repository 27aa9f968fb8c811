/*
 * Keeps a local SQLite store of comics the user has opened, collected or recommended, on top of
 * one greenDAO session that init opens and every other static method uses, so init must run before
 * any of them. Writers that take an ObjComic first look up the row by comic id and, if none
 * exists, create it through saveComic before changing flags or read position; the id-only writers
 * expect the row to exist already. The read-history and collection queries filter on the is_adult
 * column according to the cpi unlock preference and sort by the last-read time, newest first.
 */
package com.ck101.comics.core.greendao;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.greendao.entity.ComicDao;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.core.greendao.entity.DaoMaster;
import com.ck101.comics.core.greendao.entity.DaoSession;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.object.ObjComicVols;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.object.ObjVols;
import com.ck101.comics.utils.AppUtils;
import com.facebook.stetho.Stetho;

import org.greenrobot.greendao.database.Database;

import java.util.Date;
import java.util.List;

public class ComicDbManager {

    /**
     * Set only by init; every query and write below goes through it.
     */
    private static DaoSession session;
    private static String androidId;
    /**
     * Stays empty if the package lookup in init fails.
     */
    private static String versionName = "";
    private static int versionCode;
    private static ComicsApp app;

    public static void init(ComicsApp context) {
        app = context;
        Stetho.initializeWithDefaults(context);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("gw", "Name not found", e);
        }

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, "ckcomic.db");
        Database db = helper.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    public static List<ComicEntity> getReadHistory() {
        // The adult-flag condition below depends on the stored cpi unlock state, so results change
        // when that preference changes: unlocked keeps every row (is_adult >= 0), locked keeps
        // only the non-adult ones (is_adult <= 0).
        ObjCpiRecord cpi = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);
        boolean cpiUnlock = cpi.isCPIUnlock();
        // Only rows whose LAST_READ_TIME is set count as history; ComicDao fills that column from
        // the entity's update date, which the updateLast* methods, updateReadProgress and
        // saveComic on an existing row stamp.
        return session.getComicDao().queryBuilder().where(
                ComicDao.Properties.lastReadTimeProperty.isNotNull(),
                cpiUnlock ?
                        ComicDao.Properties.isAdultProperty.ge(0) :
                        ComicDao.Properties.isAdultProperty.le(0)
        ).orderDesc(ComicDao.Properties.lastReadTimeProperty).list();
    }

    public static List<ComicEntity> getCollectedComics() {
        ObjCpiRecord cpi = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);
        boolean cpiUnlock = cpi.isCPIUnlock();
        // Same adult filter as getReadHistory, applied to rows with the collect flag set;
        // collected rows with no last-read time sort after dated ones, since SQLite orders NULL
        // lowest.
        return session.getComicDao().queryBuilder().where(
                ComicDao.Properties.inCollectProperty.eq(true),
                cpiUnlock ?
                        ComicDao.Properties.isAdultProperty.ge(0) :
                        ComicDao.Properties.isAdultProperty.le(0)
        ).orderDesc(ComicDao.Properties.lastReadTimeProperty).list();
    }

    public static List<ComicEntity> getComicsByComicId(int comicId) {
        // Returns every row with this comic id, possibly empty, so saveComic does not fail when
        // duplicates exist.
        return session.getComicDao().queryBuilder().where(ComicDao.Properties.comicIdProperty.eq(comicId)).list();
    }

    public static ComicEntity getComicByComicId(int comicId) {
        // greenDAO's unique() returns null when no row matches and throws if more than one does.
        return session.getComicDao().queryBuilder().where(ComicDao.Properties.comicIdProperty.eq(comicId)).unique();
    }

    /**
     * Requires a stored row for comicId; unlike setRecommended it never creates one.
     */
    public static void setRecommendedById(int comicId, boolean recommended) {
        ComicEntity entity = getComicByComicId(comicId);
        entity.setRecommend(recommended);
        session.insertOrReplace(entity);
    }

    public static void setRecommended(ObjComic comic, boolean recommended) {
        // A missing row is created from the comic and then reread, so the entity carries the row
        // id that insertOrReplace needs to overwrite it.
        ComicEntity entity = getComicByComicId(comic.getComic_id());
        if (entity == null) {
            saveComic(comic);
            entity = getComicByComicId(comic.getComic_id());
        }
        entity.setRecommend(recommended);
        session.insertOrReplace(entity);
    }

    public static void setInCollection(ObjComic comic, boolean inCollection) {
        ComicEntity entity = getComicByComicId(comic.getComic_id());
        if (entity == null) {
            saveComic(comic);
            entity = getComicByComicId(comic.getComic_id());
        }

        // A zero vol id means no volume is recorded yet; the last entry of the first volume group
        // is taken, e.g. vol ids 11, 12, 13 give 13. This needs at least one group holding at
        // least one entry.
        if (entity.getVolId() == 0) {
            ObjComicVols vols = comic.getComic_vols().get(0);
            entity.setVolId(vols.getVols().get(vols.getVols().size() - 1).getVol_id());
        }
        entity.setCollect(inCollection);
        session.insertOrReplace(entity);
    }

    /**
     * Like setRecommendedById, this expects the row to exist already.
     */
    public static void setInCollectionById(int comicId, boolean inCollection) {
        ComicEntity entity = getComicByComicId(comicId);
        entity.setCollect(inCollection);
        session.insertOrReplace(entity);
    }

    public static void updateLastReadVol(ObjComic comic, ObjVols vol) {
        ComicEntity entity = getComicByComicId(comic.getComic_id());
        if (entity == null) {
            saveComic(comic);
            entity = getComicByComicId(comic.getComic_id());
        }
        // The volume number is stored as status and its id as vol id; the new date moves the comic
        // to the top of getReadHistory.
        entity.setStatus(vol.getVol());
        entity.setVolId(vol.getVol_id());
        entity.setUpdateDate(new Date());
        session.insertOrReplace(entity);
    }

    public static void updateLastReadPosition(ObjComic comic, int lastReadVol, int lastReadVolId) {
        ComicEntity entity = getComicByComicId(comic.getComic_id());
        if (entity == null) {
            saveComic(comic);
            entity = getComicByComicId(comic.getComic_id());
        }
        entity.setStatus(lastReadVol);
        entity.setVolId(lastReadVolId);
        entity.setUpdateDate(new Date());
        session.insertOrReplace(entity);
    }

    /**
     * Expects an existing row. The volume type goes into the last-read-page field and pageUrl into
     * the last-read-vol-title field, which ComicDao writes to LAST_READ_VOL_TYPE and
     * LAST_READ_PAGE_URL.
     */
    public static void updateReadProgress(int comicId, ObjVols vol, int pageId, String pageUrl) {
        ComicEntity entity = getComicByComicId(comicId);
        entity.setStatus(vol.getVol());
        entity.setVolId(vol.getVol_id());
        entity.setLastReadPage(vol.getVol_type());
        entity.setLastReadPosition(pageId);
        entity.setLastReadVolTitle(pageUrl);
        entity.setUpdateDate(new Date());
        session.insertOrReplace(entity);
    }

    public static void clearInCollectionFlags() {
        // Every collected row, also those that the cpi adult filter hides now.
        for (ComicEntity entity : session.getComicDao().queryBuilder().where(ComicDao.Properties.inCollectProperty.eq(true)).list()) {
            entity.setCollect(false);
            session.insertOrReplace(entity);
        }
    }

    /**
     * Upserts a comic's catalog fields keyed by comic id; when several rows share the id, only the
     * first one returned is updated.
     */
    public static void saveComic(ObjComic comic) {
        List<ComicEntity> entities = getComicsByComicId(comic.getComic_id());
        ComicEntity entity;
        if (entities.isEmpty()) {
            entity = new ComicEntity();
            // Inserting the empty entity first gives it a row id through
            // ComicDao.updateKeyAfterInsert, so the insertOrReplace at the end overwrites this row
            // instead of adding a second one.
            session.insert(entity);
        } else {
            entity = entities.get(0);
            // Only an existing row gets its date stamped here, which also puts it into
            // getReadHistory.
            entity.setUpdateDate(new Date());
        }

        entity.setComicId(comic.getComic_id());
        entity.setComicName(comic.getComic_name());
        entity.setThumbUrl(comic.getThumb_url());
        entity.setComicDesc(comic.getComic_desc());
        entity.setComicHits(comic.getComic_hits());
        entity.setComicAuthor(comic.getComic_author());
        entity.setComicCateId(comic.getComic_cate_id());
        entity.setComicCate(comic.getComic_cate());
        entity.setComicDone(comic.isComic_isdone());
        entity.setAdult(comic.getIs_adult());
        entity.setLastVol(comic.getLast_vol());
        entity.setLastVolType(comic.getLast_vol_type());
        // The stored read position and vol id are overwritten with the comic's pid and vid, so
        // saving can move the recorded reading position.
        entity.setLastReadPosition(comic.getPid());
        entity.setVolId(comic.getVid());
        entity.setUpdateDatetime(comic.getUpdate_datetime());
        entity.setShareContent(comic.getShare_content());
        entity.setShareSubject(comic.getShare_subject());
        session.insertOrReplace(entity);
    }
}
