/*
 * Abstract layer shared by the app's activities. On create it reads the stored member id, and it
 * registers the activity with MyApplication on create and removes it on destroy. It keeps isActive
 * as a foreground flag and cancels pending NetWorkCenter retries on pause and destroy. Subclasses
 * supply obtainInfo.
 */
package com.galvonex.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.galvonex.inter.RetryNetwork;
import com.galvonex.util.MyApplication;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;

/**
 * ->->->网络设计
 * 
 * @备注重试
 */
public abstract  class BaseLActivity extends BaseJobTitleActivity implements RetryNetwork {
	/**
	 * Set true in onCreate and false in onPause and onDestroy; getActive reads it.
	 */
	protected boolean isActive=false;//判断Actvitiy是否在顶层
	protected Resources res;
	
	protected MyApplication myApp;

	
	public int window_width;
	public int window_height;
	
	public String MID;
	private Context context;//上下文对象
	public SPUtil sp;
	
	/**
	 * 网络操作工程
	 */
	public NetWorkCenter mNetWorkCenter;
	/**
	 * 获取网络数据
	 */
	protected abstract void obtainInfo();
	
	/**
	 * Static, so one value is shared by every activity in the process.
	 */
	protected static boolean isNormalStart=false;//判断是否正常启动   被系统直接回收后是false
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		sp=new SPUtil(context);
		// Read once at creation; a later change to "M_ID" is seen only by activities created
		// afterwards.
		MID=sp.get("M_ID");
		isActive=true;
		myApp=(MyApplication) getApplication();
		// This() returns the activity itself, so onDestroy removes the same object that was added
		// here.
		myApp.addActivity(This());
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		isActive=false;
		// mNetWorkCenter stays null unless a subclass sets it, hence the check here and in
		// onDestroy.
		if(null!=mNetWorkCenter){
			mNetWorkCenter.removeRetry();
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive=false;
		if(null!=mNetWorkCenter){
			mNetWorkCenter.removeRetry();
		}
		myApp.removeActivity(This());
	}
	
	public boolean getActive(){
		return isActive;
	}

	public Context This() {
		return this;
	}
}
