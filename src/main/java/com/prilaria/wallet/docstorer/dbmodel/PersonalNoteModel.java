/*
 * Serializable holder for a personal note: description, list of attached file paths, title, pinned
 * flag and id. Every value is set through its own setter after the empty constructor. The getters
 * return the stored objects as they are, including the list itself, so a caller's change to that
 * list changes this note.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalNoteModel implements Serializable {
    /*
        description, filePath, title, is_pinned, id
     */
    String description;
    ArrayList<String> filePath;
    String title;
    boolean is_pinned;
    String id;
    public PersonalNoteModel(){}
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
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
