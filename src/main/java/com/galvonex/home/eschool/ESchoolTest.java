/*
 * Runs a timed online exam: onCreate reads the config id and exam name from the intent, initData
 * requests the questions with doPost under action examTestQA, and the response callback fills
 * testList and shows the first question. Each question fills five check boxes and wires them to a
 * single-choice or multi-choice listener chosen by Ex_Type. The chosen letters go into the answer
 * view, and the next button compares that text with Correct_Answer to count correct answers. After
 * the last question, or when the knowledge-contest timer fires, the share of correct answers
 * decides the pass flag, and initAddExamdata posts the score under action addExamScoreRecord,
 * whose reply opens the result screen. A one-second Handler runnable shows elapsed time
 * throughout, and showLoading switches between the question layout and the loading or error view.
 */
package com.galvonex.home.eschool;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Questions, the current position and the running score live in fields shared by the check box
 * listeners, the next button, the Handler and the network callback; index must stay within
 * testList, which only the examTestQA reply fills.
 */
public class ESchoolTest extends BaseActivity implements View.OnClickListener {
    /**
     * Zero-based position of the question on screen; only the next button's listener advances it.
     */
    private int index = 0;
    private int selectSum = 0;        //  当前题已选选项数
    /**
     * Rises by one per question when the answer text equals Correct_Answer at the moment next or
     * finish is pressed, or when time runs out.
     */
    private int True_Count = 0;     //  正确的个数
    /**
     * True_Count divided by the question count, rounded half-up to two places; for example 8 of 10
     * gives 0.80.
     */
    private double testResult = 0.0;//  正确率

    private TextView subject, answer, textView_title, test_time;
    private CheckBox cb1, cb2, cb3, cb4, cb5;
    private Button next, test_btn;

    private String Ex_Type;
    private String Question;
    private String Answer1;
    private String Answer2;
    private String Answer3;
    private String Answer4;
    private String Answer5;
    private String Correct_Answer;
    private String Config_id;

    private ArrayList<GetESchoolTest> testList;
    private ArrayList<CheckBox> cbList = new ArrayList<CheckBox>();
    /**
     * Scheduled only for the knowledge contest; set to null once cancelled, so the null checks in
     * onResume, the handler and onDestroy skip it.
     */
    private Timer timer = new Timer();//计时器
    /**
     * Holds "1" or "0" once a score is computed and stays null before that; the retry buttons use
     * null to choose between refetching questions and resending the score.
     */
    private String isPass;
    private String dt_name;

