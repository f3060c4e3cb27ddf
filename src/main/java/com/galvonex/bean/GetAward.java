/*
 * Carries one record that combines fields grouped by the po, pd and pr prefixes with the Al_
 * fields. Every field is public and also has a getter and setter that read or write it directly,
 * so direct field access and accessor calls always see the same value. All values are Strings with
 * no validation, so numbers, scores, counts and times stay text, and unset fields read as null.
 */
package com.galvonex.bean;

public class GetAward {
    public String poId;
    public String poTitle;
    public String poImage;
    public String poContent;
    public String poCreateTime;
    public String poType;
    public String poScore;
    public String pochildType;

    /**
     * pdTime here and pd_Time below are two separate fields with separate accessors; writing one
     * does not change the other.
     */
    public String pdId;
    public String pdContent;
    public String pdHint;
    public String pdTime;

    public String poStatus;
    public String pd_Status;
    /**
     * setPolicyTime writes this field and getPolicyTime returns it.
     */
    public String policyTime;
    public String pd_Time;
    public String pr_Name;

    /**
     * Stored as given; nothing here checks its content.
     */
    public String poFilePath;

    public String poImageName;
    public String poScoreType;

    public String getAl_image() {
        return Al_image;
    }

    public void setAl_image(String al_image) {
        // No this. prefix is needed: the parameter al_image differs in case from the field
        // Al_image, so the bare name Al_image resolves to the field. The other Al_ setters work
        // the same way.
        Al_image = al_image;
    }

    public String getAl_stock() {
        return Al_stock;
    }

    public void setAl_stock(String al_stock) {
        Al_stock = al_stock;
    }

    public String getAl_price() {
        return Al_price;
    }

    public void setAl_price(String al_price) {
        Al_price = al_price;
    }

    public String getAl_name() {
        return Al_name;
    }

    public void setAl_name(String al_name) {
        Al_name = al_name;
    }

    /**
     * Declared after the accessors that use them, which is legal because field scope covers the
     * whole class body.
     */
    public String Al_image;
    public String Al_stock;
    public String Al_price;
    public String Al_name;

    /**
     * poNum and poBeenNum are text like every other field here, so any comparison between them
     * needs parsing by the caller.
     */
    public String poNum;
    public String poBeenNum;


    public String getPoTitle() {
        return poTitle;
    }

    public void setPoTitle(String poTitle) {
        this.poTitle = poTitle;
    }

    public String getPoContent() {
        return poContent;
    }

    public void setPoContent(String poContent) {
        this.poContent = poContent;
    }

    public String getPoFilePath() {
        return poFilePath;
    }

    public void setPoFilePath(String poFilePath) {
        this.poFilePath = poFilePath;
    }

    public String getPoType() {
        return poType;
    }

    /**
     * The parameter is spelled potype; it is written into poType, the field getPoType returns.
     */
    public void setPoType(String potype) {
        this.poType = potype;
    }

    public String getPoImage() {
        return poImage;
    }

    public void setPoImage(String poImage) {
        this.poImage = poImage;
    }

    public String getPochildType() {
        return pochildType;
    }

    public void setPochildType(String pochildType) {
        this.pochildType = pochildType;
    }

    public String getPoScore() {
        return poScore;
    }

    public void setPoScore(String poScore) {
        this.poScore = poScore;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getPdContent() {
        return pdContent;
    }

    public void setPdContent(String pdContent) {
        this.pdContent = pdContent;
    }

    public String getPdHint() {
        return pdHint;
    }

    public void setPdHint(String pdHint) {
        this.pdHint = pdHint;
    }

    public String getPdTime() {
        return pdTime;
    }

    public void setPdTime(String pdTime) {
        this.pdTime = pdTime;
    }

    public String getPoStatus() {
        return poStatus;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    /**
     * Takes a parameter named createTime and stores it unchanged in poCreateTime; no parsing or
     * formatting happens.
     */
    public void setPoCreateTime(String createTime) {
        this.poCreateTime = createTime;
    }

    public String getPoCreateTime() {
        return poCreateTime;
    }

    public void setPolicyTime(String policyTime) {
        this.policyTime = policyTime;
    }

    /**
     * Returns policyTime, the value last passed to setPolicyTime, or null if that was never set.
     */
    public String getPolicyTime() {
        return policyTime;
    }

    public String getPd_Time() {
        return pd_Time;
    }


    public void setPd_Time(String pd_Time) {
        this.pd_Time = pd_Time;
    }

    public String getPr_Name() {
        return pr_Name;
    }

    public void setPr_Name(String pr_Name) {
        this.pr_Name = pr_Name;
    }

    public String getPd_Status() {
        return pd_Status;
    }

    public void setPd_Status(String pd_Status) {
        this.pd_Status = pd_Status;
    }

    /**
     * The setter for poStatus sits apart from getPoStatus; both touch the same public field.
     */
    public void setPoStatus(String poStatus) {
        this.poStatus = poStatus;
    }

    public String getPoImageName() {
        return poImageName;
    }

    public void setPoImageName(String poImageName) {
        this.poImageName = poImageName;
    }

    public String getPoScoreType() {
        return poScoreType;
    }

    public void setPoScoreType(String poScoreType) {
        this.poScoreType = poScoreType;
    }

    public String getPoNum() {
        return poNum;
    }

    public void setPoNum(String poNum) {
        this.poNum = poNum;
    }

    public String getPoBeenNum() {
        return poBeenNum;
    }

    public void setPoBeenNum(String poBeenNum) {
        this.poBeenNum = poBeenNum;
    }

    public String getPoEndTime() {
        return poEndTime;
    }

    public void setPoEndTime(String poEndTime) {
        this.poEndTime = poEndTime;
    }

    /**
     * Declared last, after its accessors; the placement does not affect them.
     */
    public String poEndTime;
}
