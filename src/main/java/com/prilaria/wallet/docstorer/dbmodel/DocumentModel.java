/*
 * Serializable holder for a document's title, list of file paths, pinned flag and id. Besides
 * setters, the five-argument constructor builds an instance directly from string values.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class DocumentModel implements Serializable {

    String title;
    ArrayList<String> filePath;
    boolean is_pinned;
    String id;
    public DocumentModel(){}
    /**
     * The tag argument is not stored. isPinned is true only for "true" in any letter case, so
     * "yes" or null gives false; docPath becomes a one-item list that can still grow.
     */
    public DocumentModel(String title, String tag, String isPinned, String docPath, String id) {
        this.title = title;
        this.is_pinned = Boolean.parseBoolean(isPinned);
        this.filePath = new ArrayList<>(Arrays.asList(docPath));
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this model.
     */
    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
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