    /**
     * Grows by 1000 on each runnable tick; minutes and seconds are read back from it.
     */
    private int useTime = 0;//考试用时(毫秒)
    private int recLen = 0;
    /**
     * Set by the runnable each second; minutes is also what initAddExamdata uploads as useTime,
     * after clamping.
     */
    private int minutes, seconds;
    /**
     * Container of the question UI; showLoading makes it visible only in state 101.
     */
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eschool_test_question);
        try {
            // Config_Id keys both the question request and the score upload; dt_name selects the
            // knowledge-contest behaviour in several places.
            Config_id = getIntent().getStringExtra("Config_Id");
            dt_name = getIntent().getStringExtra("dt_name");
        } catch (Exception e) {

        }

        // Views must be looked up before initData, because showLoading uses mErrorHintView and
        // layout.
        initView();
        initData();
        // The clock starts now, whether or not the questions have arrived yet.
        initTime();
    }

    private void initTime() {//开始计时
        // First tick after one second; the runnable then reposts itself.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {//设置知识竞赛定时器的开启
        super.onResume();
        // Only the knowledge contest gets an automatic deadline; other exams just show elapsed
        // time.
        if (dt_name.equals("知识竞赛") && timer != null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // First run after 602000 ms, a little over ten minutes, then every 500 ms; the handler
            // cancels the timer on the first message it handles.
            timer.schedule(task, 602000, 500);
        }
    }

    private TimerTask task;

    @Override
    protected void onDestroy() {//关闭计时器
        // Cancelling the timer and removing the runnable stops the deadline message and the
        // self-reposting clock from running after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Handles only what == 1, the contest deadline; the clock runnable is posted through this
     * handler as a Runnable, not as a message.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cancelling first stops the timer from posting further deadline messages.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The answer shown for the current question counts even if next was never
                    // pressed; unanswered later questions count as wrong, because the divisor is
                    // the full list size.
                    if (answer.getText().toString().equals(Correct_Answer)) {
                        True_Count += 1;
                    }
                    // Example: 7 of 9 gives 0.777…, which rounds half-up to 0.78, below 0.80, so
                    // isPass is "0"; 8 of 10 is exactly 0.80 and passes.
                    BigDecimal dCount = new BigDecimal(True_Count);
                    BigDecimal dSize = new BigDecimal(testList.size());
                    testResult = dCount.divide(dSize, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (testResult >= 0.80) {
                        isPass = "1";
                    } else {
                        isPass = "0";
                    }
                    // The score is sent at once; the dialog button only closes this screen, while
                    // a successful upload reply separately opens the result screen.
                    initAddExamdata();
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(
                            ESchoolTest.this, android.R.style.Theme_Holo_Light));
                    builder.setTitle("考试时间到，已自动交卷！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    overridePendingTransition(R.anim.in_from_left,
                                            R.anim.out_to_right);
                                }
                            }).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private int APP_EXIT = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听回退键，当点击回退键时弹出Dialog
        // A first back press is consumed (true is returned) and shows the quit confirmation
        // instead of leaving; repeated key events go to the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog(APP_EXIT);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        android.app.AlertDialog.Builder builder;

        Dialog dialog = null;
        // Only APP_EXIT builds a dialog; any other id returns null.
        if (id == APP_EXIT) {
            TextView title = new TextView(this);
            title.setText("确认放弃考试");
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(this.getResources().getColor(R.color.black));
            title.setTextSize(23);
            builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(
                    this, android.R.style.Theme_Holo_Light));
            // The continue button has an empty listener, so the dialog simply closes and both
            // timers keep running; the quit button finishes without sending a score, so no result
            // is recorded.
            dialog = builder.setCustomTitle(title)
                    .setCustomTitle(title)
                    .setMessage("是否放弃考试(放弃考试不记录成绩)")
                    .setPositiveButton("继续考试", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("放弃考试", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.in_from_left,
                                    R.anim.out_to_right);
                        }
                    }).show();

        }
        return dialog;
    }

    private void initView() {
        test_btn = (Button) findViewById(R.id.eschool_test_back);
        test_btn.setOnClickListener(this);

        textView_title = (TextView) findViewById(R.id.eschool_test_title);

        mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
        test_time = (TextView) findViewById(R.id.eschool_test_time);
        subject = (TextView) findViewById(R.id.eschool_test_QA);
        answer = (TextView) findViewById(R.id.eschool_test_answer);
        cb1 = (CheckBox) findViewById(R.id.eschool_test_cb1);
        cb2 = (CheckBox) findViewById(R.id.eschool_test_cb2);
        cb3 = (CheckBox) findViewById(R.id.eschool_test_cb3);
        cb4 = (CheckBox) findViewById(R.id.eschool_test_cb4);
        cb5 = (CheckBox) findViewById(R.id.eschool_test_cb5);

        // Boxes are added in A to E order.
        cbList.add(cb1);
        cbList.add(cb2);
        cbList.add(cb3);
        cbList.add(cb4);
        cbList.add(cb5);

        next = (Button) findViewById(R.id.eschool_test_next);
        // The next button stays hidden until a choice is made.
        next.setVisibility(View.GONE);

        layout = (RelativeLayout) findViewById(R.id.relative);
    }

    private void showLoading(int stateCode) {

        // Both views are hidden first and each case reveals one: 101 question layout, 102 no
        // network with retry, 103 load failure with retry, 104 loading, 105 no questions; any
        // other code leaves both hidden.
        mErrorHintView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        switch (stateCode) {
            case 101:
                mErrorHintView.hideLoading();
                layout.setVisibility(View.VISIBLE);
                break;
            case 102:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    public void operate() {
                        showLoading(104);
                        // A non-null isPass means scoring already happened, so the retry resends
                        // the score; otherwise it refetches the questions.
                        if (isPass != null) {
                            initAddExamdata();
                        } else {
                            initData();
                        }
                    }
                });
                break;
            case 103:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    public void operate() {
                        showLoading(104);
                        if (isPass != null) {
                            initAddExamdata();
                        } else {
                            initData();
                        }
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

    /**
     * 判断有网没网来初始化试题列表
     */
    private void initData() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            // A fresh list on each fetch keeps a retry from appending the questions twice.
            testList = new ArrayList<GetESchoolTest>();
            String Config_Id = this.Config_id;

            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<String, String>();
            // The array names the same three keys placed in the map; doPost receives both.
            String[] array = new String[]{"Config_Id",
                    "member_Id",
                    "isKnowledgeContest"};
            dataHashMap.put("Config_Id", Config_Id);
            dataHashMap.put("member_Id", MID);
            // The flag is "1" only when the exam name is the knowledge contest, else "0".
            int isKnowledgeContest = 0;
            if (dt_name.equals("知识竞赛")) {
                isKnowledgeContest = 1;
            } else {
                isKnowledgeContest = 0;
            }
            dataHashMap.put("isKnowledgeContest", isKnowledgeContest + "");
            // The reply arrives in getIOAuthCallBackRequest with action "examTestQA".
            doPost("EXExamUserTest.ashx", "examTestQA", dataHashMap, array);

        } else {
            // Without a network the retry view appears; its button calls initData again.
            showLoading(102);
        }
    }

    /**
     * Called by the check box listeners on every selection change and rebinds the next button each
     * time; on the last question, e.g. index 4 of 5, it becomes the finish button.
     */
    public void NextOnclick() {
        next.setVisibility(View.VISIBLE);
        if (index + 1 == testList.size()) {//当完整做完试题时
            next.setText("测试完成");
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comparison happens at press time, so whatever selection is shown then is
                    // what counts.
                    if (answer.getText().toString().equals(Correct_Answer)) {
                        True_Count += 1;
                    }

                    BigDecimal dCount = new BigDecimal(True_Count);
                    BigDecimal dSize = new BigDecimal(testList.size());
                    testResult = dCount.divide(dSize, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (testResult >= 0.80) {
                        isPass = "1";
                    } else {
                        isPass = "0";
                    }
                    // isPass is set before the upload, so if the upload fails its retry resends
                    // the score rather than refetching questions.
                    initAddExamdata();//在这里发出完成请求
                }
            });
        } else {
            next.setText("下一题");
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answer.getText().toString().equals(Correct_Answer)) {
                        True_Count += 1;
                    }
                    // True_Count is updated before index advances, because Correct_Answer still
                    // holds the current question's key.
                    index += 1;
                    // Unchecking re-enters the current question's listener; the single-choice one
                    // hides the next button in that case.
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    cb5.setChecked(false);
                    answer.setText("您还未选择");
                    // Loads the next question's fields and reattaches the listeners.
                    setData();
                }
            });
        }
    }

    protected void initAddExamdata() {
        if (NetWorkCenter.isNetworkConnected(this)) {
            // Example: a contest finished at 12 minutes uploads 10, and any exam finished at 0
            // minutes 40 seconds uploads 1.
            if (dt_name.equals("知识竞赛")) {
                if (minutes > 10)
                    minutes = 10;
            }
            if (minutes < 1)
                minutes = 1;
            showLoading(104);
            HashMap<String, String> dataHashMap = new HashMap<String, String>();
            String[] array = new String[]{"Config_Id",
                    "M_Id",
                    "isPass",
                    "useTime",
                    "CorrectNum"};
            // Read from the intent again; it is the same extra stored in Config_id.
            dataHashMap.put("Config_Id", getIntent().getStringExtra("Config_Id"));
            dataHashMap.put("M_Id", MID);
            dataHashMap.put("isPass", isPass);
            dataHashMap.put("useTime", minutes + "");
            // CorrectNum is the raw count, while isPass comes from the ratio.
            dataHashMap.put("CorrectNum", True_Count + "");
            doPost("EXExamUserTest.ashx", "addExamScoreRecord", dataHashMap, array);
        } else {
            showLoading(102);
        }

    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // Each reply first restores the question layout; later branches may switch to 103 or 105.
        showLoading(101);
        try {
            // An "ABNORMAL" result is only logged, leaving the screen as it is.
            String resultStr = EncryptUtil.decryptSecret(result);
            System.out.println("进入考题解析：" + resultStr);
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {
                System.out.println("解析成功");
                JSONObject obj = new JSONObject(resultStr);
                String RspCod = obj.getString("RspCod");
                System.out.println("获得的int为：" + RspCod);
                // "000000" is success and action tells the question list apart from the score
                // upload; 000101, 000102 and 000103 show a message and close; any other code
                // offers a retry.
                switch (RspCod) {
                    case "000000":
                        if (action.equals("examTestQA")) {
                            JSONArray jsonArray = obj.getJSONArray("RspMsg");
                            // An empty list shows the no-data view, which has no retry.
                            if (jsonArray.length() == 0) {
                                showLoading(105);
                            } else {
                                // Each element becomes a GetESchoolTest; getString throws for a
                                // missing key, which the catch below turns into the failure view.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    GetESchoolTest t = new GetESchoolTest();
                                    t.setQa_Id(jsonObject.getString("Qa_Id"));
                                    t.setQuestion(jsonObject.getString("Question"));
                                    t.setAnswer1(jsonObject.getString("Answer1"));
                                    t.setAnswer2(jsonObject.getString("Answer2"));
                                    t.setAnswer3(jsonObject.getString("Answer3"));
                                    t.setAnswer4(jsonObject.getString("Answer4"));
                                    t.setAnswer5(jsonObject.getString("Answer5"));
                                    t.setEx_Type(jsonObject.getString("Ex_Type"));
                                    t.setCorrect_Answer(jsonObject.getString("Correct_Answer"));
                                    t.setDifficulty(jsonObject.getString("Difficulty"));
                                    t.setMaterial_Id(jsonObject.getString("Material_Id"));
                                    testList.add(t);

                                }
                                // The title shows the question count, then the question at index
                                // is shown, index 0 on first load.
                                textView_title.setText("在线考试(共" + testList.size() + "题)");
                                setData();
                            }
                        } else {
                            // addExamScoreRecord
                            ToActivityUtil.toNextActivity(this, ESchoolTestResult.class,
                                    new String[][]{{"testResult", String.valueOf(testResult)}, {"Score", getIntent().getStringExtra("Score")}});
                            finish();
                        }
                        break;
                    case "000101":
                        SPUtil.showMsg(ESchoolTest.this, "考试已通过");
                        finish();
                        break;
                    case "000102":
                        SPUtil.showMsg(ESchoolTest.this, "积分已达上限");
                        finish();
                        break;
                    case "000103":
                        // The same code gets a different message depending on whether this is the
                        // knowledge contest.
                        if (dt_name.equals("知识竞赛"))
                            SPUtil.showMsg(ESchoolTest.this, "该试题已考过");
                        else
                            SPUtil.showMsg(ESchoolTest.this, "本周考试次数已达上限");
                        finish();
                        break;
                    default:
                        showLoading(103);
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure in decryption or JSON parsing shows the failure view with retry.
            showLoading(103);
        }

    }

    private void setData() {
        // Copies the current question into fields; Correct_Answer is what the next button compares
        // against.
        Ex_Type = testList.get(index).getEx_Type();// 获取一道试题的相应属性
        Question = testList.get(index).getQuestion();
        Answer1 = testList.get(index).getAnswer1();
        Answer2 = testList.get(index).getAnswer2();
        Answer3 = testList.get(index).getAnswer3();
        Answer4 = testList.get(index).getAnswer4();
        Answer5 = testList.get(index).getAnswer5();
        Correct_Answer = testList.get(index).getCorrect_Answer();
        Show();
    }

    private void Show() {
        // Ex_Type "1" means single choice and any other value multi-choice; each question gets a
        // new listener instance.
        if (testList.get(index).getEx_Type().equals("1")) {
            subject.setText(String.valueOf(index + 1) + "、"
                    + testList.get(index).getQuestion());
            SingleselectCheckboxListener sCheckboxListener = new SingleselectCheckboxListener();
            cb1.setOnCheckedChangeListener(sCheckboxListener);
            cb2.setOnCheckedChangeListener(sCheckboxListener);
            cb3.setOnCheckedChangeListener(sCheckboxListener);
            cb4.setOnCheckedChangeListener(sCheckboxListener);
            cb5.setOnCheckedChangeListener(sCheckboxListener);
        } else {
            subject.setText(String.valueOf(index + 1) + "、"
                    + testList.get(index).getQuestion());
            MultiselectCheckboxListener mCheckboxListener = new MultiselectCheckboxListener();
            cb1.setOnCheckedChangeListener(mCheckboxListener);
            cb2.setOnCheckedChangeListener(mCheckboxListener);
            cb3.setOnCheckedChangeListener(mCheckboxListener);
            cb4.setOnCheckedChangeListener(mCheckboxListener);
            cb5.setOnCheckedChangeListener(mCheckboxListener);
        }
        // Texts are set for all five boxes, even those hidden below.
        cb1.setText(Answer1);// 赋值每道试题的ABCDE个选项
        cb2.setText(Answer2);
        cb3.setText(Answer3);
        cb4.setText(Answer4);
        cb5.setText(Answer5);

        // An option that is empty or the literal "null" hides its box and every later one; e.g.
        // Answer3 "x", Answer4 "null", Answer5 "y" shows C but hides D and E. The first two boxes
        // are left as the layout sets them.
        if (!"".equals(Answer3) && !"null".equals(Answer3)) {
            if (!"".equals(Answer4) && !"null".equals(Answer4)) {
                if (!"".equals(Answer5) && !"null".equals(Answer5)) {
                    cb3.setVisibility(View.VISIBLE);
                    cb4.setVisibility(View.VISIBLE);
                    cb5.setVisibility(View.VISIBLE);
                } else {
                    cb5.setVisibility(View.GONE);
                    cb3.setVisibility(View.VISIBLE);
                    cb4.setVisibility(View.VISIBLE);
                }
            } else {
                cb3.setVisibility(View.VISIBLE);
                cb4.setVisibility(View.GONE);
                cb5.setVisibility(View.GONE);
            }
        } else {
            cb3.setVisibility(View.GONE);
            cb4.setVisibility(View.GONE);
            cb5.setVisibility(View.GONE);
        }

    }

    // 单选题监听事件
    class SingleselectCheckboxListener implements
            CompoundButton.OnCheckedChangeListener {
        /**
         * On a check it keeps only the tapped box checked and records its single letter; on an
         * uncheck it clears the answer and hides next.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String str = "";
            int num = 0;
            if (isChecked) {
                // Each box that flips from checked to unchecked below re-enters this listener with
                // isChecked false, which blanks the answer and hides next.
                buttonView.setChecked(true);

                // Exactly one id matches, so str ends as one letter and num as 1.
                if (buttonView.getId() == R.id.eschool_test_cb1) {
                    cb1.setChecked(true);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    cb5.setChecked(false);
                    str = str + "A";
                    num += 1;
                }
                if (buttonView.getId() == R.id.eschool_test_cb2) {
                    cb1.setChecked(false);
                    cb2.setChecked(true);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    cb5.setChecked(false);
                    str = str + "B";
                    num += 1;
                }
                if (buttonView.getId() == R.id.eschool_test_cb3) {
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(true);
                    cb4.setChecked(false);
                    cb5.setChecked(false);
                    str = str + "C";
                    num += 1;
                }
                if (buttonView.getId() == R.id.eschool_test_cb4) {
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(true);
                    cb5.setChecked(false);
                    str = str + "D";
                    num += 1;
                }
                if (buttonView.getId() == R.id.eschool_test_cb5) {
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    cb5.setChecked(true);
                    str = str + "E";
                    num += 1;
                }

            }
            // This runs after the nested callbacks, so the final answer is the tapped letter.
            answer.setText(str);
            selectSum = num;
            if (selectSum > 0) {
                NextOnclick();
            } else {
                next.setVisibility(View.GONE);
            }

        }
    }

    // 多选题监听事件
    class MultiselectCheckboxListener implements
            CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String str = "";
            int index = 0;
            if (cb1.isChecked()) {
                str = str + "A";
                index += 1;
            }
            if (cb2.isChecked()) {
                str = str + "B";
                index += 1;
            }
            if (cb3.isChecked()) {
                str = str + "C";
                index += 1;
            }
            if (cb4.isChecked()) {
                str = str + "D";
                index += 1;
            }
            if (cb5.isChecked()) {
                str = str + "E";
                index += 1;
            }
            selectSum = index;
            answer.setText(str);
            // Commas are removed so a key like "A,C" compares equal to "AC"; repeating this on
            // later calls changes nothing more.
            Correct_Answer = Correct_Answer.replace(",", "");
            // Unlike the single-choice listener, this calls NextOnclick even when no box is
            // checked.
            NextOnclick();
        }
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button shows the same quit confirmation as the back key, built fresh
        // on each press instead of through showDialog.
        switch (v.getId()) {// 监听点击事件，返回按钮
            case R.id.eschool_test_back:
                TextView title = new TextView(ESchoolTest.this);
                title.setText("确认放弃考试");
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(ESchoolTest.this.getResources().getColor(
                        R.color.black));
                title.setTextSize(23);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        new ContextThemeWrapper(this,
                                android.R.style.Theme_Holo_Light));
                builder.setCustomTitle(title).setCustomTitle(title)
                        .setMessage("是否放弃考试(放弃考试不记录成绩)")
                        .setPositiveButton("继续考试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("放弃考试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                overridePendingTransition(R.anim.in_from_left,
                                        R.anim.out_to_right);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    Runnable runnable = new Runnable() {//用Handler来实现计时器的工作
        @Override
        public void run() {
            useTime = useTime + 1000;
            Date newTime = new Date(useTime);
            minutes = newTime.getMinutes();
            seconds = newTime.getSeconds();
            test_time.setText(minutes + "分" + seconds + "秒");
            handler.postDelayed(runnable, 1000);
        }
    };
}
