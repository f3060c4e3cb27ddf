/*
 * Base activity for the app's screens. It wires the shared title bar, shows one blocking request
 * dialog, and sends form-encoded, encrypted POST requests through the shared XUtilsPost. Replies
 * come back to this activity through getIOAuthCallBackRequest and throwException, which are empty
 * here, so subclasses override them to handle results. It also ends the screen with a slide
 * animation on the back key and hides the soft keyboard when a tap lands outside the focused text
 * field. Subclasses call initBaseView after setContentView and before initBaseData, because
 * initBaseData uses the views that initBaseView finds.
 */
package com.galvonex.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.inter.ExceptionCallBack;
import com.galvonex.inter.IOAuthCallBackRequest;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.DialogFactory;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

/**
 * 所有Activity父类
 * 
 *  HTTP请求 移动端接口汇总
 * 
 */
public class BaseActivity extends BaseLActivity implements IOAuthCallBackRequest, ExceptionCallBack {

	/**
	 * Holds at most one request dialog: showRequestDialog dismisses any earlier one before it
	 * makes a new one, and onDestroy dismisses it so it does not outlive the activity.
	 */
	protected Dialog mDialog = null;
	public Button btnBack;
	public TextView txtTitle;
	public Button btnPublish;

	public ErrorHintView mErrorHintView;

	public static final int DETAIL_RESULT_CODE = 10;
	public static final int REFRESH_COMPLETE = 100;
    public static final int VIEW_LIST = 101;
    public static final int VIEW_WIFIFAILUER = 102;
    public static final int VIEW_LOADFAILURE = 103;
    public static final int VIEW_LOADING = 104;
    public static final int VIEW_NODATA = 105;
	
	/**
	 * Calling this again leaves a single dialog on screen. Because it is made non-cancelable, the
	 * back key cannot close it, so it stays up until code dismisses mDialog or the activity is
	 * destroyed.
	 */
	protected void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, null);
		mDialog.show();
		mDialog.setCancelable(false);
	}

	/**
	 * Looks the title bar views up in the current content view, so it must run after
	 * setContentView. Any view the layout lacks leaves its field null.
	 */
	protected void initBaseView() {
		btnBack = (Button) super.findViewById(R.id.back);
		txtTitle = (TextView) super.findViewById(R.id.title);
		btnPublish = (Button) super.findViewById(R.id.btn_publish);
		mErrorHintView=(ErrorHintView)findViewById(R.id.hintView);
	}

	/**
	 * Uses btnBack and txtTitle, so initBaseView must run first. The back button closes the screen
	 * with the same slide animation as the back key.
	 */
	protected void initBaseData(String Title, final Activity activity) {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		txtTitle.setText(Title);
	}

	/**
	 * 异步网络请求
	 * @param name
	 * @param action
	 * @param Parameter 参数名
	 */
	protected void doPost(String name, String action, HashMap<String, String> STEXT, String[] Parameter) {
		StringBuilder SValue = new StringBuilder();
		for (String par : Parameter) {
			// Keys are taken in the order of Parameter, so the caller fixes field order; a missing
			// key is written as the text "null". Values are percent-encoded, so an '&' or '=' in
			// one stays inside it.
			SValue.append(par + "=" + Uri.encode(STEXT.get(par)) + "&");
		}
		// Removes the trailing '&' left by the loop.
		String STEXTValue = SValue.substring(0, SValue.length() - 1);
		// Only the joined parameter string goes through requestSecret; name and action are passed
		// on unchanged.
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = XUtilsPost.getInstance(this);
		// The shared XUtilsPost instance gets this activity as its callback target before every
		// request, and the reply goes to the activity that sent that request.
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest(name, action, STEXTValue);
	}

	/**
	 * 异步网络请求
	 * @param name
	 * @param action
	 */
	protected void doPost(String name, String action, HashMap<String, String> STEXT) {
		StringBuilder SValue = new StringBuilder();
		for (String par : STEXT.keySet()) {
			SValue.append(par + "=" + Uri.encode(STEXT.get(par)) + "&");
		}
		String STEXTValue = SValue.substring(0, SValue.length() - 1);
		STEXTValue = EncryptUtil.requestSecret(STEXTValue);
		XUtilsPost xUtilsPost = XUtilsPost.getInstance(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest(name, action, STEXTValue);
	}
	
	/**
	 * Empty by default; subclasses override it to receive the reply text together with its action.
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		
	}
	
	@Override
	public void throwException(HttpException ex, String Msg) {
	}


	/**
	 * Only the first press of back is consumed, finishing with the slide animation. Key repeats
	 * from a held key and all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void retry() {

	}

	@Override
	public void netError() {
	}

	@Override
	protected void obtainInfo() {
	}
	
	@Override
	protected void onDestroy() {
		if (null != mDialog) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * On ACTION_DOWN it may hide the keyboard and then dispatches normally. Other actions take the
	 * window-then-onTouchEvent path that Activity.dispatchTouchEvent itself uses, minus its
	 * onUserInteraction call on down events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isShouldHideInput(v, ev)) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        return super.dispatchTouchEvent(ev);
	    }
	    // 必不可少，否则所有的组件都不会有TouchEvent了
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    return onTouchEvent(ev);
	}
	/**
     * 判定当前是否需要隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText||v instanceof TextView)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置  
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件  
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
