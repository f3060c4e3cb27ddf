/*
 * Data holder for one order on the life screens. It carries either the transaction pair T_Id/To_Id
 * or the activity pair Ac_Id/Ao_Id, plus shared text fields such as Title, Status, Time, Address
 * and TotalPrice. Unset int ids stay 0. The fields are private, and T_Id, Content and Remark have
 * setters only, so those three cannot be read back through this class.
 */
package com.galvonex.bean;

/**
 * One order of the life module: a transaction order (T_Id, To_Id) or an activity order
 * (Ac_Id, Ao_Id).
 */
public class LifeOrdersInfo {
	private int T_Id;
	private int To_Id;
	private int Ac_Id;
	private int Ao_Id;
	/**
	 * Stored as the raw string it was set with; nothing here checks it against which id pair is
	 * filled.
	 */
	private String Type;
	private String Title;
	private String ImageName;
	private String Status;
	private String Time;
	private String Name;
	private String Phone;
	private String OrderID;
	private String Address;
	private String Content;
	private String ExpressNum;
	private String mNickName;
	private String Remark;
	/**
	 * The price is kept as text and is never parsed to a number here.
	 */
	private String TotalPrice;

	/**
	 * There is no matching getter, so T_Id can be written but not read outside this class.
	 */
	public void setT_Id(int t_Id) {
		T_Id = t_Id;
	}

	public int getTo_Id() {
		return To_Id;
	}

	public void setTo_Id(int to_Id) {
		To_Id = to_Id;
	}

	public int getAc_Id() {
		return Ac_Id;
	}

	public void setAc_Id(int ac_Id) {
		Ac_Id = ac_Id;
	}

	public int getAo_Id() {
		return Ao_Id;
	}

	public void setAo_Id(int ao_Id) {
		Ao_Id = ao_Id;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getExpressNum() {
		return ExpressNum;
	}

	public void setExpressNum(String expressNum) {
		ExpressNum = expressNum;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
}
