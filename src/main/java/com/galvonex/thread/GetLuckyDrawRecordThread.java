/*
 * Runnable that sends pid, page, pageCount, time and ticket to the operation named by methodName
 * (default GetPrizeDetials) and reports through the Handler. Success posts what 1 with the
 * SoapObject, a timeout or refused connection posts what 8, and any other exception posts what 5.
 * A null result posts nothing.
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

public class GetLuckyDrawRecordThread extends BaseThread implements Runnable{

	
	private String methodName = "GetPrizeDetials";
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String pid;
	private String page;
	private String pagecount;
	private String time;
	private String ticket;
	
	public GetLuckyDrawRecordThread(){
		
	}
	public GetLuckyDrawRecordThread(Context context,Handler handler,String pid,String page,String pagecount,String time,String ticket){
		this.handler = handler;
		this.pid = pid;
		this.page = page;
		this.pagecount = pagecount;
		this.time = time;
		this.ticket = ticket;
		this.context = context;
	}
	
	@Override
	public void run() {
		// The wire name is pageCount even though the field is pagecount; the server sees only the
		// string here.
		methodNames = new String[]{"pid","page","pageCount","time","ticket"};
		methodValues = new Object[]{pid,page,pagecount,time,ticket};
		
		SoapService loginSoapService = new SoapService(context,nameSpace, methodName, url, methodNames, methodValues);
		
		try {
			SoapObject result = loginSoapService.LoadResult();
			if(result!=null){
				// what 1 is shared with the policy detail, news and record threads, so the Handler
				// must know which request it started.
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
			Message msg = handler.obtainMessage(5);
			msg.sendToTarget();
		}
	}
}
