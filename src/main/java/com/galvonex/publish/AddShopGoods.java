/*
 * Publishes a shop item. The four text fields are checked first, then the picture. The picture is
 * Base64-encoded and posted to addShopGoodsInfo together with the shop id and member id. The
 * picture is produced by a chain of activity results: camera or gallery first, then the system
 * crop activity, whose returned "data" bitmap is the one kept and shown. Only the bitmap field
 * marks a picture as chosen, so publishing is refused until a crop has succeeded. The reply closes
 * the screen only on code 000000.
 */
package com.galvonex.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布宝贝（我的店铺宝贝 → 发布宝贝）：名称、简介、价格、库存和一张裁剪成 340x340 的图片，
 * 店铺 id 取自 "Info" 中的 s_Id
 */
public class AddShopGoods extends BaseActivity implements View.OnClickListener {
	/** 拍照 */
	private static final int IMAGE_CAMERA = 100;
	/** 相册 */
	private static final int IMAGE_PHONE = 101;
	/** 裁剪 */
	private static final int CROP_PHOTO = 102;
	/** 图片 */
	private ImageView img;
	/** 图片路径 */
	private Uri imageUri = null;
	/** 图片 */
	private Bitmap bitmap = null;
	/** 宝贝名称、宝贝简介、价格、库存 */
	private EditText name, content, price, number;
	/** 发布按钮 */
	private Button add;
	/** 店铺id */
	private String SID = "";
	/** 拍照 */
	private String[] item = new String[] { "拍照", "从手机相册选择" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_shopgoods);
		// Read once in onCreate, so a shop id changed later in the preferences is not seen by this
		// screen.
		SID = sp.get("s_Id");
		initView();
		initBaseData("发布宝贝", this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initBaseView();
		img = (ImageView) findViewById(R.id.addshopgoods_img);
		name = (EditText) findViewById(R.id.addshopgoods_name);
		content = (EditText) findViewById(R.id.addshopgoods_content);
		price = (EditText) findViewById(R.id.addshopgoods_price);
		number = (EditText) findViewById(R.id.addshopgoods_number);
		add = (Button) findViewById(R.id.addshopgoods_btn);
		add.setOnClickListener(this);
		img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addshopgoods_btn:
			String G_Name = name.getText().toString().trim();
			String G_Content = content.getText().toString().trim();
			String G_Price = price.getText().toString().trim();
			String G_Number = number.getText().toString().trim();
			// 判断是否完整
			if ("".equals(G_Name) || "".equals(G_Content)
					|| "".equals(G_Price) || "".equals(G_Number)) {
				// Any blank field stops the tap here, before the picture check, so at most one
				// message is shown per tap.
				Toast.makeText(getApplicationContext(), "请填写完整",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (bitmap == null) {
				Toast.makeText(getApplicationContext(), "请选择宝贝图片",
						Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> hashmap = new HashMap<String, String>();
			// Names the keys in the order they are passed to doPost alongside the map; each one is
			// filled just below.
			String[] array = new String[] { "SID", "Mid", "G_Name",
					"G_Content", "G_Price", "G_Number", "imageBASE64" };
			hashmap.put("SID", SID);
			hashmap.put("Mid", MID);
			hashmap.put("G_Name", G_Name);
			hashmap.put("G_Content", G_Content);
			hashmap.put("G_Price", G_Price);
			hashmap.put("G_Number", G_Number);
			// The cropped bitmap travels inline as Base64 text inside the same request, not as a
			// separate upload.
			hashmap.put("imageBASE64", EncryptUtil.bitmapToBase64(bitmap));
			// The progress dialog is closed again in either getIOAuthCallBackRequest or
			// throwException, whichever answers.
			showRequestDialog();
			doPost("EXShops.ashx", "addShopGoodsInfo", hashmap, array);
			break;
		case R.id.addshopgoods_img:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(item, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// 照相功能
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date = new Date(System.currentTimeMillis());
						// The name has one-second resolution, so two photos in the same second map
						// to one file, and the older file is deleted first.
						String filename = format.format(date);
						File path = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File outputImage = new File(path, filename + ".jpg");
						try {
							if (outputImage.exists()) {
								outputImage.delete();
							}
							// An empty file is created so the camera has a path to write to. An
							// IOException here is only logged, and the capture still starts.
							outputImage.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Kept in the field because the camera result carries no data; the
						// IMAGE_CAMERA branch in onActivityResult hands it to the crop.
						imageUri = Uri.fromFile(outputImage);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, IMAGE_CAMERA);
					} else if (which == 1) {
						// 从图库选择照片
						Intent pickPhoto = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The gallery returns the chosen picture's address in the result's
						// getData, which the IMAGE_PHONE branch passes to the crop.
						startActivityForResult(pickPhoto, IMAGE_PHONE);
					}
				}
			});
			Dialog dialog = builder.create();
			// Must be called before show(); it removes the title bar from the list dialog.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void throwException(HttpException ex, String action) {
		mDialog.dismiss();
		// A network failure keeps everything that was typed, so the user can tap publish again.
		Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getIOAuthCallBackRequest(String result, String action) {
		mDialog.dismiss();
		try {
			String resultStr = EncryptUtil.decryptSecret(result);
			if (resultStr.equals("ABNORMAL")) {
				System.out.println("解析失败");
			} else {
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					switch (RspCod) {
					case "000000":
						// 返回宝贝列表，MyShopGoods 在 onResume 中重新加载
						Toast.makeText(getApplicationContext(), "发布成功",
								Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks RspCod, ends here.
					Toast.makeText(getApplicationContext(), "服务器开小差了",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Reached when the reply cannot be decrypted at all.
			Toast.makeText(getApplicationContext(), "服务器开小差了",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling any step (camera, gallery or crop) only shows a toast; a bitmap chosen
		// earlier stays in place.
		if (resultCode != RESULT_OK) {
			Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestCode) {
		case IMAGE_CAMERA:
			// Crops the file the camera just wrote, using the address saved before the capture.
			startPhotoZoom(imageUri);
			break;

		case IMAGE_PHONE:
			Uri uri = data.getData();
			startPhotoZoom(uri);
			break;

		case CROP_PHOTO:
			Bundle bundle = data.getExtras();
			// Because the crop request sets return-data, the bitmap comes back in the "data"
			// extra. This is the bitmap that gets published.
			bitmap = (Bitmap) bundle.get("data");
			img.setImageBitmap(bitmap);
			break;
		}
		// Cleared after every handled result, by which time startPhotoZoom has already copied it
		// into the crop request.
		imageUri = null;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 340x340 JPEG of uri. Its output extra is the
	 * current imageUri: the camera file on the camera path, and null when a gallery picture is
	 * cropped.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Makes the crop hand the bitmap back in the result intent, which onActivityResult reads
		// under CROP_PHOTO.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PHOTO);
	}

}
