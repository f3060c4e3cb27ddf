/*
 * Callback that receives an HTTP exception together with a message string.
 */
package com.galvonex.inter;

import com.lidroid.xutils.exception.HttpException;

public interface ExceptionCallBack {

	/**
	 * 返回异常/错误信息
	 */
	public void throwException(HttpException exception, String msg);
}
