/*
 * Edits how many children, from 1 to 5, live with the user and the age of each one. The spinner
 * picks the count; its listener shows that many age rows, clears the hidden ones and sets the
 * childN flags. initData restores the saved count and the "|"-joined ages from SPUtil. On save,
 * the visible ages are joined with "|" and, depending on the intent extra "A", either handed
 * straight back to the caller or sent through updateUser. In the second case the result is
 * returned from getIOAuthCallBackRequest only on success.
 */
package com.galvonex.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;

import org.json.JSONObject;

public class togetherChildUpdate extends BaseActivity{
	// 子女数量选择
	private Spinner spinner;
	// 和我同住子女数量
	private String M_togetherChildNum;
	/**
	 * The ages joined with "|", for example "5|8" for two children. This is both the saved form
	 * and the form that is sent.
	 */
	private String M_togetherChildAge;
	private int ChildNum = 0;
	/**
	 * Spinner position pos stands for a count of pos+1, and M_togetherChildNum takes the item's
	 * text.
	 */
	String[] mItems = { "1","2", "3", "4","5" };
	
	private EditText et_child1;
	private EditText et_child2;
	private EditText et_child3;
	private EditText et_child4;
	private EditText et_child5;
	private LinearLayout ll_child1;
	private LinearLayout ll_child2;
	private LinearLayout ll_child3;
	private LinearLayout ll_child4;
	private LinearLayout ll_child5;
	// 各子女年龄栏是否显示
	private boolean child1;
	private boolean child2;
	private boolean child3;
	private boolean child4;
	private boolean child5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_togetherchild);
		// sp must be set before initData reads the saved values from it.
		sp = new SPUtil(this);
		initView();
		initBaseData("填写携带子女情况", this);
		btnPublish.setText("保存");
		// Runs before initData so that the setSelection calls there reach a spinner that already
		// has its adapter and listener.
		initSpinner();
		initData();
	}

	private void initView() {
		initBaseView();
		spinner = (Spinner) findViewById(R.id.infotogetherChild_spinner);
		btnPublish.setVisibility(View.VISIBLE);
		ll_child1 = (LinearLayout) findViewById(R.id.ll_ChildAge1);
		ll_child2 = (LinearLayout) findViewById(R.id.ll_ChildAge2);
		ll_child3 = (LinearLayout) findViewById(R.id.ll_ChildAge3);
		ll_child4 = (LinearLayout) findViewById(R.id.ll_ChildAge4);
		ll_child5 = (LinearLayout) findViewById(R.id.ll_ChildAge5);
		et_child1 = (EditText) findViewById(R.id.ChildAge1);
		et_child2 = (EditText) findViewById(R.id.ChildAge2);
		et_child3 = (EditText) findViewById(R.id.ChildAge3);
		et_child4 = (EditText) findViewById(R.id.ChildAge4);
		et_child5 = (EditText) findViewById(R.id.ChildAge5);
		// Every row starts hidden with its flag false until a count is set.
		ll_child1.setVisibility(View.GONE);
		ll_child2.setVisibility(View.GONE);
		ll_child3.setVisibility(View.GONE);
		ll_child4.setVisibility(View.GONE);
		ll_child5.setVisibility(View.GONE);
		child1=false;
		child2=false;
		child3=false;
		child4=false;
		child5=false;
		// In the check, && binds tighter than ||, so each clause means "row shown and empty". Any
		// one such clause blocks the save.
		btnPublish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 判断值是否为空
				if (child1 && et_child1.getText().toString().equals("") || 
						child2	&& et_child2.getText().toString().equals("") ||
						child3	&& et_child3.getText().toString().equals("") ||
						child4	&& et_child4.getText().toString().equals("") ||
						child5	&& et_child5.getText().toString().equals("")) {					
					Toast.makeText(togetherChildUpdate.this,"请填写完整", Toast.LENGTH_LONG).show();
				} else {
					// The first age is always taken. With three children aged 4, 7 and 10 the
					// result is "4|7|10".
					M_togetherChildAge = et_child1.getText().toString();
					if(child2){
						M_togetherChildAge+="|"+et_child2.getText().toString();
					}
					if(child3){
						M_togetherChildAge+="|"+et_child3.getText().toString();
					}
					if(child4){
						M_togetherChildAge+="|"+et_child4.getText().toString();
					}
					if(child5){
						M_togetherChildAge+="|"+et_child5.getText().toString();
					}
					// The extra "A" picks where the result goes: 1 returns it directly and 2 saves
					// it on the server. Any other value, including a missing one (0), does nothing
					// after validation.
					int from = getIntent().getIntExtra("A", 0);
					switch (from) {
					case 1:
						Intent i = new Intent();
						i.putExtra("resulttogetherChildNum", M_togetherChildNum);
						i.putExtra("resulttogetherChildAge", M_togetherChildAge);
						i.putExtra("resultisCarry", "1");
						// The direct path uses result code 3, while the server path in
						// getIOAuthCallBackRequest uses 2 with the same extras.
						setResult(3, i);
						finish();
						overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
						break;
					case 2:
						String M_ID = sp.get("M_ID");
						// 请求网络
						try {
							showRequestDialog();
							// Every other profile field is sent empty. Only M_Id, M_isCarry=1 and
							// the two child fields carry values, and the whole string is encrypted
							// before posting.
							String STEXTValue = "M_Id=" + M_ID + "&M_NickName="
									+ "" + "&M_Gender=" + "" + "&M_Age="
									+ ""  + "&M_Email="
									+ "" + "&M_Address=" + ""
									+ "&M_Years=" + "" + "&M_Live="
									+ "" + "&M_Marry=" + ""
									+ "&M_Job=" + "" + "&M_Company="
									+ "" + "&M_Insurance=" + ""
									+ "&M_Education=" + "" + "&M_Income="
									+ "" + "&M_politicalStatus=" + ""
									+ "&M_jobTitle=" + "" + "&M_perfession="
									+ "" + "&M_avatar=" + ""
									+ "&M_AncestralHome=" + ""
									+ "&M_LiveAddress=" + "" + "&M_Ethnic="
									+ "" + "&M_isCarry=" + "1"
									+ "&M_togetherChildNum="
									+ M_togetherChildNum + "&M_togetherChildAge="
									+ M_togetherChildAge;
							STEXTValue = EncryptUtil.requestSecret(STEXTValue);
							XUtilsPost xUtilsPost = new XUtilsPost(
									togetherChildUpdate.this);
							xUtilsPost.setOnIOAuthCallBackRequest(togetherChildUpdate.this);
							xUtilsPost.setOnExceptionCallBack(togetherChildUpdate.this);
							xUtilsPost.doPostRequest("EXMember.ashx","updateUser",
										STEXTValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}
	private void initSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int pos, long id) {
				M_togetherChildNum = mItems[pos];
				// Each branch shows the first pos+1 rows and clears the text of the hidden ones,
				// so stale ages are neither joined on save nor shown again. It then sets the flags
				// to match. pos 4 clears nothing because every row is shown.
				if(pos==0){
					ll_child1.setVisibility(View.VISIBLE);
					ll_child2.setVisibility(View.GONE);
					ll_child3.setVisibility(View.GONE);
					ll_child4.setVisibility(View.GONE);
					ll_child5.setVisibility(View.GONE);
					et_child2.getText().clear();
					et_child3.getText().clear();
					et_child4.getText().clear();
					et_child5.getText().clear();
					child1=true;
					child2=false;
					child3=false;
					child4=false;
					child5=false;
				}else if(pos==1){
					ll_child1.setVisibility(View.VISIBLE);
					ll_child2.setVisibility(View.VISIBLE);
					ll_child3.setVisibility(View.GONE);
					ll_child4.setVisibility(View.GONE);
					ll_child5.setVisibility(View.GONE);
					et_child3.getText().clear();
					et_child4.getText().clear();
					et_child5.getText().clear();
					child1=true;
					child2=true;
					child3=false;
					child4=false;
					child5=false;
				}else if(pos==2){
					ll_child1.setVisibility(View.VISIBLE);
					ll_child2.setVisibility(View.VISIBLE);
					ll_child3.setVisibility(View.VISIBLE);
					ll_child4.setVisibility(View.GONE);
					ll_child5.setVisibility(View.GONE);
					et_child4.getText().clear();
					et_child5.getText().clear();
					child1=true;
					child2=true;
					child3=true;
					child4=false;
					child5=false;
				}else if(pos==3){
					ll_child1.setVisibility(View.VISIBLE);
					ll_child2.setVisibility(View.VISIBLE);
					ll_child3.setVisibility(View.VISIBLE);
					ll_child4.setVisibility(View.VISIBLE);
					ll_child5.setVisibility(View.GONE);
					et_child5.getText().clear();
					child1=true;
					child2=true;
					child3=true;
					child4=true;
					child5=false;
				}else if(pos==4){
					ll_child1.setVisibility(View.VISIBLE);
					ll_child2.setVisibility(View.VISIBLE);
					ll_child3.setVisibility(View.VISIBLE);
					ll_child4.setVisibility(View.VISIBLE);
					ll_child5.setVisibility(View.VISIBLE);
					child1=true;
					child2=true;
					child3=true;
					child4=true;
					child5=true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}
	private void initData() {
		M_togetherChildNum = sp.get("M_togetherChildNum").trim();
		M_togetherChildAge = sp.get("M_togetherChildAge").trim();
		// The escape is needed because split takes a regex, in which a bare | means alternation.
		// The code expects at least as many parts as the saved count.
		String[] array = M_togetherChildAge.split("\\|");
		// A saved count of "0" is shown the same way as "1": one age row at spinner position 0.
		// Values other than "0" to "5" set no row here.
		if ("0".equals(M_togetherChildNum)) {
			spinner.setSelection(0, true);
			ll_child1.setVisibility(View.VISIBLE);
			child1=true;
			et_child1.setText(array[0]);
		} 
		else if (M_togetherChildNum.equals("1")) {
			spinner.setSelection(0, true);
			ll_child1.setVisibility(View.VISIBLE);
			child1=true;
			et_child1.setText(array[0]);
		}else if (M_togetherChildNum.equals("2")) {
			spinner.setSelection(1, true);
			ll_child1.setVisibility(View.VISIBLE);
			ll_child2.setVisibility(View.VISIBLE);
			child1=true;
			child2=true;
			et_child1.setText(array[0]);
			et_child2.setText(array[1]);
		}else if (M_togetherChildNum.equals("3")) {
			spinner.setSelection(2, true);
			ll_child1.setVisibility(View.VISIBLE);
			ll_child2.setVisibility(View.VISIBLE);
			ll_child3.setVisibility(View.VISIBLE);
			child1=true;
			child2=true;
			child3=true;
			et_child1.setText(array[0]);
			et_child2.setText(array[1]);
			et_child3.setText(array[2]);
		}else if (M_togetherChildNum.equals("4")) {
			spinner.setSelection(3, true);
			ll_child1.setVisibility(View.VISIBLE);
			ll_child2.setVisibility(View.VISIBLE);
			ll_child3.setVisibility(View.VISIBLE);
			ll_child4.setVisibility(View.VISIBLE);
			child1=true;
			child2=true;
			child3=true;
			child4=true;
			et_child1.setText(array[0]);
			et_child2.setText(array[1]);
			et_child3.setText(array[2]);
			et_child4.setText(array[3]);
		}else if (M_togetherChildNum.equals("5")) {
			spinner.setSelection(4, true);
			ll_child1.setVisibility(View.VISIBLE);
			ll_child2.setVisibility(View.VISIBLE);
			ll_child3.setVisibility(View.VISIBLE);
			ll_child4.setVisibility(View.VISIBLE);
			ll_child5.setVisibility(View.VISIBLE);
			child1=true;
			child2=true;
			child3=true;
			child4=true;
			child5=true;
			
			et_child1.setText(array[0]);
			et_child2.setText(array[1]);
			et_child3.setText(array[2]);
			et_child4.setText(array[3]);
			et_child5.setText(array[4]);
		}
	}
	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String result_ = EncryptUtil.decryptSecret(result);
			if (result_.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(result_);
					String RspCod = obj.getString("RspCod");
					// Only "000000" returns result 2 with the same three extras as the direct path
					// and closes the screen. Other codes leave it open with no message.
					switch(RspCod){
					case "000000":
						Intent i = new Intent();
						i.putExtra("resultisCarry", "1");
						i.putExtra("resulttogetherChildNum", M_togetherChildNum);
						i.putExtra("resulttogetherChildAge", M_togetherChildAge);
						setResult(2, i);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
