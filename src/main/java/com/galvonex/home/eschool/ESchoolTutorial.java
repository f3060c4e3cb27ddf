/*
 * Lists tutorial class categories in a grid. onCreate builds the views and calls GetData, which
 * posts a getTutorialClassType request and binds a fresh empty list to the adapter; the reply
 * callback decrypts the text, fills that same list and refreshes the adapter. showLoading swaps
 * between the grid and the error-hint view by status code 101 to 105, and its retry handlers call
 * GetData again. Tapping a cell opens ESchoolTutorialList with that category's class_id passed as
 * class_type.
 */
package com.galvonex.home.eschool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvonex.adapter.GetTutorialAdapter;
import com.galvonex.bean.GetESchoolTest;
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

//电子学校：托班分类
public class ESchoolTutorial extends BaseActivity {

	private GridView gv;
	private GetTutorialAdapter adapter;
	private ArrayList<GetESchoolTest> list;
	private View image_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview);
		initView();
		GetData();
	}

	private void initView() {
		initBaseView();
		image_layout = super.findViewById(R.id.image_layout);
		image_layout.setVisibility(View.GONE);
		gv = (GridView) findViewById(R.id.gridview);
		// The clicked position indexes list directly, so the grid has to stay backed by that same
		// list in reply order.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ESchoolTutorial.this, ESchoolTutorialList.class);
				intent.putExtra("class_type", list.get(position).getClass_id());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	// 加载框显示
	private void showLoading(int status) {
		// Every call first hides both the hint view and the grid, so each status re-shows only
		// what it needs; 104 keeps the grid hidden while loading.
		mErrorHintView.setVisibility(View.GONE);
		gv.setVisibility(View.GONE);
		switch (status) {
		case 101:// 加载成功
			mErrorHintView.hideLoading();
			gv.setVisibility(View.VISIBLE);
			break;
		case 103:// 加载失败
			mErrorHintView.hideLoading();
			// Retry switches to the loading state before fetching again, so the failure view does
			// not linger during the new request.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					GetData();
				}
			});
			break;
		case 104:// 加载中
			mErrorHintView.loadingData();
			break;
		case 102:// 无网络连接
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(104);
					GetData();
				}
			});
			break;
		case 105:// 无数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The title is reset on each fetch, and the list and adapter are rebuilt each time, so a retry
	 * does not append to rows from an earlier reply.
	 */
	private void GetData(){
		initBaseData("托班", this);
		if (NetWorkCenter.isNetworkConnected(this)) {
			showLoading(104);
			XUtilsPost post= new XUtilsPost(this);
			post.setOnIOAuthCallBackRequest(this);
			post.setOnExceptionCallBack(this);
			post.doPostRequest("EXTutorialClass.ashx", "getTutorialClassType", "");
			list = new ArrayList<GetESchoolTest>();
			list = new ArrayList<GetESchoolTest>();
			adapter = new GetTutorialAdapter(this, list);
			gv.setAdapter(adapter);
		} else {
			showLoading(102);
		}
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		// The grid is shown before parsing; a non-success code, an empty array or a parse error
		// then replaces it with the failure or no-data view.
		showLoading(101);
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {// 解密失败
				System.out.println("解析失败");
			} else {
				JSONObject obj = new JSONObject(resultStr);// 解密后的数据
				String RspCod = obj.getString("RspCod");
				switch (RspCod) {
				case "000000": // 成功
					JSONArray jsonArray = obj.getJSONArray("RspMsg");
					// 判断是否有数据
					if (jsonArray.length() < 1) {
						showLoading(105);
						break;
					}
					// 封装数据
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArray.get(i);
						GetESchoolTest t = new GetESchoolTest();
						t.setData_Title(jsonObj.getString("ct_name"));
						t.setClass_id(jsonObj.getString("class_type"));
						list.add(t);
					}
					adapter.notifyDataSetChanged();// 更新适配器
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
		// Request errors go to the same failure view, which offers a retry.
		showLoading(103);
	}

}
