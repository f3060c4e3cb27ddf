/*
 * Serializable holder for one desire record plus its weekend-activity details. Every field is
 * public and also has a getter and setter that read or write it directly, without checks. All
 * values are Strings except isChoosed and desiresNum, whose defaults on a fresh instance are false
 * and 0 rather than null.
 */
package com.galvonex.bean;

import java.io.Serializable;

public class GetDesireInfo implements Serializable {
    
    /**
     * Fixed serialization version; Java serialization rejects a stored stream whose class version
     * differs, so changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 5003824957812160446L;
    public String dId;
    public String dTitle;//发布主题
    public String dTime;
    public String mNickname;
    public String dContent;//内容
    public String dPhone;
    public String dStatus;
    public String mfiName;
    
    public String getMfiName() {
        return mfiName;
    }
    
    public void setMfiName(String mfiName) {
        this.mfiName = mfiName;
    }
    
    
    public String getdId() {
        return dId;
    }
    
    public void setdId(String dId) {
        this.dId = dId;
    }
    
    public String getdTitle() {
        return dTitle;
    }
    
    public void setdTitle(String dTitle) {
        this.dTitle = dTitle;
    }
    
    public String getdTime() {
        return dTime;
    }
    
    public void setdTime(String dTime) {
        this.dTime = dTime;
    }
    
    public String getmNickname() {
        return mNickname;
    }
    
    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }
    
    public String getdContent() {
        return dContent;
    }
    
    public void setdContent(String dContent) {
        this.dContent = dContent;
    }
    
    public String getdPhone() {
        return dPhone;
    }
    
    public void setdPhone(String dPhone) {
        this.dPhone = dPhone;
    }
    
    public String getdStatus() {
        return dStatus;
    }
    
    public void setdStatus(String dStatus) {
        this.dStatus = dStatus;
    }
    
    public boolean isChoosed() {
        return isChoosed;
    }
    
    /**
     * The getter is named isChoosed while the setter is setChoosed; both read and write the same
     * public boolean field.
     */
    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
    
    public boolean isChoosed;
    
    /**
     * Primitive int, so it cannot hold null; an unset count reads as 0, which callers cannot tell
     * apart from a real zero.
     */
    public int desiresNum;
    public String Weekend_zone;//活动区域
    public String Weekend_time;//活动时间
    public String Weekend_num;//电话
    public String Weekend_address;//活动的具体地址
    public String dKind;
    
    public int getDesiresNum() {
        return desiresNum;
    }
    
    public String getWeekend_num() {
        return Weekend_num;
    }
    
    /**
     * Assigns without this. because the parameter weekend_num differs in case from the field
     * Weekend_num; the other Weekend_ setters follow the same pattern.
     */
    public void setWeekend_num(String weekend_num) {
        Weekend_num = weekend_num;
    }
    
    public String getWeekend_address() {
        return Weekend_address;
    }
    
    public void setWeekend_address(String weekend_address) {
        Weekend_address = weekend_address;
    }
    
    public String getWeekend_zone() {
        return Weekend_zone;
    }
    
    public void setWeekend_zone(String weekend_zone) {
        Weekend_zone = weekend_zone;
    }
    
    public String getWeekend_time() {
        return Weekend_time;
    }
    
    public void setWeekend_time(String weekend_time) {
        Weekend_time = weekend_time;
    }
    
    public String getdKind() {
        return dKind;
    }
    
    public void setdKind(String dKind) {
        this.dKind = dKind;
    }
    
    /**
     * Static accessor for the constant rather than for any per-instance state; it returns the same
     * value for every object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    public void setDesiresNum(int desiresNum) {
        this.desiresNum = desiresNum;
    }
    
    /**
     * dZone, dCustomType and dBranch are declared after the earlier accessors and are plain text
     * like the rest.
     */
    public String dZone;
    
    public String getdZone() {
        return dZone;
    }
    
    public void setdZone(String dZone) {
        this.dZone = dZone;
    }
    public String dCustomType;
    public String dBranch;
    
    public String getdCustomType() {
        return dCustomType;
    }
    
    public void setdCustomType(String dCustomType) {
        this.dCustomType = dCustomType;
    }
    
    public String getdBranch() {
        return dBranch;
    }
    
    public void setdBranch(String dBranch) {
        this.dBranch = dBranch;
    }
}
