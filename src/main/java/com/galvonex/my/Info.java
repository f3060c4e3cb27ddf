/*
 * Displays and edits a member profile held on a server. On every resume, if the device is online,
 * it posts an encrypted "searchUser" request and fills the TextViews, turning numeric codes into
 * labels. Tapping a row opens a radio dialog, the nickname box or a separate screen. Confirming a
 * dialog sets CHOOSE_CODE, builds a query string in which every field key is present but only the
 * edited one has a value, then encrypts it and posts "updateUser". Both requests reply through
 * getIOAuthCallBackRequest, which reads CHOOSE_CODE to decide whether to parse the whole profile
 * or relabel one field. The M_* fields carry values between dialogs, the callback and the views;
 * the select* fields hold each dialog's last tapped index.
 */
package com.galvonex.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.my.info.AncestrahomeUpdate;
import com.galvonex.my.info.Erweima;
import com.galvonex.my.info.LiveAddressUpdate;
import com.galvonex.my.info.PerfessionUpdate;
import com.galvonex.my.info.ResetPwd;
import com.galvonex.my.info.togetherChildUpdate;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class Info extends BaseActivity implements View.OnClickListener {

	/**
	 * Dialog ids used by showDialog and onCreateDialog. Each id equals the CHOOSE_CODE that its
	 * confirm handler sets, so one number names both the dialog and its reply branch. Code 13
	 * belongs only to the nickname box, which has no id here.
	 */
	private static final int DIALOG_RADIO_GENDER = 1;
	private static final int DIALOG_RADIO_YEAR = 3;
	private static final int DIALOG_RADIO_LIVE = 4;
	private static final int DIALOG_RADIO_MARRY = 5;
	private static final int DIALOG_RADIO_JOB = 7;
	private static final int DIALOG_RADIO_ADDRESS = 9;
	private static final int DIALOG_RADIO_EDUCATION = 10;
	private static final int DIALOG_RADIO_POLITICALSTATUS = 11;
	private static final int DIALOG_RADIO_INCOMES = 8;
	private static final int DIALOG_RADIO_JOBTITLE = 15;
	private static final int DIALOG_RADIO_ETHNIC = 16;
	private static final int DIALOG_RADIO_ISCARRY = 17;
	/**
	 * Current profile values. SearchAnalyze fills them from the fetched profile, and dialog
	 * listeners overwrite them. Depending on which wrote last, a field can hold a code such as "2"
	 * or a label such as "3~5年", so the reply branches test both forms. M_district is set in
	 * onCreate and selects the road list.
	 */
	private String M_Gender, M_Years, M_Road, M_Job, M_Marry, M_Education,
			M_Income, M_Live, M_politicalStatus, M_jobTitle, M_Ethnic, M_perfession,M_AncestralHome,M_LiveAddress,
			M_avatar, M_Company, M_district,M_isCarry,
			M_togetherChildNum,M_togetherChildAge,M_NickName;

	/**
	 * The one EditText used as the nickname dialog's content. initSp creates a new one on each
	 * resume, and it must be detached from its parent every time that dialog closes.
	 */
	private EditText et;
	/**
	 * Job-title labels loaded from resources in initSp. The dialog lists them, and the chosen
	 * label itself is sent as M_jobTitle.
	 */
	private String[] jobtitles;
	/**
	 * Index of the last tapped job-title item, as a string. It is null until an item is tapped,
	 * and the confirm handler then falls back to index 0.
	 */
	private String selectedJob;
	
	/**
	 * Holds the plain query string built by a confirm handler. getUpdateUserData replaces it with
	 * the encrypted form, so it must be rebuilt before every update.
	 */
	private String UpdaterSTEXTValue = "";

	/**
	 * The scroll view holding the profile rows. showLoading reveals it only for code 101.
	 */
	private ScrollView layout;
	/**
	 * Last tapped radio index for each dialog, as a string; null means nothing has been tapped
	 * yet. These fields live as long as the activity, and the dialogs are cached too. Reopening a
	 * dialog and confirming without tapping therefore resends the earlier choice.
	 */
	private String selectSex, selectYears, selectRoad, selectJob,
			selectMarry, selectEducation, selectIncome, selectLive,
			selectPoliticalstatus,selectEthnic,selectisCarry;
	/**
	 * Tells the shared reply handler which request a reply answers. It is 0 for the profile fetch
	 * and otherwise the edited field's code. It is set just before each request goes out, and a
	 * reply is matched against whatever value is current when it arrives. Being static, it is
	 * shared by every Info instance.
	 */
	private static int CHOOSE_CODE = 0;
	/**
	 * Value labels filled by SearchAnalyze and by the update branches of the reply handler.
	 */
	private TextView name, idnum, gender, years, live, road, marry, job, income,
			nickname, education,isCarry,
			politicalStatus, jobtitle, perfession, ethnic, ancestrahome, liveaddress;
	/**
	 * Clickable row containers; setListener routes all of them to onClick.
	 */
	private RelativeLayout ll_nickname, rl_gender, rl_isCarry, rl_years, rl_live, rl_road, rl_marry, rl_job, rl_perfession,
			rl_jobtitle, rl_income, rl_education, rl_politicalStatus, rl_ethnic, rl_ancestrahome, rl_liveaddress;

	/**
	 * Button that onClick uses to open Erweima; initView makes it visible.
	 */
	private ImageView erweima_img;
	/**
	 * Row that opens ResetPwd.
	 */
	private LinearLayout info_update;

	/**
	 * Inflates the layout, binds the views and sets up the base header. M_district is assigned
	 * here, before onResume starts the first fetch, so SearchAnalyze and the road dialog both see
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);
		initView();
		initBaseData("个人资料", this);

		M_district = getString(R.string.yinzhou);
	}

	/**
	 * Runs on every resume. It gives the nickname dialog a fresh EditText and loads the title
	 * labels before any row can be tapped.
	 */
	private void initSp() {
		et = new EditText(this);
		jobtitles = getResources().getStringArray(R.array.spinner_jobtitle);

	}

	/**
	 * Binds every label and row, then attaches the click listeners. layout is bound last, but it
	 * is first used in showLoading, which runs only from GetData in onResume, after this method.
	 */
	private void initView() {
		initBaseView();

		name = (TextView) findViewById(R.id.info_name);
		idnum = (TextView) findViewById(R.id.info_idnum);
		nickname = (TextView) findViewById(R.id.info_nickname);
		gender = (TextView) findViewById(R.id.info_gender);
		ethnic = (TextView) findViewById(R.id.info_ethnic);
		job = (TextView) findViewById(R.id.info_job);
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
		ancestrahome = (TextView )findViewById(R.id.info_ancestralHome);
		liveaddress = (TextView) findViewById(R.id.info_liveAddress);
		erweima_img = (ImageView) findViewById(R.id.erweima_btn);
		
		ll_nickname = (RelativeLayout) findViewById(R.id.ll_nickname);
		rl_isCarry =(RelativeLayout) findViewById(R.id.rl_isCarry);
		rl_road = (RelativeLayout) findViewById(R.id.rl_address);
		rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		rl_ethnic = (RelativeLayout) findViewById(R.id.rl_ethnic);
		rl_education = (RelativeLayout) findViewById(R.id.rl_education);
		rl_politicalStatus = (RelativeLayout) findViewById(R.id.rl_politicalStatus);
		rl_job = (RelativeLayout) findViewById(R.id.rl_job);
		rl_years = (RelativeLayout) findViewById(R.id.rl_years);
		rl_live = (RelativeLayout) findViewById(R.id.rl_live);
		rl_marry = (RelativeLayout) findViewById(R.id.rl_marry);
		rl_perfession = (RelativeLayout) findViewById(R.id.rl_perfession);
		rl_jobtitle = (RelativeLayout) findViewById(R.id.rl_jobTitle);
		rl_income = (RelativeLayout) findViewById(R.id.rl_income);
		rl_ancestrahome = (RelativeLayout ) findViewById(R.id.rl_ancestralHome);
		rl_liveaddress = (RelativeLayout) findViewById(R.id.rl_liveAddress);
		// Shows the Erweima button, which is then opened from onClick.
		erweima_img.setVisibility(View.VISIBLE);
		info_update = (LinearLayout) findViewById(R.id.info_update);
		setListener();

		layout = (ScrollView) findViewById(R.id.info_scroll);
	}

	// 101: loaded, 102: no network, 103: load failed, 104: loading
	private void showLoading(int code) {
		// Both the hint view and the content are hidden first, so each case reveals only what it
		// needs. A code outside 101–104 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (code) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			// The retry action switches to the loading state and refetches. GetData resets
			// CHOOSE_CODE to 0, so the reply is parsed as a full profile.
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
			// Same retry path as the no-network case, offered after a failed or unparsable reply.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					GetData();
				}
			});
			break;

		case 104:
			// Loading state, used while any request is in flight, both fetches and updates.
			mErrorHintView.loadingData();
			break;
		}

	}

	/**
	 * Every row and button sends its clicks to this activity's onClick, which switches on the view
	 * id.
	 */
	private void setListener() {
		erweima_img.setOnClickListener(this);
		ll_nickname.setOnClickListener(this);
		rl_road.setOnClickListener(this);
		rl_gender.setOnClickListener(this);
		rl_education.setOnClickListener(this);
		rl_years.setOnClickListener(this);
		rl_job.setOnClickListener(this);
		rl_live.setOnClickListener(this);
		rl_marry.setOnClickListener(this);
		rl_perfession.setOnClickListener(this);
		rl_jobtitle.setOnClickListener(this);
		rl_income.setOnClickListener(this);
		info_update.setOnClickListener(this);
		rl_politicalStatus.setOnClickListener(this);
		rl_ancestrahome.setOnClickListener(this);
		rl_liveaddress.setOnClickListener(this);
		rl_ethnic.setOnClickListener(this);
		rl_isCarry.setOnClickListener(this);
	}

	/**
	 * Starts the profile fetch. It shows the loading state only when a request is actually sent.
	 */
	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			// Marks the coming reply as a full profile, so the callback runs SearchAnalyze instead
			// of an update branch.
			CHOOSE_CODE = 0;

			// The body is "MID=" plus MID, passed through EncryptUtil.requestSecret; the callback
			// decrypts the reply with EncryptUtil.decryptSecret.
			String STEXTValue = "MID=" + MID;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			// Success goes to getIOAuthCallBackRequest and failure to throwException. Both fetch
			// and update register the same pair.
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXMember.ashx", "searchUser", STEXTValue);
		} else {
			// No request is sent when offline. The no-network view's retry calls GetData again.
			showLoading(102);
		}
	}

	/**
	 * Handles replies to both searchUser and updateUser. interfacetype is not consulted;
	 * CHOOSE_CODE alone decides how the reply is read.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void getIOAuthCallBackRequest(String result, String interfacetype) {
		// Shows the content first. The error branches below then switch to the failure view if
		// parsing or the response code goes wrong.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			// An "ABNORMAL" result is only printed. The view stays in the loaded state with the
			// labels it already had.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// "000000" is the only code that applies data. 000003 and 000004 show a
					// message, and any other code shows the failure view.
					switch (RspCod) {
					case "000000":
						// Code 0 means this reply answers GetData and carries the whole profile.
						if (CHOOSE_CODE == 0) {
							SearchAnalyze(obj);
						} else {
							// Only the keys edited in this reply go into the map, unlike the full
							// set SearchAnalyze passes to sp.add.
							Map<String, String> map = new HashMap<String, String>();
							if (CHOOSE_CODE == 1) {
								// 上传性别
								gender.setText(M_Gender);
								map.put("M_Gender", M_Gender);
							} else if (CHOOSE_CODE == 3) {
								// 上传年限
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
								map.put("M_Years", M_Years);
							} else if (CHOOSE_CODE == 4) {
								// 上传居住情况
								if ("".equals(M_Live)) {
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
								map.put("M_Live", M_Live);
							} else if (CHOOSE_CODE == 5) {
								// 上传婚姻
								if (M_Marry.equals("0") || M_Marry.equals("未婚")) {
									marry.setText("未婚");
								} else if (M_Marry.equals("1") || M_Marry.equals("已婚")) {
									marry.setText("已婚");
								}
								map.put("M_Marry", M_Marry);
							} else if (CHOOSE_CODE == 9) {
								// 上传所属街道
								if (M_district.equals("镇海区")) {
									if ("".equals(M_Road)) {
										road.setText("未知");
									} else if ("0".equals(M_Road) || "招宝山街道".equals(M_Road)) {
										road.setText("招宝山街道");
									} else if ("1".equals(M_Road) || "蛟川街道".equals(M_Road)) {
										road.setText("蛟川街道");
									} else if ("2".equals(M_Road) || "骆驼街道".equals(M_Road)) {
										road.setText("骆驼街道");
									} else if ("3".equals(M_Road) || "庄市街道".equals(M_Road)) {
										road.setText("庄市街道");
									} else if ("4".equals(M_Road) || "贵驷街道".equals(M_Road)) {
										road.setText("贵驷街道");
									} else if ("5".equals(M_Road) || "澥浦镇".equals(M_Road)) {
										road.setText("澥浦镇");
									} else {
										road.setText("九龙湖镇");
									}
								} else if (M_district.equals("鄞州区")) {
									if ("".equals(M_Road)) {
										road.setText("未知");
									} else if ("0".equals(M_Road) || "下应街道".equals(M_Road)) {
										road.setText("下应街道");
									} else if ("1".equals(M_Road) || "潘火街道".equals(M_Road)) {
										road.setText("潘火街道");
									} else if ("2".equals(M_Road) || "中河街道".equals(M_Road)) {
										road.setText("中河街道");
									} else if ("3".equals(M_Road) || "钟公庙街道".equals(M_Road)) {
										road.setText("钟公庙街道");
									} else if ("4".equals(M_Road) || "首南街道".equals(M_Road)) {
										road.setText("首南街道");
									} else if ("5".equals(M_Road) || "东郊街道".equals(M_Road)) {
										road.setText("东郊街道");
									} else if ("6".equals(M_Road) || "福明街道".equals(M_Road)) {
										road.setText("福明街道");
									} else if ("7".equals(M_Road) || "白鹤街道".equals(M_Road)) {
										road.setText("白鹤街道");
									} else if ("8".equals(M_Road) || "百丈街道".equals(M_Road)) {
										road.setText("百丈街道");
									} else if ("9".equals(M_Road) || "东胜街道".equals(M_Road)) {
										road.setText("东胜街道");
									} else if ("10".equals(M_Road) || "明楼街道".equals(M_Road)) {
										road.setText("明楼街道");
									} else if ("11".equals(M_Road) || "东柳街道".equals(M_Road)) {
										road.setText("东柳街道");
									} else if ("12".equals(M_Road) || "梅墟街道".equals(M_Road)) {
										road.setText("梅墟街道");
									} else if ("13".equals(M_Road) || "新明街道".equals(M_Road)) {
										road.setText("新明街道");
									} else if ("14".equals(M_Road) || "瞻岐镇".equals(M_Road)) {
										road.setText("瞻岐镇");
									} else if ("15".equals(M_Road) || "咸祥镇".equals(M_Road)) {
										road.setText("咸祥镇");
									} else if ("16".equals(M_Road) ||"塘溪镇".equals(M_Road) ) {
										road.setText("塘溪镇");
									} else if ("17".equals(M_Road) ||"东吴镇".equals(M_Road) ) {
										road.setText("东吴镇");
									} else if ("18".equals(M_Road) ||"五乡镇".equals(M_Road) ) {
										road.setText("五乡镇");
									} else if ("19".equals(M_Road) ||"邱隘镇".equals(M_Road) ) {
										road.setText("邱隘镇");
									} else if ("20".equals(M_Road) ||"云龙镇".equals(M_Road) ) {
										road.setText("云龙镇");
									} else if ("21".equals(M_Road) ||"横溪镇".equals(M_Road) ) {
										road.setText("横溪镇");
									} else if ("22".equals(M_Road) ||"姜山镇".equals(M_Road) ) {
										road.setText("姜山镇");
									} else {
										road.setText("东钱湖镇");
									}
								}
								// The road value goes under the key M_Address, the same key the
								// request and SearchAnalyze use.
								map.put("M_Address", M_Road);
							} else if (CHOOSE_CODE == 7) {
								// 上传工作情况
								if ("".equals(M_Job)) {
									job.setText("未知");
								} else if ("0".equals(M_Job)) {
									job.setText("就学");
								} else if ("1".equals(M_Job)) {
									job.setText("在职");
								} else if ("2".equals(M_Job)) {
									job.setText("待业");
								} else if ("3".equals(M_Job)) {
									job.setText("退休");
								}
								map.put("M_Job", M_Job);
							} else if (CHOOSE_CODE == 8) {
								// 上传收入情况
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
								map.put("M_Income", M_Income);
							} else if (CHOOSE_CODE == 10) {
								// 上传学历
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
								map.put("M_Education", M_Education);
							} else if (CHOOSE_CODE == 11) {
								// 上传政治面貌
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
								map.put("M_politicalStatus", M_politicalStatus);
							} else if (CHOOSE_CODE == 13) {
								//上传昵称
								nickname.setText(M_NickName);
								map.put("M_NickName", M_NickName);
							}else if (CHOOSE_CODE == 15) {
								//上传职称
								if ("".equals(M_jobTitle)) {
									jobtitle.setText("未知");
								} else {
									jobtitle.setText(M_jobTitle);
								}
								map.put("M_jobTitle", M_jobTitle);
							}else if (CHOOSE_CODE == 16) {
								//上传民族
								if ("".equals(M_Ethnic)) {
									ethnic.setText("未知");
								} else {
									ethnic.setText(M_Ethnic);
								}
								map.put("M_Ethnic", M_Ethnic);
							}else if(CHOOSE_CODE ==17){
								//是否携带子女
								if("".equals(M_isCarry)){
									isCarry.setText("未知");
								}else{
									isCarry.setText("否");
								}
								map.put("M_isCarry",M_isCarry);
								map.put("M_togetherChildNum", "0");
								map.put("M_togetherChildAge", "");
								
								
							}
							sp.add(map);
						}
						break;
					// Codes 000003 and 000004 show a message from string resources, and the
					// content stays visible.
					case "000003": // 用户不存在
						SPUtil.showMsg(Info.this,
								getResources().getString(R.string.Userdoesnotexist));
						break;
					case "000004": // 请输入正确的手机号
						SPUtil.showMsg(
								Info.this,
								getResources().getString(
										R.string.Mobilephoneformatisnotcorrect));
						break;
					// An unknown response code shows the failure view with retry.
					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					// Any exception while parsing JSON or updating views, including one from
					// SearchAnalyze, ends in the failure view.
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	/**
	 * Reads the first object of the RspMsg array. An empty array or a missing key throws
	 * JSONException, which stops the remaining assignments and view updates. Fields assigned
	 * before that point keep their new values, and the caller shows the failure view.
	 */
	@SuppressWarnings("unchecked")
	private void SearchAnalyze(JSONObject obj) throws Exception {
		JSONArray arr = obj.getJSONArray("RspMsg");
		JSONObject jsonObj = (JSONObject) arr.get(0);
		M_NickName = jsonObj.getString("M_NickName");
		M_Gender = jsonObj.getString("M_Gender");
		M_Job = jsonObj.getString("M_Job");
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
		M_avatar = jsonObj.getString("M_avatar");
		M_AncestralHome = jsonObj.getString("M_AncestralHome");
		M_LiveAddress = jsonObj.getString("M_LiveAddress");
		M_isCarry = jsonObj.getString("M_isCarry");
		M_togetherChildNum = jsonObj.getString("M_togetherChildNum");
		M_togetherChildAge = jsonObj.getString("M_togetherChildAge");

		// Collects every profile key, including ones only read here such as M_IdNum, M_Name,
		// M_Email and M_Born, and passes them to sp.add as one map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("M_IdNum", jsonObj.getString("M_IdNum"));
		map.put("M_Name", jsonObj.getString("M_Name"));
		map.put("M_NickName", M_NickName);
		map.put("M_Gender", M_Gender);
		map.put("M_Ethnic", M_Ethnic);
		map.put("M_Email", jsonObj.getString("M_Email"));
		map.put("M_Address", M_Road);
		map.put("M_Born", jsonObj.getString("M_Born"));
		map.put("M_Job", M_Job);
		map.put("M_Years", M_Years);
		map.put("M_Live", M_Live);
		map.put("M_Marry", M_Marry);
		map.put("M_Company", M_Company);
		map.put("M_Education", M_Education);
		map.put("M_Income", M_Income);
		map.put("M_Score", jsonObj.getString("M_Score"));
		map.put("M_LastLogTime", jsonObj.getString("M_LastLogTime"));
		map.put("M_RegTime", jsonObj.getString("M_RegTime"));
		map.put("M_politicalStatus", M_politicalStatus);
		map.put("M_jobTitle", M_jobTitle);
		map.put("M_perfession", M_perfession);
		map.put("M_avatar", M_avatar);
		map.put("M_AncestralHome", M_AncestralHome);
		map.put("M_LiveAddress", M_LiveAddress);
		map.put("M_isCarry", M_isCarry);
		map.put("M_togetherChildNum", M_togetherChildNum);
		map.put("M_togetherChildAge", M_togetherChildAge);
		sp.add(map);

		// Name, id number and nickname are shown exactly as received.
		name.setText(jsonObj.getString("M_Name"));
		idnum.setText(jsonObj.getString("M_IdNum"));
		nickname.setText(jsonObj.getString("M_NickName"));

		// Fresh server data holds codes, so only codes are tested. For example, "2" shows "5K~8K";
		// an unmatched non-empty value leaves the previous text.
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
		// Job codes 0–3 map to labels in the same order as the job array in onCreateDialog.
		if ("".equals(M_Job)) {
			job.setText("未知");
		} else if ("0".equals(M_Job)) {
			job.setText("就学");
		} else if ("1".equals(M_Job)) {
			job.setText("在职");
		} else if ("2".equals(M_Job)) {
			job.setText("待业");
		} else if ("3".equals(M_Job)) {
			job.setText("退休");
		}
		// Title, ancestral home, live address and profession are free text, shown as they are,
		// with empty shown as "未知".
		if ("".equals(M_jobTitle)) {
			jobtitle.setText("未知");
		} else {
			jobtitle.setText(M_jobTitle);
		}
		if("".equals(M_AncestralHome)){
			ancestrahome.setText("未知");
		}else{
			ancestrahome.setText(M_AncestralHome);
		}
		if("".equals(M_LiveAddress)){
			liveaddress.setText("未知");
		}else{
			liveaddress.setText(M_LiveAddress);
		}
		if ("".equals(M_perfession)) {
			perfession.setText("未知");
		} else {
			perfession.setText(M_perfession);
		}
		// A gender of "0" counts as unknown, like empty. Otherwise the stored label (for example
		// "男", as the gender dialog sends it) is shown directly.
		if("".equals(M_Gender) || "0".equals(M_Gender)){
			gender.setText("未知");
		}else{
			gender.setText(M_Gender);
		}
		if("".equals(M_Ethnic)){
			ethnic.setText("未知");
		}else{
			ethnic.setText(M_Ethnic);
		}

		// Year codes 0–4 follow the order of the year array in onCreateDialog.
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
		// This mapping repeats the update branch and must stay in step with roads1 and roads2,
		// where array position n is code n. For example, 镇海区 "6" reaches the final else and shows
		// "九龙湖镇", the seventh entry.
		if (M_district.equals("镇海区")) {
			if ("".equals(M_Road)) {
				road.setText("未知");
			} else if ("0".equals(M_Road) || "招宝山街道".equals(M_Road)) {
				road.setText("招宝山街道");
			} else if ("1".equals(M_Road) || "蛟川街道".equals(M_Road)) {
				road.setText("蛟川街道");
			} else if ("2".equals(M_Road) || "骆驼街道".equals(M_Road)) {
				road.setText("骆驼街道");
			} else if ("3".equals(M_Road) || "庄市街道".equals(M_Road)) {
				road.setText("庄市街道");
			} else if ("4".equals(M_Road) || "贵驷街道".equals(M_Road)) {
				road.setText("贵驷街道");
			} else if ("5".equals(M_Road) || "澥浦镇".equals(M_Road)) {
				road.setText("澥浦镇");
			} else {
				road.setText("九龙湖镇");
			}
		} else if (M_district.equals("鄞州区")) {
			if ("".equals(M_Road)) {
				road.setText("未知");
			} else if ("0".equals(M_Road) || "下应街道".equals(M_Road)) {
				road.setText("下应街道");
			} else if ("1".equals(M_Road) || "潘火街道".equals(M_Road)) {
				road.setText("潘火街道");
			} else if ("2".equals(M_Road) || "中河街道".equals(M_Road)) {
				road.setText("中河街道");
			} else if ("3".equals(M_Road) || "钟公庙街道".equals(M_Road)) {
				road.setText("钟公庙街道");
			} else if ("4".equals(M_Road) || "首南街道".equals(M_Road)) {
				road.setText("首南街道");
			} else if ("5".equals(M_Road) || "东郊街道".equals(M_Road)) {
				road.setText("东郊街道");
			} else if ("6".equals(M_Road) || "福明街道".equals(M_Road)) {
				road.setText("福明街道");
			} else if ("7".equals(M_Road) || "白鹤街道".equals(M_Road)) {
				road.setText("白鹤街道");
			} else if ("8".equals(M_Road) || "百丈街道".equals(M_Road)) {
				road.setText("百丈街道");
			} else if ("9".equals(M_Road) || "东胜街道".equals(M_Road)) {
				road.setText("东胜街道");
			} else if ("10".equals(M_Road) || "明楼街道".equals(M_Road)) {
				road.setText("明楼街道");
			} else if ("11".equals(M_Road) || "东柳街道".equals(M_Road)) {
				road.setText("东柳街道");
			} else if ("12".equals(M_Road) || "梅墟街道".equals(M_Road)) {
				road.setText("梅墟街道");
			} else if ("13".equals(M_Road) || "新明街道".equals(M_Road)) {
				road.setText("新明街道");
			} else if ("14".equals(M_Road) || "瞻岐镇".equals(M_Road)) {
				road.setText("瞻岐镇");
			} else if ("15".equals(M_Road) || "咸祥镇".equals(M_Road)) {
				road.setText("咸祥镇");
			} else if ("16".equals(M_Road) ||"塘溪镇".equals(M_Road) ) {
				road.setText("塘溪镇");
			} else if ("17".equals(M_Road) ||"东吴镇".equals(M_Road) ) {
				road.setText("东吴镇");
			} else if ("18".equals(M_Road) ||"五乡镇".equals(M_Road) ) {
				road.setText("五乡镇");
			} else if ("19".equals(M_Road) ||"邱隘镇".equals(M_Road) ) {
				road.setText("邱隘镇");
			} else if ("20".equals(M_Road) ||"云龙镇".equals(M_Road) ) {
				road.setText("云龙镇");
			} else if ("21".equals(M_Road) ||"横溪镇".equals(M_Road) ) {
				road.setText("横溪镇");
			} else if ("22".equals(M_Road) ||"姜山镇".equals(M_Road) ) {
				road.setText("姜山镇");
			} else {
				road.setText("东钱湖镇");
			}
		}
		// An empty value clears the label; any code other than 0–2 shows "其他".
		if ("".equals(M_Live)) {
			live.setText("");
		} else if ("0".equals(M_Live)) {
			live.setText("单位宿舍");
		} else if ("1".equals(M_Live)) {
			live.setText("出租房");
		} else if ("2".equals(M_Live)) {
			live.setText("自购房");
		} else {
			live.setText("其他");
		}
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
		// Empty and "0" both show "群众".
		if ("".equals(M_politicalStatus) || "0".equals(M_politicalStatus)) {
			politicalStatus.setText("群众");
		} else if ("1".equals(M_politicalStatus)) {
			politicalStatus.setText("共青团员");
		} else if ("2".equals(M_politicalStatus)) {
			politicalStatus.setText("中共党员");
		}
		// Empty shows "未知"; codes other than "0" and "1" leave the label unchanged.
		if ("".equals(M_Marry)) {
			marry.setText("未知");
		} else if ("0".equals(M_Marry)) {
			marry.setText("未婚");
		} else if ("1".equals(M_Marry)) {
			marry.setText("已婚");
		}
		// With "1" the label combines the child count and age. For example, num "2" and age "5"
		// give "是 有2个孩子：年龄5岁".
		if("".equals(M_isCarry)){
			isCarry.setText("未知");
		}else if("0".equals(M_isCarry)){
			isCarry.setText("否");
		}else if("1".equals(M_isCarry)){
			isCarry.setText("是 "+"有"+M_togetherChildNum+"个孩子：年龄"+M_togetherChildAge+"岁");
		}
	}

	/**
	 * Routes row clicks: most open a cached radio dialog, and the others open the nickname box or
	 * another screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.erweima_btn:
			ToActivityUtil.toNextActivity(this, Erweima.class);
			break;
		case R.id.ll_nickname:
			// Pre-fills the shared EditText with the current nickname before the dialog shows it.
			et.setText(M_NickName);
			DialogNickname();
			break;
		case R.id.rl_gender:
			// The first showDialog call for an id runs onCreateDialog; later calls reuse that same
			// Dialog. Arrays, listeners and the road list chosen from M_district therefore stay as
			// they were on first creation.
			showDialog(DIALOG_RADIO_GENDER);
			break;
		case R.id.rl_ethnic:
			showDialog(DIALOG_RADIO_ETHNIC);
			break;
		case R.id.rl_politicalStatus:
			showDialog(DIALOG_RADIO_POLITICALSTATUS);
			break;
		case R.id.info_update:
			ToActivityUtil.toNextActivity(this, ResetPwd.class);
			break;
		case R.id.rl_education:
			showDialog(DIALOG_RADIO_EDUCATION);
			break;
		case R.id.rl_job:
			showDialog(DIALOG_RADIO_JOB);
			break;
		case R.id.rl_years:
			showDialog(DIALOG_RADIO_YEAR);
			break;
		case R.id.rl_live:
			showDialog(DIALOG_RADIO_LIVE);
			break;
		case R.id.rl_ancestralHome:
			// Opens the ancestral-home editor for a result with request code 1 and extra "A" = 2.
			// Its reply is read in onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this, AncestrahomeUpdate.class);
			intent.putExtra("A", 2);
			startActivityForResult(intent, 1);;
			break;
		case R.id.rl_liveAddress:
			// Started without a result, so nothing comes back here. The row is refreshed only by
			// the profile fetch that onResume runs when this screen returns.
			Intent i_l = new Intent(this,LiveAddressUpdate.class);
			i_l.putExtra("M_LiveAddress", liveaddress.getText().toString().trim());
			i_l.putExtra("title", "居住地址修改");
			i_l.putExtra("hint", "请填写您的居住地址");
			startActivity(i_l);
			// Slide-in animation used for this screen only.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_address:
			showDialog(DIALOG_RADIO_ADDRESS);
			break;
		case R.id.rl_marry:
			showDialog(DIALOG_RADIO_MARRY);
			break;
		case R.id.rl_isCarry:
			showDialog(DIALOG_RADIO_ISCARRY);
			break;
		case R.id.rl_jobTitle:
			showDialog(DIALOG_RADIO_JOBTITLE);
			break;
		case R.id.rl_perfession:
			// Opens the profession editor for a result with request code 3. Its row is refreshed
			// by the fetch in onResume.
			Intent intent1 = new Intent();
			intent1.setClass(this, PerfessionUpdate.class);
			intent1.putExtra("A", 2);
			startActivityForResult(intent1, 3);;
			break;
		case R.id.rl_income:
			showDialog(DIALOG_RADIO_INCOMES);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the radio dialog for an id. For years, live, marry, job, income, education, political
	 * status and road, the position in the array is the code sent. Gender, ethnic and job title
	 * send the label text itself.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Default dialog. It stays in place, and is what gets shown, if no case below replaces it,
		// for example a road dialog when M_district matches neither district.
		mDialog = new Dialog(this);
		String[] genders = { "男", "女" };
		String[] isCarry = {"否","是"};
		String[] year = { "1年以下", "1~3年", "3~5年", "5~10年", "10年以上" };
		String[] ethnic = {"汉族","蒙古族","回族","藏族","维吾尔族","苗族","彝族","壮族","布依族","朝鲜族",
				"满族","侗族","瑶族","白族","土家族","哈尼族","哈萨克族","傣族","黎族","僳僳族","佤族","畲族",
				"高山族","拉祜族","水族","东乡族","纳西族","景颇族","柯尔克孜族","土族","达斡尔族","仫佬族","羌族","布朗族",
				"撒拉族","毛南族","仡佬族","锡伯族","阿昌族","普米族","塔吉克族","怒族","乌孜别克族","俄罗斯族","鄂温克族","德昂族",
				"保安族","裕固族","京族","塔塔尔族","独龙族","鄂伦春族","赫哲族","门巴族","珞巴族","基诺族"};
		// The road lists must keep the order used by the road mappings in SearchAnalyze and the
		// reply handler.
		String[] roads1 = { "招宝山街道", "蛟川街道", "骆驼街道", "庄市街道", "贵驷街道", "澥浦镇",
				"九龙湖镇" };
		String[] roads2 = { "下应街道", "潘火街道", "中河街道", "钟公庙街道", "首南街道", "东郊街道",
				"福明街道", "白鹤街道", "百丈街道", "东胜街道", "明楼街道", "东柳街道", "梅墟街道",
				"新明街道", "瞻岐镇", "咸祥镇", "塘溪镇","东吴镇","五乡镇","邱隘镇","云龙镇",
				"横溪镇","姜山镇","东钱湖镇"};
		String[] lives = { "单位宿舍", "出租房", "自购房", "其他" };
		String[] marrys = { "未婚", "已婚" };
		String[] politicalstatu = { "群众", "共青团员", "中共党员" };
		String[] educations = { "初中及以下学历", " 高中学历", "专科学历",
				"本科学历", "硕士及以上学历" };
		String[] incomes = { "2K以下", "2K-5K", "5K-8K", "8K以上" };
		String[] job = { "就学", "在职", "待业", "退休" };
		switch (id) {
		case DIALOG_RADIO_GENDER:
			mDialog = BaseAlertDialog.createRadioDialog(this, "性别", genders,
					"确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming without a tap falls back to the first label, "男".
							if (selectSex == null) {
								selectSex = "0";
								M_Gender = genders[0];
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 1;
								// Every key is present but only M_Gender has a value, for example
								// "M_Id=<MID>&M_NickName=&M_Gender=女&M_Age=...".
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender=" + M_Gender
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								// Encrypts and posts the update. Its reply reaches
								// getIOAuthCallBackRequest with CHOOSE_CODE 1.
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog; the select and M_ fields keep any
							// tapped value.
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each tap records both the index and the label; the confirm handler
							// decides which one is sent.
							selectSex = "" + which;
							M_Gender = genders[which];
						}
					});
			break;

		case DIALOG_RADIO_YEAR:// 居住年限
			mDialog = BaseAlertDialog.createRadioDialog(this, "居住年限", year,
					"确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming without a tap selects index 0, "1年以下".
							if (selectYears == null) {
								selectYears = "0";
								M_Years = year[0];
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 3;
								// Only M_Years has a value: the index, for example "2" for "3~5年".
								// The M_Years field keeps the label for the reply branch.
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ selectYears.toString()
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectYears = "" + which;
							M_Years = year[which];
						}
					});
			break;

		case DIALOG_RADIO_LIVE:
			mDialog = BaseAlertDialog.createRadioDialog(this, "居住情况",
					lives, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (selectLive == null) {
								selectLive = "0";
								// Without a tap this sends "0" for "单位宿舍".
								M_Live = lives[0];
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 4;
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ selectLive.toString()
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Maps -1, the positive-button value in DialogInterface, to index 0,
							// so the array lookup below stays in range.
							if (which == -1) {
								which = 0;
							}
							selectLive = "" + which;
							M_Live = lives[which];
						}
					});
			break;

		case DIALOG_RADIO_MARRY:
			mDialog = BaseAlertDialog.createRadioDialog(this, "婚姻情况",
					marrys, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (selectMarry == null) {
								// Without a tap this sends "0" for "未婚".
								selectMarry = "0";
								M_Marry = marrys[0];
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 5;
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ selectMarry.toString()
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectMarry = "" + which;
							M_Marry = marrys[which];
						}
					});
			break;

		case DIALOG_RADIO_JOB:
			mDialog = BaseAlertDialog.createRadioDialog(this, "工作状况", job,
					"确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (selectJob == null) {
								selectJob = "0";
								// Job stores the code rather than the label, matching the
								// code-only tests in the reply handler.
								M_Job = String.valueOf(0);
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 7;
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ selectJob.toString()
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == -1) {
								which = 0;
							}
							selectJob = "" + which;
							M_Job = String.valueOf(which);
						}
					});
			break;

		case DIALOG_RADIO_INCOMES:
			mDialog = BaseAlertDialog.createRadioDialog(this, "收入情况",
					incomes, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Income sends the tapped index, or "0" when nothing was tapped.
							String Income;
							if (selectIncome == null) {
								Income = "0";
								M_Income = incomes[0];
							} else {
								Income = selectIncome.toString();
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 8;
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ Income
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectIncome = "" + which;
							M_Income = incomes[which];
						}
					});
			break;

		case DIALOG_RADIO_ADDRESS:
			// The list is fixed when the dialog is first created. Changing M_district afterwards
			// does not rebuild it, because showDialog reuses the cached dialog.
			if (M_district.equals("镇海区")) {
				mDialog = BaseAlertDialog.createRadioDialog(this, "所属街道",
						roads1, "确定", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Without a tap, both the index and M_Road default to "0", the
									// first road.
									if (selectRoad == null) {
										selectRoad = "0";
										M_Road = String.valueOf(0);
									} else {
										selectRoad.toString();
									}
								} catch (Exception e) {
								}
								try {
									CHOOSE_CODE = 9;
									// Sends M_Road, the index string set by the item listener,
									// under the key M_Address.
									UpdaterSTEXTValue = "M_Id="
											+ MID
											+ "&M_NickName="
											+ "&M_Gender="
											+ "&M_Age="
											+ "&M_Email="
											+ "&M_Address="
											+ M_Road
											+ "&M_Years="
											+ "&M_Live="
											+ "&M_Marry="
											+ "&M_Job="
											+ "&M_Company="
											+ "&M_Insurance="
											+ "&M_Education="
											+ "&M_Income="
											+ "&M_politicalStatus="
											+ "&M_jobTitle="
											+ "&M_perfession="
											+"&M_avatar="
											+ "&M_AncestralHome="
											+ "&M_LiveAddress="
											+ "&M_Ethnic="
											+ "&M_isCarry="
											+ "&M_togetherChildNum="
											+ "&M_togetherChildAge=";
									getUpdateUserData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == -1) {
									which = 0;
								}
								selectRoad = "" + which;
								M_Road = String.valueOf(which);
							}
						});
			} else if (M_district.equals("鄞州区")) {
				mDialog = BaseAlertDialog.createRadioDialog(this, "所属街道",
						roads2, "确定", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Same defaulting as the other district's list: index "0" when
									// nothing was tapped.
									if (selectRoad == null) {
										selectRoad = "0";
										M_Road = String.valueOf(0);
									} else {
										selectRoad.toString();
									}
								} catch (Exception e) {
								}
								try {
									CHOOSE_CODE = 9;
									// Same request shape as the other district; only the list, and
									// so the meaning of each index, differs.
									UpdaterSTEXTValue = "M_Id="
											+ MID
											+ "&M_NickName="
											+ "&M_Gender="
											+ "&M_Age="
											+ "&M_Email="
											+ "&M_Address="
											+ M_Road
											+ "&M_Years="
											+ "&M_Live="
											+ "&M_Marry="
											+ "&M_Job="
											+ "&M_Company="
											+ "&M_Insurance="
											+ "&M_Education="
											+ "&M_Income="
											+ "&M_politicalStatus="
											+ "&M_jobTitle="
											+ "&M_perfession="
											+"&M_avatar="
											+ "&M_AncestralHome="
											+ "&M_LiveAddress="
											+ "&M_Ethnic="
											+ "&M_isCarry="
											+ "&M_togetherChildNum="
											+ "&M_togetherChildAge=";
									getUpdateUserData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == -1) {
									which = 0;
								}
								selectRoad = "" + which;
								M_Road = String.valueOf(which);
							}
						});
			}
			break;

		case DIALOG_RADIO_EDUCATION:
			mDialog = BaseAlertDialog.createRadioDialog(this, "学历",
					educations, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Education sends the tapped index, or "0" when nothing was tapped.
							String Education;
							if (selectEducation == null) {
								Education = "0";
								M_Education = educations[0];
							} else {
								Education = selectEducation.toString();
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 10;
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ Education
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectEducation = "" + which;
							M_Education = educations[which];
						}
					});
			break;

		case DIALOG_RADIO_POLITICALSTATUS:
			mDialog = BaseAlertDialog.createRadioDialog(this, "政治面貌",
					politicalstatu, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Political status sends the tapped index, or "0" for "群众".
							String politicalstatus;
							if (selectPoliticalstatus == null) {
								politicalstatus = "0";
								M_politicalStatus = politicalstatu[0];
							} else {
								politicalstatus = selectPoliticalstatus
										.toString();
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 11;
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ politicalstatus
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+ "&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectPoliticalstatus = "" + which;
							M_politicalStatus = politicalstatu[which];
						}
					});
			break;
		case DIALOG_RADIO_JOBTITLE:
			// jobtitles comes from initSp on resume, so it is loaded before any row can be tapped
			// and this dialog created.
			mDialog = BaseAlertDialog.createRadioDialog(this, "职称",
					jobtitles, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (selectedJob == null) {
								selectedJob = "0";
								M_jobTitle = jobtitles[0];
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 15;
								// The title label itself is sent, not its index.
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ M_jobTitle
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+"&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedJob = "" + which;
							M_jobTitle = jobtitles[which];
						}
					});
			break;

		case DIALOG_RADIO_ETHNIC:
			mDialog = BaseAlertDialog.createRadioDialog(this, "民族",
					ethnic, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Without a tap this defaults to "汉族", the first entry, and the label
							// is sent.
							if (selectEthnic == null) {
								selectEthnic = "0";
								M_Ethnic = ethnic[0];
							}
							try {
								showLoading(104);
								CHOOSE_CODE = 16;
								// Only M_Ethnic has a value, and it is the label text.
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+"&M_LiveAddress="
										+ "&M_Ethnic="
										+ M_Ethnic
										+ "&M_isCarry="
										+ "&M_togetherChildNum="
										+ "&M_togetherChildAge=";
								getUpdateUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectEthnic = "" + which;
							M_Ethnic = ethnic[which];
						}
					});
			break;
		case DIALOG_RADIO_ISCARRY:
			mDialog = BaseAlertDialog.createRadioDialog(this, "携带子女情况",
					isCarry, "确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// M_isCarry ends up as the index, "0" or "1", overwriting the label
							// stored by the item listener.
							if (selectisCarry == null) {
								selectisCarry= "0";
								M_isCarry = selectisCarry;
							}else{
								M_isCarry = selectisCarry.toString();
							}
							try {
								// The loading view shows on both paths. On the "1" path it stays
								// until the fetch onResume starts after togetherChildUpdate
								// returns.
								showLoading(104);
								CHOOSE_CODE = 17;
								// "0" posts right away with zero children. "1" posts nothing here
								// and opens togetherChildUpdate for a result with request code 2.
								if(selectisCarry.equals("0")){
								UpdaterSTEXTValue = "M_Id="
										+ MID
										+ "&M_NickName="
										+ "&M_Gender="
										+ "&M_Age="
										+ "&M_Email="
										+ "&M_Address="
										+ "&M_Years="
										+ "&M_Live="
										+ "&M_Marry="
										+ "&M_Job="
										+ "&M_Company="
										+ "&M_Insurance="
										+ "&M_Education="
										+ "&M_Income="
										+ "&M_politicalStatus="
										+ "&M_jobTitle="
										+ "&M_perfession="
										+"&M_avatar="
										+ "&M_AncestralHome="
										+"&M_LiveAddress="
										+ "&M_Ethnic="
										+ "&M_isCarry="
										+ "0"
										+ "&M_togetherChildNum="
										+ "0"
										+ "&M_togetherChildAge=";
								getUpdateUserData();
								}
								if(selectisCarry.equals("1")){
									Intent intent = new Intent(Info.this,togetherChildUpdate.class);
									intent.putExtra("A", 2);
									startActivityForResult(intent,2);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Records the index and the label "否" or "是"; the confirm handler
							// decides which path runs.
							selectisCarry = "" + which;
							M_isCarry = isCarry[which];
						}
					});
			break;
		}
		// Not cancelable, so the back key does not dismiss it; only the buttons close it.
		mDialog.show();
		mDialog.setCancelable(false);
		return mDialog;
	}

	/**
	 * Builds a new Holo Light dialog on each call around the same et. et is detached from its
	 * parent when either button closes the dialog, because a View can have only one parent, so the
	 * next setView would fail otherwise.
	 */
	private void DialogNickname() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
		builder.setTitle("修改昵称")
				.setView(et)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The stored nickname is updated before the empty check, so an
								// empty entry still overwrites M_NickName even though nothing is
								// sent.
								M_NickName = et.getText().toString();
								// An empty nickname only shows a message; no request is sent.
								if (!TextUtils.isEmpty(M_NickName)) {
									try {
										showLoading(104);
										CHOOSE_CODE = 13;
										// Uri.encode percent-encodes the free-text nickname, so
										// characters such as & or = in it cannot split the query
										// string.
										UpdaterSTEXTValue = "M_Id="
												+ MID
												+ "&M_NickName=" + Uri.encode(M_NickName)
												+ "&M_Gender="
												+ "&M_Age="
												+ "&M_Email="
												+ "&M_Address="
												+ "&M_Years="
												+ "&M_Live="
												+ "&M_Marry="
												+ "&M_Job="
												+ "&M_Company="
												+ "&M_Insurance="
												+ "&M_Education="
												+ "&M_Income="
												+ "&M_politicalStatus="
												+ "&M_jobTitle="
												+ "&M_perfession="
												+"&M_avatar="
												+ "&M_AncestralHome="
												+ "&M_LiveAddress="
												+ "&M_Ethnic="
												+ "&M_isCarry="
												+ "&M_togetherChildNum="
												+ "&M_togetherChildAge=";
										getUpdateUserData();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									SPUtil.showMsg(Info.this, "昵称不能为空");
								}
								((ViewGroup) et.getParent())
								.removeView(et);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ViewGroup) et.getParent()).removeView(et);
						// et has just been detached from its parent so the next DialogNickname
						// call can attach it again.
						dialog.cancel();
					}
				}).create();
		// builder.show() builds and shows a dialog from the builder's current settings, so this
		// flag applies. With the back key disabled, et is always detached through one of the
		// buttons.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Encrypts the query string in place and posts it as "updateUser". Callers set CHOOSE_CODE and
	 * build UpdaterSTEXTValue before calling.
	 */
	protected void getUpdateUserData() {
		// Overwrites the plain string with its encrypted form; calling again without rebuilding
		// would encrypt an already encrypted value.
		UpdaterSTEXTValue = EncryptUtil.requestSecret(UpdaterSTEXTValue);
		XUtilsPost xUtilsPost = new XUtilsPost(this);
		xUtilsPost.setOnIOAuthCallBackRequest(this);
		xUtilsPost.setOnExceptionCallBack(this);
		xUtilsPost.doPostRequest("EXMember.ashx", "updateUser", UpdaterSTEXTValue);
	}

	/**
	 * Any HTTP failure, from fetch or update, shows the failure view whose retry refetches the
	 * profile.
	 */
	@Override
	public void throwException(HttpException exception, String msg) {
		showLoading(103);
	}
	/**
	 * Runs on first start and after each return from a child screen. It recreates et and the title
	 * list, then refetches, so edits made elsewhere show up. On return, onActivityResult runs
	 * before this.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initSp();
		GetData();
	}
	/**
	 * Switches on the result code the started screen set, not on the request code. Results with
	 * codes other than 1 or 2, including any from the profession screen that use neither, are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			if(data!=null){
			Bundle bundle = data.getExtras();
			if (bundle != null){
				// This local shadows the M_AncestralHome field, which stays unchanged; the row is
				// redrawn by the onResume fetch.
				String  M_AncestralHome = bundle.getString("resultAncestralHome");
				Map<String, String> map = new HashMap<String, String>();
				map.put("M_AncestralHome", M_AncestralHome);
				sp.add(map);
			}
			}
			break;
		case 2:
			if(data!=null){
				Bundle bundle = data.getExtras();
				if (bundle != null){
					// The child count, age and isCarry values are locals that shadow the fields of
					// the same names; only the map and the label get them.
					String  M_togetherChildNum = bundle.getString("resulttogetherChildNum");
					String  M_togetherChildAge = bundle.getString("resulttogetherChildAge");
					String  M_isCarry = bundle.getString("resultisCarry");
					Map<String, String> map = new HashMap<String, String>();
					map.put("M_togetherChildNum", M_togetherChildNum);
					map.put("M_togetherChildAge", M_togetherChildAge);
					map.put("M_isCarry", M_isCarry);
					sp.add(map);
					// Shows the returned count and age right away, for example "是 有1个孩子：年龄3岁",
					// until the onResume fetch redraws the row from server data.
					isCarry.setText("是 "+"有"+M_togetherChildNum+"个孩子：年龄"+M_togetherChildAge+"岁");
				}
				}
			break;

		default:
			break;
		}
		// Passes the result on to the base activity after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
