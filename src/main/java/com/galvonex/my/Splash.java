/*
 * Shows the app version for two seconds while a location request runs, then opens MainActivity
 * with the district received by broadcast and closes itself. The receiver is registered in
 * onCreate and unregistered in onDestroy. District stays null if no LOCATION_BCR broadcast arrives
 * before the delay ends.
 */
package com.galvonex.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.util.MyApplication;

public class Splash extends Activity {
	private TextView version;
	private String versiontext;
	/**
	 * Action name that the location broadcast must carry for this screen to pick it up.
	 */
	public static final String LOCATION_BCR="location_bcr";
	private String District;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MyApplication.requestLocationInfo();
		registerBroadCastReceiver();
		version = (TextView) findViewById(R.id.tv_splash_version);
		versiontext = getVersion();
		version.setText("当前版本" + versiontext);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent myIntent = new Intent(Splash.this, MainActivity.class);
				// Passes whatever district has arrived so far, which may be null.
				myIntent.putExtra("district", District);
				startActivity(myIntent);
				finish();
			}
		}, 2000);
	}

	private void registerBroadCastReceiver() {
		IntentFilter intentToReceiverFilter=new IntentFilter();
		intentToReceiverFilter.addAction(LOCATION_BCR);
		registerReceiver(mLocationBcr,intentToReceiverFilter);
	}
	
	/**
	 * Reads versionName from the package manager, and shows a fixed unknown-version text if the
	 * lookup throws.
	 */
	private String getVersion() {
		String version = "";
		try {
			// 得到包管理器
			PackageManager manager = this.getPackageManager();
			// 得到包信息
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// 返回版本号
			version = info.versionName;
		} catch (Exception e) {
			version = "版本号未知";
			e.printStackTrace();
		}
		return version;
	}

	private BroadcastReceiver mLocationBcr=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast overwrites the district, so the last one received before the delay
			// ends is the one used.
			District=intent.getStringExtra("district");
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(mLocationBcr);
	}

}
