package com.galvonex.bean;

/**
 * A login/profile snapshot whose fields are public. Any code can write them directly and bypass
 * the setters, so the setters do not guard the state.
 */
public class SharedInfo {
	
 	/**
 	 * M_ fields describe the local member. p_ fields hold values obtained through a second-party
 	 * login, and the two sets are independent.
 	 */
 	public String M_NickName; //昵称
	public String M_IdNum;     //身份证号
	public String M_Name;  //姓名
	public String M_Pwd ; //密码
	public String M_Gender;//性别
	public String M_Address;//详细住址
	public String M_Phone;//手机号码
	public String M_Email;    //Email邮箱
	public String M_Born;  //出生日期
	public String M_Live; //住址（小区）
	public String M_LastLogTime; //最后登陆时间
 	
	public String M_Company;//所在单位	 
	public String M_Education;//受教育程度
	public String M_Income; //收入
	public String M_RegTime;//注册时间
	public String M_Score;//积分
	public String M_politicalStatus;//政治面貌
	public String M_jobTitle;//会员职称
	public String M_perfession;//职业
	public String M_avatar;//会员头像
	public String M_ID;//会员编号
	public String M_Years; //年限
	
	public String M_Marry;//婚姻状况
	/**
	 * The existing comment says third-party while the neighbouring p_ fields say second-party. All
	 * of them are plain fields in the same group.
	 */
	public String p_phone; //获取第三方登录的手机号
	public String p_name; //第三方登录的名字
	public String p_Score;//第二方登录积分
	public String p_IdNum;//获取第二方登录身份证号
	public String p_id;//获取第二方登录用户编号
	public String p_UpdateTime;//积分更新时间
	/**
	 * p_isExist is a String, not a boolean. Callers compare its text, and null is possible.
	 */
	public String p_isExist;
	
	public String lotteryDrawCount;  //抽奖次数
	
	public String p_address;    //第二方登录的地址
	
	/**
	 * isRemember is a primitive boolean that defaults to false. Its accessors are named
	 * getIsRemember/setIsRemember instead of the usual isRemember form, which matters to any tool
	 * that maps fields by name.
	 */
	public boolean isRemember;  //判断是否记住密码
	public String getM_NickName() {
		return M_NickName;
	}
	public void setM_NickName(String m_NickName) {
		M_NickName = m_NickName;
	}
	public String getM_ID() {
		return M_ID;
	}
	public void setM_ID(String m_ID) {
		M_ID = m_ID;
	}
	/**
	 * @return the m_IdNum
	 */
	public String getM_IdNum() {
		return M_IdNum;
	}
	/**
	 * @param m_IdNum the m_IdNum to set
	 */
	public void setM_IdNum(String m_IdNum) {
		this.M_IdNum = m_IdNum;
	}
	/**
	 * @return the m_Name
	 */
	public String getM_Name() {
		return M_Name;
	}
	/**
	 * @param m_Name the m_Name to set
	 */
	public void setM_Name(String m_Name) {
		this.M_Name = m_Name;
	}
	/**
	 * @return the m_Gender
	 */
	public String getM_Gender() {
		return M_Gender;
	}
	/**
	 * @param m_Gender the m_Gender to set
	 */
	public void setM_Gender(String m_Gender) {
		this.M_Gender = m_Gender;
	}
	/**
	 * @return the m_Email
	 */
	public String getM_Email() {
		return M_Email;
	}
	/**
	 * @param m_Email the m_Email to set
	 */
	public void setM_Email(String m_Email) {
		this.M_Email = m_Email;
	}
	/**
	 * @return the m_Address
	 */
	public String getM_Address() {
		return M_Address;
	}
	/**
	 * @param m_Address the m_Address to set
	 */
	public void setM_Address(String m_Address) {
		this.M_Address = m_Address;
	}
	/**
	 * @return the m_Born
	 */
	public String getM_Born() {
		return M_Born;
	}
	/**
	 * @param m_Born the m_Born to set
	 */
	public void setM_Born(String m_Born) {
		this.M_Born = m_Born;
	}
	/**
	 * @return the m_Years
	 */
	public String getM_Years() {
		return M_Years;
	}
	/**
	 * @param m_Years the m_Years to set
	 */
	public void setM_Years(String m_Years) {
		this.M_Years = m_Years;
	}
	/**
	 * @return the m_Live
	 */
	public String getM_Live() {
		return M_Live;
	}
	/**
	 * @param m_Live the m_Live to set
	 */
	public void setM_Live(String m_Live) {
		this.M_Live = m_Live;
	}
	/**
	 * @return the m_Marry
	 */
	public String getM_Marry() {
		return M_Marry;
	}
	/**
	 * @param m_Marry the m_Marry to set
	 */
	public void setM_Marry(String m_Marry) {
		this.M_Marry = m_Marry;
	}

