/*
 * Runnable that sends pd_id, time and ticket to the operation named by methodName (default
 * exchangePrize) and reports through the Handler. It sends what 51 with the SoapObject on success,
 * what 8 on a socket timeout or ConnectException, and what 5 on any other exception. Nothing is
 * sent if LoadResult returns null.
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

public class GetExchangePrizeThread extends BaseThread implements Runnable{
	
	/**
	 * Used as both the SOAP method element and the tail of the SOAPAction; changing it through
	 * setMethodName before run retargets the call.
	 */
	private String methodName = "exchangePrize";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String pd_id;
	private String time;
	private String ticket;
	
	public GetExchangePrizeThread(){
		
	}
	public GetExchangePrizeThread(Context context,Handler handler,String pd_id,String time,String ticket){
		this.handler = handler;
		this.pd_id = pd_id;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		methodNames = new String[]{"pd_id","time","ticket"};
		methodValues = new Object[]{pd_id,time,ticket};
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			// A null here means the arrays mismatched or the envelope held no response value.
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				Message msg = handler.obtainMessage(51,result);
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
