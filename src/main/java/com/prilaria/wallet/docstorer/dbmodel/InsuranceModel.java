/*
 * Serializable holder for an insurance record: title, policy number, holder name, insured amount,
 * due date, remark, lists of file paths and names, pinned flag and id. Every value is set through
 * its own setter after the empty constructor runs. Nothing here checks or links the values.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceModel implements Serializable {
    String title;
    String policy_number;
    String holder_name;
    /**
     * The amount and due date are kept as plain strings with no parsing or format check, so any
     * text a caller sets is kept unchanged.
     */
    String amount_insured;
    String due_date;
    String remark;
    /**
     * filePath and fileName are separate lists, and nothing here makes their sizes or orders
     * match.
     */
    ArrayList<String> filePath;
    ArrayList<String> fileName;
    boolean is_pinned;
    String id;
    public InsuranceModel(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPolicy_number() {
        return policy_number;
    }

    public void setPolicy_number(String policy_number) {
        this.policy_number = policy_number;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public String getAmount_insured() {
        return amount_insured;
    }

    public void setAmount_insured(String amount_insured) {
        this.amount_insured = amount_insured;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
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

    public ArrayList<String> getFileName() {
        return fileName;
    }

    public void setFileName(ArrayList<String> fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