	/**
	 * @return the m_Company
	 */
	public String getM_Company() {
		return M_Company;
	}
	/**
	 * @param m_Company the m_Company to set
	 */
	public void setM_Company(String m_Company) {
		this.M_Company = m_Company;
	}
	/**
	 * @return the m_Education
	 */
	public String getM_Education() {
		return M_Education;
	}
	/**
	 * @param m_Education the m_Education to set
	 */
	public void setM_Education(String m_Education) {
		this.M_Education = m_Education;
	}
	/**
	 * @return the m_Income
	 */
	public String getM_Income() {
		return M_Income;
	}
	/**
	 * @param m_Income the m_Income to set
	 */
	public void setM_Income(String m_Income) {
		this.M_Income = m_Income;
	}
	/**
	 * @return the m_Score
	 */
	public String getM_Score() {
		return M_Score;
	}
	/**
	 * @param m_Score the m_Score to set
	 */
	public void setM_Score(String m_Score) {
		this.M_Score = m_Score;
	}
	/**
	 * @return the m_LastLogTime
	 */
	public String getM_LastLogTime() {
		return M_LastLogTime;
	}
	/**
	 * @param m_LastLogTime the m_LastLogTime to set
	 */
	public void setM_LastLogTime(String m_LastLogTime) {
		this.M_LastLogTime = m_LastLogTime;
	}
	/**
	 * @return the m_RegTime
	 */
	public String getM_RegTime() {
		return M_RegTime;
	}
	/**
	 * @param m_RegTime the m_RegTime to set
	 */
	public void setM_RegTime(String m_RegTime) {
		this.M_RegTime = m_RegTime;
	}
	
