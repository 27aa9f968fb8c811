/*
 * Holds one stored comic record: catalogue details of the comic plus local reading and collection
 * state, such as parent, sort order, flags, last-read page, volume and position. It is a plain
 * bean. The full constructor fills every persisted field in one call, and getters and setters
 * expose each field. toObjComic copies a subset back into an ObjComic for code that works with
 * that type. DaoSession registers this class with ComicDao, so greenDAO sessions look up that DAO
 * by this entity class.
 */
package com.ck101.comics.core.greendao.entity;

import com.ck101.comics.data.object.ObjComic;

import java.util.Date;

public class ComicEntity {


    /**
     * Boxed, unlike every other numeric field, so it can hold null; the no-arg constructor leaves
     * it null, and getRowId returns null until something sets it.
     */
    private Long rowId;

    /**
     * Server-side comic id; toObjComic copies it to comic_id, the value ComicCatalogAdapter passes
     * to ComicDbManager.getComicByComicId.
     */
    private int comicId;
    private String comicName;
    private String thumbUrl;
    private String comicDesc;
    private int comicHits;
    private String comicAuthor;
    private int comicCateId;
    private String comicCate;
    private boolean comicDone;
    /**
     * Kept as an int rather than a boolean; toObjComic passes it unchanged to setIs_adult.
     */
    private int adult;
    private int lastVol;
    private int lastVolType;
    /**
     * Three separate update fields: an int, a String and a Date. Nothing here keeps them in step,
     * and toObjComic copies only the String form.
     */
    private int updateTime;
    private String updateDatetime;
    private Date updateDate;
    private String shareSubject;
    private String shareContent;


    /**
     * These fields hold local state. Of them, toObjComic copies only collect, recommend, volId (as
     * vid) and parentId (as pid). sortOrder, status, lastReadPage, lastReadVolTitle and
     * lastReadPosition stay in the entity.
     */
    private int parentId;
    private int sortOrder;
    private boolean collect;
    private boolean recommend;
    private int status;
    private int lastReadPage;
    /**
     * Id of the volume recorded as last read; ComicCatalogAdapter compares it with each volume's
     * vol_id to mark the row being read.
     */
    private int volId;
    private String lastReadVolTitle;
    private int lastReadPosition;


    /**
     * Leaves every field at its Java default: null for rowId, the strings and the Date; 0 for the
     * ints; false for the booleans.
     */
    public ComicEntity() {
    }

