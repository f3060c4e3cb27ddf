/*
 * Same web page as CY2, titled 终身学习, loading SystemConst.love_learning.
 */
package com.galvonex.fragment;

import com.galvonex.util.SystemConst;

/**
 * e学堂：终身学习平台（SystemConst.love_learning）
 */
public class CY5 extends CY2 {

	@Override
	protected String title() {
		return "终身学习";
	}

	@Override
	protected String address() {
		return SystemConst.love_learning;
	}
}
