/*
 * Holds a configuration payload: a result flag, an int expire_date, a network string, one
 * LandingDataBean of text, image and ordering strings, and a list of CpiDataBean entries, each
 * with an optional nested RewardBean. The @SerializedName annotations show the mapping is done
 * with Gson. Gson fills fields by name, so each JSON key must match a field name exactly unless an
 * annotation gives the key. Keys missing from the JSON leave booleans false, ints 0 and objects
 * null. The accessors only read and write fields, with no checks or copies, so nested beans and
 * the list are shared with every caller.
 */
package com.ck101.comics.data.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists; no field holds a value
 * until a setter or the parser assigns it.
 */
public class ObjCpiConfig {

    /**
     * False both when the payload sends false and when the key is absent, so this field alone
     * cannot tell the two cases apart.
     */
    private boolean result;
    /**
     * Declared as int, so the JSON value must be a whole number within int range, up to
     * 2147483647. Under Gson, a fractional or larger number makes the parse fail rather than being
     * truncated.
     */
    private int expire_date;
    private LandingDataBean landing_data;
    /**
     * Read from the top-level key and kept apart from CpiDataBean.network; nothing here links or
     * compares the two values.
     */
    private String network;
    /**
     * Null when the key is absent and empty for an empty JSON array, so code iterating it must
     * handle both cases; Gson builds this List as an ArrayList.
     */
    private List<CpiDataBean> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(int expire_date) {
        this.expire_date = expire_date;
    }

    public LandingDataBean getLanding_data() {
        return landing_data;
    }

