/*
 * Exposes two static, mutable lists shared by all code in the process.
 */
package com.galvonex.bean;

import java.util.ArrayList;

public class ShoppingCanst {

	public static ArrayList<GetShopInfo> list = new ArrayList<GetShopInfo>();

	public static ArrayList<GetDesireInfo> desirelist = new ArrayList<GetDesireInfo>();
	
}
