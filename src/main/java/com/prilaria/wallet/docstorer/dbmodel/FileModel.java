/*
 * Serializable holder for a file record: title, parallel lists of file names and file paths,
 * pinned flag and id. Nothing here keeps the two lists the same length or checks that they are
 * non-null.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class FileModel implements Serializable {

    /*
    title, fileName, filePath, is_pinned, id
     */
    String title;
    ArrayList<String> fileName;
    ArrayList<String> filePath;
    boolean is_pinned;
    String id;
    public FileModel(){

    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getFileName() {
        return fileName;
    }

    public void setFileName(ArrayList<String> fileName) {
        this.fileName = fileName;
    }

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
