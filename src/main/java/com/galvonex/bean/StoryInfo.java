/*
 * Serializable record of one story entry, holding its text, submitter, time, status and pen name
 * behind plain getters and setters.
 */
package com.galvonex.bean;

import java.io.Serializable;

public class StoryInfo implements Serializable{
	
	/**
	 * A primitive int that reads 0 until set, whereas parent_Id is a String, so matching a parent
	 * against st_Id needs a conversion.
	 */
	private int st_Id;
	private String st_Story;
	private String parent_Id;
	private String sub_Time;
	private String m_Id;
	private String m_NickName;   //故事创建人昵称
	private String status;
	private String penName; //笔名
	
	

	public String getPenName() {
		return penName;
	}
	public void setPenName(String penName) {
		this.penName = penName;
	}
	public String getParent_Id() {
		return parent_Id;
	}
	public void setParent_Id(String parent_Id) {
		this.parent_Id = parent_Id;
	}
	public int getSt_Id() {
		return st_Id;
	}
	public void setSt_Id(int st_Id) {
		this.st_Id = st_Id;
	}
	public String getM_Id() {
		return m_Id;
	}
	public void setM_Id(String m_Id) {
		this.m_Id = m_Id;
	}
	public String getSt_Story() {
		return st_Story;
	}
	public void setSt_Story(String st_Story) {
		this.st_Story = st_Story;
	}
	public String getSub_Time() {
		return sub_Time;
	}
	public void setSub_Time(String sub_Time) {
		this.sub_Time = sub_Time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	public String getM_NickName() {
		return m_NickName;
	}
	public void setM_NickName(String m_NickName) {
		this.m_NickName = m_NickName;
	}

	/**
	 * Fixed so serialized instances stay readable after compatible changes; altering it breaks the
	 * reading of older streams.
	 */
	private static final long serialVersionUID = 562155411971091501L;

}
