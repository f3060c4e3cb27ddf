/*
 * Calls the remote operation in methodName, lotteryDraw by default, with pid, time and ticket, and
 * reports to the Handler supplied by the caller. A non-null result is posted with what = 1 and the
 * SoapObject as obj. Timeouts and refused connections post code 8, every other exception posts
 * code 5, and a null result sends nothing.
 */
package com.galvonex.thread;

import android.content.Context;
import android.os.Handler;

import com.galvonex.soap.SoapService;
import com.galvonex.util.SystemCode;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;

public class LuckyDrawThread extends BaseThread implements Runnable {
	private String pid;
	private String time;
	private String ticket;
	/**
	 * Default remote operation name; setMethodName replaces it for any later run.
	 */
	private String methodName = "lotteryDraw";

	public LuckyDrawThread() {
	}

	public LuckyDrawThread(Context context, Handler handler, String pid,
			String time, String ticket) {
		this.handler = handler;
		this.pid = pid;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}

	@Override
	public void run() {
		methodNames = new String[] { "pid", "time", "ticket" };
		methodValues = new Object[] { this.pid, this.time, this.ticket };
		SoapService soapService = new SoapService(context, nameSpace,
				methodName, url, methodNames, methodValues);
		try {
			SoapObject dataObject = soapService.LoadResult();
			if (dataObject != null) {
				handler.obtainMessage(1, dataObject).sendToTarget();
				System.out.println("WCF返回的数据是：" + dataObject.getProperty(0));
			}
		} catch (SocketTimeoutException | ConnectException e) {
			handler.obtainMessage(SystemCode.CODE_MSG_CONNECT_TIMEOUT).sendToTarget();
		} catch (IOException e) {
			handler.obtainMessage(SystemCode.CODE_MSG_SERVER_INTERNAL_ERROR)
					.sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(SystemCode.CODE_MSG_SERVER_INTERNAL_ERROR)
					.sendToTarget();
		}
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
