/*
 * Carries one comic's details: identifiers, text fields, hit counts, flags, volume groups and
 * tags, each read and written through a plain getter and setter with no checks or conversion.
 * Unset int fields read 0, booleans false and references null, so a caller cannot tell an unset
 * value from a real 0 or false.
 */
package com.ck101.comics.data.object;

import java.util.List;

public class ObjComic {

  /**
   * comic_id, vid and pid are separate int identifiers; nothing here links them.
   */
  private int comic_id;
  private int vid;
  private int pid;
  private String comic_name;
  private String thumb_url;
  private String comic_desc;
  /**
   * The total hit count is an int while the 7-day and 30-day counts below are Strings, so numeric
   * use of those needs parsing by the caller.
   */
  private int comic_hits;
	private String comic_cate;
	private int comic_cate_id;
  private String comic_hits_7days;
  private String comic_hits_30days;
  private String comic_author;
  /**
   * is_adult is an int, not a boolean, so its meaning rests on the values callers store;
   * is_collect, comic_isdone and is_recommend are booleans.
   */
  private int is_adult;
  /**
   * last_vol and last_vol_type are independent ints; nothing here keeps them in step with
   * comic_vols.
   */
  private int last_vol;
  private int last_vol_type;
  private String update_datetime;
  private String share_subject;
  private String share_content;
  /**
   * Volumes come grouped in ObjComicVols entries, each holding one vol_type and its list of
   * ObjVols.
   */
  private List<ObjComicVols> comic_vols;
  private List<ObjComicTags> comic_tags;
  private boolean is_collect;
  private boolean comic_isdone;
  private int comic_total_vol;

  public int getComic_id() {
    return comic_id;
  }

  public void setComic_id(int comic_id) {
    this.comic_id = comic_id;
  }

  public String getComic_name() {
    return comic_name;
  }

  public void setComic_name(String comic_name) {
    this.comic_name = comic_name;
  }

  public String getThumb_url() {
    return thumb_url;
  }

  public void setThumb_url(String thumb_url) {
    this.thumb_url = thumb_url;
  }

  public String getComic_desc() {
    return comic_desc;
  }

  public void setComic_desc(String comic_desc) {
    this.comic_desc = comic_desc;
  }

  public int getComic_hits() {
    return comic_hits;
  }

  public void setComic_hits(int comic_hits) {
    this.comic_hits = comic_hits;
  }

  public String getComic_hits_7days() {
    return comic_hits_7days;
  }

  public void setComic_hits_7days(String comic_hits_7days) {
    this.comic_hits_7days = comic_hits_7days;
  }

  public String getComic_hits_30days() {
    return comic_hits_30days;
  }

  public void setComic_hits_30days(String comic_hits_30days) {
    this.comic_hits_30days = comic_hits_30days;
  }

  public String getComic_author() {
    return comic_author;
  }

  public void setComic_author(String comic_author) {
    this.comic_author = comic_author;
  }

  public int getComic_cate_id() {
    return comic_cate_id;
  }

  public void setComic_cate_id(int comic_cate_id) {
    this.comic_cate_id = comic_cate_id;
  }

  public String getComic_cate() {
    return comic_cate;
  }

  public void setComic_cate(String comic_cate) {
    this.comic_cate = comic_cate;
  }

  public boolean isComic_isdone() {
    return comic_isdone;
  }

  public void setComic_isdone(boolean comic_isdone) {
    this.comic_isdone = comic_isdone;
  }

  public int getIs_adult() {
    return is_adult;
  }

  public void setIs_adult(int is_adult) {
    this.is_adult = is_adult;
  }

  public int getLast_vol() {
    return last_vol;
  }

  public void setLast_vol(int last_vol) {
    this.last_vol = last_vol;
  }

  public int getLast_vol_type() {
    return last_vol_type;
  }

  public void setLast_vol_type(int last_vol_type) {
    this.last_vol_type = last_vol_type;
  }

  public String getUpdate_datetime() {
    return update_datetime;
  }

  public void setUpdate_datetime(String update_datetime) {
    this.update_datetime = update_datetime;
  }

  public String getShare_subject() {
    return share_subject;
  }

  public int getComic_total_vol() {
    return comic_total_vol;
  }

  public void setComic_total_vol(int comic_total_vol) {
    this.comic_total_vol = comic_total_vol;
  }

  public void setShare_subject(String share_subject) {
    this.share_subject = share_subject;
  }

  public String getShare_content() {
    return share_content;
  }

  public void setShare_content(String share_content) {
    this.share_content = share_content;
  }

  /**
   * Returns the stored list itself, so changes made through it show up in this object.
   */
  public List<ObjComicVols> getComic_vols() {
    return comic_vols;
  }

  public void setComic_vols(List<ObjComicVols> comic_vols) {
    this.comic_vols = comic_vols;
  }

  public List<ObjComicTags> getComic_tags() {
    return comic_tags;
  }

  public void setComic_tags(List<ObjComicTags> comic_tags) {
    this.comic_tags = comic_tags;
  }

  public boolean isIs_collect() {
    return is_collect;
  }

  /**
   * The parameter is named collect, so the field can be assigned without this.
   */
  public void setIs_collect(boolean collect) {
    is_collect = collect;
  }

  public int getVid() {
    return vid;
  }

  public void setVid(int vid) {
    this.vid = vid;
  }

  public int getPid() {
    return pid;
  }

  public void setPid(int pid) {
    this.pid = pid;
  }

  /**
   * Declared after the accessors but defaults to false like the other booleans.
   */
  private boolean is_recommend;

  public boolean isIs_recommend() {
    return is_recommend;
  }

  public void setIs_recommend(boolean is_recommend) {
    this.is_recommend = is_recommend;
  }
}
