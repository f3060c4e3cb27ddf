/*
 * Serializable holder whose public String fields cover several record kinds side by side, as the
 * grouping comments below mark, so one instance carries whichever subset a caller fills while the
 * rest stay null. Accessors read or write fields directly with no checks. Three fields, exam_Name,
 * data_Title and score, differ from another field only by letter case. Their capitalised partners
 * have the accessors, and because each of those setters' parameters shares the lower-case name,
 * these three fields are reachable only by direct field access.
 */
package com.galvonex.bean;

import java.io.Serializable;

public class GetESchoolTest implements Serializable  {

	/**
	 * Fixed serialization version; changing it makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 562155411971091501L;
	//课程信息
	public String Dt_name;//课程名称
	public String Class_address;//课程地址
	public String Class_id;//课程ID
	public String Class_status;//课程状态
	public String Class_phone;//课程电话
	public String Class_time;//课程时间
	public String Class_content;//课程内容
	public String Class_name;//课程简介
	public String Difficulty;
	public String Ex_Type;

	//招聘信息
	public String Job_id;
	public String Job_describe;
	public String Job_company;
	public String Job_address;
	public String Job_count;
	public String Job_require;
	public String Job_place;
	public String Job_phone;


	//在线考试信息

	public String Exam_Name;
	/**
	 * Separate from Exam_Name above, which is the field getExam_Name and setExam_Name use; nothing
	 * in this class reads or writes this field except direct access.
	 */
	public String exam_Name;	
	/**
	 * Separate from Data_Title, the field the Data_Title accessors use; this one has no accessor
	 * of its own.
	 */
	public String data_Title;
	/**
	 * Separate from Score below, the field getScore and setScore use; this lower-case field has no
	 * accessor.
	 */
	public String score;
	public String passTime;
	public String isPass;
	public String scoreRecord_Id;
	public String Score;//成绩

	
	//学生信息
	public String m_NickName;

	//正在做的题目信息
	public String Question;
	public String Answer1;
	public String Answer2;
	public String Answer4;
	public String Answer3;
	public String Answer5;
	//答案
	public String Correct_Answer;
	//阅读材料信息
	public String read_Id;
	public String read_time;
	public String Data_Title;
	public String Data_Id;
	public String Data_Infor;
	public String Data_InsertTime;
	public String Data_OrgId;
	public String Data_ReadingTime;
	public String Qa_Id;

	//题库信息
	public String Material_Id;
	public String School_Id;

	//学校信息
	public String School_Address;
	public String School_Name;
	public String School_Profile;
	public String School_Type;
	public String Training_Service;
	
	public String Config_Id;
	
	
	public String getDt_name() {
		return Dt_name;
	}
	public void setDt_name(String dt_name) {
		Dt_name = dt_name;
	}
	/**
	 * Reads Policy_title, which is declared further down under the policy group; fields referenced
	 * inside methods may be declared later in the class.
	 */
	public String getPolicy_title() {
		return Policy_title;
	}
	public void setPolicy_title(String policy_title) {
		Policy_title = policy_title;
	}
	public String getPolicy_content() {
		return Policy_content;
	}
	public void setPolicy_content(String policy_content) {
		Policy_content = policy_content;
	}
	public String getJob_phone() {
		return Job_phone;
	}
	public void setJob_phone(String job_phone) {
		Job_phone = job_phone;
	}
	public String getJob_count() {
		return Job_count;
	}
	public void setJob_count(String job_count) {
		Job_count = job_count;
	}
	public String getJob_require() {
		return Job_require;
	}
	public void setJob_require(String job_require) {
		Job_require = job_require;
	}
	public String getJob_place() {
		return Job_place;
	}
	public void setJob_place(String job_place) {
		Job_place = job_place;
	}
	public String getJob_address() {
		return Job_address;
	}
	public void setJob_address(String job_address) {
		Job_address = job_address;
	}
	//政策信息
	
	public String Policy_title;
	public String Policy_content;
	
	
	
	public String getJob_company() {
		return Job_company;
	}
	public void setJob_company(String job_company) {
		Job_company = job_company;
	}
	public String getJob_describe() {
		return Job_describe;
	}
	public void setJob_describe(String job_describe) {
		Job_describe = job_describe;
	}
	public String getJob_id() {
		return Job_id;
	}
	public void setJob_id(String job_id) {
		Job_id = job_id;
	}
	public String getExam_Name() {
		return Exam_Name;
	}
	/**
	 * Inside this method exam_Name names the parameter, which shadows the lower-case field, so the
	 * bare name on the left resolves to Exam_Name. For example, setExam_Name("Mid-term") makes
	 * getExam_Name return "Mid-term" while the field exam_Name stays null.
	 */
	public void setExam_Name(String exam_Name) {
		Exam_Name = exam_Name;
	}
	public String getScore() {
		return Score;
	}
	/**
	 * Same shadowing as setExam_Name: after setScore("85"), getScore returns "85" and the
	 * lower-case score field keeps whatever it held before.
	 */
	public void setScore(String score) {
		Score = score;
	}
	public String getConfig_Id() {
		return Config_Id;
	}
	public void setConfig_Id(String config_Id) {
		Config_Id = config_Id;
	}
	
