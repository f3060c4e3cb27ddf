/*
 * Runs a scored multiple-choice quiz one question at a time and, after the last answer, posts an
 * order status update. initData checks the ac_id and ao_id extras, then getData requests question
 * PAGE. getIOAuthCallBackRequest decrypts each reply and either shows the question or, after the
 * status update, toasts the total score and closes. Picking an answer adds its score and clicks
 * next, whose handler notes the choice and calls Next. The Su_* fields hold the question on screen
 * and are shared by the group listener and onClick.
 */
package com.galvonex.home.psychology;

import android.os.Bundle;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {

	private TextView choose,subject;
	private RadioGroup radioGroup;
	private RadioButton radioA,radioB,radioC,radioD;
	private Button next;
	private String Su_Subject,Su_Answer1,Su_Answer2,Su_Answer3,Su_Answer4;
	private String Su_AnswerScore1,Su_AnswerScore2,Su_AnswerScore3,Su_AnswerScore4;
	private ArrayList<Questions> questionlist = new ArrayList<Questions>();
	private Questions q;
	private String Su_Id;
	private String ao_id,ac_id;
	/**
	 * PAGE is the 1-based number of the question on screen, kept as a string because it is sent as
	 * a request field. PAGECOUNT "1" asks for one question per page, so maxpageCount, taken from
	 * the response, is the number of questions.
	 */
	private String PAGE = "1";
	private String PAGECOUNT = "1";
	private String maxpageCount = "1";
	private LinearLayout layout;
	/**
	 * Running total of the scores of the picked answers. Because it is a float, a total of 7 shows
	 * in the closing toast as "7.0".
	 */
	private float scoreCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psychology_test_question);
		initView();
		initData();
	}

	private void initView() {
		initBaseView();
		choose = (TextView) findViewById(R.id.question_choose);
		next =  (Button) findViewById(R.id.question_next);
		next.setOnClickListener(this);
		subject = (TextView) findViewById(R.id.question_subject);
		radioGroup = (RadioGroup) findViewById(R.id.question_radioGroup);
		
		// Picking an answer adds its score and moves straight on to the next question
		radioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Each score string must parse as a float; for example, "2" adds 2.0. clearCheck in
			// Next also fires this listener with no button checked, so none of the branches runs
			// and nothing is added.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radioA.isChecked()){
					scoreCount += Float.valueOf(Su_AnswerScore1);
					next.performClick();
				}else if(radioB.isChecked()){
					scoreCount += Float.valueOf(Su_AnswerScore2);
					next.performClick();
				}else if(radioC.isChecked()){
					scoreCount += Float.valueOf(Su_AnswerScore3);
					next.performClick();
				}else if(radioD.isChecked()){
					scoreCount += Float.valueOf(Su_AnswerScore4);
					next.performClick();
				}
			}
		});
		// The group listener above reads these fields only when it fires, so finding the buttons
		// after registering it is fine. The radios also send clicks to onClick, which handles only
		// the next button's id.
		radioA = (RadioButton) findViewById(R.id.question_radioA);
		radioB = (RadioButton) findViewById(R.id.question_radioB);
		radioC = (RadioButton) findViewById(R.id.question_radioC);
		radioD = (RadioButton) findViewById(R.id.question_radioD);
		radioA.setOnClickListener(this);
		radioB.setOnClickListener(this);
		radioC.setOnClickListener(this);
		radioD.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.test_layout);
	}
	/**
	 * State codes: 101 shows the question layout, 102 a network error, 103 a load failure and 104
	 * the loading indicator. Both views are hidden first so only the chosen state shows. The retry
	 * listeners rerun initData, which refetches the current PAGE because PAGE is not reset.
	 */
	private void showLoading(int what) {
		mErrorHintView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		switch (what) {
		case 101:
			mErrorHintView.hideLoading();
			layout.setVisibility(View.VISIBLE);
			break;
		case 103:
			mErrorHintView.hideLoading();
			mErrorHintView
					.loadFailure(new ErrorHintView.OperateListener() {

						@Override
						public void operate() {
							showLoading(104);
							initData();
						}
					});
			break;
		case 102:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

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
		}
	}
	private void initData() {
		initBaseData("答题活动",this);
		ac_id = this.getIntent().getStringExtra("ac_id");
		ao_id = this.getIntent().getStringExtra("ao_id");
		// Both extras must be present, since a null extra throws on equals. An empty one closes
		// the screen instead of loading.
		if(!ac_id.equals("")&&!ao_id.equals("")){
			getData();
		}else{
			finish();
		}
	
		
	}
	private void getData() {
		if (NetWorkCenter.isNetworkConnected(AnswerActivity.this)) {
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ac_Id", ac_id);
			hashMap.put("PAGE", PAGE);
			hashMap.put("PAGECOUNT", PAGECOUNT);
			String[] keys = {"ac_Id", "PAGE","PAGECOUNT" };
			doPost("EXActivity.ashx", "getActivitySubjectList",
					 hashMap, keys);
		} else {
			showLoading(102);
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	public void getIOAuthCallBackRequest(String response, String action) {
		// The layout is shown before parsing, and any failure then swaps in the failure view. An
		// ABNORMAL decrypt result only logs and leaves the layout visible.
		showLoading(101);
		try {
			JSONObject obj;
			String SDESValue = EncryptUtil.decryptSecret(response);
			if (SDESValue.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					obj = new JSONObject(SDESValue);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						// The action tells the two requests apart. A successful status update ends
						// the quiz with the total score, and any other success carries a question.
						if (action.equals("updateActivityOrdersStatus")) {
							Toast.makeText(this, "答题活动结束，得分"+scoreCount, Toast.LENGTH_LONG).show();
							this.finish();
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else {
							getActivitySubject(obj);
						}
						break;
					default:
						showLoading(103);
						break;
					}
				} catch (Exception e) {
					showLoading(103);
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}

	}

	private void getActivitySubject(JSONObject obj) throws Exception {
		String maxCount = obj.getString("maxpageCount");
		JSONArray jsonArray = obj.getJSONArray("RspMsg");
		q = new Questions();
		// A page count of "0" means the test has no questions, so the subject line says so and the
		// answer controls are hidden. In that case maxpageCount keeps its old value.
		if("0".equals(maxCount)){
			subject.setText("该类测试暂未开放测试题");
			subject.setGravity(Gravity.CENTER);
			subject.setTextColor(getResources().getColor(R.color.checked));
			radioGroup.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}else{
		// With one question per page the array normally holds one item. If it holds more, each
		// pass overwrites the score fields and the texts, so the user sees and is scored against
		// the last item.
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonObj = (JSONObject) jsonArray.get(i);
			Su_Id = jsonObj.getString("Su_Id");
			Su_Subject = jsonObj.getString("Su_Subject");
			Su_Answer1 = jsonObj.getString("Su_Answer1");
			Su_AnswerScore1 = jsonObj.getString("Su_AnswerScore1");
			Su_Answer2 = jsonObj.getString("Su_Answer2");
			Su_AnswerScore2 = jsonObj.getString("Su_AnswerScore2");
			Su_Answer3 = jsonObj.getString("Su_Answer3");
			Su_AnswerScore3 = jsonObj.getString("Su_AnswerScore3");
			Su_Answer4 = jsonObj.getString("Su_Answer4");
			Su_AnswerScore4 = jsonObj.getString("Su_AnswerScore4");

			q.setSbId(Su_Id);
			q.setSbSubject(Su_Subject);
			q.setSbAnswerA(Su_Answer1);
			q.setSbAnswerScoreA(Su_AnswerScore1);
			q.setSbAnswerB(Su_Answer2);
			q.setSbAnswerScoreB(Su_AnswerScore2);
			q.setSbAnswerC(Su_Answer3);
			q.setSbAnswerScoreC(Su_AnswerScore3);
			q.setSbAnswerD(Su_Answer4);
			q.setSbAnswerScoreD(Su_AnswerScore4);
			// An empty third answer hides both C and D, and an empty fourth hides only D. The
			// question and its labels are always drawn and the question kept in the list.
			radioC.setVisibility(View.VISIBLE);
			radioD.setVisibility(View.VISIBLE);
			if("".equals(Su_Answer3)){
				radioC.setVisibility(View.GONE);
				radioD.setVisibility(View.GONE);
			}else if("".equals(Su_Answer4)){
				radioD.setVisibility(View.GONE);
			}
			subject.setText(PAGE+"、"+Su_Subject);
			radioA.setText("A、" + Su_Answer1);
			radioB.setText("B、" + Su_Answer2);
			radioC.setText("C、" + Su_Answer3);
			radioD.setText("D、" + Su_Answer4);
			questionlist.add(q);
		
		}
		maxpageCount = maxCount;
		
		}
		
		

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_next:
			// The picked button is still checked here because Next clears the group only
			// afterwards. The Su_Answer fields still hold this question's texts until the next
			// response arrives.
			if (radioA.isChecked()) {
				choose.setText("您上一题的选择是:" + Su_Answer1 + "。");
			} else if (radioB.isChecked()) {
				choose.setText("您上一题的选择是:" + Su_Answer2 + "。");
			} else if (radioC.isChecked()) {
				choose.setText("您上一题的选择是:" + Su_Answer3 + "。");
			} else if (radioD.isChecked()) {
				choose.setText("您上一题的选择是:" + Su_Answer4 + "。");
			} 
			Next();
			break;

		default:
			break;
		}

	}
	private void Next(){
		
		// Pages are compared as strings. With maxpageCount "3", answers on pages 1 and 2 raise
		// PAGE to "2" and then "3" and fetch again, and the answer on page 3 matches, so the
		// status update is posted instead.
		if(PAGE.equals(maxpageCount)){
			changeActivityOrderStatus();
			
		}else{
		PAGE = ""+(Integer.valueOf(PAGE)+1);
		getData();
		radioGroup.clearCheck();
		radioGroup.invalidate();
		}
	}
	/**
	 * Sends MID, the order id from the Intent and status "3". The reply returns through
	 * getIOAuthCallBackRequest with the action updateActivityOrdersStatus.
	 */
	private void changeActivityOrderStatus(){
			showLoading(104);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("m_id", MID);
			hashMap.put("ao_id", ao_id);
			hashMap.put("status", "3");
			String[] keys = {"m_id", "ao_id", "status"};
			doPost("EXActivity.ashx", "updateActivityOrdersStatus",
					hashMap, keys);
	}
}
