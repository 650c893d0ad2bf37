/*
 * Plain serializable holder of one password record: a title, a user id, an e-mail, the password, a
 * remark and a pin flag. Each field has its own getter and setter, and the String fields stay null
 * until set.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;

public class PwdKeeperModel implements Serializable {
    /*
        id, title, userId, emailId, password, remark, is_pinned
     */
    String id;
    String title;
    String userId;
    String emailId;
    /**
     * Held as plain text in this object, and Java serialization writes it out together with the
     * other fields.
     */
    String password;
    String remark;
    /**
     * Starts false, so a model built with the empty constructor is unpinned until
     * setIs_pinned(true) is called.
     */
    boolean is_pinned;

    public PwdKeeperModel(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }
}