    /**
     * Assigns all 27 persisted fields in declaration order. Many neighbouring parameters share a
     * type, such as lastVol, lastVolType and updateTime, so arguments passed in the wrong order
     * still compile and store values in the wrong fields.
     */
    public ComicEntity(Long rowId, int comicId, String comicName, String thumbUrl, String comicDesc,
                       int comicHits, String comicAuthor, int comicCateId, String comicCate, boolean comicDone,
                       int adult, int lastVol, int lastVolType, int updateTime, String updateDatetime,
                       Date updateDate, String shareSubject, String shareContent, int parentId, int sortOrder,
                       boolean collect, boolean recommend, int status, int lastReadPage, int volId,
                       String lastReadVolTitle, int lastReadPosition) {
        this.rowId = rowId;
        this.comicId = comicId;
        this.comicName = comicName;
        this.thumbUrl = thumbUrl;
        this.comicDesc = comicDesc;
        this.comicHits = comicHits;
        this.comicAuthor = comicAuthor;
        this.comicCateId = comicCateId;
        this.comicCate = comicCate;
        this.comicDone = comicDone;
        this.adult = adult;
        this.lastVol = lastVol;
        this.lastVolType = lastVolType;
        this.updateTime = updateTime;
        this.updateDatetime = updateDatetime;
        this.updateDate = updateDate;
        this.shareSubject = shareSubject;
        this.shareContent = shareContent;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
        this.collect = collect;
        this.recommend = recommend;
        this.status = status;
        this.lastReadPage = lastReadPage;
        this.volId = volId;
        this.lastReadVolTitle = lastReadVolTitle;
        this.lastReadPosition = lastReadPosition;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getComicDesc() {
        return comicDesc;
    }

    public void setComicDesc(String comicDesc) {
        this.comicDesc = comicDesc;
    }

    public int getComicHits() {
        return comicHits;
    }

    public void setComicHits(int comicHits) {
        this.comicHits = comicHits;
    }

    public String getComicAuthor() {
        return comicAuthor;
    }

    public void setComicAuthor(String comicAuthor) {
        this.comicAuthor = comicAuthor;
    }

    public int getComicCateId() {
        return comicCateId;
    }

    public void setComicCateId(int comicCateId) {
        this.comicCateId = comicCateId;
    }

    public String getComicCate() {
        return comicCate;
    }

    public void setComicCate(String comicCate) {
        this.comicCate = comicCate;
    }

    public boolean isComicDone() {
        return comicDone;
    }

    public void setComicDone(boolean comicDone) {
        this.comicDone = comicDone;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getLastVol() {
        return lastVol;
    }

    public void setLastVol(int lastVol) {
        this.lastVol = lastVol;
    }

    public int getLastVolType() {
        return lastVolType;
    }

    public void setLastVolType(int lastVolType) {
        this.lastVolType = lastVolType;
    }

    /**
     * updateTime, parentId and sortOrder are set only by the full constructor and by ComicDao when
     * it reloads a row into an entity.
     */
    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateDatetime() {
        return this.updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getShareSubject() {
        return this.shareSubject;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public String getShareContent() {
        return this.shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getParentId() {
        return this.parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isCollect() {
        return this.collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isRecommend() {
        return this.recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLastReadPage() {
        return this.lastReadPage;
    }

    public void setLastReadPage(int lastReadPage) {
        this.lastReadPage = lastReadPage;
    }

    public int getVolId() {
        return volId;
    }

    public void setVolId(int volId) {
        this.volId = volId;
    }

    public String getLastReadVolTitle() {
        return lastReadVolTitle;
    }

    public void setLastReadVolTitle(String lastReadVolTitle) {
        this.lastReadVolTitle = lastReadVolTitle;
    }

    public int getLastReadPosition() {
        return lastReadPosition;
    }

    public void setLastReadPosition(int lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }


    /**
     * Public and outside the constructor, the accessors and toObjComic, so it is false on every
     * new instance until set directly.
     */
    public boolean selected = false;


    /**
     * Reads only from the argument, never from this instance, so a.toObjComic(b) converts b. It
     * builds a new ObjComic and copies 19 fields. A null argument fails at the first getter call
     * with a NullPointerException.
     */
    public ObjComic toObjComic(ComicEntity comicEntity) {

        ObjComic comic = new ObjComic();
        comic.setComic_id(comicEntity.getComicId());
        comic.setComic_name(comicEntity.getComicName());
        comic.setThumb_url(comicEntity.getThumbUrl());
        comic.setComic_desc(comicEntity.getComicDesc());
        comic.setComic_hits(comicEntity.getComicHits());
        comic.setComic_author(comicEntity.getComicAuthor());
        comic.setComic_cate_id(comicEntity.getComicCateId());
        comic.setComic_cate(comicEntity.getComicCate());
        comic.setComic_isdone(comicEntity.isComicDone());
        comic.setIs_adult(comicEntity.getAdult());
        comic.setLast_vol(comicEntity.getLastVol());
        comic.setLast_vol_type(comicEntity.getLastVolType());
        comic.setUpdate_datetime(comicEntity.getUpdateDatetime());
        comic.setShare_subject(comicEntity.getShareSubject());
        comic.setShare_content(comicEntity.getShareContent());
        comic.setIs_collect(comicEntity.isCollect());
        // Field names change on the way out: volId becomes vid and parentId becomes pid.
        comic.setVid(comicEntity.getVolId());
        comic.setPid(comicEntity.getParentId());
        comic.setIs_recommend(comicEntity.isRecommend());
        return comic;


    }
}
