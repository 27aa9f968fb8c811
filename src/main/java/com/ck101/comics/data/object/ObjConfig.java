/*
 * Holds one set of configuration values: an int notification setting, a version string, many URL
 * and text strings, flag-like strings and a list of ObjTask entries, each with a plain getter and
 * setter. Nothing here parses or validates the values, so every field is returned exactly as it
 * was set.
 */
package com.ck101.comics.data.object;

import java.util.List;

public class ObjConfig {

  /**
   * notification is the only numeric field; unset, it reads 0.
   */
  private int notification;
  /**
   * The version is kept as text, so any comparison with another version is up to the caller.
   */
  private String version;
  private String download_url;
  private String landing_page_url;
  private String privacy_url;
  private String disclaimer_url;
  private String effort_can_do_url;
  private String effort_how_to_get_url;
  private String share_app_subject;
  private String share_app_content;
  private String Cutmeco_FB_URL;
  /**
   * The expiry timestamp is a String; turning it into a time is left to whoever reads it.
   */
  private String CPI_Expire_Timestamp;
  private String exchang_event_center_url;
  /**
   * These hold text, so any on/off check on them has to compare strings rather than test a
   * boolean.
   */
  private String show_ad_in_readingPage;
  private String is_ios_onstore;
  private String ios_store_popupurl;
  private String iphone_store_update_url;

  /**
   * Stays null until setTask is called; the getter returns the stored list itself.
   */
  private List<ObjTask> task;

  public int getNotification() {
    return notification;
  }

  public void setNotification(int notification) {
    this.notification = notification;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getDownload_url() {
    return download_url;
  }

  public void setDownload_url(String download_url) {
    this.download_url = download_url;
  }

  public String getLanding_page_url() {
    return landing_page_url;
  }

  public void setLanding_page_url(String landing_page_url) {
    this.landing_page_url = landing_page_url;
  }

  public String getPrivacy_url() {
    return privacy_url;
  }

  public void setPrivacy_url(String privacy_url) {
    this.privacy_url = privacy_url;
  }

  public String getDisclaimer_url() {
    return disclaimer_url;
  }

  public void setDisclaimer_url(String disclaimer_url) {
    this.disclaimer_url = disclaimer_url;
  }

  public String getEffort_can_do_url() {
    return effort_can_do_url;
  }

  public void setEffort_can_do_url(String effort_can_do_url) {
    this.effort_can_do_url = effort_can_do_url;
  }

  public String getEffort_how_to_get_url() {
    return effort_how_to_get_url;
  }

  public void setEffort_how_to_get_url(String effort_how_to_get_url) {
    this.effort_how_to_get_url = effort_how_to_get_url;
  }

  public String getShare_app_subject() {
    return share_app_subject;
  }

  public void setShare_app_subject(String share_app_subject) {
    this.share_app_subject = share_app_subject;
  }

  public String getShare_app_content() {
    return share_app_content;
  }

  public void setShare_app_content(String share_app_content) {
    this.share_app_content = share_app_content;
  }

  public String getCutmeco_FB_URL() {
    return Cutmeco_FB_URL;
  }

  /**
   * The parameter starts lowercase, so it does not shadow the capitalized field and no this is
   * needed.
   */
  public void setCutmeco_FB_URL(String cutmeco_FB_URL) {
    Cutmeco_FB_URL = cutmeco_FB_URL;
  }

  public String getExchang_event_center_url() {
    return exchang_event_center_url;
  }

  public void setExchang_event_center_url(String exchang_event_center_url) {
    this.exchang_event_center_url = exchang_event_center_url;
  }

  public String getShow_ad_in_readingPage() {
    return show_ad_in_readingPage;
  }

  public void setShow_ad_in_readingPage(String show_ad_in_readingPage) {
    this.show_ad_in_readingPage = show_ad_in_readingPage;
  }

  public String getIs_ios_onstore() {
    return is_ios_onstore;
  }

  public void setIs_ios_onstore(String is_ios_onstore) {
    this.is_ios_onstore = is_ios_onstore;
  }

  public String getIos_store_popupurl() {
    return ios_store_popupurl;
  }

  public void setIos_store_popupurl(String ios_store_popupurl) {
    this.ios_store_popupurl = ios_store_popupurl;
  }

  public String getIphone_store_update_url() {
    return iphone_store_update_url;
  }

  public void setIphone_store_update_url(String iphone_store_update_url) {
    this.iphone_store_update_url = iphone_store_update_url;
  }

  public String getCPI_Expire_Timestamp() {
    return CPI_Expire_Timestamp;
  }

  /**
   * Here the parameter has the field's exact name, so this is required to reach the field.
   */
  public void setCPI_Expire_Timestamp(String CPI_Expire_Timestamp) {
    this.CPI_Expire_Timestamp = CPI_Expire_Timestamp;
  }

  public List<ObjTask> getTask() {
    return task;
  }

  public void setTask(List<ObjTask> task) {
    this.task = task;
  }
}
