/*
 * Hosts the app's three-tab bottom navigation and, on start, asks the server whether a newer app
 * version exists. onCreate binds the tab views, starts the update check and shows the first of
 * three fragments declared in the layout. onClick swaps the visible fragment and the tab styling.
 * The update check posts an encrypted request through XUtilsPost, with this activity registered as
 * both the success and the exception callback, and those callbacks drive the ErrorHintView states
 * through showLoading. A static field exposes the latest instance, and the back key needs two
 * presses within two seconds to send the task to the background.
 */
package com.galvonex.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.fragment.HomeFragment;
import com.galvonex.fragment.MyFragment;
import com.galvonex.fragment.PublishFragment;
import com.galvonex.inter.ExceptionCallBack;
import com.galvonex.inter.IOAuthCallBackRequest;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.update.UpdateVersionService;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener, IOAuthCallBackRequest, ExceptionCallBack {
	private RelativeLayout llhome, llpublish, llmy;
	private ImageView home_image, publish_image, my_image;
	private TextView home_text, publish_text, my_text;

	/**
	 * Index 0 is home, 1 is publish and 2 is my; onCreate and onClick address the fragments by
	 * these positions, so the order must match the tabs.
	 */
	private Fragment[] mFragments;
	private HomeFragment homeFragment;
	private PublishFragment publishFragment;
	private MyFragment myFragment;

	FragmentTransaction transaction;
	private FragmentManager fManager;
	/**
	 * Used as the colour int for the backgrounds of unselected tabs in clearChoice.
	 */
	private int whirt = -1;
	/**
	 * Text colour of the selected tab, applied in onCreate and onClick.
	 */
	private int checked = Color.parseColor("#FF5000");
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long firstTime = 0;
	private ErrorHintView mErrorHintView;
	private UpdateVersionService updateVersionService;
	/**
	 * Set to the activity in each onCreate, so it refers to the most recently created instance.
	 */
	public static MainActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		instance = this;
		this.initViews();

		// Starts the update check before the fragments are set up; its outcome is handled later in
		// getIOAuthCallBackRequest or throwException.
		this.checkUrl();
		mFragments = new Fragment[3];
		fManager = getSupportFragmentManager();
		mFragments[0] = fManager.findFragmentById(R.id.fragement_home);
		mFragments[1] = fManager.findFragmentById(R.id.fragement_publish);
		mFragments[2] = fManager.findFragmentById(R.id.fragement_my);
		// All three fragments are hidden and the home one is shown in a single transaction, so the
		// screen starts on home; the home tab is then styled as selected to match.
		transaction = fManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]);
		transaction.show(mFragments[0]).commit();
		home_image.setImageResource(R.drawable.home1_logo);
		home_text.setTextColor(checked);
		llhome.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
	}

	public void initViews() {
		home_image = (ImageView) findViewById(R.id.am_img1);
		home_text = (TextView) findViewById(R.id.am_txt1);
		publish_image = (ImageView) findViewById(R.id.am_img2);
		publish_text = (TextView) findViewById(R.id.am_txt2);
		my_image = (ImageView) findViewById(R.id.am_img3);
		my_text = (TextView) findViewById(R.id.am_txt3);
		llhome = (RelativeLayout) findViewById(R.id.am_ll_home);
		llhome.setOnClickListener(this);
		llpublish = (RelativeLayout) findViewById(R.id.am_ll_publish);
		llpublish.setOnClickListener(this);
		llmy = (RelativeLayout) findViewById(R.id.am_ll_my);
		llmy.setOnClickListener(this);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
	}

	/**
	 * The states of showLoading.
	 */
	public static final int VIEW_LIST = 101;
	public static final int VIEW_WIFIFAILUER = 102;
	public static final int VIEW_LOADFAILURE = 103;
	public static final int VIEW_LOADING = 104;

	/**
	 * Hides the hint view first on every call, then moves it into the requested state. The two
	 * failure states install a retry listener that returns to the loading state and repeats
	 * checkUrl. A state value not listed here changes nothing after the hide.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					checkUrl();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					checkUrl();
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A committed transaction cannot be reused, so each click starts a new one that hides all
		// three fragments before the chosen one is shown.
		transaction = fManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]);
		// Resets every tab to its unselected look, so only the clicked tab is highlighted after
		// the switch.
		clearChoice();
		hideFragments(transaction);
		switch (v.getId()) {
		case R.id.am_ll_home:
			home_image.setImageResource(R.drawable.home1_logo);
			home_text.setTextColor(checked);
			llhome.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			transaction.show(mFragments[0]).commit();
			break;
		case R.id.am_ll_publish:
			publish_image.setImageResource(R.drawable.publish1_logo);
			publish_text.setTextColor(checked);
			llpublish.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			transaction.show(mFragments[1]).commit();
			break;
		case R.id.am_ll_my:
			my_image.setImageResource(R.drawable.my1_logo);
			my_text.setTextColor(checked);
			llmy.setBackgroundResource(R.drawable.main_navigation_highlight_bg);
			myFragment = (MyFragment) mFragments[2];
			transaction.show(mFragments[2]).commit();
			break;
		}
	}

	/**
	 * Sends the installed version code to the checkUpdate action as the encrypted text
	 * version=<code>, for example version=12. With no network it only shows a message and leaves
	 * the hint view as it is.
	 */
	private void checkUrl() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			int versionCode = AppUtil.getVersionCode(this);
			String version = versionCode + "";
			// 显示加载状态
			this.showLoading(VIEW_LOADING);
			String STEXTValue = "version=" + version + "";
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXMember.ashx", "checkUpdate", STEXTValue);
		} else {
			SPUtil.showMsg(this, "请检查网络后再试");
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		this.showLoading(VIEW_LOADFAILURE);
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The loading state is cleared before parsing, so each branch below only has to report a
		// failure or act on the result.
		this.showLoading(VIEW_LIST);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);// 获取解密的数据
			// An ABNORMAL result from decryption is only logged; the hint view stays in the list
			// state.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// 000000 shows the already-latest message, and 666666 takes the download
					// address from RspMsg. Any other code, or any exception while parsing, shows
					// the load-failure state with its retry.
					switch (RspCod) {
					case "000000":// 最新版
						SPUtil.showMsg(this, "已经是最新版本");
						break;
					case "666666":// 要升级
						final String url = obj.getString("RspMsg");
						// UpdateVersionService is created 100 ms later through a new Handler, with
						// this activity as its context, and checkUpdate is called with true.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								updateVersionService = new UpdateVersionService(url, MainActivity.this);
								updateVersionService.checkUpdate(true);
							}
						}, 100);
						break;
					default:
						this.showLoading(VIEW_LOADFAILURE);
						break;
					}
				} catch (Exception e) {
					this.showLoading(VIEW_LOADFAILURE);
				}
			}
		} catch (Exception e) {
			this.showLoading(VIEW_LOADFAILURE);
		}
	}

	/**
	 * Hides only those typed fragment fields that are set; of these, onClick assigns myFragment
	 * when the my tab is chosen.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (publishFragment != null) {
			transaction.hide(publishFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}

	/**
	 * Restores the default icon, background and grey text on all three tabs.
	 */
	public void clearChoice() {
		home_image.setImageResource(R.drawable.home_logo);
		llhome.setBackgroundColor(whirt);
		home_text.setTextColor(getResources().getColor(R.color.gray_bottom_txt));
		publish_image.setImageResource(R.drawable.publish_logo);
		llpublish.setBackgroundColor(whirt);
		publish_text.setTextColor(getResources().getColor(R.color.gray_bottom_txt));
		my_image.setImageResource(R.drawable.my_logo);
		llmy.setBackgroundColor(whirt);
		my_text.setTextColor(getResources().getColor(R.color.gray_bottom_txt));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a fresh key-down counts; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			long secondTime = System.currentTimeMillis();
			// Suppose the presses come at 10000 ms and 11500 ms. The first shows the hint and is
			// consumed. The second comes 1500 ms later, so the task moves to the background. A
			// press more than 2000 ms after the last hint shows the hint again.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// The task is moved back rather than the activity finished, and the event then
				// still goes to the superclass handler.
				moveTaskToBack(false);
				this.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
