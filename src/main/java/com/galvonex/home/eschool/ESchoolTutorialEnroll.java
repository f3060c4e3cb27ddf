/*
 * Collects a child's enrollment details for a tutorial class and posts them with the enroll
 * action. onCreate reads class_id, class_phone and zone from the intent and picks the street list
 * by matching the district string resource. Street and gender come from single-choice dialogs, and
 * ancestral home comes back from AncestrahomeUpdate through onActivityResult; the button checks
 * the fields before sending. On success the user may dial the class phone, and the duplicate and
 * class-full codes get their own messages.
 */
package com.galvonex.home.eschool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.info.AncestrahomeUpdate;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;

import java.util.HashMap;

import org.json.JSONObject;

//电子学校：托班报名
public class ESchoolTutorialEnroll extends BaseActivity implements
		View.OnClickListener {

	private TextView ancestralHome, road, gender;
	private EditText name, grade, custodian, custodianPhone, address;
	private Button btn;
	/**
	 * AncestralHome stays null until onActivityResult sets it, and the submit check depends on
	 * that. Zone is read from the intent, but the value posted as zone is the street index.
	 */
	private String AncestralHome, M_district, selectRoad, class_phone, Zone,
			Class_id;
	/**
	 * Street names for each district; roads points at one of these arrays, chosen in onCreate.
	 */
	private String[] roads, Genders = { "男", "女" }, roads_zh = { "招宝山街道", "蛟川街道", "骆驼街道",
			"庄市街道", "贵驷街道", "澥浦镇", "九龙湖镇" }, roads_yz = { "下应街道", "潘火街道",
			"中河街道", "钟公庙街道", "首南街道", "东郊街道", "福明街道", "白鹤街道", "百丈街道", "东胜街道",
			"明楼街道", "东柳街道", "梅墟街道", "新明街道", "瞻岐镇", "咸祥镇", "塘溪镇", "东吴镇", "五乡镇",
			"邱隘镇", "云龙镇", "横溪镇", "姜山镇", "东钱湖镇" };
	/**
	 * Index into roads of the chosen street, posted as zone; it stays 0, the first street, if the
	 * picker is never used.
	 */
	private int selectRoadId = 0;
	/**
	 * The default matches the first gender, which the gender picker shows as checked.
	 */
	private String selectedGender = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eschool_turorisl_enroll);
		M_district = getString(R.string.yinzhou);
		class_phone = getIntent().getStringExtra("class_phone");
		Class_id = getIntent().getStringExtra("class_id");
		Zone = getIntent().getStringExtra("zone");
		initView();
		initBaseData("报名填写", this);
		// 判断区域
		if (M_district.equals("镇海区")) {
			roads = roads_zh;
			road.setText(roads[0]);
		} else if (M_district.equals("鄞州区")) {
			roads = roads_yz;
			road.setText(roads[0]);
		}
	}

	private void initView() {
		initBaseView();
		name = (EditText) findViewById(R.id.turorial_enroll_stuname);
		gender = (TextView) findViewById(R.id.turorial_enroll_gender);
		grade = (EditText) findViewById(R.id.turorial_enroll_grade);
		custodian = (EditText) findViewById(R.id.turorial_enroll_name);
		custodianPhone = (EditText) findViewById(R.id.turorial_enroll_phone);
		ancestralHome = (TextView) findViewById(R.id.turorial_enroll_ancestral);
		address = (EditText) findViewById(R.id.turorial_enroll_address);
		road = (TextView) findViewById(R.id.turorial_enroll_road);
		btn = (Button) findViewById(R.id.turorial_enroll_btn);
		road.setOnClickListener(this);
		gender.setOnClickListener(this);
		ancestralHome.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 选择街道
		case R.id.turorial_enroll_road:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light));
			// Index 0 is shown as checked each time the picker opens, even after another street
			// was chosen; a tap stores both the index and the name and closes the dialog.
			builder1.setTitle("请选择所在街道").setSingleChoiceItems(roads, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectRoadId = which;
							selectRoad = roads[which];
							road.setText(selectRoad);
							dialog.dismiss();
						}
					});
			builder1.show();
			break;
		// 选择性别
		case R.id.turorial_enroll_gender:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light));
			// Genders[which] is the value that gets posted; the text view only mirrors it.
			builder.setTitle("选择性别").setSingleChoiceItems(Genders, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							selectedGender = Genders[which];
							gender.setText(selectedGender);
						}
					});
			builder.show();
			break;
		// 家族祖籍
		case R.id.turorial_enroll_ancestral:
			Intent intent = new Intent();
			intent.setClass(ESchoolTutorialEnroll.this,
					AncestrahomeUpdate.class);
			intent.putExtra("A", 1);
			// The request code 0 is not checked later; onActivityResult acts on the result code
			// alone.
			startActivityForResult(intent, 0);
			break;
		// 报名提交按钮
		case R.id.turorial_enroll_btn:
			String Name = name.getText().toString().trim(), Grade = grade
					.getText().toString().trim(), Custodian = custodian
					.getText().toString().trim(), Phone = custodianPhone
					.getText().toString().trim(), Address = address.getText()
					.toString().trim();
			// Fields are trimmed, so input made only of spaces counts as empty; AncestralHome is
			// tested for null first because it is set only after the ancestral-home screen
			// returns.
			if (Name.equals("") || Grade.equals("") || Custodian.equals("")
					|| Phone.equals("") || AncestralHome == null
					|| AncestralHome.equals("") || Address.equals("")) {
				SPUtil.showMsg(this, "请填写完整");
				break;
			}
			// The phone format is checked only after completeness, so a form with empty fields
			// gets the fill-in message first.
			if (!AppUtil.isMobileNO(Phone)) {
				SPUtil.showMsg(this, "手机号格式不正确");
				break;
			}
			showRequestDialog();
			HashMap<String, String> dataHashMap = new HashMap<>();
			// array names the same ten keys that are put into the map below.
			String[] array = { "class_id", "m_id", "name", "gender", "grade",
					"custodian", "custodianPhone", "ancestralHome", "address",
					"zone" };
			dataHashMap.put("class_id", Class_id);
			dataHashMap.put("m_id", MID);
			dataHashMap.put("name", Name);
			dataHashMap.put("gender", selectedGender);
			dataHashMap.put("grade", Grade);
			dataHashMap.put("custodian", Custodian);
			dataHashMap.put("custodianPhone", Phone);
			dataHashMap.put("ancestralHome", AncestralHome);
			dataHashMap.put("address", Address);
			// zone carries the street index, not its name: picking the third street sends "2".
			dataHashMap.put("zone", String.valueOf(selectRoadId));
			doPost("EXTutorialClass.ashx", "enroll", dataHashMap, array);
			break;
		default:
			break;
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// Closes the progress dialog opened before the enroll request.
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {// 解密失败
				System.out.println("解析失败");
			} else {
				JSONObject obj = new JSONObject(resultStr);// 解密后的数据
				String RspCod = obj.getString("RspCod");
				switch (RspCod) {
				case "000000":
					// On success the user is asked whether to call the class; either button
					// finishes this screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(this,
									android.R.style.Theme_Holo_Light));
					builder.setTitle("提示");
					builder.setMessage("是否拨打该托班电话");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + class_phone));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
									ESchoolTutorialEnroll.this.finish();
								}
							});
					// 设置取消按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ESchoolTutorialEnroll.this.finish();
									overridePendingTransition(
											R.anim.in_from_left,
											R.anim.out_to_right);
								}
							});
					builder.show();
					break;
				// The duplicate and class-full codes only show a message and leave the form open.
				case "000008":
					SPUtil.showMsg(ESchoolTutorialEnroll.this, "请勿重复报名");
					break;
				case "000009":
					SPUtil.showMsg(ESchoolTutorialEnroll.this, "报名人数已满");
					break;
				default:
					SPUtil.showMsg(ESchoolTutorialEnroll.this, getResources()
							.getString(R.string.tishi));
					break;
				}
			}
		} catch (Exception e) {
			SPUtil.showMsg(ESchoolTutorialEnroll.this, getResources()
					.getString(R.string.tishi));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 with a non-null extras bundle updates the ancestral home; any other
		// return keeps the earlier value.
		switch (resultCode) {
		case 2:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					AncestralHome = bundle.getString("resultAncestralHome");
					ancestralHome.setText(AncestralHome);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
