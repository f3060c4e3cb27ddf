/*
 * Holds one psychology-test or mood-article record as plain mutable String properties. Each field
 * has a getter and setter pair, with no validation or logic between them. Callers fill it through
 * the setters and read it back through the getters, and nothing in the class links one field to
 * another. Because the only constructor is the implicit no-argument one, every field starts as
 * null until it is set.
 */
package com.galvonex.bean;

public class GetPsychlogy {
	private	String arContent;
	private	String arTitle;//心情标题
	private	String	arPic;     //心情图标 
	private	String	arId;     //心灵测试题目ID
	private	String	arTime;
	/**
	 * Stored as text, so any arithmetic on the count needs parsing first, and the caller must
	 * handle a null or non-numeric value.
	 */
	private String arClickCount; //点击个数
	/**
	 * The four results pair by index with PResultScore1 to PResultScore4 below; nothing here
	 * checks that both halves of a pair are set.
	 */
	private String    PResult1; //结果
	private String    PResult2; //结果
	private String    PResult3; //结果
	private String    PResult4; //结果
	/**
	 * Scores are strings too, so comparing or adding them means parsing each one, and an unset
	 * slot stays null.
	 */
	private String	PResultScore1; //分值
	private String  PResultScore2; //分值
	private String  PResultScore3; //分值
	private String  PResultScore4; //分值
	private String cTcontent;
 	private String	cStatus; //点赞(踩)
	private String	artId;	
	/**
	 * The capitalised CId and MId fields are written without this in their setters, because the
	 * lowercase parameter names cId and mId differ from them in case and do not shadow them.
	 */
	private String CId;
	private String MId;
	private String Good;
	private String bad;
	private String remark;
	private String pGuidance;
	private String pImageName ;
	private String pTitle;
	private String pId;
	
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	/**
	 * Declared after its accessors, which Java allows because field order does not matter to
	 * methods; it still starts null like the rest.
	 */
	private String cContent;
	private String cTime;
	
	public String getCId() {
		return CId;
	}
	public void setCId(String cId) {
		CId = cId;
	}
	public String getMId() {
		return MId;
	}
	public void setMId(String mId) {
		MId = mId;
	}
	public String getcTcontent() {
		return cTcontent;
	}
	public void setcTcontent(String cTcontent) {
		this.cTcontent = cTcontent;
	}
	public String getcStatus() {
		return cStatus;
	}
	public void setcStatus(String cStatus) {
		this.cStatus = cStatus;
	}
	public String getArtId() {
		return artId;
	}
	public void setArtId(String artId) {
		this.artId = artId;
	}

	public String getArTitle() {
		return arTitle;
	}
	public void setArTitle(String arTitle) {
		this.arTitle = arTitle;
	}
	public String getArContent() {
		return arContent;
	}
	public void setArContent(String arContent) {
		this.arContent = arContent;
	}
	public String getArPic() {
		return arPic;
	}
	public void setArPic(String arPic) {
		this.arPic = arPic;
	}

	public String getArId() {
		return arId;
	}
	public void setArId(String arId) {
		this.arId = arId;
	}
	public String getPResult1() {
		return PResult1;
	}
	public void setPResult1(String pResult1) {
		PResult1 = pResult1;
	}
	public String getPResult2() {
		return PResult2;
	}
	public void setPResult2(String pResult2) {
		PResult2 = pResult2;
	}
	public String getPResult3() {
		return PResult3;
	}
	public void setPResult3(String pResult3) {
		PResult3 = pResult3;
	}
	public String getPResult4() {
		return PResult4;
	}
	public void setPResult4(String pResult4) {
		PResult4 = pResult4;
	}
	public String getPResultScore1() {
		return PResultScore1;
	}
	public void setPResultScore1(String pResultScore1) {
		PResultScore1 = pResultScore1;
	}
	public String getPResultScore2() {
		return PResultScore2;
	}
	public void setPResultScore2(String pResultScore2) {
		PResultScore2 = pResultScore2;
	}
	public String getPResultScore3() {
		return PResultScore3;
	}
	public void setPResultScore3(String pResultScore3) {
		PResultScore3 = pResultScore3;
	}
	public String getPResultScore4() {
		return PResultScore4;
	}
	public void setPResultScore4(String pResultScore4) {
		PResultScore4 = pResultScore4;
	}
	public String getArClickCount() {
		return arClickCount;
	}
	public void setArClickCount(String arClickCount) {
		this.arClickCount = arClickCount;
	}
	/**
	 * Good and bad are independent strings, and no code here keeps them consistent with cStatus.
	 */
	public String getGood() {
		return Good;
	}
	public void setGood(String good) {
		Good = good;
	}
	public String getBad() {
		return bad;
	}
	public String getpTitle() {
		return pTitle;
	}
	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}
	public String getpGuidance() {
		return pGuidance;
	}
	public void setpGuidance(String pGuidance) {
		this.pGuidance = pGuidance;
	}
	public String getpImageName() {
		return pImageName;
	}
	public void setpImageName(String pImageName) {
		this.pImageName = pImageName;
	}
	public void setBad(String bad) {
		this.bad = bad;
	}
	public String getArTime() {
		return arTime;
	}
	public void setArTime(String arTime) {
		this.arTime = arTime;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	
}
