/*
 * Runnable that sends page, pageCount, time and ticket to the operation named by methodName
 * (default GetPolicyNews) and reports through the Handler. It sends what 1 with the SoapObject on
 * success, what 8 on a timeout or refused connection, and what 5 otherwise. A null result sends
 * nothing.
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

public class GetPolicyNewsThread extends BaseThread implements Runnable{
	
	private String methodName = "GetPolicyNews";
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
	
	public GetPolicyNewsThread(){
		
	}
	public GetPolicyNewsThread(Context context,Handler handler,String page,String pageCount,String time,String ticket){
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
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				// The Handler receives the whole response body as msg.obj.
				Message msg = handler.obtainMessage(1,result);
				msg.sendToTarget();
				System.out.println("WCF返回的数据是："+result.getProperty(0));
			}
		} catch (SocketTimeoutException | ConnectException e) {
			Message msg = handler.obtainMessage(8);
			msg.sendToTarget();
		} catch (IOException e) {
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		} catch (Exception e) {
			// Catches everything else, including XmlPullParserException from parsing the reply.
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		}
	}
	
}
