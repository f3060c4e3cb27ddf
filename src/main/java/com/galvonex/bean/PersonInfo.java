/*
 * Holds one member's profile as private String properties, from identity and contact data through
 * login statistics, points and avatar, each behind its own unchecked getter and setter. Numeric
 * and date values such as login count, score, income, birth date and times are all kept as text,
 * so any comparison or arithmetic requires the caller to parse them. The class overlaps with
 * SharedInfo in content but uses different casing in several property names, for example
 * getM_PoliticalStatus here against getM_politicalStatus there, and getM_IDNum against getM_IdNum.
 * Copying between the two classes must therefore map those fields by hand.
 */
package com.galvonex.bean;

public class PersonInfo {
	
	/**
	 * MID is set without this in its setter, because the parameter mID differs from the field in
	 * case.
	 */
	private String MID;
	private String M_Name;		//姓名
	private String M_IDNum;		//身份证
	private String M_Gender;	//性别
	private String M_Born;		//出生日期
	private String M_Live;		//小区
	private String M_Address;	//住址
	/**
	 * M_Job and M_Perfession carry the same label but are separate fields with separate accessors,
	 * so setting one leaves the other unchanged.
	 */
	private String M_Job;		//职业
	private String M_Perfession;//职业  
	private String M_Marry;		//婚姻状况
	private String M_Insurance;	//医疗保险
	/**
	 * Kept as a String, so incrementing it means parsing, adding one and writing the text back
	 * through setM_LogCount; a null value must be handled first.
	 */
	private String M_LogCount;	//登陆总次数
	private String M_LastLogTime;//最后登陆时间
	/**
	 * The score is text, so callers must parse it before summing or comparing points.
	 */
	private String M_Score;		//用户积分
	private String M_Years;		//基本养老保险
	private String M_Company;	//所在单位
	private String M_Income;	//月均收入
	private String M_PoliticalStatus;//政治面貌
	private String M_Email;		//Email邮箱
	private String M_JobTitle;	//职务
	private String M_Phone;		//手机号码
	/**
	 * Stored as given and returned unchanged by getM_Pwd; nothing in this class transforms it.
	 */
	private String M_Pwd;		//密码
	private String M_NickName;	//会员昵称
	private String M_Education;	//受教育程度
	private String M_RegTime;	//注册时间
	private String M_Avatar;	//会员头像
	
	public String getMID() {
		return MID;
	}
	public void setMID(String mID) {
		MID = mID;
	}
	public String getM_Phone() {
		return M_Phone;
	}
	public void setM_Phone(String m_Phone) {
		M_Phone = m_Phone;
	}

	public String getM_NickName() {
		return M_NickName;
	}
	public void setM_NickName(String m_NickName) {
		M_NickName = m_NickName;
	}

	public String getM_Pwd() {
		return M_Pwd;
	}
	public void setM_Pwd(String m_Pwd) {
		M_Pwd = m_Pwd;
	}
	public String getM_Name() {
		return M_Name;
	}
	public void setM_Name(String m_Name) {
		this.M_Name = m_Name;
	}
	public String getM_IDNum() {
		return M_IDNum;
	}
	public void setM_IDNum(String m_IDNum) {
		this.M_IDNum = m_IDNum;
	}
	public String getM_Gender() {
		return M_Gender;
	}
	public void setM_Gender(String m_Gender) {
		this.M_Gender = m_Gender;
	}
	public String getM_Email() {
		return M_Email;
	}
	public void setM_Email(String m_Email) {
		this.M_Email = m_Email;
	}
	public String getM_Address() {
		return M_Address;
	}
	public void setM_Address(String m_Address) {
		this.M_Address = m_Address;
	}
	public String getM_Born() {
		return M_Born;
	}
	public void setM_Born(String m_Born) {
		this.M_Born = m_Born;
	}
	public String getM_Years() {
		return M_Years;
	}
	public void setM_Years(String m_Years) {
		this.M_Years = m_Years;
	}
	public String getM_Live() {
		return M_Live;
	}
	public void setM_Live(String m_Live) {
		this.M_Live = m_Live;
	}
	public String getM_Marry() {
		return M_Marry;
	}
	public void setM_Marry(String m_Marry) {
		this.M_Marry = m_Marry;
	}
	public String getM_Job() {
		return M_Job;
	}
	public void setM_Job(String m_Job) {
		this.M_Job = m_Job;
	}
	public String getM_Company() {
		return M_Company;
	}
	public void setM_Company(String m_Company) {
		this.M_Company = m_Company;
	}
	public String getM_Insurance() {
		return M_Insurance;
	}
	public void setM_Insurance(String m_Insurance) {
		this.M_Insurance = m_Insurance;
	}
	public String getM_Education() {
		return M_Education;
	}
	public void setM_Education(String m_Education) {
		this.M_Education = m_Education;
	}
	public String getM_Income() {
		return M_Income;
	}
	public void setM_Income(String m_Income) {
		this.M_Income = m_Income;
	}
	public String getM_Score() {
		return M_Score;
	}
	public void setM_Score(String m_Score) {
		this.M_Score = m_Score;
	}
	public String getM_LogCount() {
		return M_LogCount;
	}
	public void setM_LogCount(String m_LogCount) {
		this.M_LogCount = m_LogCount;
	}
	public String getM_LastLogTime() {
		return M_LastLogTime;
	}
	public void setM_LastLogTime(String m_LastLogTime) {
		this.M_LastLogTime = m_LastLogTime;
	}
	public String getM_RegTime() {
		return M_RegTime;
	}
	public void setM_RegTime(String m_RegTime) {
		this.M_RegTime = m_RegTime;
	}
	public String getM_PoliticalStatus() {
		return M_PoliticalStatus;
	}
	public void setM_PoliticalStatus(String m_PoliticalStatus) {
		this.M_PoliticalStatus = m_PoliticalStatus;
	}
	public String getM_JobTitle() {
		return M_JobTitle;
	}
	public void setM_JobTitle(String m_JobTitle) {
		this.M_JobTitle = m_JobTitle;
	}
	public String getM_Perfession() {
		return M_Perfession;
	}
	public void setM_Perfession(String m_Perfession) {
		this.M_Perfession = m_Perfession;
	}
	public String getM_Avatar() {
		return M_Avatar;
	}
	public void setM_Avatar(String m_Avatar) {
		this.M_Avatar = m_Avatar;
	}

}
