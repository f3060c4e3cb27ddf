/*
 * Runnable that sends type, childType, page, pageCount, time and ticket to the operation named by
 * methodName (default GetPolicyNewsEX) and reports through the Handler. Success posts what 1 with
 * the SoapObject, and a timeout or refused connection posts what 8. Any other exception posts what
 * 5, and a null result posts nothing.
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

public class GetPolicyNewsEXThread extends BaseThread implements Runnable{
	
	private String methodName = "GetPolicyNewsEX";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String type;
	private String childType;
	private String page;
	private String pageCount;
	private String time;
	private String ticket;
	
	public GetPolicyNewsEXThread(){
		
	}
	public GetPolicyNewsEXThread(Context context,Handler handler,String type,String childType,String page,String pageCount,String time,String ticket){
		this.handler = handler;
		this.type = type;
		this.childType = childType;
		this.page = page;
		this.pageCount = pageCount;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		// Six names match six values by index; if a name is added without its value, SoapService
		// returns null and no message is sent.
		methodNames = new String[]{"type","childType","page","pageCount","time","ticket"};
		methodValues = new Object[]{type,childType,page,pageCount,time,ticket};
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				Message msg = handler.obtainMessage(1,result);
				msg.sendToTarget();
				// Printed after sending; if the body has no property 0, the generic catch also
				// sends what 5.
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
