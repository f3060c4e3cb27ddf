/*
 * Mutable holder for one activity record: each private field has a public getter and setter that
 * read or write it directly, with no validation, conversion or link between fields. Every value is
 * a String except ac_Id, so counts, prices and times pass through as text, and any parsing or
 * comparison is left to the caller.
 */
package com.galvonex.bean;

public class ActivityInfo {

    private String type;//分类

    /**
     * Independent of ac_Count further down; setting one leaves the other unchanged.
     */
    private String count;//报名成功数
    private String ac_ImageName;//照片名称
    private String ac_Title;//活动标题
    private String ac_Endtime;//活动结束时间
    private String ac_Starttime;
    /**
     * Its accessors sit apart from the field: getAc_CilckCount comes further down, and
     * setAc_CilckCount comes after setAc_Nickname. Both carry the same spelling as the field.
     */
    private String ac_CilckCount;
    /**
     * The only int field, so an instance on which setAc_Id was never called reports 0, while every
     * String field reports null.
     */
    private int ac_Id;
    private String ac_Content;
    private String ac_Time;
    private String ac_Nickname;
    private String remark;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getAc_Id() {
        return ac_Id;
    }

    public void setAc_Id(int ac_Id) {
        this.ac_Id = ac_Id;
    }

    public String getAc_Starttime() {
        return ac_Starttime;
    }

    public void setAc_Starttime(String ac_Starttime) {
        this.ac_Starttime = ac_Starttime;
    }

    public String getAc_Endtime() {
        return ac_Endtime;
    }

    public void setAc_Endtime(String ac_Endtime) {
        this.ac_Endtime = ac_Endtime;
    }

    public String getAc_Time() {
        return ac_Time;
    }

    public void setAc_Time(String ac_Time) {
        this.ac_Time = ac_Time;
    }

    public String getAc_Title() {
        return ac_Title;
    }

    public void setAc_Title(String ac_Title) {
        this.ac_Title = ac_Title;
    }

    public String getAc_ImageName() {
        return ac_ImageName;
    }

    public void setAc_ImageName(String ac_ImageName) {
        this.ac_ImageName = ac_ImageName;
    }

    public String getAc_Price() {
        return ac_Price;
    }

    public void setAc_Price(String ac_Price) {
        this.ac_Price = ac_Price;
    }

    public String getAc_MinCount() {
        return ac_MinCount;
    }

    public void setAc_MinCount(String ac_MinCount) {
        this.ac_MinCount = ac_MinCount;
    }

    public String getAc_Count() {
        return ac_Count;
    }

    public void setAc_Count(String ac_Count) {
        this.ac_Count = ac_Count;
    }

    /**
     * Declared after their getters and setters; field scope in Java spans the whole class body, so
     * this placement changes nothing.
     */
    private String ac_Price;
    private String ac_MinCount;
    private String ac_Count;

    public String getAc_CilckCount() {
        return ac_CilckCount;
    }

    public String getAc_Nickname() {
        return ac_Nickname;
    }

    public void setAc_Nickname(String ac_Nickname) {
        this.ac_Nickname = ac_Nickname;
    }

    public void setAc_CilckCount(String ac_CilckCount) {
        this.ac_CilckCount = ac_CilckCount;
    }

    public String getAc_Content() {
        return ac_Content;
    }

    public void setAc_Content(String ac_Content) {
        this.ac_Content = ac_Content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAc_status() {
        return ac_status;
    }

    /**
     * The parameter is named ac_state, yet the value is stored in ac_status, the field
     * getAc_status returns.
     */
    public void setAc_status(String ac_state) {
        this.ac_status = ac_state;
    }

    private String ac_status;
}
