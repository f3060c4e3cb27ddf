/*
 * Runs a paged multiple-choice questionnaire, one question per server request, and adds up a score
 * from the options the user picks. onCreate reads the test id and title, and initData calls
 * getData, which posts the current page number. getIOAuthCallBackRequest fills the question text
 * and option buttons from the reply. Checking an option adds that option's score and clicks the
 * next button, which records the choice and calls Next. Next either requests the following page
 * or, on the last page, saves the total and opens TestComplete with the result extras passed
 * through unchanged.
 */
package com.galvonex.home.psychology;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.bean.Questions;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestQuestion extends BaseActivity implements View.OnClickListener {

	private TextView choose, subject;
	private RadioGroup radioGroup;
	private RadioButton radioA, radioB, radioC, radioD;
	private Button next;
	private LinearLayout layout;
	private ArrayList<Questions> questionlist = new ArrayList<Questions>();
	private String Sb_Id;
	private String Sb_Subject;
	private String Sb_Answer1;
	private String Sb_AnswerScore1;
	private String Sb_Answer2;
	private String Sb_AnswerScore2;
	private String Sb_Answer3;
	private String Sb_AnswerScore3;
	private String Sb_Answer4;
	private String Sb_AnswerScore4;
	/**
	 * Page number sent to the server as text; since one item is fetched per page, it is also the
	 * number of the question on screen and its label prefix.
	 */
	private String page = "1";
	private String pageCount = "1";// 每页的项
	/**
	 * Stays "1" until a successful reply replaces it with the server's page total; Next compares
	 * page against it.
	 */
	private String maxpageCount= "1";
	/**
	 * Running total of the chosen options' scores, kept as a float so decimal scores such as "2.5"
	 * parse.
	 */
	private float scoreCount = 0;
	
	Questions question;
	
	private String p_title;
	private String p_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psychology_test_question);
		
		p_title = getIntent().getStringExtra("P_Title");
		p_Id = getIntent().getStringExtra("P_Id");
		
		initView();
		initData();
	}
	/**
	 * 初始化View
	 */
	private void initView(){
		initBaseView();
		choose = (TextView)findViewById(R.id.question_choose);
		next = (Button)findViewById(R.id.question_next);
		next.setOnClickListener(this);
		subject = (TextView)findViewById(R.id.question_subject);
		radioGroup = (RadioGroup)findViewById(R.id.question_radioGroup);
		// Fields radioA to radioD are assigned just below; the listener only reads them when a
		// check event fires, after initView has returned.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking B on a question whose Sb_AnswerScore2 is "3", with a total of 2, makes
				// it 5 before the page advances. When Next calls clearCheck this listener fires
				// again with no button checked, so nothing is added twice.
				if (radioA.isChecked()) {
					scoreCount = scoreCount + Float.valueOf(Sb_AnswerScore1);
					next.performClick();
				} else if (radioB.isChecked()) {
					scoreCount = scoreCount + Float.valueOf(Sb_AnswerScore2);
					next.performClick();
				} else if (radioC.isChecked()) {
					scoreCount = scoreCount + Float.valueOf(Sb_AnswerScore3);
					next.performClick();
					
				} else if (radioD.isChecked()) {
					scoreCount = scoreCount + Float.valueOf(Sb_AnswerScore4);
					next.performClick();
				}
			}

		});

		radioA = (RadioButton)findViewById(R.id.question_radioA);
		radioB = (RadioButton)findViewById(R.id.question_radioB);
		radioC = (RadioButton)findViewById(R.id.question_radioC);
		radioD = (RadioButton)findViewById(R.id.question_radioD);
		layout = (LinearLayout)findViewById(R.id.test_layout);
		
		radioA.setOnClickListener(this);
		radioB.setOnClickListener(this);
		radioC.setOnClickListener(this);
		radioD.setOnClickListener(this);
		
		
	}
	/**
	 * 展示页面布局
	 * @param state 101成功，102无网络，103加载失败，104加载中，105无数据
	 */
	private void showLoading(int state) {
		// Both the hint view and the question layout are hidden first, so each state only has to
		// show what it needs.
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (state) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// Retry goes back through initData, which refetches the same page, because
					// page is not changed on failure.
					showLoading(104);
					initData();
				}
			});
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					initData();
				}
			});
			break;
		case 104:
			mErrorHintView.loadingData();
			break;
		case 105:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}
	
	private void initData() {
		// Runs on every retry, and each run replaces question with a new empty object.
		initBaseData(p_title,this);
		question = new Questions();
		getData();
	}
	private void getData(){
		if(NetWorkCenter.isNetworkConnected(this)){
			showLoading(104);
			// The query is passed through EncryptUtil.requestSecret before posting; the reply
			// comes back through getIOAuthCallBackRequest or throwException.
			String STEXTValue = "PAGE=" + page + "&PAGECOUNT=" + pageCount + "&p_id="+p_Id;
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXSubject.ashx", "getSubjectInfoList", STEXTValue);
		}else{
			showLoading(102);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_next:
			// Reads the button that is still checked, so the previous question's answer text is
			// shown before Next clears the group.
			if (radioA.isChecked()) {
				choose.setText("您上一题的选择是:" + Sb_Answer1+"。如有疑问请退出重新测试");
			} else if (radioB.isChecked()) {
				choose.setText("您上一题的选择是:" + Sb_Answer2+"。如有疑问请退出重新测试");
			} else if (radioC.isChecked()) {
				choose.setText("您上一题的选择是:" + Sb_Answer3+"。如有疑问请退出重新测试");
			} else if (radioD.isChecked()) {
				choose.setText("您上一题的选择是:" + Sb_Answer4+"。如有疑问请退出重新测试");
			}
			Next();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 按钮点击后判断是否有下一页
	 */
	private void Next() {
		// String comparison of the counters: with maxpageCount "5", answering question 5 ends the
		// test, and earlier answers move page from "4" to "5".
		if(page.equals(maxpageCount)){
			Toast.makeText(TestQuestion.this, "测试结束",
					Toast.LENGTH_LONG).show();
			SharedPreferences preferences = getSharedPreferences("Result",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String sum = String.valueOf(scoreCount);
			// The score is stored as text, so a total of 7.5 is saved as "7.5"; commit writes it
			// before TestComplete starts.
			editor.putString("scoreCount", sum);
			editor.commit();
			Intent intent = new Intent(TestQuestion.this, TestComplete.class);
			intent.putExtra("P_Result1", getIntent().getStringExtra("P_Result1"));
			intent.putExtra("P_Result2", getIntent().getStringExtra("P_Result2"));
			intent.putExtra("P_Result3", getIntent().getStringExtra("P_Result3"));
			intent.putExtra("P_Result4", getIntent().getStringExtra("P_Result4"));
			intent.putExtra("P_ResultScore1", getIntent().getStringExtra("P_ResultScore1"));
			intent.putExtra("P_ResultScore2", getIntent().getStringExtra("P_ResultScore2"));
			intent.putExtra("P_ResultScore3", getIntent().getStringExtra("P_ResultScore3"));
			intent.putExtra("P_ResultScore4", getIntent().getStringExtra("P_ResultScore4"));
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else{
			// The next request is started before the check is cleared, so the old question stays
			// visible until the reply overwrites it.
			page = "" + (Integer.valueOf(page) + 1);
			getData();
			radioGroup.clearCheck();
			radioGroup.invalidate();
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The content layout is shown before parsing; an "ABNORMAL" reply only prints a message
		// and leaves the previous question on screen.
		showLoading(101);
		 try {
			result = EncryptUtil.decryptSecret(result);
			if(result.equals("ABNORMAL")){
				System.out.println("解析失败");
			}else{
				try {
					JSONObject obj = new JSONObject(result);
					String RspCod = obj.getString("RspCod");
					// This local shadows the field, which is only updated after a successful
					// parse.
					String maxpageCount= obj.getString("maxpageCount");
					switch (RspCod) {
					case "000000":
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						// A total of "0" means the test has no questions, and the no-data state is
						// shown instead.
						if("0".equals(maxpageCount)){
							showLoading(105);
						}else{
							// With one item per page the array holds a single question; if it held
							// more, the last one would fill the views.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								Sb_Id = jsonObj.getString("Sb_Id");
								Sb_Subject = jsonObj.getString("Sb_Subject");
								Sb_Answer1 = jsonObj.getString("Sb_Answer1");
								Sb_AnswerScore1 = jsonObj.getString("Sb_AnswerScore1");
								Sb_Answer2 = jsonObj.getString("Sb_Answer2");
								Sb_AnswerScore2 = jsonObj.getString("Sb_AnswerScore2");
								Sb_Answer3 = jsonObj.getString("Sb_Answer3");
								Sb_AnswerScore3 = jsonObj.getString("Sb_AnswerScore3");
								Sb_Answer4 = jsonObj.getString("Sb_Answer4");
								Sb_AnswerScore4 = jsonObj.getString("Sb_AnswerScore4");
								
								question.setSbId(Sb_Id);
								question.setSbSubject(Sb_Subject);
								question.setSbAnswerA(Sb_Answer1);
								question.setSbAnswerScoreA(Sb_AnswerScore1);
								question.setSbAnswerB(Sb_Answer2);
								question.setSbAnswerScoreB(Sb_AnswerScore2);
								question.setSbAnswerC(Sb_Answer3);
								question.setSbAnswerScoreC(Sb_AnswerScore3);
								question.setSbAnswerD(Sb_Answer4);
								question.setSbAnswerScoreD(Sb_AnswerScore4);
								
								subject.setText(page+"、"+ Sb_Subject);//显示题目
								radioA.setText("A、"+Sb_Answer1);
								radioB.setText("B、"+Sb_Answer2);
								// Option C is shown only when Sb_Answer3 is neither blank nor the
								// literal text "null", and D only when C is shown and Sb_Answer4
								// passes the same test. For example, answers "Often" and "" show C
								// and hide D.
								if(!""
										.equals(Sb_Answer3.trim())&& !"null"
										.equals(Sb_Answer3)){
									if(!""
											.equals(Sb_Answer4.trim())&& !"null"
											.equals(Sb_Answer4)){
										radioC.setVisibility(View.VISIBLE);
										radioD.setVisibility(View.VISIBLE);
										radioC.setText("C、"+Sb_Answer3);
										radioD.setText("D、"+Sb_Answer4);
									}else{
										radioC.setVisibility(View.VISIBLE);
										radioC.setText("C、"+Sb_Answer3);
										radioD.setVisibility(View.GONE);
									}
								}else{
									radioC.setVisibility(View.GONE);
									radioD.setVisibility(View.GONE);
								}
								questionlist.add(question);
							}
							this.maxpageCount = maxpageCount;
						}
							break;
					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					// A missing key or malformed JSON in the decrypted reply shows the
					// load-failure view with its retry action.
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String msg) {
		// Network errors share the load-failure view, whose retry refetches the current page.
		showLoading(103);
	}

}
