/*
 * Holds one user's CPI state: a pass flag, an unlock flag, a user token and two expiry values. All
 * fields start non-null, so a fresh record reads as not passed, not unlocked, with an empty token
 * and zero expiry.
 */
package com.ck101.comics.data.object;

public class ObjCpiRecord {
    private boolean CPIPass = false;
    //使用者已被解鎖
    private boolean CPIUnlock = false;
    private String CPIUserToken = "";
    /**
     * The expiry values are strings defaulting to "0", so parsing an unset record yields 0. The
     * setters accept any string, including null, which replaces the default.
     */
    private String CPIExpireTimestamp = "0";
    private String CPIExpireHour = "0";

    public boolean isCPIPass() {
        return CPIPass;
    }

    public void setCPIPass(boolean CPIPass) {
        this.CPIPass = CPIPass;
    }

    public boolean isCPIUnlock() {
        return CPIUnlock;
    }

    public void setCPIUnlock(boolean CPIUnlock) {
        this.CPIUnlock = CPIUnlock;
    }

    public String getCPIUserToken() {
        return CPIUserToken;
    }

    public void setCPIUserToken(String CPIUserToken) {
        this.CPIUserToken = CPIUserToken;
    }

    public String getCPIExpireTimestamp() {
        return CPIExpireTimestamp;
    }

    public void setCPIExpireTimestamp(String CPIExpireTimestamp) {
        this.CPIExpireTimestamp = CPIExpireTimestamp;
    }

    public String getCPIExpireHour() {
        return CPIExpireHour;
    }

    public void setCPIExpireHour(String CPIExpireHour) {
        this.CPIExpireHour = CPIExpireHour;
    }

    @Override
    public String toString() {
        return "ObjCpiRecord{" +
                "CPIPass=" + CPIPass +
                ", CPIUnlock=" + CPIUnlock +
                ", CPIUserToken='" + CPIUserToken + '\'' +
                ", CPIExpireTimestamp='" + CPIExpireTimestamp + '\'' +
                ", CPIExpireHour='" + CPIExpireHour + '\'' +
                '}';
    }
}
