/*
 * Plain serializable holder of one card record, with one getter and one setter per field and an
 * empty constructor. Every String field stays null until it is set.
 */
package com.prilaria.wallet.docstorer.dbmodel;

import java.io.Serializable;

/**
 * Serializable, so the whole record can be passed as one object, for example in an Intent extra.
 */
public class AnyCardModel implements Serializable {
    /*
        id, title, nameOnCard, cardType, cardNumber, expiryMonth, expiryYear, remark, is_pinned
     */
    String id;
    /**
     * Every card value here is text, including the card number and the expiry month and year, so
     * no digit or range check happens in this class.
     */
    String title;
    String nameOnCard;
    String cardType;
    String cardNumber;
    String expiryMonth;
    String expiryYear;
    String remark;
    /**
     * The only non-String field, so a new model starts unpinned (false) rather than null.
     */
    boolean is_pinned;

    /**
     * The empty constructor lets the model be created first and filled in through the setters.
     */
    public AnyCardModel(){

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

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Because of the underscore in the field name, the accessors are is_pinned() and
     * setIs_pinned() rather than the usual isPinned() naming.
     */
    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }
}
