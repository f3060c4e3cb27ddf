/*
 * Shows the member's QR code card: the stored M_IdNum value is Base64-encoded and drawn as a QR
 * bitmap into the image view. When that value is missing or blank, a toast is shown instead.
 */
package com.galvonex.my.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.Base64Encoder;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

/**
 * 我的二维码名片 
 */
public class Erweima extends BaseActivity{
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_erweima);
		initView();
		initBaseData("我的二维码名片",this);
		String IdNum=sp.get("M_IdNum");
		try {
				// Whitespace-only values count as empty, so "  " shows the toast rather than a
				// code.
				if(IdNum!=null&&IdNum.trim().length()>0){
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode(Base64Encoder.GetEncoded(IdNum.getBytes()), 800);
					img.setImageBitmap(qrCodeBitmap);
				}else{
					Toast.makeText(this, "身份证为空", Toast.LENGTH_SHORT).show();
				}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		initBaseView();
		img=(ImageView) findViewById(R.id.erweima_img);
	}
}
