/*
 * Shows a form where the member completes a profile: it loads the member's record from the server,
 * lets the user set twelve fields, and posts them back. onResume runs initSp and GetData once. The
 * encrypted searchUser reply arrives in getIOAuthCallBackRequest, and SearchAnalyze copies it into
 * the M_ fields, passes it to sp.add and fills the row labels. Row taps open radio dialogs built
 * in onCreateDialog, or child screens whose results come back through onActivityResult; both paths
 * update the M_ fields. The static CHOOSE_CODE tells the shared reply callback whether a reply is
 * the search (0) or the save (999). A successful save sets M_isImprove and moves on to
 * MainActivity.
 */
package com.galvonex.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.info.AncestrahomeUpdate;
import com.galvonex.my.info.PerfessionUpdate;
import com.galvonex.my.info.togetherChildUpdate;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:完善个人信息 
 */
public class Login_Info extends BaseActivity implements View.OnClickListener{

	/**
	 * Value labels of the twelve editable rows. SearchAnalyze, the dialog confirm handlers and
	 * onActivityResult write the chosen text into them.
	 */
	private TextView road,education,income,years,live,marry,perfession,jobtitle,ethnic,politicalStatus,ancestrahome,isCarry;
	// 修改信息内容变量
	private EditText et;
	/**
	 * The select fields hold the last item position tapped in a dialog as a string, such as "2".
	 * They stay null until an item is tapped, and each confirm handler tests that null to fall
	 * back to the first item. UpdaterSTEXTValue holds the save query, first as plain text and,
	 * after getUpdateUserData, in encrypted form.
	 */
	private String UpdaterSTEXTValue = "",selectedJob,selectEducation,selectIncome,selectMarry,selectRoad,selectYears,selectLive,selectEthnic,selectPoliticalstatus,selectisCarry;
	/**
	 * A separate SPUtil instance, used only to record M_isImprove after a successful save; profile
	 * values are passed to sp.add instead.
	 */
	private SPUtil sp_info;
	// 职称列表
	private String[] jobtitles;
	/**
	 * The scrolling form content; showLoading hides it for every state except 101.
	 */
	private ScrollView layout;
	// 对话框标识常量
	private static final int DIALOG_RADIO_YEAR = 3, DIALOG_RADIO_LIVE = 4, DIALOG_RADIO_MARRY = 5,
			DIALOG_RADIO_INCOMES = 8, DIALOG_RADIO_ADDRESS = 9, DIALOG_RADIO_EDUCATION = 10,
			DIALOG_RADIO_POLITICALSTATUS = 11,DIALOG_RADIO_JOBTITLE = 15 , DIALOG_RADIO_ETHNIC = 16 ,DIALOG_RADIO_ISCARRY = 17;
	// 被选主标识
	private static int CHOOSE_CODE = 0;

	
	/**
	 * The current value of each profile field as sent to the server. Years, live, marry, road,
	 * income, education, politicalStatus and isCarry hold item positions as strings ("0" is the
	 * first item). Job title, ethnic group, profession and ancestral home hold text. An empty
	 * string means not yet set and blocks saving. M_district stays null until onCreate reads it
	 * from resources.
	 */
	private String M_Years = "", M_Live = "", M_Marry = "" , M_Ethnic = "", M_Road = "", M_Company = "",M_Income = "",M_Education = "",M_isCarry = "",M_togetherChildNum = "",M_togetherChildAge = "",
			M_politicalStatus = "",M_jobTitle = "",M_perfession = "",M_AncestralHome = "",M_district;
	
	/**
	 * Tappable rows. setListener routes each one to onClick, which picks the dialog or child
	 * screen by view id.
	 */
	private RelativeLayout rl_road, rl_education, rl_income, rl_years, rl_live, rl_marry, rl_politicalStatus,
			rl_perfession, rl_jobtitle, rl_ethnic, rl_ancestrahome,rl_isCarry;
	/**
	 * True from onCreate until the first onResume, so the initial load runs only once per activity
	 * instance.
	 */
	private boolean isfirst;
	/**
	 * Builds the views and the title bar and relabels the publish button. No data is requested
	 * here, because the first load waits for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login_info);
		isfirst = true;
		sp_info = new SPUtil(this);
		initView();
		initBaseData("完善个人资料", this);
		btnPublish.setText("保存");
		// The district name must be set before SearchAnalyze or the address dialog compares it.
		// Both run only after onResume starts the load, so reading it last in onCreate is early
		// enough.
		M_district = getString(R.string.yinzhou);
	}
	
	/**
	 * @return void
	 * @Title: initSp
	 * @Description: 初始化职称列表
	 */
	private void initSp() {
		et = new EditText(this);
		// The job title dialog uses this array both as its items and to turn a tapped position
		// into M_jobTitle, so it has to be loaded before that dialog is first built.
		jobtitles = getResources().getStringArray(R.array.spinner_jobtitle);

	}

	/** 初始化View **/
	private void initView() {
		// Called before the lines below that use the inherited btnPublish and btnBack fields.
		initBaseView();
		ethnic = (TextView) findViewById(R.id.info_ethnic);
		isCarry = (TextView) findViewById(R.id.info_isCarry);
		years = (TextView) findViewById(R.id.info_years);
		live = (TextView) findViewById(R.id.info_live);
		road = (TextView) findViewById(R.id.info_address);
		marry = (TextView) findViewById(R.id.info_marry);
		perfession = (TextView) findViewById(R.id.info_perfession);
		jobtitle = (TextView) findViewById(R.id.info_jobTitle);
		education = (TextView) findViewById(R.id.info_education);
		politicalStatus = (TextView) findViewById(R.id.info_politicalStatus);
		income = (TextView) findViewById(R.id.info_income);
		ancestrahome = (TextView) findViewById(R.id.info_ancestralHome);
		rl_isCarry = (RelativeLayout) findViewById(R.id.rl_isCarry);
		rl_road = (RelativeLayout) findViewById(R.id.rl_address);
		rl_ethnic = (RelativeLayout) findViewById(R.id.rl_ethnic);
		rl_education = (RelativeLayout) findViewById(R.id.rl_education);
		rl_politicalStatus = (RelativeLayout) findViewById(R.id.rl_politicalStatus);
		rl_years = (RelativeLayout) findViewById(R.id.rl_years);
		rl_live = (RelativeLayout) findViewById(R.id.rl_live);
		rl_marry = (RelativeLayout) findViewById(R.id.rl_marry);
		rl_perfession = (RelativeLayout) findViewById(R.id.rl_perfession);
		rl_jobtitle = (RelativeLayout) findViewById(R.id.rl_jobTitle);
		rl_income = (RelativeLayout) findViewById(R.id.rl_income);
		rl_ancestrahome = (RelativeLayout) findViewById(R.id.rl_ancestralHome);

		btnPublish.setVisibility(View.VISIBLE);
		// With the back button hidden and the back key swallowed in onKeyDown, the screen offers
		// no way out through its own controls; the only finish() call in this code follows a
		// successful save.
		btnBack.setVisibility(View.GONE);
		setListener();
		// Assigned last. showLoading relies on it, but showLoading is not called until onResume
		// starts the first load.
		layout = (ScrollView) findViewById(R.id.info_scroll);
	}
	
