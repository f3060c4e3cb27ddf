/*
 * Lets the user pick an industry from three linked wheels: the second wheel's entries depend on
 * the first, and the third's on the second. The lists and maps come from BaseActivity. initData
 * seeds the three current names from the stored M_perfession string, setUpData fills the wheels
 * and turns them to those names, and onChanged keeps the lower wheels and names in step while
 * scrolling. Saving joins the names with commas and either returns them to the caller or posts
 * them, depending on the "A" extra.
 */
package com.galvonex.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

public class PerfessionUpdate extends BaseActivity implements OnWheelChangedListener{

	/*初始化类变量Start*/
	private WheelView mViewOne,mViewTwo,mViewThree;
	/*初始化类变量End*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_perfession);
		initView();
		initData();
		setUpData();
	}

	private void initView() {
		initBaseView();

		mViewOne = (WheelView) findViewById(R.id.perfession_one);
		mViewTwo = (WheelView) findViewById(R.id.perfession_two);
		mViewThree = (WheelView) findViewById(R.id.perfession_three);
		mViewOne.addChangingListener(this);
		mViewTwo.addChangingListener(this);
		mViewThree.addChangingListener(this);
		/*点击按键，保存行业*/
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/*行业信息*/
				String perfessionInfos=mCurrentOneName+","+mCurrentTwoName+","+mCurrentThreeName;
				// A value of 1 returns the string with result code 1, and 2 posts it as a profile
				// update. Any other value, including the default 0 when the extra is missing, does
				// nothing.
				int from=getIntent().getIntExtra("A", 0);
				switch (from) {
				case 1://注册页跳转
					Intent i = new Intent();
					i.putExtra("resultPerfession", perfessionInfos);
					setResult(1, i);
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					break;
				case 2://我的资料页跳转
					showRequestDialog();
					// All other profile fields are sent blank, so only M_Id and M_perfession carry
					// values.
					String STEXTValue="M_Id="+MID+"&M_NickName=&M_Gender=&M_Age=&M_Email=&M_Address=&M_Years=&M_Live=&M_Marry=&M_Job=&M_Company=&M_Insurance=&M_Education=&M_Income=&M_politicalStatus=&M_jobTitle=&M_perfession="+perfessionInfos+"&M_avatar=&M_AncestralHome=&M_LiveAddress=&M_Ethnic=&M_isCarry=&M_togetherChildNum=&M_togetherChildAge=";
					STEXTValue=EncryptUtil.requestSecret(STEXTValue);
					XUtilsPost xUtilsPost=new XUtilsPost(PerfessionUpdate.this);
					xUtilsPost.setOnIOAuthCallBackRequest(PerfessionUpdate.this);
					xUtilsPost.setOnExceptionCallBack(PerfessionUpdate.this);
					xUtilsPost.doPostRequest("EXMember.ashx", "updateUser",STEXTValue);	
					break;
				}
			}
		});
	}
	
	private void initData(){
		String M_perfession = sp.get("M_perfession").trim(); //职业信息
		// Limit -1 keeps trailing empty strings, so "A,B," gives three parts with the third blank,
		// while "A" gives one. Four or more parts fall to the last branch, which keeps only the
		// first name.
		String[] array = M_perfession.split(",", -1);
		if(!"".equals(M_perfession)){
			if(array.length==3){
				mCurrentOneName = array[0].trim();
				mCurrentTwoName = array[1].trim();
				mCurrentThreeName = array[2].trim();
			}else if(array.length==2){
				mCurrentOneName = array[0].trim();
				mCurrentTwoName = array[1].trim();
				mCurrentThreeName = "";
			}else{
				mCurrentOneName = array[0].trim();
				mCurrentTwoName = "";
				mCurrentThreeName = "";
			}
		}else{
			mViewOne.setCurrentItem(0);
			mViewTwo.setCurrentItem(0);
			mViewThree.setCurrentItem(0);
		}
	}
	
	private void setUpData() {
		initBaseData("选择行业",this);
		btnPublish.setText("保存");
		// The saved names are copied first because updateTwo and updateThree overwrite the current
		// names from the wheel positions.
		String one = mCurrentOneName, two = mCurrentTwoName, three = mCurrentThreeName;
		initOneDatas();
		mViewOne.setViewAdapter(new ArrayWheelAdapter<String>(this, mOneDatas));
		mViewOne.setVisibleItems(7);
		mViewTwo.setVisibleItems(7);
		mViewThree.setVisibleItems(7);
		updateTwo();
		updateThree();
		// 转到已保存的行业
		mViewOne.setCurrentItem(Arrays.asList(mOneDatas).indexOf(one));
		// The second and third lookups use the parent names as they stand after the wheel above
		// has been set.
		mViewTwo.setCurrentItem(Arrays.asList(mTwoDatasMap.get(mCurrentOneName)).indexOf(two));
		mViewThree.setCurrentItem(Arrays.asList(mThreeDatasMap.get(mCurrentTwoName)).indexOf(three));
	}

	private void updateTwo() {
		int pCurrent = mViewOne.getCurrentItem();
		mCurrentOneName = mOneDatas[pCurrent];
		String[] two = mTwoDatasMap.get(mCurrentOneName);
		// A first-level name with no map entry gets a single blank item, so the second wheel still
		// receives an adapter.
		if (two == null) {
			two = new String[] { "" };
		}
		mViewTwo.setViewAdapter(new ArrayWheelAdapter<String>(this, two));
		mViewTwo.setCurrentItem(0);
		updateThree();
	}

	private void updateThree() {
		int pCurrent = mViewTwo.getCurrentItem();
		// Reads the name from the list of the current first-level name, so mCurrentOneName must
		// already match wheel one.
		mCurrentTwoName = mTwoDatasMap.get(mCurrentOneName)[pCurrent];
		String[] three = mThreeDatasMap.get(mCurrentTwoName);
		if (three == null) {
			three = new String[] { "" };
		}
		mViewThree.setViewAdapter(new ArrayWheelAdapter<String>(this, three));
		mViewThree.setCurrentItem(0);
	}
	
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					String RspCod = new JSONObject(resultStr).getString("RspCod");
					switch (RspCod) {
					// The joined string is written to the local profile only after the server
					// confirms; other codes keep the screen open.
					case "000000":
						String data = mCurrentOneName+","+mCurrentTwoName+","+mCurrentThreeName;
						Map<String, String> map = new HashMap<String, String>();
						map.put("M_perfession", data);//行业信息
						sp.add(map);//更新用户资料数据
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
						break;
					default:
						break;
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Scrolling wheel one or two refreshes the wheels below, which reset to index 0, so the
		// third name becomes the first entry of the new third-level list. Wheel three uses
		// newValue directly as its index.
		if (wheel == mViewOne) {
			updateTwo();
			updateThree();
			mCurrentThreeName = mThreeDatasMap.get(mCurrentTwoName)[0];
		} else if (wheel == mViewTwo) {
			updateThree();
			mCurrentThreeName = mThreeDatasMap.get(mCurrentTwoName)[0];
		} else if (wheel == mViewThree) {
			mCurrentThreeName = mThreeDatasMap.get(mCurrentTwoName)[newValue];
		}
	}
}
