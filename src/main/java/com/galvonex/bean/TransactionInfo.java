/*
 * Holds one trade posting as a mutable bean, with a getter and setter per field and no validation
 * or other logic. Every field except the id is a String, so price, time, click count and the rest
 * enter and leave as text, and any parsing or arithmetic falls to the caller.
 */
package com.galvonex.bean;

public class TransactionInfo {
	
	/**
	 * Primitive int, so an instance that never had setT_Id called reports 0 rather than null.
	 */
	private int t_Id;//编号
	private String m_NickName;//用户昵称
	private String t_Title;//标题
	private String t_Content;//内容
	private String t_Price;//售价
	private String t_Time;//发布日期
	/**
	 * One String for image names; the class does not split or join it, so whatever list format
	 * callers use passes through unchanged.
	 */
	private String t_ImageNames;//存放图片名字
	private String t_OldorNew;//新旧程度
	private String remark;//备注
    private String t_Phone;//联系电话
    private String t_qq;//联系qq
    /**
     * Kept apart from tt_Name below; both carry the same comment, and nothing here keeps the two
     * in step.
     */
    private String t_Type;//类别
	private String tt_Name;//类别
    private String t_ClickState;//状态
	/**
	 * Stored as text, so a caller must parse it before counting clicks up or comparing them.
	 */
	private String t_ClickCount;//点击量
	/**
	 * Plain text like the rest; the class assigns no fixed set of values to it.
	 */
	private String t_Isreport;//交易类别
	
	public String getT_ClickState() {
		return t_ClickState;
	}
	public void setT_ClickState(String t_ClickState) {
		this.t_ClickState = t_ClickState;
	}
	
	public String getTt_Name() {
		return tt_Name;
	}
	public void setTt_Name(String tt_Name) {
		this.tt_Name = tt_Name;
	}
	
	public int getT_Id() {
		return t_Id;
	}
	public void setT_Id(int t_Id) {
		this.t_Id = t_Id;
	}
	public String getM_NickName() {
		return m_NickName;
	}
	public void setM_NickName(String m_NickName) {
		this.m_NickName = m_NickName;
	}
	public String getT_Title() {
		return t_Title;
	}
	public void setT_Title(String t_Title) {
		this.t_Title = t_Title;
	}
	public String getT_Content() {
		return t_Content;
	}
	public void setT_Content(String t_Content) {
		this.t_Content = t_Content;
	}
	public String getT_Price() {
		return t_Price;
	}
	public void setT_Price(String t_Price) {
		this.t_Price = t_Price;
	}
	public String getT_Time() {
		return t_Time;
	}
	public void setT_Time(String t_Time) {
		this.t_Time = t_Time;
	}
	public String getT_ImageNames() {
		return t_ImageNames;
	}
	public void setT_ImageNames(String t_ImageNames) {
		this.t_ImageNames = t_ImageNames;
	}
	public String getT_OldorNew() {
		return t_OldorNew;
	}
	public void setT_OldorNew(String t_OldorNew) {
		this.t_OldorNew = t_OldorNew;
	}
	public String getT_Type() {
		return t_Type;
	}
	public void setT_Type(String t_Type) {
		this.t_Type = t_Type;
	}
	
	public String getT_Phone() {
		return t_Phone;
	}
	public void setT_Phone(String t_Phone) {
		this.t_Phone = t_Phone;
	}
	public String getT_qq() {
		return t_qq;
	}
	public void setT_qq(String t_qq) {
		this.t_qq = t_qq;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getT_Isreport() {
		return t_Isreport;
	}
	public void setT_Isreport(String t_Isreport) {
		this.t_Isreport = t_Isreport;
	}
	public String getT_ClickCount() {
		return t_ClickCount;
	}
	public void setT_ClickCount(String t_ClickCount) {
		this.t_ClickCount = t_ClickCount;
	}
}
