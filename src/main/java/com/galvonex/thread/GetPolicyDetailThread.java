/*
 * Runnable that sends poid, time and ticket to the operation named by methodName (default
 * GetPolicyDetail) and reports through the Handler. It sends what 1 carrying the SoapObject on
 * success, what 8 on a timeout or refused connection, and what 5 on any other exception. No
 * message is sent when the result is null.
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

public class GetPolicyDetailThread extends BaseThread implements Runnable{
	
	private String methodName = "GetPolicyDetail";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String poid;
	private String time;
	private String ticket;
	
	public GetPolicyDetailThread(){
		
	}
	public GetPolicyDetailThread(Context context,Handler handler,String poid,String time,String ticket){
		this.handler = handler;
		this.poid = poid;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		methodNames = new String[]{"poid","time","ticket"};
		methodValues = new Object[]{poid,time,ticket};
		
		// The Context-taking constructor applies SystemConst's override address when it is
		// non-empty and keeps the default 5000 ms timeout.
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				Message msg = handler.obtainMessage(1,result);
				msg.sendToTarget();
				System.out.println("WCF返回的数据是："+result.getProperty(0));
			}
		} catch (SocketTimeoutException | ConnectException e) {
			// Must precede the IOException catch since both types extend it.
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
