/*
 * Builds the "more" settings screen, which shows the app version, the current cache size and three
 * tappable rows. The cache row asks for confirmation, clears the cache through DataCleanManager
 * and re-reads the size into the same label. The about row opens AboutusActivity. The update row
 * posts the installed version code to the server, and the reply comes back through
 * getIOAuthCallBackRequest, which decrypts it, reads RspCod and then either shows a message or
 * passes the returned url to UpdateVersionService.
 */
package com.galvonex.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.update.UpdateVersionService;
import com.galvonex.util.AppUtil;
import com.galvonex.util.DataCleanManager;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity {

	private LinearLayout cache_layout, checkUpdate_layout, aboutus_layout;
	private TextView cacheSize, vision;
	private String versionName;
	private UpdateVersionService updateVersionService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		// Read before initView, because initView writes it into the version label as "V" followed
		// by the name.
		versionName = AppUtil.getVersionName(this);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();

		cache_layout = (LinearLayout) findViewById(R.id.cacheclear_layout);
		cacheSize = (TextView) findViewById(R.id.cacheclear_size);
		vision = (TextView) findViewById(R.id.more_vision);
		vision.setText("V" + versionName);
		checkUpdate_layout = (LinearLayout) super
				.findViewById(R.id.checkUpdate_layout);
		aboutus_layout = (LinearLayout) super.findViewById(R.id.aboutus_layout);
	}

	private void initData() {
		initBaseData("更多", this);

		// Computing the size can throw; the failure is only printed, and the label keeps whatever
		// text the layout gave it.
		try {
			cacheSize
					.setText(DataCleanManager.getTotalCacheSize(MoreActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkUpdate_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkUrl();
			}
		});

		cache_layout.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				// Wrapping the context in Holo Light themes only this dialog; the NewApi
				// suppression above covers that theme reference.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(MoreActivity.this,
								android.R.style.Theme_Holo_Light));
				builder.setTitle("提示");
				builder.setMessage("确定清理缓存吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing comes first so the size read next reflects the emptied
								// cache rather than the old total.
								DataCleanManager
										.clearAllCache(MoreActivity.this);
								try {
									cacheSize
											.setText(DataCleanManager
													.getTotalCacheSize(MoreActivity.this));
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});

		aboutus_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToActivityUtil.toNextActivity(MoreActivity.this,
						AboutusActivity.class);
			}
		});

	}

	/**
	 * The version code, not the name, is sent as a decimal string under the single key "version",
	 * and the same key is listed in the array that doPost receives with the map.
	 */
	private void checkUrl() {
		int versionCode = AppUtil.getVersionCode(this);
		String version = String.valueOf(versionCode);
		showRequestDialog();
		HashMap<String, String> dataHashMap = new HashMap<String, String>();
		String[] array = { "version" };
		dataHashMap.put("version", version);
		doPost("EXMember.ashx", "checkUpdate", dataHashMap, array);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Dismissed before any parsing, so the request dialog closes on every path, including
		// decryption failures.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// For this sentinel value only a log line is printed, and no message reaches the user.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// Any code other than the two cases below is ignored without feedback.
					switch (RspCod) {
					case "000000":
						SPUtil.showMsg(MoreActivity.this, "当前已是最新版本");
						break;
					case "666666":
						// RspMsg carries the download url of the new version
						final String url = obj.getString("RspMsg");
						// The updater is built on this thread's looper 100 ms later, after this
						// callback has returned, and its instance is kept in updateVersionService.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								updateVersionService = new UpdateVersionService(url,MoreActivity.this);
								updateVersionService.checkUpdate(true);
							}
						},100);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// A missing RspCod or RspMsg, or text that is not JSON, lands here and shows
					// the generic tishi toast.
					Toast.makeText(MoreActivity.this, R.string.tishi,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(MoreActivity.this, R.string.tishi,
					Toast.LENGTH_SHORT).show();
		}
	}
}