	/**
     * @Title: showLoading      
     * @Description: 页面加载监听方法
     * @param state: 状态码，101-加载成功；102-网络连接失败；103-加载失败；104-正在加载
	 */
	private void showLoading(int state) {
		// Both the error view and the form are hidden first, so each state only reveals what it
		// needs; an unknown state code leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		// States 102 and 103 install a retry action that switches to the loading state (104) and
		// calls GetData again. 102 is used when there is no network, and 103 when a request fails
		// or its reply cannot be parsed.
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					GetData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					GetData();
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

	/*** 
     * @Title: GetData
     * @Description: 获取信息
     * @return void
     */
	private void GetData() {
		// Without a connection no request is sent, and the no-network state offers a retry that
		// re-enters this method.
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			// Marks the coming reply as a search result, so getIOAuthCallBackRequest hands it to
			// SearchAnalyze instead of treating it as the save reply.
			CHOOSE_CODE = 0;
			String STEXTValue = "MID="
					+ MID;
			// The plain query, for example MID=42, is encrypted before posting. The reply is
			// decrypted in getIOAuthCallBackRequest, and transport errors arrive in
			// throwException.
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXMember.ashx", "searchUser",
					STEXTValue);
			
		} else {
			showLoading(102);
		}
	}

	/**
	 * @return void
	 * @Title: setListener
	 * @Description: 设置监听
	 */
	private void setListener() {
		// Every row and the publish button share this activity as their listener; onClick tells
		// them apart by view id.
		rl_road.setOnClickListener(this);
		rl_education.setOnClickListener(this);
		rl_years.setOnClickListener(this);
		rl_live.setOnClickListener(this);
		rl_marry.setOnClickListener(this);
		rl_perfession.setOnClickListener(this);
		rl_jobtitle.setOnClickListener(this);
		rl_income.setOnClickListener(this);
		rl_politicalStatus.setOnClickListener(this);
		rl_ancestrahome.setOnClickListener(this);
		rl_ethnic.setOnClickListener(this);
		rl_isCarry.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	/**
	 * Handles replies to both searchUser and updateUser. The action argument is not consulted;
	 * CHOOSE_CODE decides whether a success reply is parsed as search data (0) or treated as a
	 * finished save (999).
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The form is revealed before decoding, so it stays visible even when the reply is
		// rejected below. Only an exception switches to the failure view (103).
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// A decrypted ABNORMAL reply is only printed to standard output. No message is shown
			// and no field changes.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);

					String RspCod = obj.getString("RspCod");
					// RspCod 000000 takes the success branch. Each other listed code shows its own
					// message, and any unlisted code shows the generic update error. A success
					// reply while CHOOSE_CODE holds a dialog id, as set by a confirm handler,
					// matches neither inner branch and does nothing.
					switch (RspCod) {
					case "000000":
						if (CHOOSE_CODE == 0) {
							SearchAnalyze(obj);
						}
						if (CHOOSE_CODE == 999) {
							Map<String,String> map = new HashMap<>();
							// Records in sp_info that the profile is complete, then replaces this
							// screen with MainActivity. Because of finish(), back from
							// MainActivity does not return here.
							map.put("M_isImprove", "1");
							sp_info.add(map);
							Intent intent = new Intent(this, MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
						break;
					case "000004":
						SPUtil.showMsg(this, getResources().getString(R.string.Mobilephoneformatisnotcorrect));
						break;
					case "000003":
						SPUtil.showMsg(this, getResources().getString(R.string.Userdoesnotexist));
						break;
					case "000002":
						SPUtil.showMsg(this, "更新失败，参数传递错误");
						break;
					case "000005":
						SPUtil.showMsg(this, getResources().getString(R.string.Updataerror));
						break;
					case "999999":
						SPUtil.showMsg(this, "更新失败，保存异常！");
						break;
					default:
						SPUtil.showMsg(this, getResources().getString(R.string.Updataerror));
						break;
					}

				} catch (Exception e) {
					// JSON errors end here and show the failure view with a retry. Examples are a
					// missing RspCod, or a key that SearchAnalyze reads and the reply lacks.
					showLoading(103);
				}
			}
		} catch (Exception e) {
			// Reached when decryption itself throws.
			showLoading(103);
		}
	}

	/** 搜索解析 **/
	private void SearchAnalyze(JSONObject obj) throws Exception {
		// Only the first element of RspMsg is read. Each getString throws when its key is missing,
		// which aborts the whole method and ends in the caller's failure view (103).
		JSONObject jsonObj = (JSONObject) obj.getJSONArray("RspMsg").get(0);
		// 初始变量值(比较重要)
		M_Road = jsonObj.getString("M_Address");
		M_Years = jsonObj.getString("M_Years");
		M_Live = jsonObj.getString("M_Live");
		M_Marry = jsonObj.getString("M_Marry");
		M_Company = jsonObj.getString("M_Company");
		M_Ethnic = jsonObj.getString("M_Ethnic");
		M_Education = jsonObj.getString("M_Education");
		M_Income = jsonObj.getString("M_Income");
		M_politicalStatus = jsonObj.getString("M_politicalStatus");
		M_jobTitle = jsonObj.getString("M_jobTitle");
		M_perfession = jsonObj.getString("M_perfession");
		M_AncestralHome = jsonObj.getString("M_AncestralHome");
		M_isCarry = jsonObj.getString("M_isCarry");
		M_togetherChildNum = jsonObj.getString("M_togetherChildNum");
		M_togetherChildAge = jsonObj.getString("M_togetherChildAge");
		
		// 重新保存该用户所有返回值到sp
		Map<String, String> map = new HashMap<String, String>();
		// The map handed to sp.add carries the full record, including fields this screen never
		// edits, such as M_IdNum, M_Score and the login and registration times.
		map.put("M_IdNum", jsonObj.getString("M_IdNum"));
		map.put("M_Name", jsonObj.getString("M_Name"));
		map.put("M_Ethnic", M_Ethnic);
		map.put("M_Email", jsonObj.getString("M_Email"));
		map.put("M_Address", M_Road);
		map.put("M_Born", jsonObj.getString("M_Born"));
		
		/*
		 *'居住年限',第一项为0,以此类推
		 */
		map.put("M_Years", M_Years);
		/*
		 *'居住情况',第一项为0,以此类推
		 */
		map.put("M_Live", M_Live);
		/*
		 *'婚姻状况',第一项为0,以此类推
		 */
		map.put("M_Marry", M_Marry);
		/*
		 *'所在单位'
		 */
		map.put("M_Company", M_Company);
		/*
		 *'学历',第一项为0,以此类推
		 */
		map.put("M_Education", M_Education);
		/*
		 *'收入情况',第一项为0,以此类推
		 */
		map.put("M_Income", M_Income);
		/*
		 *'个人积分数'
		 */
		map.put("M_Score", jsonObj.getString("M_Score"));
		/*
		 *'最后登录时间'
		 */
		map.put("M_LastLogTime", jsonObj.getString("M_LastLogTime"));
		/*
		 *'注册时间'
		 */
		map.put("M_RegTime", jsonObj.getString("M_RegTime"));
		/*
		 *'政治面貌',第一项为0,以此类推
		 */
		map.put("M_politicalStatus", M_politicalStatus);
		/*
		 *'职称'
		 */
		map.put("M_jobTitle", M_jobTitle);
		/*
		 *'专业'
		 */
		map.put("M_perfession", M_perfession);
		/*
		 *'祖籍'
		 */
		map.put("M_AncestralHome", M_AncestralHome);
		
		/*
		 *'是否携带子女,1-是,0-否
		 */
		map.put("M_isCarry", M_isCarry);
		/*
		 *'携带个数'
		 */
		map.put("M_togetherChildNum", M_togetherChildNum);
		/*
		 *'子女年龄'
		 */
		map.put("M_togetherChildAge", M_togetherChildAge);

		// 添加保存个人信息
		sp.add(map);

		// Income is stored as a position; for example "2" shows the third band. An empty value
		// shows the unknown label. A code outside 0..3 matches no branch and leaves the label's
		// previous text.
		if ("".equals(M_Income)) {
			income.setText("未知");
		} else if ("0".equals(M_Income)) {
			income.setText("2K以下");
		} else if ("1".equals(M_Income)) {
			income.setText("2K~5K");
		} else if ("2".equals(M_Income)) {
			income.setText("5K~8K");
		} else if ("3".equals(M_Income)) {
			income.setText("8K以上");
		}
		
		// Job title, ancestral home, profession and ethnic group are stored as text and shown as
		// received, with the unknown label for an empty value.
		if ("".equals(M_jobTitle)) {
			jobtitle.setText("未知");
		} else{
			jobtitle.setText(M_jobTitle);
		}
		
		if("".equals(M_AncestralHome)){
			ancestrahome.setText("未知");
		}else{
			ancestrahome.setText(M_AncestralHome);
		}
		
		if("".equals(M_perfession)){
			perfession.setText("未知");
		}else{
			perfession.setText(M_perfession);
		}
		
		if("".equals(M_Ethnic)){
			ethnic.setText("未知");
		}else{
			ethnic.setText(M_Ethnic);
		}
		
		// Residence years use codes 0..4; for example "3" shows the fourth band. Any other
		// non-empty code leaves the label unchanged.
		if ("".equals(M_Years)) {
			years.setText("未知");
		} else if ("0".equals(M_Years)) {
			years.setText("1年以下");
		} else if ("1".equals(M_Years)) {
			years.setText("1~3年");
		} else if ("2".equals(M_Years)) {
			years.setText("3~5年");
		} else if ("3".equals(M_Years)) {
			years.setText("5~10年");
		} else if ("4".equals(M_Years)) {
			years.setText("10年以上");
		}
		// Street codes depend on the district string read in onCreate. Only two district names are
		// handled; for any other district the road label is never set here. In this first list
		// codes 0..5 have their own labels, and every other non-empty value, such as "6" or "12",
		// shows the seventh street.
		if (M_district.equals("镇海区")) {
			if ("".equals(M_Road)) {
				road.setText("未知");
			} else if ("0".equals(M_Road)) {
				road.setText("招宝山街道");
			} else if ("1".equals(M_Road)) {
				road.setText("蛟川街道");
			} else if ("2".equals(M_Road)) {
				road.setText("骆驼街道");
			} else if ("3".equals(M_Road)) {
				road.setText("庄市街道");
			} else if ("4".equals(M_Road)) {
				road.setText("贵驷街道");
			} else if ("5".equals(M_Road)) {
				road.setText("澥浦镇");
			} else {
				road.setText("九龙湖镇");
			}
		}
		// The second district has 24 streets. Codes 0..22 match explicitly, and any other
		// non-empty value, for example "23" or "30", falls to the final else and shows the last
		// entry.
		if (M_district.equals("鄞州区")) {
			if ("".equals(M_Road)) {
				road.setText("未知");
			} else if ("0".equals(M_Road)) {
				road.setText("下应街道");
			} else if ("1".equals(M_Road)) {
				road.setText("潘火街道");
			} else if ("2".equals(M_Road)) {
				road.setText("中河街道");
			} else if ("3".equals(M_Road)) {
				road.setText("钟公庙街道");
			} else if ("4".equals(M_Road)) {
				road.setText("首南街道");
			} else if ("5".equals(M_Road)) {
				road.setText("东郊街道");
			} else if ("6".equals(M_Road)) {
				road.setText("福明街道");
			} else if ("7".equals(M_Road)) {
				road.setText("白鹤街道");
			} else if ("8".equals(M_Road)) {
				road.setText("百丈街道");
			} else if ("9".equals(M_Road)) {
				road.setText("东胜街道");
			} else if ("10".equals(M_Road)) {
				road.setText("明楼街道");
			} else if ("11".equals(M_Road)) {
				road.setText("东柳街道");
			} else if ("12".equals(M_Road)) {
				road.setText("梅墟街道");
			} else if ("13".equals(M_Road)) {
				road.setText("新明街道");
			} else if ("14".equals(M_Road)) {
				road.setText("瞻岐镇");
			} else if ("15".equals(M_Road)) {
				road.setText("咸祥镇");
			} else if ("16".equals(M_Road)) {
				road.setText("塘溪镇");
			} else if ("17".equals(M_Road)) {
				road.setText("东吴镇");
			} else if ("18".equals(M_Road)) {
				road.setText("五乡镇");
			} else if ("19".equals(M_Road)) {
				road.setText("邱隘镇");
			} else if ("20".equals(M_Road)) {
				road.setText("云龙镇");
			} else if ("21".equals(M_Road)) {
				road.setText("横溪镇");
			} else if ("22".equals(M_Road)) {
				road.setText("姜山镇");
			} else {
				road.setText("东钱湖镇");
			}
		}

		// Codes 0..2 map to their own labels. Any other non-empty code shows the "other" label,
		// which is the fourth item of the dialog list.
		if ("".equals(M_Live)) {
			live.setText("未知");
		} else if ("0".equals(M_Live)) {
			live.setText("单位宿舍");
		} else if ("1".equals(M_Live)) {
			live.setText("出租房");
		} else if ("2".equals(M_Live)) {
			live.setText("自购房");
		} else {
			live.setText("其他");
		}

		// Education codes 0..4 follow the order of the dialog's item list.
		if ("".equals(M_Education)) {
			education.setText("未知");
		} else if ("0".equals(M_Education)) {
			education.setText("初中及以下学历");
		} else if ("1".equals(M_Education)) {
			education.setText("高中学历");
		} else if ("2".equals(M_Education)) {
			education.setText("专科学历");
		} else if ("3".equals(M_Education)) {
			education.setText("本科学历");
		} else if ("4".equals(M_Education)) {
			education.setText("硕士及以上学历");
		}

		// An empty political status is shown like code 0, the first list item. The empty string is
		// still what is stored, so it still blocks saving.
		if ("".equals(M_politicalStatus) || "0".equals(M_politicalStatus)) {
			politicalStatus.setText("群众");
		} else if ("1".equals(M_politicalStatus)) {
			politicalStatus.setText("共青团员");
		} else if ("2".equals(M_politicalStatus)) {
			politicalStatus.setText("中共党员");
		}

		if ("".equals(M_Marry)) {
			marry.setText("未知");
		} else if ("0".equals(M_Marry)) {
			marry.setText("未婚");
		} else if ("1".equals(M_Marry)) {
			marry.setText("已婚");
		}
		// For code 1 the label also shows the child count and age read from the same reply; a
		// count of 2 is shown as the number 2 inside the text.
		if ("".equals(M_isCarry)) {
			isCarry.setText("未知");
		} else if ("0".equals(M_isCarry)) {
			isCarry.setText("否");
		} else if ("1".equals(M_isCarry)) {
			isCarry.setText("是"+M_togetherChildNum+"个孩子：年龄"+M_togetherChildAge+"岁");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Save path: all twelve required fields must be non-empty. Otherwise a toast asks the user
		// to complete the form, and nothing is sent.
		switch(v.getId()){
			case R.id.btn_publish:
				try{
					// Each equals call throws NullPointerException if its field became null, for
					// example when a child screen returned a bundle without the expected key. The
					// catch below then shows the parameter error message.
					if(!M_Education.equals("")&&!M_Income.equals("")&&!M_AncestralHome.equals("")&&!M_Road.equals("")&&!M_jobTitle.equals("")&&!M_politicalStatus.equals("")&&!M_Live.equals("")&&!M_Years.equals("")&&!M_Marry.equals("")&&!M_isCarry.equals("")&&!M_Ethnic.equals("")&&!M_perfession.equals("")){
						// Set before posting so that the reply is handled as a save.
						CHOOSE_CODE = 999;
						// Empty parameters are sent for the fields this screen does not edit. Only
						// M_AncestralHome passes through Uri.encode; every other value is
						// concatenated as it stands.
						UpdaterSTEXTValue = "M_Id=" + MID+ "&M_NickName=&M_Gender=&M_Age=&M_Email=&M_Address="+M_Road+"&M_Years="+M_Years+"&M_Live="+M_Live+"&M_Marry="+M_Marry+"&M_Job=&M_Company=&M_Insurance=&M_Education="+M_Education+"&M_Income="+M_Income+"&M_politicalStatus="+M_politicalStatus+"&M_jobTitle="+M_jobTitle+"&M_perfession="+M_perfession+"&M_avatar=&M_AncestralHome="+Uri.encode(M_AncestralHome)+"&M_LiveAddress=&M_Ethnic="+M_Ethnic+"&M_isCarry="+M_isCarry+"&M_togetherChildNum="+M_togetherChildNum+"&M_togetherChildAge="+M_togetherChildAge;
						getUpdateUserData();
					}
					else Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
				}catch(Exception e){
					SPUtil.showMsg(this, "更新失败，参数传递错误");
				}
				break;
				
			case R.id.rl_years:
				showDialog(DIALOG_RADIO_YEAR);
				break;

			case R.id.rl_live:
				showDialog(DIALOG_RADIO_LIVE);
				break;

			case R.id.rl_marry:
				showDialog(DIALOG_RADIO_MARRY);
				break;

			case R.id.rl_perfession:
				// Profession and ancestral home are edited in separate screens started for a
				// result. Their replies are matched in onActivityResult by result code.
				Intent intent1;
				intent1 = new Intent();
				intent1.setClass(this,PerfessionUpdate.class);
				intent1.putExtra("A", 1);
				startActivityForResult(intent1,1);
				break;

			case R.id.rl_income:
				showDialog(DIALOG_RADIO_INCOMES);
				break;

			case R.id.rl_ancestralHome:
				Intent intent2;
				intent2 = new Intent();
				intent2.setClass(this,AncestrahomeUpdate.class);
				intent2.putExtra("A", 1);
				startActivityForResult(intent2,2);
				break;

			case R.id.rl_jobTitle:
				showDialog(DIALOG_RADIO_JOBTITLE);
				break;

			case R.id.rl_address:
					// The address dialog's items depend on the configured district, so this one id
					// yields the street list for that district.
					showDialog(DIALOG_RADIO_ADDRESS);
				break;

			case R.id.rl_politicalStatus:
				showDialog(DIALOG_RADIO_POLITICALSTATUS);
				break;

			case R.id.rl_education:
				showDialog(DIALOG_RADIO_EDUCATION);
				break;
			case R.id.rl_ethnic:
				showDialog(DIALOG_RADIO_ETHNIC);
				break;
			case R.id.rl_isCarry:
				showDialog(DIALOG_RADIO_ISCARRY);
				break;
		}
	}
	
	
	/**
	 * @Title: onCreateDialog
	 * @Description: 创建各种主题的Dialog
	 * @param id: dialog标识
	 * @return  Dialog      
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called through showDialog. Activity keeps the returned dialog per id, so each dialog,
		// its item arrays and the map its listeners fill are built once and reused on later taps
		// of the same row. mDialog starts as a plain Dialog, so an unmatched id, or a district
		// matching neither name in the address case, still yields something to show and return.
		mDialog = new Dialog(this);
		// The order of each array defines the stored codes. A tapped position becomes the value
		// sent to the server; for example, picking the third entry of lives stores "2".
		final String[] IsCarry = {"否","是"},
						 year = { "1年以下", "1~3年", "3~5年", "5~10年", "10年以上" },
						 Ethnic = {"汉族","蒙古族","回族","藏族","维吾尔族","苗族","彝族","壮族","布依族","朝鲜族","满族","侗族","瑶族","白族",
									"土家族","哈尼族","哈萨克族","傣族","黎族","僳僳族","佤族","畲族","高山族","拉祜族","水族","东乡族","纳西族","景颇族",
									"柯尔克孜族","土族","达斡尔族","仫佬族","羌族","布朗族","撒拉族","毛南族","仡佬族","锡伯族","阿昌族",
									"普米族","塔吉克族","怒族","乌孜别克族","俄罗斯族","鄂温克族","德昂族","保安族","裕固族","京族","塔塔尔族","独龙族",
									"鄂伦春族","赫哲族","门巴族","珞巴族","基诺族"},
						   lives = { "单位宿舍", "出租房", "自购房", "其他" },
						   marrys = { "未婚", "已婚" },
						   incomes = { "2K以下", "2K-5K", "5K-8K", "8K以上" };
		// Filled by the confirm handler of the dialog built in this call. Where that handler
		// saves, the map is passed to sp.add.
		Map<String, String> map = new HashMap<String, String>();
		switch (id) {
		// 居住年限
		case DIALOG_RADIO_YEAR:
			// Each radio dialog takes three listeners: confirm, cancel, and an item listener whose
			// arg1 is the tapped position. The item listener writes into the select field and the
			// M_ field at once. Confirm only refreshes the label and saves; cancel closes the
			// dialog but keeps any position already written to M_Years.
			mDialog = BaseAlertDialog.createRadioDialog(this, "居住年限", year, "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// If no item was ever tapped, confirming takes the first one: M_Years
							// becomes "0" and the label shows the first band.
							if (selectYears == null) {
								// 若无处理，则默认选择第一项
								selectYears = "0";
								M_Years = String.valueOf(0);
							}
							try {
								// While CHOOSE_CODE holds a dialog id, a success reply skips both
								// inner branches in getIOAuthCallBackRequest.
								CHOOSE_CODE = DIALOG_RADIO_YEAR;

								// 设置所选信息
								if ("".equals(M_Years)) {
									years.setText("未知");
								} else if ("0".equals(M_Years)
										|| "1年以下".equals(M_Years)) {
									years.setText("1年以下");
								} else if ("1".equals(M_Years)
										|| "1~3年".equals(M_Years)) {
									years.setText("1~3年");
								} else if ("2".equals(M_Years)
										|| "3~5年".equals(M_Years)) {
									years.setText("3~5年");
								} else if ("3".equals(M_Years)
										|| "5~10年".equals(M_Years)) {
									years.setText("5~10年");
								} else if ("4".equals(M_Years)
										|| "10年以上".equals(M_Years)) {
									years.setText("10年以上");
								}
								// 重新保存到sp操作
								map.put("M_Years", M_Years);
								sp.add(map);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}

					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							selectYears = arg1 + "";
							M_Years = String.valueOf(arg1);
						}
					});
			break;

		// 居住情况
		case DIALOG_RADIO_LIVE:
			mDialog = BaseAlertDialog.createRadioDialog(this, "居住情况", lives, "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (selectLive == null) {
								// 若无处理，则默认选择第一项
								selectLive = "0";
								M_Live = String.valueOf(0);
							}
							try {
								CHOOSE_CODE = DIALOG_RADIO_LIVE;

								// 设置所选信息
								if ("".equals(M_Live)) {
									// Unlike the other dialogs, an empty value clears the label
									// here instead of showing the unknown text.
									live.setText("");
								} else if ("0".equals(M_Live)
										|| "单位宿舍".equals(M_Live)) {
									live.setText("单位宿舍");
								} else if ("1".equals(M_Live)
										|| "出租房".equals(M_Live)) {
									live.setText("出租房");
								} else if ("2".equals(M_Live)
										|| "自购房".equals(M_Live)) {
									live.setText("自购房");
								} else {
									live.setText("其他");
								}

								// 重新保存到sp操作
								map.put("M_Live", M_Live);
								sp.add(map);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// A value equal to BUTTON_POSITIVE (-1) is treated as the first item,
							// position 0.
							if (arg1 == DialogInterface.BUTTON_POSITIVE) {
								arg1 = 0;
							}
							selectLive = arg1 + "";
							M_Live = String.valueOf(arg1);
						}
					});
			break;
        //婚姻情况
		case DIALOG_RADIO_MARRY:
			mDialog = BaseAlertDialog.createRadioDialog(this, "婚姻情况", marrys, "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (selectMarry == null) {
								// 若无处理，则默认选择第一项
								selectMarry = "0";
								M_Marry = String.valueOf(0);
							}
							try {
								CHOOSE_CODE = DIALOG_RADIO_MARRY;

								// 设置所选信息
								if (M_Marry.equals("0") || M_Marry.equals("未婚")) {
									marry.setText("未婚");
								} else if (M_Marry.equals("1")
										|| M_Marry.equals("已婚")) {
									marry.setText("已婚");
								}

								// 重新保存到sp操作
								map.put("M_Marry", M_Marry);
								sp.add(map);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							selectMarry = arg1 + "";
							M_Marry = String.valueOf(arg1);
						}
					});
			break;
        //收入情况
		case DIALOG_RADIO_INCOMES:
			mDialog = BaseAlertDialog.createRadioDialog(this, "收入情况", incomes, "确定",
					"取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The default branch here does not set selectIncome. Until an item is
							// tapped, every confirm resets M_Income to "0".
							if (selectIncome == null) {
								// 若无处理，则默认选择第一项
								M_Income = String.valueOf(0);
							} else {
								selectIncome.toString();
							}
							try {
								CHOOSE_CODE = DIALOG_RADIO_INCOMES;

								// 设置所选信息
								if ("".equals(M_Income)) {
									income.setText("未知");
								} else if ("0".equals(M_Income)
										|| "2K以下".equals(M_Income)) {
									income.setText("2K以下");
								} else if ("1".equals(M_Income)
										|| "2K-5K".equals(M_Income)) {
									income.setText("2K~5K");
								} else if ("2".equals(M_Income)
										|| "5K-8K".equals(M_Income)) {
									income.setText("5K~8K");
								} else if ("3".equals(M_Income)
										|| "8K以上".equals(M_Income)) {
									income.setText("8K以上");
								}

								// 重新保存到sp操作
								map.put("M_Income", M_Income);
								sp.add(map);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							selectIncome = arg1 + "";
							M_Income = String.valueOf(arg1);
						}
					});
			break;
        //所属街道
		case DIALOG_RADIO_ADDRESS:
			// Both districts follow the same structure. The first has seven streets, codes 0..6,
			// and its last label is also used for any unmatched value.
			if (M_district.equals("镇海区")){
				final String[] roads1 = { "招宝山街道", "蛟川街道", "骆驼街道",
						                  "庄市街道", "贵驷街道", "澥浦镇", "九龙湖镇" };
				mDialog = BaseAlertDialog.createRadioDialog(this, "所属街道", roads1,
						"确定", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								try {
									if (selectRoad == null) {
										// 若无处理，则默认选择第一项
										selectRoad = "0";
										M_Road = String.valueOf(0);
									} else {
										selectRoad.toString();
									}
								} catch (Exception ex) {
								}

								try {
									CHOOSE_CODE = DIALOG_RADIO_ADDRESS;

									// 设置所选信息
									if ("".equals(M_Road)) {
										road.setText("未知");
									} else if ("0".equals(M_Road)
											|| "招宝山街道".equals(M_Road)) {
										road.setText("招宝山街道");
									} else if ("1".equals(M_Road)
											|| "蛟川街道".equals(M_Road)) {
										road.setText("蛟川街道");
									} else if ("2".equals(M_Road)
											|| "骆驼街道".equals(M_Road)) {
										road.setText("骆驼街道");
									} else if ("3".equals(M_Road)
											|| "庄市街道".equals(M_Road)) {
										road.setText("庄市街道");
									} else if ("4".equals(M_Road)
											|| "贵驷街道".equals(M_Road)) {
										road.setText("贵驷街道");
									} else if ("5".equals(M_Road)
											|| "澥浦镇".equals(M_Road)) {
										road.setText("澥浦镇");
									} else {
										road.setText("九龙湖镇");
									}
									// 重新保存到sp操作
									map.put("M_Address", M_Road);
									sp.add(map);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.cancel();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// A value equal to BUTTON_POSITIVE (-1) is stored as the first
								// street.
								if (arg1 == DialogInterface.BUTTON_POSITIVE) {
									arg1 = 0;
								}

								selectRoad = arg1 + "";
								M_Road = String.valueOf(arg1);
							}
						});
				
			} else if (M_district.equals("鄞州区")){
				final String[] roads2 = {"下应街道","潘火街道","中河街道","钟公庙街道","首南街道","东郊街道","福明街道","白鹤街道","百丈街道","东胜街道","明楼街道","东柳街道","梅墟街道","新明街道","瞻岐镇","咸祥镇","塘溪镇","东吴镇","五乡镇","邱隘镇","云龙镇","横溪镇","姜山镇","东钱湖镇"};
				mDialog = BaseAlertDialog.createRadioDialog(this, "所属街道", roads2,
						"确定", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								try {
									if (selectRoad == null) {
										// 若无处理，则默认选择第一项
										selectRoad = "0";
										M_Road = String.valueOf(0);
									} else {
										selectRoad.toString();
									}
								} catch (Exception ex) {
								}

								try {
									CHOOSE_CODE = DIALOG_RADIO_ADDRESS;

									// 设置所选信息
									if ("".equals(M_Road)) {
										road.setText("未知");
									} else if ("0".equals(M_Road)
											|| "下应街道".equals(M_Road)) {
										road.setText("下应街道");
									} else if ("1".equals(M_Road)
											|| "潘火街道".equals(M_Road)) {
										road.setText("潘火街道");
									} else if ("2".equals(M_Road)
											|| "中河街道".equals(M_Road)) {
										road.setText("中河街道");
									} else if ("3".equals(M_Road)
											|| "钟公庙街道".equals(M_Road)) {
										road.setText("钟公庙街道");
									} else if ("4".equals(M_Road)
											|| "首南街道".equals(M_Road)) {
										road.setText("首南街道");
									} else if ("5".equals(M_Road)
											|| "东郊街道".equals(M_Road)) {
										road.setText("东郊街道");
									} else if ("6".equals(M_Road)
											|| "福明街道".equals(M_Road)) {
										road.setText("福明街道");
									} else if ("7".equals(M_Road)
											|| "白鹤街道".equals(M_Road)) {
										road.setText("白鹤街道");
									} else if ("8".equals(M_Road)
											|| "百丈街道".equals(M_Road)) {
										road.setText("百丈街道");
									} else if ("9".equals(M_Road)
											|| "东胜街道".equals(M_Road)) {
										road.setText("东胜街道");
									} else if ("10".equals(M_Road)
											|| "明楼街道".equals(M_Road)) {
										road.setText("明楼街道");
									} else if ("11".equals(M_Road)
											|| "东柳街道".equals(M_Road)) {
										road.setText("东柳街道");
									} else if ("12".equals(M_Road)
											|| "梅墟街道".equals(M_Road)) {
										road.setText("梅墟街道");
									} else if ("13".equals(M_Road)
											|| "新明街道".equals(M_Road)) {
										road.setText("新明街道");
									} else if ("14".equals(M_Road)
											|| "瞻岐镇".equals(M_Road)) {
										road.setText("瞻岐镇");
									} else if ("15".equals(M_Road)
											|| "咸祥镇".equals(M_Road)) {
										road.setText("咸祥镇");
									} else if ("16".equals(M_Road)
											|| "塘溪镇".equals(M_Road)) {
										road.setText("塘溪镇");
									} else if ("17".equals(M_Road)
											|| "东吴镇".equals(M_Road)) {
										road.setText("东吴镇");
									} else if ("18".equals(M_Road)
											|| "五乡镇".equals(M_Road)) {
										road.setText("五乡镇");
									} else if ("19".equals(M_Road)
											|| "邱隘镇".equals(M_Road)) {
										road.setText("邱隘镇");
									} else if ("20".equals(M_Road)
											|| "云龙镇".equals(M_Road)) {
										road.setText("云龙镇");
									} else if ("21".equals(M_Road)
											|| "横溪镇".equals(M_Road)) {
										road.setText("横溪镇");
									} else if ("22".equals(M_Road)
											|| "姜山镇".equals(M_Road)) {
										road.setText("姜山镇");
									} else {
										road.setText("东钱湖镇");
									}
									// 重新保存到sp操作
									map.put("M_Address", M_Road);
									sp.add(map);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.cancel();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (arg1 == DialogInterface.BUTTON_POSITIVE) {
									arg1 = 0;
								}

								selectRoad = arg1 + "";
								M_Road = String.valueOf(arg1);
							}
						});
			}
			break;

        //学历情况
		case DIALOG_RADIO_EDUCATION:
			// The second item carries a leading space, and the confirm handler compares against
			// the same spaced text; the shown label drops the space. Keep both in step if the list
			// changes.
			final String[] educations = { "初中及以下学历", " 高中学历", "专科学历", "本科学历",
					"硕士及以上学历" };
			mDialog = BaseAlertDialog.createRadioDialog(this, "学历", educations,
					"确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (selectEducation == null) {
								// 若无处理，则默认选择第一项
								M_Education = String.valueOf(0);
							} else {
								selectEducation.toString();
							}
							try {
								CHOOSE_CODE = DIALOG_RADIO_EDUCATION;

								// 设置所选信息
								if ("".equals(M_Education)) {
									education.setText("未知");
								} else if ("0".equals(M_Education)
										|| "初中及以下学历".equals(M_Education)) {
									education.setText("初中及以下学历");
								} else if ("1".equals(M_Education)
										|| " 高中学历".equals(M_Education)) {
									education.setText("高中学历");
								} else if ("2".equals(M_Education)
										|| "专科学历".equals(M_Education)) {
									education.setText("专科学历");
								} else if ("3".equals(M_Education)
										|| "本科学历".equals(M_Education)) {
									education.setText("本科学历");
								} else if ("4".equals(M_Education)
										|| "硕士及以上学历".equals(M_Education)) {
									education.setText("硕士及以上学历");
								}

								// 重新保存到sp操作
								map.put("M_Education", M_Education);
								sp.add(map);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							selectEducation = arg1 + "";
							M_Education = String.valueOf(arg1);
						}
					});
			break;
        
		case DIALOG_RADIO_POLITICALSTATUS:
			final String[] politicalstatu = { "群众", "共青团员", "中共党员" };
					mDialog = BaseAlertDialog.createRadioDialog(this, "政治面貌",
							politicalstatu, "确定", "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// With no tap, confirm stores "0", which is shown as the first
									// status.
									if (selectPoliticalstatus == null) {
										// 若无处理，则默认选择第一项
										M_politicalStatus = String.valueOf(0);
									} else {
										selectPoliticalstatus.toString();
									}
									try {
										CHOOSE_CODE = DIALOG_RADIO_POLITICALSTATUS;

										// 设置所选信息
										if ("".equals(M_politicalStatus)
												|| "0".equals(M_politicalStatus)
												|| "群众".equals(M_politicalStatus)) {
											politicalStatus.setText("群众");
										} else if ("1".equals(M_politicalStatus)
												|| "共青团员".equals(M_politicalStatus)) {
											politicalStatus.setText("共青团员");
										} else if ("2".equals(M_politicalStatus)
												|| "中共党员".equals(M_politicalStatus)) {
											politicalStatus.setText("中共党员");
										}

										// 重新保存到sp操作
										map.put("M_politicalStatus", M_politicalStatus);
										sp.add(map);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.cancel();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									selectPoliticalstatus = arg1 + "";
									M_politicalStatus = String.valueOf(arg1);
								}
							});
					break;

		//职称情况
		case DIALOG_RADIO_JOBTITLE:
			// jobtitles comes from initSp. The item listener stores the title text, not its
			// position, so M_jobTitle is sent and shown as text.
			mDialog = BaseAlertDialog.createRadioDialog(this, "职称", jobtitles,
					"确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (selectedJob == null) {
								// 若无处理，则默认选择第一项
								selectedJob = 0 + "";
								// The default is the first title's text rather than "0".
								M_jobTitle = jobtitles[0];
							}
							try {
								CHOOSE_CODE = DIALOG_RADIO_JOBTITLE;

								// 设置所选信息
								if ("".equals(M_jobTitle)) {
									jobtitle.setText("未知");
								} else {
									jobtitle.setText(M_jobTitle);
								}

								// 重新保存到sp操作
								map.put("M_jobTitle", M_jobTitle);
								sp.add(map);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							selectedJob = arg1 + "";
							M_jobTitle = jobtitles[arg1];
						}
					});
			break;
			
             //选择民族
			case DIALOG_RADIO_ETHNIC:
				// Like the job title, the chosen name is stored instead of its position, so the
				// value sent is the text of the picked item.
				mDialog = BaseAlertDialog.createRadioDialog(this, "民族", Ethnic,
						"确定", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if (selectEthnic == null) {
									// 若无处理，则默认选择第一项
									selectEthnic = 0 + "";
									M_Ethnic = Ethnic[0];
								}
								try {
									CHOOSE_CODE = DIALOG_RADIO_ETHNIC;

									// 设置所选信息
									if ("".equals(M_Ethnic)) {
										ethnic.setText("未知");
									} else {
										ethnic.setText(M_Ethnic);
									}

									map.put("M_Ethnic", M_Ethnic);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.cancel();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								selectEthnic = arg1 + "";
								M_Ethnic = Ethnic[arg1];
							}
						});
				break;
				//是否携带子女
				case DIALOG_RADIO_ISCARRY:
					// Picking the first item (code 0) clears the child count and age. Picking code
					// 1 opens togetherChildUpdate with request code 3, and the final M_isCarry,
					// count and age come from that screen. For code 1 the label changes only when
					// that screen returns.
					mDialog = BaseAlertDialog.createRadioDialog(this, "携带子女情况",
							IsCarry, "确定", "取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
									if (selectisCarry == null) {
										// 若无处理，则默认选择第一项
										selectisCarry = ""+0;
										M_isCarry = String.valueOf(0);
									}
									try {
										CHOOSE_CODE = DIALOG_RADIO_ISCARRY;
                                              
										// 设置所选信息
										if ("".equals(M_isCarry)) {
											isCarry.setText("未知");
										}else{
												// selectisCarry is non-null here, because the item
												// listener or the default just above has set it.
												if (selectisCarry.equals("0")){
												  M_isCarry = "0";
												  M_togetherChildAge = "";
												  M_togetherChildNum = "";
												  isCarry.setText(IsCarry[0]);
												}
												if (selectisCarry.equals("1")) {
													  Intent intent = new Intent(Login_Info.this,togetherChildUpdate.class);
													  intent.putExtra("A", 1);
													  startActivityForResult(intent, 3);
												  }
										}

										map.put("M_isCarry", M_isCarry);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.cancel();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									selectisCarry = arg1 + "";
									M_isCarry = String.valueOf(arg1);
								}
							});
					break;
		default:
			break;
		}

		mDialog.show();
		mDialog.setCancelable(false);// 该设置表示用户无法通过点击back按钮，取消该对话框，强制用户选择处理
		return mDialog;
	}
	
	/**
	 * Encrypts the query built in onClick and posts it as updateUser, with CHOOSE_CODE already at
	 * 999. The field is overwritten with its encrypted form, so onClick rebuilds it from the M_
	 * fields before each save.
	 */
	protected void getUpdateUserData() {
		// 网络加密
		UpdaterSTEXTValue = EncryptUtil.requestSecret(UpdaterSTEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		// 访问网络
		xUtilsPost.doPostRequest("EXMember.ashx", "updateUser",
				UpdaterSTEXTValue);
	}

	@Override
	public void throwException(HttpException ex, String message) {
		// Any transport failure, for search or save, shows the failure view. Its retry runs
		// GetData, which repeats the search rather than the save.
		showLoading(103);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only on the first resume. Returning from the profession, ancestral home or child
		// screens resumes this activity again, and a second search would overwrite the values just
		// chosen there.
		if (isfirst) {
			initSp();
			GetData();
			isfirst = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by resultCode, not requestCode, so the profession, ancestral home and child
		// screens must finish with result codes 1, 2 and 3. A result without extras changes
		// nothing. A missing key yields null, which the save check in onClick then reports as a
		// parameter error.
		switch (resultCode) {
		case 1:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					M_perfession = bundle.getString("resultPerfession");
					Map<String, String> map = new HashMap<String, String>();
					map.put("M_perfession", M_perfession);
					sp.add(map);
					perfession.setText(M_perfession);
				}
			}
			break;
		case 2:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					M_AncestralHome = bundle.getString("resultAncestralHome");
					Map<String, String> map = new HashMap<String, String>();
					map.put("M_AncestralHome", M_AncestralHome);
					sp.add(map);
					ancestrahome.setText(M_AncestralHome);
				}
			}
			break;
		case 3:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					M_togetherChildNum = bundle.getString("resulttogetherChildNum");
					M_togetherChildAge = bundle.getString("resulttogetherChildAge");
					M_isCarry = bundle.getString("resultisCarry");
					Map<String, String> map = new HashMap<String, String>();
					map.put("M_togetherChildNum", M_togetherChildNum);
					map.put("M_togetherChildAge", M_togetherChildAge);
					map.put("M_isCarry", M_isCarry);
					sp.add(map);
					// The label is built for the yes case from the returned count and age, while
					// M_isCarry takes whatever value the child screen returned.
					isCarry.setText("是 有"+M_togetherChildNum+"个孩子：年龄"+M_togetherChildAge+"岁");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so back never leaves this screen; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
