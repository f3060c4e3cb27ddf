/*
 * Runnable that sends pid, poid, state, chooseType, address, time and ticket to the operation
 * named by methodName (default ExchangePolicys) and reports through the Handler. Success posts
 * what 10 with the SoapObject, and a timeout or refused connection posts what 8. Any other
 * exception, including XML parse failures, posts what 5, and a null result posts nothing.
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

public class GetExchangePolicysThread extends BaseThread implements Runnable{

	
	private String methodName = "ExchangePolicys";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String pid;
	private String poid;
	private String state;
	private String chooseType;
	private String address;
	private String time;
	private String ticket;
	
	public GetExchangePolicysThread(){
		
	}
	public GetExchangePolicysThread(Context context,Handler handler,String pid,String poid,String state,String chooseType,String address,String time,String ticket){
		this.handler = handler;
		this.pid = pid;
		this.poid = poid;
		this.chooseType = chooseType;
		this.state = state;
		this.address = address;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		// state precedes chooseType here, which fixes their order in the request regardless of the
		// order the constructor assigns them.
		methodNames = new String[]{"pid","poid","state","chooseType","address","time","ticket"};
		methodValues = new Object[]{pid,poid,state,chooseType,address,time,ticket};
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				// what 10 is also used by GetPersonInfoThread, so a Handler serving both cannot
				// tell them apart by what alone.
				Message msg = handler.obtainMessage(10,result);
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
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		}
	}
}
