/*
 * Plain holder for one prize entry: seven public String fields, each with a getter and setter that
 * read or write it directly. Stock, price, level and number are text, so any arithmetic on them
 * needs parsing by the caller, and an unset field reads as null rather than 0.
 */
package com.galvonex.bean;

public class GetPrize  {
    public String prId;
    public String prName;
    public String getPrId() {
        return prId;
    }

    public void setPrId(String prId) {
        this.prId = prId;
    }

    public String getPrName() {
        return prName;
    }

    public void setPrName(String prName) {
        this.prName = prName;
    }

    public String getPrImageName() {
        return prImageName;
    }

    public void setPrImageName(String prImageName) {
        this.prImageName = prImageName;
    }

    public String getPrStock() {
        return prStock;
    }

    public void setPrStock(String prStock) {
        this.prStock = prStock;
    }

    public String getPrPrice() {
        return prPrice;
    }

    public void setPrPrice(String prPrice) {
        this.prPrice = prPrice;
    }

    public String getPrLevel() {
        return prLevel;
    }

    public void setPrLevel(String prLevel) {
        this.prLevel = prLevel;
    }

    public String getPrNumber() {
        return prNumber;
    }

    public void setPrNumber(String prNumber) {
        this.prNumber = prNumber;
    }

    /**
     * Declared after the accessors that use them; field scope spans the whole class, so the
     * placement does not matter.
     */
    public String prImageName;
    public String prStock;
    public String prPrice;
    public String prLevel;
    public String prNumber;
}
