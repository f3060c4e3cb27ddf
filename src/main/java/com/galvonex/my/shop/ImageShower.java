/*
 * Shows one picture full screen. The "G_Pic" extra is appended to a fixed base URL, and the image
 * is fetched through Volley. A loading dialog is shown at the same time and dismissed by a delayed
 * runnable after two seconds, whether or not the image has arrived. Touches go to a
 * GestureDetector whose listener only logs each gesture and consumes none. onDestroy cancels the
 * pending runnable and closes the dialog.
 */
package com.galvonex.my.shop;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;
import com.galvonex.view.ImageLoadingDialog;

/**
 * 图片浏览器
 */
public class ImageShower extends BaseActivity {
	private String M_district = "";
	private String URL = "";
	private String G_Pic;
	private ImageView pic;
	//手势监听类
    private MyGestureListener mgListener;
    private GestureDetector mDetector;
    /**
     * Logcat tag shared by every gesture callback below.
     */
    private static final String TAG = "MyGesture";
	private ImageLoadingDialog dialog;
	private Handler handler;
	private Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		M_district = getString(R.string.yinzhou);
		URL = SystemConst.UPDATE_URL_yz;
		G_Pic = getIntent().getStringExtra("G_Pic");
		initBaseView();
		pic = (ImageView) findViewById(R.id.imageshower);
		initBaseData("查看",this);
		mgListener = new MyGestureListener();
		mDetector = new GestureDetector(this, mgListener);
        //Volley图片加载
		ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
		// The same drawable serves as both placeholder and error image, so a failed load looks the
		// same as one still in progress.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(pic,R.drawable.image_loss, R.drawable.image_loss);
		// Full address is the base update URL followed by the picture path passed in by the
		// caller.
		imageLoader.get(URL + G_Pic, listener);
		dialog = new ImageLoadingDialog(this);
		// Touches outside the dialog do not close it, so only the timer or onDestroy removes it.
		dialog.setCanceledOnTouchOutside(false);//点dialog外围空白处不关闭
		dialog.show();//显示加载框
		//延时两秒消失
		handler  = new Handler();
	    runnable = new Runnable() {
	        @Override
	        public void run() {
	        	dialog.dismiss();
	        }
	    };

	    // Fixed 2000 ms delay, not tied to when the image finishes loading.
	    handler.postDelayed(runnable, 2000);
		
		
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Cancels the pending dismiss so it cannot run after the activity is gone.
			handler.removeCallbacks(runnable);
		}
		// Dismisses a still-visible dialog so it is not left attached to a destroyed window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 手势事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns whatever the detector reports; every listener callback here returns false.
		return mDetector.onTouchEvent(event);
	}
	/**
	 * Logging-only listener; each boolean callback returns false, so no gesture is marked as
	 * handled.
	 */
	private class MyGestureListener implements GestureDetector.OnGestureListener {

        /**
         * 用户按下的一刹那就触发
         */
        @Override
        public boolean onDown(MotionEvent arg0) {
            Log.d(TAG,"onDown:按下");
            return false;
        }

        /**
         * 按下后短时间内没有移动或松开时触发
         */
        @Override
        public void onShowPress(MotionEvent arg0) {
            Log.d(TAG,"onShowPress:手指按下一段时间,不过还没到长按");
        }

        /**
         * 用户松开一刹那间触发
         */
        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            Log.d(TAG,"onSingleTapUp:手指离开屏幕的一瞬间");
            return false;
        }

        /**
         * 按下 滑动 不松开
         */
        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                float arg3) {
            Log.d(TAG,"onScroll:在触摸屏上滑动");
            return false;
        }

        /**
         * 长按并且没有松开
         */
        @Override
        public void onLongPress(MotionEvent arg0) {
            Log.d(TAG,"onLongPress:长按并且没有松开");
        }

        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                float arg3) {
            Log.d(TAG,"onFling:迅速滑动，并松开");
            return false;
        }

        
    }
}
