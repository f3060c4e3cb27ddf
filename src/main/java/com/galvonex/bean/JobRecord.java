/*
 * Carries one job-history entry as Serializable text fields plus an int id, each exposed through a
 * plain getter and setter with no checks.
 */
package com.galvonex.bean;

import java.io.Serializable;

public class JobRecord implements Serializable{
	/**
	 * Being a primitive int, the id reads 0 rather than null until set, so a real 0 cannot be told
	 * apart from an id that was never assigned.
	 */
	private int jobRecord_id;
	private String jobRecord_name;
	private String jobRecord_edu;
	private String jobRecord_exprience;
	private String jobRecord_remark;
	/**
	 * Links the entry to a member through the identity number, kept as text so that no digit or
	 * letter is lost to numeric parsing.
	 */
	private String m_IdNum; //用户身份证
	private String job_company;  //工作单位
	private String job_place; //地点
	private String job_title;  //职务
	private String job_time; //工作时间
	

	public String getJob_company() {
		return job_company;
	}
	public void setJob_company(String job_company) {
		this.job_company = job_company;
	}
	public String getJob_place() {
		return job_place;
	}
	public void setJob_place(String job_place) {
		this.job_place = job_place;
	}
	public int getJobRecord_id() {
		return jobRecord_id;
	}
	public void setJobRecord_id(int jobRecord_id) {
		this.jobRecord_id = jobRecord_id;
	}
	public String getJobRecord_name() {
		return jobRecord_name;
	}
	public void setJobRecord_name(String jobRecord_name) {
		this.jobRecord_name = jobRecord_name;
	}
	
	public String getJobRecord_edu() {
		return jobRecord_edu;
	}
	public void setJobRecord_edu(String jobRecord_edu) {
		this.jobRecord_edu = jobRecord_edu;
	}
	public String getJobRecord_exprience() {
		return jobRecord_exprience;
	}
	public void setJobRecord_exprience(String jobRecord_exprience) {
		this.jobRecord_exprience = jobRecord_exprience;
	}
	/**
	 * Declared between methods but behaves like any other field and starts null.
	 */
	private String jobRecord_phone;
	public String getJobRecord_phone() {
		return jobRecord_phone;
	}
	public void setJobRecord_phone(String jobRecord_phone) {
		this.jobRecord_phone = jobRecord_phone;
	}
	public String getJobRecord_remark() {
		return jobRecord_remark;
	}
	public void setJobRecord_remark(String jobRecord_remark) {
		this.jobRecord_remark = jobRecord_remark;
	}
	public String getM_IdNum() {
		return m_IdNum;
	}
	public void setM_IdNum(String m_IdNum) {
		this.m_IdNum = m_IdNum;
	}
	public String getJob_title() {
		return job_title;
	}
	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}
	public String getJob_time() {
		return job_time;
	}
	public void setJob_time(String job_time) {
		this.job_time = job_time;
	}
	
	
	/**
	 * Fixed so that serialized copies still load after compatible edits; changing it makes older
	 * streams fail with InvalidClassException when read back.
	 */
	private static final long serialVersionUID = -4713814273614109769L;

}
