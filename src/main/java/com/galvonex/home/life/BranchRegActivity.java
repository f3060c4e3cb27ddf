/*
 * Loads the logged-in member's branch record and either shows it read-only or lets the user fill
 * in and submit it. onCreate checks the stored member id, initView routes all clicks to onClick,
 * and initData posts a selectPartyBranch query whose reply lands in getIOAuthCallBackRequest. That
 * callback fills and locks the form when a record comes back, or leaves it open when the code is
 * 000003. Four choice fields share one picker panel: onClick loads its list and raises a flag,
 * pickerListener stores the scrolled value for that field, and Done copies it in. BranchReg checks
 * the text fields and posts the whole form.
 */
package com.galvonex.home.life;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.bean.Pickers;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.PickerScrollView;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchRegActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Free-text inputs; each must be non-blank after trimming before BranchReg will submit.
	 */
	private EditText nation, degree, major, university,
						livephone, homphone, qq,
						unitOrg, unitEmp, permanentphone,
						positon, permanentaddress, familycontact;
	/**
	 * Filled only by pickers: the four choice fields by the shared panel, partydate and workdate
	 * by date dialogs. Only the two dates are checked for blanks, and all are sent as their
	 * displayed text.
	 */
	private TextView situation, unitEmpAttribute, identy, socialstratum,
						partydate, workdate;
	/**
	 * Set once in onCreate; both date dialogs always open at that moment's date, never at a date
	 * chosen earlier.
	 */
	private Calendar calendar;
	private Button eBranch_btn, bt_cancel, bt_ok;
	/**
	 * Panel holding the scroll list with its Done and Cancel buttons; a choice-field click shows
	 * it and either button hides it.
	 */
	private LinearLayout picker_rel;
	private PickerScrollView pickerscrlllview;
	/**
	 * Last text delivered by the scroll list, whichever field it was for.
	 */
	private String pickersContent;
	/**
	 * Pending picks, one per choice field, written by pickerListener and copied to the field on
	 * Done. Each starts equal to the first entry of its list and keeps the last value stored for
	 * it across reopenings.
	 */
	private String pickers_identy = "机关干部";
	private String pickers_situation = "企业生产一线";
	private String pickers_socialstratum = "民营科技企业技术人员、创业人员";
	private String pickers_unitEmpAttribute = "机关";
	/**
	 * Each list is rebuilt from scratch whenever its field is clicked.
	 */
	private List<Pickers> list_identy, list_situation, list_socialstratum,
							list_unitEmpAttribute;
	/**
	 * Shared by both date dialogs and overwritten by whichever was set last; used only to build
	 * the displayed text.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Labels with parallel id strings; id_nine serves both the identity and the social-stratum
	 * lists.
	 */
	private String[] name_identy, id_nine, name_situation, id_eight,
						name_socialstratum, name_unitEmpAttribute, id_ten;
	/**
	 * At most one is true after a choice-field click, telling pickerListener and Done which field
	 * the panel serves; with all false, Done only hides the panel.
	 */
	private boolean btnIdenty = false, btnSituation = false,
				btnSocialstratum = false, btnUnitEmpAttribute = false;

	/**
	 * MID and sp are inherited from BaseActivity. Without a stored member id it opens the login
	 * screen and skips all setup, so no views are bound and no query is sent. Otherwise calendar
	 * is set before any date field can be clicked, and initData starts the record lookup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_branch_reg);
		MID = sp.get("M_ID");
		if ("".equals(MID)) {
			ToActivityUtil.toNextActivity(BranchRegActivity.this,
					Login.class, new String[][] { { "is_visitor", "0" } });
		} else {
			initView();
			calendar = Calendar.getInstance();
			initData();
		}
	}

	/**
	 * Binds every view and sends all clicks, including the picker's Done and Cancel, to this
	 * activity's onClick; scroll-list selections go to pickerListener.
	 */
	private void initView() {
		initBaseView();
		nation = (EditText) findViewById(R.id.eBranch_nation);
		partydate = (TextView) findViewById(R.id.eBranch_date);
		degree = (EditText) findViewById(R.id.eBranch_degree);
		major = (EditText) findViewById(R.id.eBranch_major);
		university = (EditText) findViewById(R.id.eBranch_university);
		workdate = (TextView) findViewById(R.id.eBranch_workdate);
		positon = (EditText) findViewById(R.id.eBranch_positon);
		permanentaddress = (EditText) findViewById(R.id.eBranch_permanentaddress);
		permanentphone = (EditText) findViewById(R.id.eBranch_permanentphone);
		homphone = (EditText) findViewById(R.id.eBranch_hometphone);
		livephone = (EditText) findViewById(R.id.eBranch_livephone);
		unitOrg = (EditText) findViewById(R.id.eBranch_unitOrg);
		qq = (EditText) findViewById(R.id.eBranch_qq);
		unitEmp = (EditText) findViewById(R.id.eBranch_unitEmp);
		familycontact = (EditText) findViewById(R.id.eBranch_familycontact);
		identy = (TextView) findViewById(R.id.eBranch_identy);
		socialstratum = (TextView) findViewById(R.id.eBranch_socialstratum);
		situation = (TextView) findViewById(R.id.eBranch_situation);
		unitEmpAttribute = (TextView) findViewById(R.id.eBranch_unitEmpAttribute);
		eBranch_btn = (Button) findViewById(R.id.eBranch_btn);
		eBranch_btn.setText("提交");
		picker_rel = (LinearLayout) findViewById(R.id.picker_rel);
		pickerscrlllview = (PickerScrollView) findViewById(R.id.picker_listview);
		bt_ok = (Button) findViewById(R.id.picker_done);
		bt_cancel = (Button) findViewById(R.id.picker_cancel);

		workdate.setOnClickListener(this);
		partydate.setOnClickListener(this);
		identy.setOnClickListener(this);
		socialstratum.setOnClickListener(this);
		situation.setOnClickListener(this);
		unitEmpAttribute.setOnClickListener(this);
		eBranch_btn.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		pickerscrlllview.setOnSelectListener(pickerListener);
	}

	/**
	 * With a network, posts the member id as a selectPartyBranch query and opens a progress dialog
	 * that getIOAuthCallBackRequest dismisses. Offline, it only shows a message and nothing is
	 * loaded.
	 */
	private void initData() {
		if (NetWorkCenter.isNetworkConnected(this)) {
			showRequestDialog();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("mid", MID);
			doPost("EXPartyBranch.ashx", "selectPartyBranch", hashMap);
		} else {
			SPUtil.showMsg(BranchRegActivity.this, "网络正在开小差，请稍后再试");
		}
	}

	/**
	 * Dispatches by view id: the date fields open date dialogs, the four choice fields load the
	 * shared picker, eBranch_btn submits, and the picker buttons close the panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eBranch_date:
			DatePickerDialog datepickerdialog = new DatePickerDialog(
					BranchRegActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							// monthOfYear is zero-based, hence the +1; month and day are
							// zero-padded, so month index 2 and day 5 give Y-03-05.
							partydate.setText(mYear + "-"
									+ ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
									+ "-" + (mDay < 10 ? ("0" + mDay) : mDay));
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datepickerdialog.show();
			break;
		case R.id.eBranch_workdate:
			DatePickerDialog datepickerdialog2 = new DatePickerDialog(
					BranchRegActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							// Same formatting as the party date, written to the work-date field.
							workdate.setText(mYear + "-"
									+ ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
									+ "-" + (mDay < 10 ? ("0" + mDay) : mDay));
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datepickerdialog2.show();
			break;
		// Raising exactly one flag routes later scroll selections and the Done button to this
		// field.
		case R.id.eBranch_identy:
			btnIdenty = true;
			btnSituation = false;
			btnSocialstratum = false;
			btnUnitEmpAttribute = false;
			picker_rel.setVisibility(View.VISIBLE);
			list_identy = new ArrayList<Pickers>();
			id_nine = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
					"8" };
			name_identy = new String[] { "机关干部", "管理、专业技术人员", "工人",
					"学生", "军人", "武警", "镇（乡）农村人员", "社区（委员会）工作者",
					"其他人员" };
			// The id array must be at least as long as the label array, or this loop throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < name_identy.length; i++) {
				list_identy.add(new Pickers(name_identy[i], id_nine[i]));
			}
			pickerscrlllview.setData(list_identy);
			// Each opening rebuilds the list and scrolls back to its first entry.
			pickerscrlllview.setSelected(0);
			break;
		case R.id.eBranch_socialstratum:
			btnIdenty = false;
			btnSituation = false;
			btnSocialstratum = true;
			btnUnitEmpAttribute = false;
			picker_rel.setVisibility(View.VISIBLE);
			list_socialstratum = new ArrayList<Pickers>();
			id_nine = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
					"8" };
			name_socialstratum = new String[] { "民营科技企业技术人员、创业人员",
					"受聘于外资企业管理技术人员", "个体劳动者", "城镇个体劳动者", "民营科技企业创业人员",
					"私营企业主", "介组织从业人员", "自由职业人员", "其他" };
			for (int i = 0; i < name_socialstratum.length; i++) {
				list_socialstratum
						.add(new Pickers(name_socialstratum[i], id_nine[i]));
			}
			pickerscrlllview.setData(list_socialstratum);
			pickerscrlllview.setSelected(0);
			break;
		case R.id.eBranch_situation:
			btnIdenty = false;
			btnSituation = true;
			btnSocialstratum = false;
			btnUnitEmpAttribute = false;
			picker_rel.setVisibility(View.VISIBLE);
			list_situation = new ArrayList<Pickers>();
			// Eight labels here, so the eight-id array is used instead of id_nine.
			id_eight = new String[] { "0", "1", "2", "3", "4", "5", "6", "7" };
			name_situation = new String[] { "企业生产一线", "教学一线", "科研一线", "连队",
					"农村生产一线", "机关第一线", "其他生产、工作第一线", "不是第一线" };
			for (int i = 0; i < name_situation.length; i++) {
				list_situation.add(new Pickers(name_situation[i], id_eight[i]));
			}
			pickerscrlllview.setData(list_situation);
			pickerscrlllview.setSelected(0);
			break;
		case R.id.eBranch_unitEmpAttribute:
			btnIdenty = false;
			btnSituation = false;
			btnSocialstratum = false;
			btnUnitEmpAttribute = true;
			picker_rel.setVisibility(View.VISIBLE);
			list_unitEmpAttribute = new ArrayList<Pickers>();
			// Ten labels, hence the ten-id array.
			id_ten = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
					"8", "9" };
			name_unitEmpAttribute = new String[] { "机关", "事业单位", "农村", "社区",
					"非公企业", "新社会组织", "国有企业", "离退休", "失业", "其他" };
			for (int i = 0; i < name_unitEmpAttribute.length; i++) {
				list_unitEmpAttribute.add(new Pickers(
						name_unitEmpAttribute[i], id_ten[i]));
			}
			pickerscrlllview.setData(list_unitEmpAttribute);
			pickerscrlllview.setSelected(0);
			break;
		case R.id.eBranch_btn:
			BranchReg();
			break;
		// Cancel hides the panel without touching the field; the pending value stays and a later
		// Done for the same field writes it.
		case R.id.picker_cancel:
			picker_rel.setVisibility(View.GONE);
			break;
		case R.id.picker_done:
			picker_rel.setVisibility(View.GONE);
			// Only the flagged field is written, with its pending pick.
			if (btnIdenty) {
				identy.setText(pickers_identy);
			} else if (btnSocialstratum) {
				socialstratum.setText(pickers_socialstratum);
			} else if (btnSituation) {
				situation.setText(pickers_situation);
			} else if (btnUnitEmpAttribute) {
				unitEmpAttribute.setText(pickers_unitEmpAttribute);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles replies to both posts. The reply is decrypted first. The plain text ABNORMAL is only
	 * logged, and any decrypt or JSON exception falls through to the generic network message.
	 */
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Dismissed before parsing, so the progress dialog closes even when parsing later throws.
		mDialog.dismiss();
		JSONObject obj, jsonObj;
		try {
			result = EncryptUtil.decryptSecret(result);
			if (result.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				obj = new JSONObject(result);
				String RspCod = obj.getString("RspCod");
				// Maps RspCod to flag: 000000 gives 0, 000003 gives 1, and any other code keeps -1
				// and shows the network message.
				int flag = -1;
				switch (RspCod) {
				case "000000":
					flag = 0;
					break;
				case "000003":
					flag = 1;
					break;
				default:
					break;
				}
				switch (flag) {
				case 0:
					// A successful query means a record exists: its fields fill the form, then
					// initEditenable locks it.
					if (action.equals("selectPartyBranch")) {
						initBaseData("个人资料", BranchRegActivity.this);
						JSONArray js = obj.getJSONArray("RspMsg");
						// Only element 0 is read; an empty RspMsg array throws here and lands in
						// the catch.
						jsonObj = (JSONObject) js.get(0);
						nation.setText(jsonObj.getString("M_Nation"));
						partydate.setText(jsonObj.getString("M_PartyTime"));
						degree.setText(jsonObj.getString("M_Degrees"));
						university.setText(jsonObj.getString("M_School"));
						major.setText(jsonObj.getString("M_Professional"));
						workdate.setText(jsonObj.getString("M_WorkTime"));
						identy.setText(jsonObj.getString("M_PersonStatus"));
						positon.setText(jsonObj.getString("M_Job"));
						permanentaddress.setText(jsonObj
								.getString("M_LivedAdd"));
						permanentphone.setText(jsonObj
								.getString("M_LivedPhone"));
						homphone.setText(jsonObj.getString("M_HomePhone"));
						livephone.setText(jsonObj.getString("M_LivingPhone"));
						socialstratum.setText(jsonObj.getString("M_NewSocial"));
						unitOrg.setText(jsonObj.getString("M_PartyPlace"));
						qq.setText(jsonObj.getString("M_QW"));
						situation.setText(jsonObj.getString("M_FirstWork"));
						unitEmp.setText(jsonObj.getString("M_WorkPlace"));
						unitEmpAttribute.setText(jsonObj
								.getString("M_WorkStatus"));
						familycontact.setText(jsonObj.getString("M_FamilyPhone"));
						initEditenable();
					} else {
						// Any successful reply whose action is not selectPartyBranch is taken as
						// the addPartyBranch submit, so the screen closes with a completion
						// message.
						finish();
						SPUtil.showMsg(BranchRegActivity.this, "注册完成");
					}
					break;
				case 1:
					// Code 000003 is handled the same for every action: the form stays editable,
					// is titled for registration and asks the user to fill it in.
					initBaseData("登记注册", BranchRegActivity.this);
					SPUtil.showMsg(BranchRegActivity.this, "请填写资料");
					break;
				default:
					SPUtil.showMsg(BranchRegActivity.this, "网络正在开小差，请稍后再试");
					break;
				}
			}
		} catch (Exception e) {
			SPUtil.showMsg(BranchRegActivity.this, "网络正在开小差，请稍后再试");
		}
	}

	/**
	 * Makes a loaded record read-only and hides the submit button, so an existing record can be
	 * viewed but not resubmitted. Disabled date and choice fields no longer fire onClick either.
	 */
	private void initEditenable() {
		nation.setEnabled(false);
		partydate.setEnabled(false);
		degree.setEnabled(false);
		university.setEnabled(false);
		major.setEnabled(false);
		workdate.setEnabled(false);
		positon.setEnabled(false);
		permanentaddress.setEnabled(false);
		permanentphone.setEnabled(false);
		homphone.setEnabled(false);
		livephone.setEnabled(false);
		unitOrg.setEnabled(false);
		qq.setEnabled(false);
		unitEmp.setEnabled(false);
		familycontact.setEnabled(false);
		identy.setEnabled(false);
		situation.setEnabled(false);
		socialstratum.setEnabled(false);
		unitEmpAttribute.setEnabled(false);
		eBranch_btn.setVisibility(View.GONE);
	}

	/**
	 * Runs on each scroll-list selection and stores the shown text as the pending value for
	 * whichever field's flag is set; the screen changes only on Done.
	 */
	PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
		@Override
		public void onSelect(Pickers pickers) {
			pickersContent = pickers.getShowConetnt();
			if (btnIdenty) {
				pickers_identy = pickersContent;
			} else if (btnSocialstratum) {
				pickers_socialstratum = pickersContent;
			} else if (btnSituation) {
				pickers_situation = pickersContent;
			} else if (btnUnitEmpAttribute) {
				pickers_unitEmpAttribute = pickersContent;
			}
		}
	};

	/**
	 * Collects the form and submits it as addPartyBranch. Fifteen text values must be non-blank
	 * after trimming. The four choice fields are sent as their displayed labels, and the ids held
	 * in Pickers are not read.
	 */
	private void BranchReg() {
		String Nation = nation.getText().toString();
		String Partydate = partydate.getText().toString();
		String Degree = degree.getText().toString();
		String University = university.getText().toString();
		String Major = major.getText().toString();
		String Workdate = workdate.getText().toString();
		String Positon = positon.getText().toString();
		String Permanentaddress = permanentaddress.getText().toString();
		String Permanentphone = permanentphone.getText().toString();
		String Homphone = homphone.getText().toString();
		String Livephone = livephone.getText().toString();
		String UnitOrg = unitOrg.getText().toString();
		String Qq = qq.getText().toString();
		String UnitEmp = unitEmp.getText().toString();
		String Familycontact = familycontact.getText().toString();
		String identyID = identy.getText().toString();
		String socialstratumID = socialstratum.getText().toString();
		String situationID = situation.getText().toString();
		String unitEmpAttributeID = unitEmpAttribute.getText().toString();
		if (MID == null || MID.equals("")) {
			SPUtil.showMsg(BranchRegActivity.this, "请先登录系统！");
		}
		if (Nation.trim().equals("") || Partydate.trim().equals("")
				|| Degree.trim().equals("") || University.trim().equals("")
				|| Major.trim().equals("") || Workdate.trim().equals("")
				|| Positon.trim().equals("")
				|| Permanentaddress.trim().equals("")
				|| Permanentphone.trim().equals("") || Homphone.trim().equals("")
				|| Livephone.trim().equals("") || UnitOrg.trim().equals("")
				|| Qq.trim().equals("") || UnitEmp.trim().equals("") || UnitEmp.trim().equals("") 
				|| Familycontact.trim().equals("")) {
			// One toast covers every blank field, and nothing is sent.
			Toast.makeText(getApplicationContext(), "请填写完整", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (NetWorkCenter.isNetworkConnected(this)) {
				showRequestDialog();
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Each key here matches an M_ field read back in getIOAuthCallBackRequest, for
				// example nation and M_Nation, or qW and M_QW.
				hashMap.put("mId", MID);
				hashMap.put("nation", Nation);
				hashMap.put("partyTime", Partydate);
				hashMap.put("degrees", Degree);
				hashMap.put("school", University);
				hashMap.put("professional", Major);
				hashMap.put("workTime", Workdate);
				hashMap.put("personStatus", identyID);
				hashMap.put("job", Positon);
				hashMap.put("livedAdd", Permanentaddress);
				hashMap.put("livedPhone", Permanentphone);
				hashMap.put("homePhone", Homphone);
				hashMap.put("livingPhone", Livephone);
				hashMap.put("newSocial", socialstratumID);
				hashMap.put("partyPlace", UnitOrg);
				hashMap.put("qW", Qq);
				hashMap.put("firstWork", situationID);
				hashMap.put("workPlace", UnitEmp);
				hashMap.put("workStatus", unitEmpAttributeID);
				hashMap.put("familyPhone", Familycontact);
				// The extra array lists key names alongside the map; the reply returns to
				// getIOAuthCallBackRequest, which finishes the activity on success.
				doPost("EXPartyBranch.ashx", "addPartyBranch", hashMap, new String[] { "mId",
						"nation", "partyTime", "degrees", "school",
						"professional", "workTime", "personStatus", "job",
						"livedAdd", "livedPhone", "homePhone", "livingPhone",
						"homePhone", "livingPhone", "newSocial", "partyPlace",
						"qW", "firstWork", "workPlace", "workStatus",
						"familyPhone" });
			} else {
				// Offline, the typed form stays as it is, so the user can retry.
				SPUtil.showMsg(BranchRegActivity.this, "网络正在开小差，请稍后再试");
			}
		}
	}
}
