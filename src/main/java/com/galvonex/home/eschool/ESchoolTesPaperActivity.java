/*
 * Lists exam entries fetched from the server in a grid, in one of two modes chosen by the int
 * extra "A": mode 1 opens a guidance screen for the tapped entry, and mode 2 shows a rules dialog
 * before opening the test screen. onCreate sets the mode, then GetData posts a paged request and
 * swaps in a fresh list and adapter. The server reply arrives in getIOAuthCallBackRequest, which
 * decrypts and parses it and fills that shared list. showLoading switches between the grid and the
 * error/loading view, and its retry actions call GetData again.
 */
package com.galvonex.home.eschool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvonex.adapter.CommonAdapter;
import com.galvonex.adapter.GetReadGridviewAdapter;
import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.loading.ErrorHintView;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.NetWorkCenter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESchoolTesPaperActivity extends BaseActivity {

	private View image_layout;
	private GridView gv;
	
	/**
	 * Recreated by every GetData call and filled only by the response callback; item clicks index
	 * into it by grid position.
	 */
	private ArrayList<GetESchoolTest> testpaperList;
	private CommonAdapter<GetESchoolTest> adapter;
	private GetReadGridviewAdapter adapter_read;
	
	/**
	 * Only page 1 is ever requested here, since nothing in this class changes PAGE.
	 */
	private int PAGE = 1;
	private String PAGECOUNT = "12";
	/**
	 * Set from the response's maxpage after a non-empty page is parsed.
	 */
	private int MaxPage = 1;

	private int from = 1;//1阅读，2测试
	/**
	 * The mode must be set before GetData, because GetData picks the adapter by mode; any value
	 * other than 1 or 2 (including the default 0) leaves the title and button unset and no adapter
	 * attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview);
		initView();
		from = getIntent().getIntExtra("A", 0);
		switch (from) {
		case 1:
			btnPublish.setVisibility(View.GONE);
			initBaseData("课程", ESchoolTesPaperActivity.this);
			break;
		case 2:
			btnPublish.setVisibility(View.VISIBLE);
			btnPublish.setText("考试规则");
			initBaseData("试卷", ESchoolTesPaperActivity.this);
			break;
		default:
			break;
		}
		GetData();
	}
	
	private void initView(){
		initBaseView();
		image_layout = super.findViewById(R.id.image_layout);
		image_layout.setVisibility(View.GONE);
		gv = (GridView) findViewById(R.id.gridview);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copied into a final local so the dialog button listeners can read the tapped
				// position later.
				final int index = position;
				switch (from) {
				case 1:
					Intent i = new Intent(ESchoolTesPaperActivity.this,
							ESchoolTesPaperGuidance.class);
					i.putExtra("Config_Id", testpaperList.get(position)
							.getConfig_Id());
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
					
				case 2:
					TextView title = new TextView(ESchoolTesPaperActivity.this);
					title.setPadding(10, 10, 10, 10);
					title.setGravity(Gravity.CENTER);
					title.setTextColor(getResources().getColor(R.color.black));
					title.setTextSize(23);
					TextView msg = new TextView(ESchoolTesPaperActivity.this);
					msg.setPadding(10, 10, 10, 10);
					msg.setGravity(Gravity.CENTER);
					msg.setTextColor(getResources().getColor(R.color.black));
					msg.setTextSize(18);
					// The wording of the rules dialog depends on the entry's Dt_name; both
					// branches launch ESchoolTest with the same three extras when the positive
					// button is pressed.
					if(testpaperList.get(position).getDt_name().equals("知识竞赛")){
						title.setText("考试须知！");
						msg.setText("每人只能答题一次，每次限时10分钟");
						new AlertDialog.Builder(new ContextThemeWrapper(
								ESchoolTesPaperActivity.this,
								android.R.style.Theme_Holo_Light))
								.setCustomTitle(title)
								.setView(msg)
								.setPositiveButton("知道了",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent i = new Intent(ESchoolTesPaperActivity.this,
														ESchoolTest.class);
												System.out.println("点击进入试题："+testpaperList.get(index).getConfig_Id());
												System.out.println("点击进入试题："+testpaperList.get(index).getDt_name());
												i.putExtra("dt_name", testpaperList.get(index).getDt_name());
												i.putExtra("Config_Id", testpaperList.get(index).getConfig_Id());
												i.putExtra("Score", testpaperList.get(index).getScore());//本次考试总分
												startActivity(i);
												overridePendingTransition(R.anim.in_from_right, 
														R.anim.out_to_left);
											}
										}).show();
					}else{
						title.setText("考场须知！");
						msg.setText("1.每人每周对一门考试只能考两次(考试通过则无需再考)\n2.如果一周内两次考试均未通过，下周可以再次对该门考试进行补考，直到考试通过");
						new AlertDialog.Builder(new ContextThemeWrapper(
								ESchoolTesPaperActivity.this,
								android.R.style.Theme_Holo_Light))
								.setCustomTitle(title)
								.setView(msg)
								.setPositiveButton("知道了",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent i = new Intent(ESchoolTesPaperActivity.this,
														ESchoolTest.class);
												System.out.println("点击进入试题："+ testpaperList.get(index).getConfig_Id());
												System.out.println("点击进入试题："+ testpaperList.get(index).getDt_name());
												i.putExtra("dt_name", testpaperList.get(index).getDt_name());
												i.putExtra("Config_Id", testpaperList.get(index).getConfig_Id());
												i.putExtra("Score", testpaperList.get(index).getScore());//本次考试总分
												startActivity(i);
												overridePendingTransition(R.anim.in_from_right, 
														R.anim.out_to_left);
											}
										}).create().show();
						
					}
					break;
				default:
					break;
				}
			}
		});
		
		// The publish button is shown only in mode 2, where it pops a dialog with a scoring rule
		// that has a single confirm button.
		btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String message="一年内通过考试计入个人综合积分上限3分";
            	AlertDialog.Builder builder = new AlertDialog.Builder(
            			new ContextThemeWrapper(
                        		ESchoolTesPaperActivity.this,
                        		android.R.style.Theme_Holo_Light));
            	builder.setMessage(message).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.cancel();
            }
                }).show();
            	builder.setCancelable(false);
            }
        });
	}

	// 101 loaded, 102 network error, 103 load failure, 104 loading, 105 no data
	private void showLoading(int stateCode) {
        // Both views are hidden first so that each state below only has to reveal what it needs;
        // states other than 101 leave the grid hidden.
        mErrorHintView.setVisibility(View.GONE);
        gv.setVisibility(View.GONE);
        switch (stateCode) {
        case 104:
            mErrorHintView.loadingData();
            break;
        case 105:   
            mErrorHintView.hideLoading();
            mErrorHintView.noData();
            break;
        case 103:
            mErrorHintView.hideLoading();
            // On load failure the retry action shows the spinner and refetches, so a failed
            // request can be retried without leaving the screen.
            mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                @Override
                public void operate() {
                	showLoading(104);
                	GetData();
                }
            });
            break;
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
        case 101:
            mErrorHintView.hideLoading();
            gv.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
	
	/**
	 * Without a network connection nothing is posted and the network-error state with its retry is
	 * shown instead.
	 */
	private void GetData() {
		if (NetWorkCenter.isNetworkConnected(ESchoolTesPaperActivity.this)) {
			showLoading(104);
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			// Names the request parameters in order for doPost; the values go in the map under the
			// same keys.
			String[] array ={"PAGE", "PAGECOUNT"};
			dataHashMap.put("PAGE", PAGE + "");
			dataHashMap.put("PAGECOUNT", PAGECOUNT);
			doPost("EXExamUserTest.ashx", "getDataConfigList", dataHashMap, array);
			// A new list and adapter are bound on every call, so a retry replaces rows from an
			// earlier load rather than appending to them.
			testpaperList = new ArrayList<GetESchoolTest>();
			switch (from) {
			case 1:
				adapter_read = new GetReadGridviewAdapter(this, testpaperList);
				gv.setAdapter(adapter_read);
				break;
			case 2:
				adapter = new CommonAdapter<GetESchoolTest>(testpaperList,
						R.layout.eschool_test_exam_item) {
					@Override
					public void bindView(ViewHolder holder, GetESchoolTest obj) {
						holder.setText(R.id.eschooltest_exam_item, obj.getExam_Name());
					}
				};
				gv.setAdapter(adapter);
				break;
			default:
				break;
			}
		}else {
			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The grid is made visible before parsing; the no-data, bad-code and exception paths below
		// hide it again through showLoading.
		showLoading(101);
		try {
			String resultStr;
			resultStr = EncryptUtil.decryptSecret(result);
			// The decrypt helper's "ABNORMAL" result only logs here, so the grid stays visible
			// with whatever rows the list already holds.
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				JSONObject obj=new JSONObject(resultStr);
				String RspCod = obj.getString("RspCod");
				// "000000" is the only response code treated as success; any other code shows the
				// load-failure state with retry.
				switch (RspCod) {
				case "000000":
					String maxpageCount=obj.getString("maxpageCount");
					int maxpage=obj.getInt("maxpage");					
					// maxpageCount is compared as a string, so a count of "0" means no entries and
					// shows the no-data state.
					if (maxpageCount.equals("0")) {
						showLoading(105);
					}else {
						JSONArray jsonArray = obj.getJSONArray("RspMsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							GetESchoolTest t = new GetESchoolTest();
							switch (from) {
							case 1:
								t.setExam_Name(jsonObj.getString("Exam_Name"));
								break;
							// In test mode the label adds the score on a new line, e.g. Exam_Name
							// "Math" with Score "80" becomes "Math\n(80分)".
							case 2:
								t.setExam_Name(jsonObj.getString("Exam_Name")+"\n" +
										"("+jsonObj.getString("Score")+"分)");
								break;
							default:
								break;
							}
							t.setDt_name(jsonObj.getString("Dt_name"));
							// Score, Dt_name and Config_Id are stored raw whatever the mode; they
							// are what the click handlers pass on as extras.
							t.setScore(jsonObj.getString("Score"));
							t.setConfig_Id(jsonObj.getString("Config_Id"));
							testpaperList.add(t);
						}
						this.MaxPage = maxpage;
						// Only the adapter bound for the current mode is notified, since that is
						// the one GetData attached to the grid.
						switch (from) {
						case 1:
							adapter_read.notifyDataSetChanged();
							break;
						case 2:
							adapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
					break;
				 default:
					 showLoading(103);
		            break;
				}
			}
		} catch (Exception e) {
			showLoading(103);
		}
	}

	@Override
	public void throwException(HttpException ex, String message) {
		showLoading(103);
	}
}
