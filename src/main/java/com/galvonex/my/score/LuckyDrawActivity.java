/*
 * Runs a prize wheel. On start it reads the stored user id and draw count, then requests the prize
 * list on a GetPrizeThread. Each tap of the start button requests a draw on a LuckyDrawThread.
 * Both threads get the shared handler, whose messages route results to getPrizeData or analyzData.
 * Each request carries an MD5 ticket built from its parameters and the time captured in initView,
 * so initView must run before initData. A successful draw spins the wheel, decrements the count
 * and writes it back to the "ScoreInfo" preferences.
 */
package com.galvonex.my.score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.bean.GetPrize;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.thread.GetPrizeThread;
import com.galvonex.thread.LuckyDrawThread;
import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.view.LuckyPanView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 大转盘
 *
 */
public class LuckyDrawActivity extends BaseActivity {

	private LuckyPanView mLuckyPanView;
	private ImageView mStartBtn;
	private RelativeLayout layout;
	/**
	 * time is set once per activity instance and reused in every ticket; Msg keeps the message of
	 * the last successful draw for the dialog.
	 */
	private String ticket="",time="",pid="",Msg;
	private int lotteryDrawCount=0;
	/**
	 * Page number and page size of the prize-list request, held as strings.
	 */
	private String prizeNum="",page="1",pageCount="6";
	private TextView lotteryDrawCountTextView;
	private TextView tv,luckyDrawRecords;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.luckydraw_activity);
		initSp();
		initView();
		initData();
	}
	/**
	 * 读取本地积分信息
	 */
	private void initSp(){
		SPUtil sp=new SPUtil(LuckyDrawActivity.this,"ScoreInfo",MODE_PRIVATE);
		pid=sp.get("p_id");
		// The stored count must be a decimal integer string, otherwise Integer.valueOf throws and
		// onCreate fails.
		lotteryDrawCount=Integer.valueOf(sp.get("lotteryDrawCount"));
	}
	/**
	 * 获取数据
	 */
	private void initData(){
		initBaseData("抽奖中心",LuckyDrawActivity.this);
		if(NetWorkCenter.isNetworkConnected(LuckyDrawActivity.this)){
			showLoading(104);
			// The prize-list ticket hashes page, size and time, as "1_6_" followed by the time
			// value; page and size themselves are sent Base64-encoded.
			ticket=EncryptUtil.getmd5(page+"_"+pageCount+"_"+time);
			String pageOne=Base64Encoder.GetEncoded(page.getBytes());
			String pageCountOne=Base64Encoder.GetEncoded(pageCount.getBytes());
			Thread t = new Thread(new GetPrizeThread(LuckyDrawActivity.this, handler, pageOne,pageCountOne,time,ticket));
			t.start();
			// Listeners are attached only on this connected branch, so offline the button and the
			// records link do nothing until a retry finds a network.
			lotteryDrawCountTextView.setText(""+lotteryDrawCount);
			//开始旋转
			mStartBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while the wheel turns, and a zero count only shows a toast.
					if (!mLuckyPanView.isStart()) {
						if(lotteryDrawCount==0){
							Toast.makeText(getApplicationContext(),"你没机会了！",Toast.LENGTH_SHORT).show();
						}else{
						//转盘转动的逻辑
						showLoading(104);
						// The draw ticket hashes the lower-cased "pid_time" string; pid itself is
						// sent Base64-encoded.
						ticket=EncryptUtil.getmd5((pid+"_"+time).toLowerCase());
						String p_id=Base64Encoder.GetEncoded(pid.getBytes());
						Thread t = new Thread(new LuckyDrawThread(LuckyDrawActivity.this, handler, p_id,time,ticket));
						t.start();
						}
					}
				}
			});
			//抽奖记录
			luckyDrawRecords.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ToActivityUtil.toNextActivity(LuckyDrawActivity.this, LuckyDrawRecordsActivity.class);
				}
			});
		}else{
			showLoading(102);
		}
	}
	private void initView() {
		initBaseView();
		time=String.valueOf(System.currentTimeMillis());
		mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckyDraw);
		mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
		lotteryDrawCountTextView=(TextView) super.findViewById(R.id.lotteryDrawCount);
		luckyDrawRecords=(TextView) super.findViewById(R.id.luckyDrawRecords);
		layout=(RelativeLayout) findViewById(R.id.luckydraw_layout);
	}
	/**
	 * 等待框
	 * @param loadingView
	 */
	private void showLoading(int loadingView) {
		// Both views are hidden first: 101 content, 102 network error, 103 load failure, 104
		// loading. Retry reruns initSp before initData so the request uses the latest stored id
		// and count.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (loadingView) {
		case 101:
			//停止动画
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			//停止动画
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initSp();
					initData();
				}
			});
			break;
		case 103:
			//停止动画
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(104);
					initSp();
					initData();
				}
			});
			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}
	private static final int GETPRIZE_NAME=1000;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 8 means failure, 1 a draw result, 1000 the prize list, and 500 shows Msg in a
			// dialog; other values are ignored.
			switch (msg.what) {
			case 8:
				showLoading(103);
				break;
			case 1:
				analyzData((SoapObject)msg.obj);
				break;
			case GETPRIZE_NAME:
				getPrizeData((SoapObject)msg.obj);
				break;
			case 500:
				tv=new TextView(LuckyDrawActivity.this);
				tv.setText(Msg);
				HintDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 抽奖后
	 * @param result
	 */
	
	private static final int LOTTERYDRAW_ONE=1;
	private static final int LOTTERYDRAW_TWO=110;
	private void analyzData(SoapObject result){
		showLoading(101);
		try{
		String s=result.getProperty(new LuckyDrawThread().getMethodName()+"Result").toString();
		String json = new String(Base64Decoder.GetDecoded(s));
		JSONObject object=new JSONObject(json);
		String status=object.getString("status");
		// The status string is first mapped to a local code: "1" to LOTTERYDRAW_ONE, "110" to
		// LOTTERYDRAW_TWO, anything else to -1, which shows the failure view.
		int Count_id=-1;
		main:switch (status) {
		case "1":
			Count_id=LOTTERYDRAW_ONE;
			break main;
		case "110":
			Count_id=LOTTERYDRAW_TWO;
			break main;
		default:
			Count_id=-1;
			break main;
		}
		switch (Count_id) {
		case LOTTERYDRAW_ONE:
			String res=object.getString("data");
			Msg=object.getString("Msg");
			prizeNum=res;
			// data is parsed and passed to luckyStart, "3" as 3; a non-numeric value throws before
			// the count is touched.
			mLuckyPanView.luckyStart(Integer.valueOf(res),handler);
			// Pre-decrement, so a count of 5 is displayed and stored as 4, under the same
			// "ScoreInfo" name and key that initSp reads through SPUtil.
			lotteryDrawCountTextView.setText(""+(--lotteryDrawCount));
			SharedPreferences sp= getSharedPreferences("ScoreInfo",Context.MODE_PRIVATE);
			sp.edit().putString("lotteryDrawCount",""+lotteryDrawCount).commit();
			// The wheel is told to stop 2000 ms later; the TimerTask runs on the Timer's own
			// thread, not the main thread.
			new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					mLuckyPanView.luckyEnd();
				}
			},2000);
			break;
		case LOTTERYDRAW_TWO:
			// The server reports no draws left; the content stays visible because showLoading(101)
			// ran at the top.
			Toast.makeText(getApplicationContext(),"你没机会了！",Toast.LENGTH_SHORT).show();
			break;
		default:
			showLoading(103);
			break;
		}	
		}catch(Exception e){
			showLoading(103);
		}
	}
	/**
	 * 获奖名单
	 */
	protected void getPrizeData(SoapObject result) {
		showLoading(101);
		try{
		// The response property name is the thread's method name plus "Result"; its value is
		// Base64-decoded into JSON.
		String s=result.getProperty(new GetPrizeThread().getMethodName()+"Result").toString();
		String json = new String(Base64Decoder.GetDecoded(s));
		JSONObject object=new JSONObject(json);
		String status=object.getString("status");
		switch (status) {
		case "1":
			JSONArray jsonArray=object.getJSONArray("data");
			ArrayList<GetPrize> list=new ArrayList<GetPrize>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=(JSONObject)jsonArray.get(i);
				GetPrize g=new GetPrize();
				g.setPrName(jsonObject.getString("pr_name"));
				list.add(g);
			}
			setData(list);
			break;
		default:
			showLoading(103);
			break;
		}
		
		}catch(Exception e){
			showLoading(103);
		}
	}
	/**
	 * 设置转盘上的奖项
	 * @param list
	 */
	private void setData(ArrayList<GetPrize> list) {
		if(list.size()==0){
		//没有奖品时显示默认奖项
			String[] mStrs = new String[] { "谢谢参与", "无", "谢谢参与","无","谢谢参与", "无" };
			mLuckyPanView.setAward(mStrs);
		}else{
			// Prize names go to array positions 1, 3 and 5 as list items 2, 1 and 0; items past
			// the third are unused. With one or two items, get(2) throws, and the catch in
			// getPrizeData shows the failure view.
			String[] mStrs = new String[] { "谢谢参与", list.get(2).prName, "谢谢参与", list.get(1).prName,"谢谢参与", list.get(0).prName };
			mLuckyPanView.setAward(mStrs);
		}	
	}
	
	@SuppressWarnings("unused")
	private void NoHintDialog(){
		AlertDialog.Builder normalDialog = 
		new AlertDialog.Builder(new ContextThemeWrapper(
				LuckyDrawActivity.this, android.R.style.Theme_Holo_Light));
		normalDialog.setTitle("提示");
		normalDialog.setMessage("谢谢参与");
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
		normalDialog.create();
		normalDialog.show();
	}
	private void HintDialog(){
		AlertDialog.Builder normalDialog = 
		new AlertDialog.Builder(new ContextThemeWrapper(
				LuckyDrawActivity.this, android.R.style.Theme_Holo_Light));
		normalDialog.setTitle("提示");
		// The message comes from tv, which case 500 of the handler fills with Msg just before
		// calling this method.
		normalDialog.setMessage(tv.getText().toString());
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
		normalDialog.create();
		normalDialog.show();
	}
}
