/*
 * Serializable holder for a business card's front and rear image paths, title, id and pinned flag,
 * with one getter and one setter for each. The empty constructor leaves the strings null and the
 * flag false until the setters fill them.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;

public class BusinessCardsModel implements Serializable {
    /*
        frontPath, rearPath, title, is_pinned, id
     */
    String frontPath;
    String rearPath;
    String title;
    String id;
    boolean is_pinned;

    public BusinessCardsModel(){

    }
    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getRearPath() {
        return rearPath;
    }

    public void setRearPath(String rearPath) {
        this.rearPath = rearPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
