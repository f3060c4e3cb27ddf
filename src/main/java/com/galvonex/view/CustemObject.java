/*
 * Spinner item whose shown text is its data field, returned by toString.
 */
package com.galvonex.view;

/**
 * 自定义Spinner的Item Object，
 *
 */
public class CustemObject {
	public String data="";
	public String toString(){
		return data;
	}
	


}
