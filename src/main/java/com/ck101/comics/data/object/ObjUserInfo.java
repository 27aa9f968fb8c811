/*
 * Holds user profile values: a long Uid, the IsFb flag, text fields, three Boolean flags and a
 * Calendar expiry. Each is read and written through plain accessors with no checks.
 */
package com.ck101.comics.data.object;

import java.util.Calendar;

public class ObjUserInfo {
    private long Uid;
    private boolean IsFb;
    private String Email;
    private String Username;
    private String GroupTitle;
    private String Avatar;
    /**
     * EmailStatus, MobileStatus and IsVip are boxed Booleans that stay null until set, so if
     * (info.getVip()) on an unset object throws NullPointerException while unboxing. IsFb is a
     * primitive and reads false instead.
     */
    private Boolean EmailStatus;
    private Boolean MobileStatus;
    private Boolean IsVip;
    private Calendar GroupExpiry;

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        Uid = uid;
    }

    public boolean isFb() {
        return IsFb;
    }

    public void setFb(boolean fb) {
        IsFb = fb;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public Boolean getEmailStatus() {
        return EmailStatus;
    }

    public void setEmailStatus(Boolean emailStatus) {
        EmailStatus = emailStatus;
    }

    public Boolean getMobileStatus() {
        return MobileStatus;
    }

    public void setMobileStatus(Boolean mobileStatus) {
        MobileStatus = mobileStatus;
    }

    public Boolean getVip() {
        return IsVip;
    }

    public void setVip(Boolean vip) {
        IsVip = vip;
    }

    /**
     * Returns the stored Calendar itself, and Calendar is mutable, so calling add or set on the
     * result changes this object's expiry too.
     */
    public Calendar getGroupExpiry() {
        return GroupExpiry;
    }

    public void setGroupExpiry(Calendar groupExpiry) {
        GroupExpiry = groupExpiry;
    }
}
