/*
 * Runnable that sends pid, address, time and ticket to the operation named by methodName (default
 * AddPersonAddress) and reports to the Handler. A non-null result goes out as Message what 16
 * carrying the SoapObject. A timeout or refused connection sends what 8, any other exception sends
 * what 5, and a null result sends nothing.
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

public class AddPersonAddressThread extends BaseThread implements Runnable{
	
	private String methodName = "AddPersonAddress";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String pid;
	private String address;
	private String time;
	private String ticket;
	/**
	 * Shadows BaseThread's context field; run reads this one.
	 */
	private Context context;
	
	public AddPersonAddressThread(){
		
	}
	public AddPersonAddressThread(Context context,Handler handler,String pid,String address,String time,String ticket){
		this.handler = handler;
		this.pid = pid;
		this.address = address;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		// Index-aligned with the values below; the order here sets the property order in the
		// request.
		methodNames = new String[]{"pid","address","time","ticket"};
		methodValues = new Object[]{pid,address,time,ticket};
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				Message msg = handler.obtainMessage(16,result);
				msg.sendToTarget();
				System.out.println("WCF返回的数据是："+result.getProperty(0));
			}
		} catch (SocketTimeoutException | ConnectException e) {
			// Listed before IOException because both types are its subclasses; Java rejects the
			// reverse order.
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
