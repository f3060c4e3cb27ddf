/*
 * Plain data holder shared by the shop screens, with fields for a shop (s...), a member (m...),
 * goods (g...), an order (go..., Status, totalPrice, buyer and seller) and cart state
 * (shopgoodsNum, choosed). All values are strings except shopgoodsNum and choosed. The fields are
 * public, so callers can read them directly. sAddress, mId, mNickName, gId, gdDatetime,
 * goExpressNum and remark have setters but no getters.
 */
package com.galvonex.bean;

/**
 * One row of the shop module: a shop, a goods item, a cart line or an order, as the list
 * that fills it needs. Fields are public and also have accessors.
 */
public class GetShopInfo {
	public String sId;
	public String sName;
	public String sPic;
	public String sAddress;
	public String sClickCount;
	public String mId;
	public String mNickName;
	public String gId;
	public String gName;
	/**
	 * Kept as text; GetShopBuyAdapter prints it after a "￥" sign without parsing it.
	 */
	public String gPrice;
	public String gNumber;
	public String gPic;
	public String gContent;
	public String gClickCount;
	public String gdDatetime;
	public String goId;
	public String goAddress;
	public String goExpressNum;
	/**
	 * Capitalized field; getStatus and setStatus read and write it.
	 */
	public String Status;
	public String totalPrice;
	public String num;
	public String phone;
	public String buyerName;
	public String sellerName;
	public String remark;
	/**
	 * Integer quantity that defaults to 0 until set; GetShopBuyAdapter shows it as "x" followed by
	 * the number.
	 */
	public int shopgoodsNum;
	/**
	 * Selection flag, false until setChoosed(true) is called.
	 */
	public boolean choosed;

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getsPic() {
		return sPic;
	}

	public void setsPic(String sPic) {
		this.sPic = sPic;
	}

	public void setsAddress(String sAddress) {
		this.sAddress = sAddress;
	}

	public String getsClickCount() {
		return sClickCount;
	}

	public void setsClickCount(String sClickCount) {
		this.sClickCount = sClickCount;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public void setgId(String gId) {
		this.gId = gId;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getgPrice() {
		return gPrice;
	}

	public void setgPrice(String gPrice) {
		this.gPrice = gPrice;
	}

	public String getgNumber() {
		return gNumber;
	}

	public void setgNumber(String gNumber) {
		this.gNumber = gNumber;
	}

	public String getgPic() {
		return gPic;
	}

	public void setgPic(String gPic) {
		this.gPic = gPic;
	}

	public String getgContent() {
		return gContent;
	}

	public void setgContent(String gContent) {
		this.gContent = gContent;
	}

	public String getgClickCount() {
		return gClickCount;
	}

	public void setgClickCount(String gClickCount) {
		this.gClickCount = gClickCount;
	}

	public void setGdDatetime(String gdDatetime) {
		this.gdDatetime = gdDatetime;
	}

	public String getGoId() {
		return goId;
	}

	public void setGoId(String goId) {
		this.goId = goId;
	}

	public String getGoAddress() {
		return goAddress;
	}

	public void setGoAddress(String goAddress) {
		this.goAddress = goAddress;
	}

	public void setGoExpressNum(String goExpressNum) {
		this.goExpressNum = goExpressNum;
	}

	public String getStatus() {
		return Status;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment already targets
	 * the field without this.
	 */
	public void setStatus(String status) {
		Status = status;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getShopgoodsNum() {
		return shopgoodsNum;
	}

	public void setShopgoodsNum(int shopgoodsNum) {
		this.shopgoodsNum = shopgoodsNum;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