	public String getData_Title() {
		return Data_Title;
	}
	/**
	 * The parameter data_Title shadows the field of that name, so this writes Data_Title only;
	 * getData_Title then returns the new text.
	 */
	public void setData_Title(String data_Title) {
		Data_Title = data_Title;
	}
	public String getData_Id() {
		return Data_Id;
	}
	public void setData_Id(String data_Id) {
		Data_Id = data_Id;
	}
	public String getData_InsertTime() {
		return Data_InsertTime;
	}
	public void setData_InsertTime(String data_InsertTime) {
		Data_InsertTime = data_InsertTime;
	}
	public String getData_Infor() {
		return Data_Infor;
	}
	public void setData_Infor(String data_Infor) {
		Data_Infor = data_Infor;
	}
	public String getData_ReadingTime() {
		return Data_ReadingTime;
	}
	public void setData_ReadingTime(String data_ReadingTime) {
		Data_ReadingTime = data_ReadingTime;
	}
	public String getData_OrgId() {
		return Data_OrgId;
	}
	public void setData_OrgId(String data_OrgId) {
		Data_OrgId = data_OrgId;
	}
	public String getQa_Id() {
		return Qa_Id;
	}
	public void setQa_Id(String qa_Id) {
		Qa_Id = qa_Id;
	}
	/**
	 * Its setter, setQuestion, sits further down after setPassTime; both use the same Question
	 * field.
	 */
	public String getQuestion() {
		return Question;
	}
	public String getRead_Id() {
		return read_Id;
	}
	public void setRead_Id(String read_Id) {
		this.read_Id = read_Id;
	}
	public String getClass_status() {
		return Class_status;
	}
	public void setClass_status(String class_status) {
		Class_status = class_status;
	}
	public String getClass_address() {
		return Class_address;
	}
	public void setClass_address(String class_address) {
		Class_address = class_address;
	}
	public String getClass_phone() {
		return Class_phone;
	}
	public void setClass_phone(String class_phone) {
		Class_phone = class_phone;
	}
	public String getClass_time() {
		return Class_time;
	}
	public void setClass_time(String class_time) {
		Class_time = class_time;
	}
	public String getClass_content() {
		return Class_content;
	}
	public void setClass_content(String class_content) {
		Class_content = class_content;
	}
	public String getClass_name() {
		return Class_name;
	}
	public void setClass_name(String class_name) {
		Class_name = class_name;
	}
	public String getClass_id() {
		return Class_id;
	}
	public void setClass_id(String class_id) {
		Class_id = class_id;
	}
	public String getM_NickName() {
		return m_NickName;
	}
	/**
	 * Uses this. because the parameter has exactly the same name as the field m_NickName; without
	 * it, the assignment would only rewrite the parameter.
	 */
	public void setM_NickName(String m_NickName) {
		this.m_NickName = m_NickName;
	}
	public String getSchool_Name() {
		return School_Name;
	}
	public void setSchool_Name(String school_Name) {
		School_Name = school_Name;
	}
	public String getTraining_Service() {
		return Training_Service;
	}
	public void setTraining_Service(String training_Service) {
		Training_Service = training_Service;
	}
	public String getSchool_Type() {
		return School_Type;
	}
	public void setSchool_Type(String school_Type) {
		School_Type = school_Type;
	}
	public String getSchool_Address() {
		return School_Address;
	}
	public void setSchool_Address(String school_Address) {
		School_Address = school_Address;
	}
	public String getSchool_Profile() {
		return School_Profile;
	}
	public void setSchool_Profile(String school_Profile) {
		School_Profile = school_Profile;
	}
	/**
	 * read_time and read_Id start with a lower-case letter, unlike the Data_ fields next to them;
	 * their accessors capitalise it, as in getRead_time and getRead_Id.
	 */
	public String getRead_time() {
		return read_time;
	}
	public void setRead_time(String read_time) {
		this.read_time = read_time;
	}
	
	public String getScoreRecord_Id() {
		return scoreRecord_Id;
	}
	public void setScoreRecord_Id(String scoreRecord_Id) {
		this.scoreRecord_Id = scoreRecord_Id;
	}
	/**
	 * isPass is a String, not a boolean, so callers compare its text; an unset value reads as
	 * null.
	 */
	public String getIsPass() {
		return isPass;
	}
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
	public String getPassTime() {
		return passTime;
	}
	public void setPassTime(String passTime) {
		this.passTime = passTime;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	public String getAnswer1() {
		return Answer1;
	}
	public void setAnswer1(String answer1) {
		Answer1 = answer1;
	}
	public String getAnswer2() {
		return Answer2;
	}
	public void setAnswer2(String answer2) {
		Answer2 = answer2;
	}
	
	
	
	/**
	 * Ex_Type and Difficulty are declared with the course fields, but their accessors sit among
	 * the answer accessors.
	 */
	public String getEx_Type() {
		return Ex_Type;
	}
	public void setEx_Type(String ex_Type) {
		Ex_Type = ex_Type;
	}
	public String getAnswer3() {
		return Answer3;
	}
	public void setAnswer3(String answer3) {
		Answer3 = answer3;
	}
	public String getAnswer4() {
		return Answer4;
	}
	public void setAnswer4(String answer4) {
		Answer4 = answer4;
	}
	public String getAnswer5() {
		return Answer5;
	}
	public void setAnswer5(String answer5) {
		Answer5 = answer5;
	}
	/**
	 * Correct_Answer is plain text with no link to Answer1 through Answer5; nothing here checks
	 * that it matches any of them.
	 */
	public String getCorrect_Answer() {
		return Correct_Answer;
	}
	public void setCorrect_Answer(String correct_Answer) {
		Correct_Answer = correct_Answer;
	}
	public String getDifficulty() {
		return Difficulty;
	}
	public void setDifficulty(String difficulty) {
		Difficulty = difficulty;
	}
	public String getMaterial_Id() {
		return Material_Id;
	}
	public void setMaterial_Id(String material_Id) {
		Material_Id = material_Id;
	}
	/**
	 * Stored as text; no numeric conversion or range check happens.
	 */
	public String getSchool_Id() {
		return School_Id;
	}
	public void setSchool_Id(String school_Id) {
		School_Id = school_Id;
	}

}