	/**
	 * @return the m_politicalStatus
	 */
	public String getM_politicalStatus() {
		return M_politicalStatus;
	}
	/**
	 * @param m_politicalStatus the m_politicalStatus to set
	 */
	public void setM_politicalStatus(String m_politicalStatus) {
		this.M_politicalStatus = m_politicalStatus;
	}
	/**
	 * @return the m_jobTitle
	 */
	public String getM_jobTitle() {
		return M_jobTitle;
	}
	/**
	 * @param m_jobTitle the m_jobTitle to set
	 */
	public void setM_jobTitle(String m_jobTitle) {
		this.M_jobTitle = m_jobTitle;
	}
	/**
	 * @return the m_perfession
	 */
	public String getM_perfession() {
		return M_perfession;
	}
	/**
	 * @param m_perfession the m_perfession to set
	 */
	public void setM_perfession(String m_perfession) {
		this.M_perfession = m_perfession;
	}
	/**
	 * @return the m_avatar
	 */
	public String getM_avatar() {
		return M_avatar;
	}
	/**
	 * @param m_avatar the m_avatar to set
	 */
	public void setM_avatar(String m_avatar) {
		this.M_avatar = m_avatar;
	}
	/**
	 * @return the m_Phone
	 */
	public String getM_Phone() {
		return M_Phone;
	}
	/**
	 * @param m_Phone the m_Phone to set
	 */
	public void setM_Phone(String m_Phone) {
		this.M_Phone = m_Phone;
	}
	/**
	 * @return the m_Pwd
	 */
	public String getM_Pwd() {
		return M_Pwd;
	}
	/**
	 * @param m_Pwd the m_Pwd to set
	 */
	public void setM_Pwd(String m_Pwd) {
		this.M_Pwd = m_Pwd;
	}
	/**
	 * @return the p_phone
	 */
	public String getP_phone() {
		return p_phone;
	}
	/**
	 * @param p_phone the p_phone to set
	 */
	public void setP_phone(String p_phone) {
		this.p_phone = p_phone;
	}
	/**
	 * @return the p_name
	 */
	public String getP_name() {
		return p_name;
	}
	/**
	 * @param p_name the p_name to set
	 */
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	/**
	 * @return the p_Score
	 */
	public String getP_Score() {
		return p_Score;
	}
	/**
	 * @param p_Score the p_Score to set
	 */
	public void setP_Score(String p_Score) {
		this.p_Score = p_Score;
	}
	/**
	 * @return the p_IdNum
	 */
	public String getP_IdNum() {
		return p_IdNum;
	}
	/**
	 * @param p_IdNum the p_IdNum to set
	 */
	public void setP_IdNum(String p_IdNum) {
		this.p_IdNum = p_IdNum;
	}
	/**
	 * @return the p_id
	 */
	public String getP_id() {
		return p_id;
	}
	/**
	 * @param p_id the p_id to set
	 */
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	/**
	 * @return the p_UpdateTime
	 */
	public String getP_UpdateTime() {
		return p_UpdateTime;
	}
	/**
	 * @param p_UpdateTime the p_UpdateTime to set
	 */
	public void setP_UpdateTime(String p_UpdateTime) {
		this.p_UpdateTime = p_UpdateTime;
	}
	/**
	 * @return the p_isExist
	 */
	public String getP_isExist() {
		return p_isExist;
	}
	/**
	 * @param p_isExist the p_isExist to set
	 */
	public void setP_isExist(String p_isExist) {
		this.p_isExist = p_isExist;
	}
	/**
	 * @return the lotteryDrawCount
	 */
	public String getLotteryDrawCount() {
		return lotteryDrawCount;
	}
	/**
	 * @param lotteryDrawCount the lotteryDrawCount to set
	 */
	public void setLotteryDrawCount(String lotteryDrawCount) {
		this.lotteryDrawCount = lotteryDrawCount;
	}
	/**
	 * @return the p_address
	 */
	public String getP_address() {
		return p_address;
	}
	/**
	 * @param p_address the p_address to set
	 */
	public void setP_address(String p_address) {
		this.p_address = p_address;
	}
	
	
	/**
	 * @return the isRemember
	 */
	public boolean getIsRemember() {
		return isRemember;
	}
	/**
	 * @param isRemember the isRemember to set
	 */
	public void setIsRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}
	/**
	 * Lists every field, including M_Pwd, p_IdNum and M_IdNum, in clear text. Whatever logs or
	 * displays this string exposes those values.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// A null field is appended as the text "null", because StringBuilder.append(Object) writes
		// that literal. The output never throws on null fields.
		builder.append("SharedInfo [M_IdNum=");
		builder.append(M_IdNum);
		builder.append(", M_Name=");
		builder.append(M_Name);
		builder.append(", M_NickName=");
		builder.append(M_NickName);
		builder.append(", M_Gender=");
		builder.append(M_Gender);
		builder.append(", M_Email=");
		builder.append(M_Email);
		builder.append(", M_Address=");
		builder.append(M_Address);
		builder.append(", M_Born=");
		builder.append(M_Born);
		builder.append(", M_Years=");
		builder.append(M_Years);
		builder.append(", M_Live=");
		builder.append(M_Live);
		builder.append(", M_Marry=");
		builder.append(M_Marry);
		builder.append(", M_Company=");
		builder.append(M_Company);
		builder.append(", M_Education=");
		builder.append(M_Education);
		builder.append(", M_Income=");
		builder.append(M_Income);
		builder.append(", M_Score=");
		builder.append(M_Score);
		builder.append(", M_LastLogTime=");
		builder.append(M_LastLogTime);
		builder.append(", M_RegTime=");
		builder.append(M_RegTime);
		builder.append(", M_politicalStatus=");
		builder.append(M_politicalStatus);
		builder.append(", M_jobTitle=");
		builder.append(M_jobTitle);
		builder.append(", M_perfession=");
		builder.append(M_perfession);
		builder.append(", M_avatar=");
		builder.append(M_avatar);
		builder.append(", M_ID=");
		builder.append(M_ID);
		builder.append(", M_Phone=");
		builder.append(M_Phone);
		builder.append(", M_Pwd=");
		builder.append(M_Pwd);
		builder.append(", p_phone=");
		builder.append(p_phone);
		builder.append(", p_name=");
		builder.append(p_name);
		builder.append(", p_Score=");
		builder.append(p_Score);
		builder.append(", p_IdNum=");
		builder.append(p_IdNum);
		builder.append(", p_id=");
		builder.append(p_id);
		builder.append(", p_UpdateTime=");
		builder.append(p_UpdateTime);
		builder.append(", p_isExist=");
		builder.append(p_isExist);
		builder.append(", lotteryDrawCount=");
		builder.append(lotteryDrawCount);
		builder.append(", p_address=");
		builder.append(p_address);
		builder.append(", isRemember=");
		// The boolean appends as "true" or "false". The closing bracket below ends the record so
		// that concatenated entries stay separable.
		builder.append(isRemember);
		builder.append("]");
		return builder.toString();
	}
	
	

}
