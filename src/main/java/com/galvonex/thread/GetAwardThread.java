/*
 * Runnable that calls the operation named by methodName (default GetAward) with page, pageCount,
 * time and ticket, and reports through the Handler. It sends what 12 with the SoapObject on
 * success, what 8 on a timeout or refused connection, and what 5 on any other exception. It sends
 * nothing when the result is null.
 */
package com.galvonex.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galvonex.soap.SoapService;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;

public class GetAwardThread extends BaseThread implements Runnable{
	
	private String methodName = "GetAward";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String page;
	private String pageCount;
	private String time;
	private String ticket;
	
	public GetAwardThread(){
		
	}
	public GetAwardThread(Context context,Handler handler,String page,String pageCount,String time,String ticket){
		this.handler = handler;
		this.page = page;
		this.pageCount = pageCount;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		methodNames = new String[]{"page","pageCount","time","ticket"};
		methodValues = new Object[]{page,pageCount,time,ticket};
		// The Context constructor is used, so SystemConst's override address, when non-empty,
		// replaces the inherited url.
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				Message msg = handler.obtainMessage(12,result);
				msg.sendToTarget();
				// Runs after the message is sent; if reading property 0 throws, the generic catch
				// sends what 5 as well.
				System.out.println("WCF返回的数据是："+result.getProperty(0));
			}
		} catch (SocketTimeoutException | ConnectException e) {
			Message msg = handler.obtainMessage(8);
			msg.sendToTarget();
		} catch (IOException e) {
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		} catch (Exception e) {
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		}
	}
}
