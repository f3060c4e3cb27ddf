/*
 * Sends one SOAP 1.0 request through ksoap2 and returns the response body. The constructors store
 * the target and the parallel name and value arrays, and they derive the SOAPAction. LoadResult
 * pairs the arrays and adds them as request properties in array order. It then posts with the set
 * timeout and returns the body, or null on a length mismatch or a missing response value.
 */
package com.galvonex.soap;

import android.content.Context;

import com.galvonex.util.SystemConst;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapService implements ISoapService{
	private Context context;
	private String nameSpace,methodName,url;
	private String[] methodNames;
	private Object[] methodValues;
	private String soapAction;//nameSpace+"IService1/"+methodName
	private HashMap<String, Object> maps;
	private int methodLenth = 0; //数组中键值对的个数
	private int timeoutInMill = 5000;
	
	
	public SoapService(Context context,String nameSpace,String methodName,String url,String[] methodNames,Object[] methodValues){
		this.context = context;
		this.nameSpace = nameSpace;
		this.methodName = methodName;
		// An empty SystemConst override keeps the given url; any other value replaces it for every
		// call built through this constructor.
		if("".equals(SystemConst.userInputIPAddress_yz)){
			this.url = url;
		}else{
			this.url = SystemConst.userInputIPAddress_yz;
		}
		this.methodNames = methodNames;
		this.methodValues = methodValues;
		soapAction = this.nameSpace+"IService1/"+this.methodName;
		maps = new HashMap<String, Object>();
	}
	
	/**
	 * Takes the url as given, bypassing the SystemConst override, and uses the caller's timeout in
	 * milliseconds; context stays null.
	 */
	public SoapService(String nameSpace,String methodName,String url,String[] methodNames,Object[] methodValues,int timeoutInMill){
		this.nameSpace = nameSpace;
		this.methodName = methodName;
		this.url = url;
		this.methodNames = methodNames;
		this.methodValues = methodValues;
		soapAction = this.nameSpace+"IService1/"+this.methodName;
		maps = new HashMap<String, Object>();
		this.timeoutInMill = timeoutInMill;
	}
	
	/**
	 * Pairs names with values by index and records the count; unequal lengths return false and add
	 * nothing. A repeated name keeps its last value in the map, so each property with that name is
	 * sent with that value.
	 */
	private boolean isMethodMapsOk(){
		boolean bOk = true;
		int lenthN = methodNames.length;
		int lenthV = methodValues.length;
		if(lenthN!=lenthV){
			bOk =false;
		}else{
			for(int i=0;i<lenthV;i++){
				maps.put(methodNames[i], methodValues[i]);
			}
			methodLenth = methodValues.length;
		}
		return bOk;
	}
	
	@Override
	public SoapObject LoadResult() throws IOException,XmlPullParserException {
		SoapObject result = null;
		SoapObject rpc = new SoapObject(nameSpace,methodName);
		if(isMethodMapsOk()){
			for(int i=0;i<methodLenth;i++){
				rpc.addProperty(methodNames[i],maps.get(methodNames[i]));
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			// The timeout is 5000 ms unless the second constructor set another value.
			HttpTransportSE ht = new HttpTransportSE(url,timeoutInMill);
			ht.debug = true;
			ht.call(soapAction, envelope);
			if(envelope.getResponse()!=null){
				result = (SoapObject) envelope.bodyIn;
			}
		}
		return result;
	}
}
