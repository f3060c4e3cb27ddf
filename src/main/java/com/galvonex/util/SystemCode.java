/*
 * Holds the integer message codes that the request threads and their Handlers share, Chinese texts
 * paired with several of them, and the string forms of two codes. The request threads post
 * CODE_MSG_CONNECT_TIMEOUT for timeouts and refused connections and CODE_MSG_SERVER_INTERNAL_ERROR
 * for other failures. engToChineseMap turns the English text for a missing time stamp into its
 * Chinese message.
 */
package com.galvonex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Some codes share values: CODE_MSG_SUCCESS and CODE_MSG_INIT_FAILURE are both 1, so a receiver
 * switching on what cannot tell them apart, and 1 is also the success value some request threads
 * post.
 */
public class SystemCode {
	/** 成功 **/
	public static final int CODE_MSG_SUCCESS = 1;
	/** 失败 **/
	public static final int CODE_MSG_FAILURE = 3;
	public static final String INGO_MSG_FAILURE = "识别失败";
	public static final String INFO_MSG_SUCCESS = "成功";
	/** 服务器内部错误 **/
	public static final int CODE_MSG_SERVER_INTERNAL_ERROR = 5;
	/** 服务器内部错误的服务器给予字符状态码 **/
	public static final String STRING_MSG_SERVER_INTERNAL_ERROR = "5";
	/** 传参不正确 **/
	public static final int CODE_MSG_CODE_WRONG = 104;
	/** 传参不正确 **/
	public static final String INFO_MSG_CODE_WRONG = "传参不正确";
	/** 手机号不正确 **/
	public static final int CODE_MSG_TEL_WRONG = 105;
	/** 手机号不正确 **/
	public static final String INFO_MSG_TEL_WRONG = "手机号不正确";
	/** 名字不能为空 **/
	public static final int CODE_MSG_NAME_CAN_NOT_NULL = 12;
	/** 名字不能为空 **/
	public static final String INFO_MSG_NAME_CAN_NOT_NULL = "姓名不能为空";
	/** 时间戳或校验码空 **/
	public static final int CODE_MSG_TIME_NULL = 102;
	/** 时间戳或校验码空 **/
	public static final String INFO_MSG_TIME_NULL = "时间戳或校验码空";
	/** 时间戳或校验码空（英文） **/
	public static final String ENG_MSG_TIME_NULL = "Time is null";
	/** 时间戳或校验码空的服务器给予字符状态码 **/
	public static final String STRING_MSG_TIME_NULL = "102";
	/** 连接超时 **/
	public static final int CODE_MSG_CONNECT_TIMEOUT = 8;
	/** 成功返回数据 **/
	public static final int CODE_MSG_GET_DATA_SUCCESS = 18;
	/** 成功返回数据 **/
	public static final String INFO_MSG_GET_DATA_SUCCESS = "获取数据成功";
	/** 连接超时 **/
	public static final String INFO_MSG_CONNECT_TIMEOUT = "连接服务器超时";
	/** 初始化失败 **/
	public static final int CODE_MSG_INIT_FAILURE = 1;
	/** 初始化失败 **/
	public static final String INFO_MSG_INIT_FAILURE = "初始化失败，请手动初始化";

	/** 无网络连接 **/
	public static final int CODE_MSG_NETWORK_IS_NOT_AVAILIABLE = 16;
	/** 无网络连接 **/
	public static final String INFO_MSG_NETWORK_IS_NOT_AVAILIABLE = "请打开网络";

	/** 显示进度框 **/
	public static final int CODE_MSG_SEND_SHOW_DIALOG = 15;
	/** 不存在 **/
	public static final int CODE_MSG_NOT_EXIT = 17;

	/** 初始化成功 **/
	public static final int CODE_MSG_INIT_SUCCESS = 0;
	/** 初始化成功 **/
	public static final String INFO_MSG_INIT_SUCCESS = "欢迎使用";

	/** 人脸检测通过 **/
	public static final int CODE_MSG_FACE_DETECTION_POSITIVE = 9;
	/** 人脸检测不通过 **/
	public static final int CODE_MSG_FACE_DETECTION_NEGATIVE = 10;

	/**
	 * Keyed by the English text and valued by the Chinese message; it is public, static and
	 * mutable, so any code can add entries.
	 */
	public static Map<String, String> engToChineseMap = new HashMap<String, String>();

	static {
		// The static block runs once at class load, so this single entry exists before any lookup.
		engToChineseMap.put(ENG_MSG_TIME_NULL, INFO_MSG_TIME_NULL);
	}
}
