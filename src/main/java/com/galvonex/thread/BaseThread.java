package com.galvonex.thread;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Shared request settings; subclasses fill methodNames and methodValues in run() before building a
 * SoapService.
 */
public class BaseThread {
	
	protected byte[] by = null ;
	protected Handler handler = null;
	protected android.graphics.Camera camera = null;
	protected Camera.Face[] faces;
	protected String nameSpace = "http://tempuri.org/";
	/**
	 * Empty by default, so the request address comes from SoapService's override unless the
	 * two-argument constructor sets it.
	 */
	protected String url = "";
	protected String[] methodNames;
	protected Object[] methodValues;
	protected Context context;
	
	public BaseThread(){
		
	}
	public BaseThread(String nameSpace,String url){
		this.nameSpace = nameSpace;
		this.url = url;
	}
}
