/*
 * Shows one points record that the list screen passes in as Intent extras: title, content, time, a
 * status label with its hint, and an optional content block. A status of "0" or "2" also opens a
 * dialog showing the hint. When pd_content is not empty, a QR code is drawn from the
 * Base64-encoded ID number stored in the "ScoreInfo" preferences. Both link texts open
 * BaoxianRecord with this record's pd_id.
 */
package com.galvonex.my.score;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

/**
 * 记录详情
 * 
 */
public class RecordDetail extends BaseActivity {
	private TextView pdfIntent,baoxianIntent, detaititle,pdcontent, content, time, status,hint;
	private String pd_id;
	private ImageView img;
	private SPUtil sp_score;
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_record_detail);
		sp_score = new SPUtil(this, "ScoreInfo", MODE_PRIVATE);
		pd_id=getIntent().getStringExtra("pd_id");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light));
		// Requires a pd_status extra, because equals is called on it directly; the same holds for
		// po_title and pd_content later.
		if (getIntent().getStringExtra("pd_status").equals("2")
				||getIntent().getStringExtra("pd_status").equals("0")) {
			builder.setTitle("提示")
					.setMessage(getIntent().getStringExtra("po_hint"))
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			builder.setCancelable(false);
		}

		initView();
		initData();
	}

	// 初始化控件
	private void initView() {
		initBaseView();
		pdfIntent=(TextView)findViewById(R.id.record_detail_pdf);
		baoxianIntent=(TextView)findViewById(R.id.record_detail_baoxian);
		detaititle=(TextView)findViewById(R.id.record_detail_title);
		content=(TextView)findViewById(R.id.record_detail_content);
		time=(TextView)findViewById(R.id.record_detail_time);
		status=(TextView)findViewById(R.id.record_detail_status);
		hint=(TextView)findViewById(R.id.record_detail_hint);
		pdcontent=(TextView)findViewById(R.id.record_detail_pdContent);
		img=(ImageView)findViewById(R.id.record_detail_erweima);
		layout=(LinearLayout)findViewById(R.id.record_detail_layout);
		baoxianIntent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToActivityUtil.toNextActivity(RecordDetail.this,
						BaoxianRecord.class, new String[][]{{"pd_id",pd_id}});
			}
		});
		pdfIntent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToActivityUtil.toNextActivity(RecordDetail.this,
						BaoxianRecord.class, new String[][]{{"pd_id",pd_id}});
			}
		});
		
	}
	// 初始化数据
	private void initData() {
		initBaseData("记录详情", this);
		hint.setText("注:"+getIntent().getStringExtra("po_hint"));
		// The insurance link is shown only for records titled 商业保险 (commercial insurance).
		if (getIntent().getStringExtra("po_title").equals("商业保险")) {
			baoxianIntent.setVisibility(View.VISIBLE);
		}else {
			baoxianIntent.setVisibility(View.GONE);
		}
		detaititle.setText(getIntent().getStringExtra("po_title"));
		content.setText(getIntent().getStringExtra("po_content"));
		time.setText(getIntent().getStringExtra("pd_Time"));
		// Maps pd_status to a label: "0" 兑换成功 (redeemed), "1" 正在申请 (applying), "2" 申请成功
		// (approved), and anything else 申请失败 (failed). For "1" and for failures, the hint is
		// hidden.
		if(getIntent().getStringExtra("pd_status").equals("0")){
			status.setText("兑换成功");
		}else if(getIntent().getStringExtra("pd_status").equals("1")){
			status.setText("正在申请");
			hint.setVisibility(View.GONE);
		}else if(getIntent().getStringExtra("pd_status").equals("2")){
			status.setText("申请成功");
		}else{
			status.setText("申请失败");
			hint.setVisibility(View.GONE);
		}
		
		// An empty pd_content hides the whole block, including the QR image.
		if (getIntent().getStringExtra("pd_content").equals("")) {
			layout.setVisibility(View.GONE);
		}else {
			layout.setVisibility(View.VISIBLE);
			pdcontent.setText(getIntent().getStringExtra("pd_content"));
			String IdNum = sp_score.get("p_IdNum");
			try {
				// 如果身份证号码为空提示，否则生成二维码
				if (IdNum != null && IdNum.trim().length() > 0) {
					// The QR payload is the Base64 of the ID number, drawn with size argument 800.
					// A blank or missing number shows a 身份证为空 (ID empty) toast instead and leaves
					// the image unset.
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
							Base64Encoder.GetEncoded(IdNum.getBytes()), 800);
					img.setImageBitmap(qrCodeBitmap);
				} else {
					Toast.makeText(this, "身份证为空", Toast.LENGTH_SHORT).show();
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		
	}
}
