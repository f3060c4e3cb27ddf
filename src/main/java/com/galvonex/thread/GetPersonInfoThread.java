/*
 * Runnable that sends phone, password, time and ticket to the operation named by methodName
 * (default GetPersonInfo) and reports through the Handler. It sends what 10 with the SoapObject on
 * success, what 8 on a timeout or refused connection, and what 5 on other exceptions. A null
 * result sends nothing.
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

public class GetPersonInfoThread extends BaseThread implements Runnable{
	
	private String methodName = "GetPersonInfo";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String phone;
	private String password;
	private String time;
	private String ticket;
	
	public GetPersonInfoThread(){
		
	}
	public GetPersonInfoThread(Context context,Handler handler,String phone,String password,String time,String ticket){
		this.handler = handler;
		this.phone = phone;
		this.password = password;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		// run rewrites the inherited methodNames and methodValues on every call, so anything set
		// on them beforehand is discarded.
		methodNames = new String[]{"phone","password","time","ticket"};
		methodValues = new Object[]{phone,password,time,ticket};
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				Message msg = handler.obtainMessage(10,result);
				msg.sendToTarget();
				System.out.println("WCF返回的数据是："+result.getProperty(0));
			}
		} catch (SocketTimeoutException | ConnectException e) {
			Message msg = handler.obtainMessage(8);
			msg.sendToTarget();
		} catch (IOException e) {
			// Other IOExceptions from the HTTP call land here and share what 5 with the generic
			// catch below.
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		} catch (Exception e) {
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		}
	}
}