    public void setLanding_data(LandingDataBean landing_data) {
        this.landing_data = landing_data;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this config.
     */
    public List<CpiDataBean> getData() {
        return data;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here too.
     */
    public void setData(List<CpiDataBean> data) {
        this.data = data;
    }


    /**
     * A static nested class, so it can be created without an enclosing ObjCpiConfig instance.
     * Every field is a String with no initial value, so an absent key reads as null.
     */
    public static class LandingDataBean {

        /**
         * The plain and ad_-prefixed fields form two parallel sets: an image, two step titles, two
         * step contents and a sponsor text. This class stores both sets and does not choose
         * between them.
         */
        private String landing_img;
        private String ad_landing_img;
        private String step1_title;
        private String step1_content;
        private String step2_title;
        private String step2_content;
        private String sponser_text;
        private String ad_step1_title;
        private String ad_step1_content;
        private String ad_step2_title;
        private String ad_step2_content;
        private String ad_sponser_text;

        private String mobvista;
        private String oneway;
        /**
         * A hyphen cannot appear in a Java field name, so the annotation is what binds the key
         * mobvista-inner. Without it, Gson would look for mobvistainner and leave the field null;
         * the other three -inner annotations work the same way.
         */
        @SerializedName("mobvista-inner")
        private String mobvistainner;
        @SerializedName("oneway-inner")
        private String onewayinner;
        private String centrixlink;
        @SerializedName("centrixlink-inner")
        private String centrixlinkinner;
        private String mobpower;
        @SerializedName("mobpower-inner")
        private String mobpowerinner;

        /**
         * Kept as raw strings; no code here splits, validates or orders anything by them, so
         * callers must parse whatever structure they carry.
         */
        private String ad_sort_CN;
        private String ad_sort_TW;

        public String getLanding_img() {
            return landing_img;
        }

        public void setLanding_img(String landing_img) {
            this.landing_img = landing_img;
        }

        public String getAd_landing_img() {
            return ad_landing_img;
        }

        public void setAd_landing_img(String ad_landing_img) {
            this.ad_landing_img = ad_landing_img;
        }

        public String getStep1_title() {
            return step1_title;
        }

        public void setStep1_title(String step1_title) {
            this.step1_title = step1_title;
        }

        public String getStep1_content() {
            return step1_content;
        }

        public void setStep1_content(String step1_content) {
            this.step1_content = step1_content;
        }

        public String getStep2_title() {
            return step2_title;
        }

        public void setStep2_title(String step2_title) {
            this.step2_title = step2_title;
        }

        public String getStep2_content() {
            return step2_content;
        }

        public void setStep2_content(String step2_content) {
            this.step2_content = step2_content;
        }

        public String getSponser_text() {
            return sponser_text;
        }

        public void setSponser_text(String sponser_text) {
            this.sponser_text = sponser_text;
        }

        public String getAd_step1_title() {
            return ad_step1_title;
        }

        public void setAd_step1_title(String ad_step1_title) {
            this.ad_step1_title = ad_step1_title;
        }

        public String getAd_step1_content() {
            return ad_step1_content;
        }

        public void setAd_step1_content(String ad_step1_content) {
            this.ad_step1_content = ad_step1_content;
        }

        public String getAd_step2_title() {
            return ad_step2_title;
        }

        public void setAd_step2_title(String ad_step2_title) {
            this.ad_step2_title = ad_step2_title;
        }

        public String getAd_step2_content() {
            return ad_step2_content;
        }

        public void setAd_step2_content(String ad_step2_content) {
            this.ad_step2_content = ad_step2_content;
        }

        public String getAd_sponser_text() {
            return ad_sponser_text;
        }

        public void setAd_sponser_text(String ad_sponser_text) {
            this.ad_sponser_text = ad_sponser_text;
        }

        public String getMobvista() {
            return mobvista;
        }

        public void setMobvista(String mobvista) {
            this.mobvista = mobvista;
        }

        public String getOneway() {
            return oneway;
        }

        public void setOneway(String oneway) {
            this.oneway = oneway;
        }

        /**
         * Returns the value read from the hyphenated mobvista-inner key, not from a key spelled
         * mobvistainner.
         */
        public String getMobvistainner() {
            return mobvistainner;
        }

        public void setMobvistainner(String mobvistainner) {
            this.mobvistainner = mobvistainner;
        }

        public String getOnewayinner() {
            return onewayinner;
        }

        public void setOnewayinner(String onewayinner) {
            this.onewayinner = onewayinner;
        }

        public String getCentrixlink() {
            return centrixlink;
        }

        public void setCentrixlink(String centrixlink) {
            this.centrixlink = centrixlink;
        }

        public String getCentrixlinkinner() {
            return centrixlinkinner;
        }

        public void setCentrixlinkinner(String centrixlinkinner) {
            this.centrixlinkinner = centrixlinkinner;
        }

        public String getMobpower() {
            return mobpower;
        }

        public void setMobpower(String mobpower) {
            this.mobpower = mobpower;
        }

        public String getMobpowerinner() {
            return mobpowerinner;
        }

        public void setMobpowerinner(String mobpowerinner) {
            this.mobpowerinner = mobpowerinner;
        }

        public String getAd_sort_CN() {
            return ad_sort_CN;
        }

        public void setAd_sort_CN(String ad_sort_CN) {
            this.ad_sort_CN = ad_sort_CN;
        }

        public String getAd_sort_TW() {
            return ad_sort_TW;
        }

        public void setAd_sort_TW(String ad_sort_TW) {
            this.ad_sort_TW = ad_sort_TW;
        }

        /**
         * Concatenates every field in declaration order. A null field prints as the word null
         * inside quotes, for example mobvista='null', which looks the same as a field holding the
         * string "null".
         */
        @Override
        public String toString() {
            return "LandingDataBean{" +
                    "landing_img='" + landing_img + '\'' +
                    ", ad_landing_img='" + ad_landing_img + '\'' +
                    ", step1_title='" + step1_title + '\'' +
                    ", step1_content='" + step1_content + '\'' +
                    ", step2_title='" + step2_title + '\'' +
                    ", step2_content='" + step2_content + '\'' +
                    ", sponser_text='" + sponser_text + '\'' +
                    ", ad_step1_title='" + ad_step1_title + '\'' +
                    ", ad_step1_content='" + ad_step1_content + '\'' +
                    ", ad_step2_title='" + ad_step2_title + '\'' +
                    ", ad_step2_content='" + ad_step2_content + '\'' +
                    ", ad_sponser_text='" + ad_sponser_text + '\'' +
                    ", mobvista='" + mobvista + '\'' +
                    ", oneway='" + oneway + '\'' +
                    ", mobvistainner='" + mobvistainner + '\'' +
                    ", onewayinner='" + onewayinner + '\'' +
                    ", centrixlink='" + centrixlink + '\'' +
                    ", centrixlinkinner='" + centrixlinkinner + '\'' +
                    ", mobpower='" + mobpower + '\'' +
                    ", mobpowerinner='" + mobpowerinner + '\'' +
                    ", ad_sort_CN='" + ad_sort_CN + '\'' +
                    ", ad_sort_TW='" + ad_sort_TW + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the data list. Ids, dates and counts are all kept as strings, so no number or
     * date parsing happens at mapping time; under Gson, a JSON number such as 12 in one of these
     * keys is read as the string "12".
     */
    public static class CpiDataBean {

        private String ad_id;
        private String install_t;
        private String app_id;
        private String type;
        /**
         * Start and end are kept unparsed, so any comparison with the current time must first
         * convert them; this class fixes no format.
         */
        private String date_start;
        private String date_end;
        private String install_c;
        private String agent_type;
        private String agent_id;
        /**
         * Declared as Object, so Gson keeps whatever JSON shape arrives: an object becomes a Map,
         * an array a List, a number a Double and a string a String. Callers must check the runtime
         * type before casting.
         */
        private Object agent_location;
        /**
         * The app display and download fields are stored exactly as received; an empty or missing
         * value is not rejected here and reads as an empty string or null.
         */
        private String app_name;
        private String app_detail;
        private String app_icon;
        private String app_image;
        private String app_identify;
        private String app_download_url;
        private String tw_region;
        /**
         * A per-entry network value, independent of the top-level ObjCpiConfig.network.
         */
        private String network;
        /**
         * Four event dates are stored as received, with no format check and no ordering rule
         * between them.
         */
        private String click_date;
        private String install_date;
        private String open_date;
        private String impression_date;
        /**
         * Null when the entry has no reward key, so calling getReward().getPass_hour() on such an
         * entry throws NullPointerException.
         */
        private RewardBean reward;

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getInstall_t() {
            return install_t;
        }

        public void setInstall_t(String install_t) {
            this.install_t = install_t;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDate_start() {
            return date_start;
        }

        public void setDate_start(String date_start) {
            this.date_start = date_start;
        }

        public String getDate_end() {
            return date_end;
        }

        public void setDate_end(String date_end) {
            this.date_end = date_end;
        }

        public String getInstall_c() {
            return install_c;
        }

        public void setInstall_c(String install_c) {
            this.install_c = install_c;
        }

        public String getAgent_type() {
            return agent_type;
        }

        public void setAgent_type(String agent_type) {
            this.agent_type = agent_type;
        }

        public String getAgent_id() {
            return agent_id;
        }

        public void setAgent_id(String agent_id) {
            this.agent_id = agent_id;
        }

        public Object getAgent_location() {
            return agent_location;
        }

        public void setAgent_location(Object agent_location) {
            this.agent_location = agent_location;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_detail() {
            return app_detail;
        }

        public void setApp_detail(String app_detail) {
            this.app_detail = app_detail;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public String getApp_image() {
            return app_image;
        }

        public void setApp_image(String app_image) {
            this.app_image = app_image;
        }

        public String getApp_identify() {
            return app_identify;
        }

        public void setApp_identify(String app_identify) {
            this.app_identify = app_identify;
        }

        public String getApp_download_url() {
            return app_download_url;
        }

        public void setApp_download_url(String app_download_url) {
            this.app_download_url = app_download_url;
        }

        public String getTw_region() {
            return tw_region;
        }

        public void setTw_region(String tw_region) {
            this.tw_region = tw_region;
        }

        public String getNetwork() {
            return network;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public String getClick_date() {
            return click_date;
        }

        public void setClick_date(String click_date) {
            this.click_date = click_date;
        }

        public String getInstall_date() {
            return install_date;
        }

        public void setInstall_date(String install_date) {
            this.install_date = install_date;
        }

        public String getOpen_date() {
            return open_date;
        }

        public void setOpen_date(String open_date) {
            this.open_date = open_date;
        }

        public String getImpression_date() {
            return impression_date;
        }

        public void setImpression_date(String impression_date) {
            this.impression_date = impression_date;
        }

        public RewardBean getReward() {
            return reward;
        }

        public void setReward(RewardBean reward) {
            this.reward = reward;
        }

        /**
         * A static nested holder for one int. pass_hour reads 0 both when the key is absent and
         * when the payload sends 0.
         */
        public static class RewardBean {

            private int pass_hour;

            public int getPass_hour() {
                return pass_hour;
            }

            public void setPass_hour(int pass_hour) {
                this.pass_hour = pass_hour;
            }
        }
    }

}
