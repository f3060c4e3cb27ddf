package com.galvonex.my.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShopApply extends BaseActivity implements View.OnClickListener {
	/** 请求码 */
	public static final int REQUEST_CODE = 10;
	private TextView typeName;
	private String selectedItem;
	/** 商店类型 */
	private String[] typeString = new String[] { "好吃嘴", "五彩苑", "俏女红", "农民画" };
	/** 商店类型选择 */
	private String TypeId = "1";
	private LinearLayout layout;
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
	/** 商店名字、商店简介、商店地址、手机号、备注 */
	private EditText name, content, address, phone, remark;
	/** 申请按钮 */
	private Button apply;
	/** 参数 */
	private String STEXTValue = "";
	private String filename;
	/** 拍照 */
	private String[] item = new String[] { "拍照", "从手机相册选择" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_applyshop);
		initView();
		initBaseData("申请店铺", this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initBaseView();
		// 商店类型
		typeName = (TextView) findViewById(R.id.applyshop_type);
		// 商店类型选择布局
		layout = (LinearLayout) findViewById(R.id.Layoutapplyshop_type);
		// 商店图片
		img = (ImageView) findViewById(R.id.applyshop_img);
		// 商店名字
		name = (EditText) findViewById(R.id.applyshop_name);
		// 商店简介
		content = (EditText) findViewById(R.id.applyshop_content);
		// 商店地址
		address = (EditText) findViewById(R.id.applyshop_address);
		// 手机号
		phone = (EditText) findViewById(R.id.applyshop_phone);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept in the charSequence field so afterTextChanged can read the current length.
				charSequence = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Over 11 characters only turns the text red; submission is still gated by
				// isMobileNO in onClick.
				if (charSequence.length() > 11) {
					phone.setTextColor(Color.RED);
				} else {
					phone.setTextColor(Color.BLACK);
				}
			}
		});
		// 备注
		remark = (EditText) findViewById(R.id.applyshop_remark);
		// 申请按钮
		apply = (Button) findViewById(R.id.applyshop_btn);
		apply.setOnClickListener(this);
		layout.setOnClickListener(this);
		img.setOnClickListener(this);
	}

	@Override
	public void throwException(HttpException ex, String action) {
		mDialog.dismiss();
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
				// 请求回调成功!
				try {
					JSONObject obj = new JSONObject(resultStr);
					String RspCod = obj.getString("RspCod");
					// "000000" closes the form with a slide-back animation, 000005 and 000009 show
					// their messages, and any other code gives no feedback; a parse error shows
					// the generic message.
					switch (RspCod) {
					case "000000":
						finish();
						overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
						break;
					case "000005":
						Toast.makeText(getApplicationContext(), "手机号不匹配",
								Toast.LENGTH_SHORT).show();
						break;
					case "000009":
						Toast.makeText(getApplicationContext(), "您已注册过店铺",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "服务器开小差了",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "服务器开小差了",
					Toast.LENGTH_SHORT).show();
		}
	}

	CharSequence charSequence;

	@Override
	public void onClick(View v) {
		// All fields are read on every click, including taps on the image and the type row where
		// they go unused.
		String MID = new SPUtil(ShopApply.this).get("M_ID");
		String S_Name = name.getText().toString();
		String S_Content = content.getText().toString();
		String S_Address = address.getText().toString();
		String S_Phone = phone.getText().toString();
		String Remark = remark.getText().toString();
		switch (v.getId()) {
		case R.id.applyshop_btn:
			// 手机格式判断
			if (!AppUtil.isMobileNO(S_Phone.trim())) {
				Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
				break;
			}
			// 判断是否完整，包括图片判断
			if ("".equals(S_Content) || "".equals(S_Phone)
					|| "".equals(S_Address) || "".equals(S_Name)
					|| bitmap == null) {
				Toast.makeText(getApplicationContext(), "请填写完整",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (img.getDrawable() == null) {
				Toast.makeText(getApplicationContext(), "请选择店铺头像",
						Toast.LENGTH_SHORT).show();
				break;
			}

			showRequestDialog();
			try {
				// The two branches differ only in the remark value; text fields go through
				// Uri.encode, the phone is sent raw, and the Base64 image is URL-encoded so its +,
				// / and = survive in the query string.
				if ("".equals(Remark)) {
					STEXTValue = "MID=" + MID + "&S_Name=" + Uri.encode(S_Name)
							+ "&S_Content=" + Uri.encode(S_Content) + "&S_Address="
							+ Uri.encode(S_Address) + "&S_Phone=" + S_Phone
							+ "&Remark=" + ""
							+ "&imageBASE64="
							+ URLEncoder.encode(EncryptUtil
									.bitmapToBase64(bitmap), "UTF-8")
							+ "&ShopType_id=" + TypeId;
				} else {
					STEXTValue = "MID=" + MID + "&S_Name=" + Uri.encode(S_Name)
							+ "&S_Content=" + Uri.encode(S_Content) + "&S_Address="
							+ Uri.encode(S_Address) + "&S_Phone=" + S_Phone
							+ "&Remark=" + Uri.encode(Remark)
							+ "&imageBASE64="
							+ URLEncoder.encode(EncryptUtil
									.bitmapToBase64(bitmap), "UTF-8")
							+ "&ShopType_id=" + TypeId;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The whole query string is encrypted before posting, so the server gets one opaque
			// parameter value.
			STEXTValue = EncryptUtil.requestSecret(STEXTValue);
			XUtilsPost xUtilsPost = new XUtilsPost(this);
			xUtilsPost.setOnIOAuthCallBackRequest(this);
			xUtilsPost.setOnExceptionCallBack(this);
			xUtilsPost.doPostRequest("EXShops.ashx", "addShopInfo", STEXTValue);
			break;
		case R.id.applyshop_img:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(item, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// 照相功能
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date = new Date(System.currentTimeMillis());
						filename = format.format(date);
						File path = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File outputImage = new File(path, filename
								+ ".jpg");
						try {
							if (outputImage.exists()) {
								outputImage.delete();
							}
							outputImage.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Kept in the field because the camera result does not return the path;
						// the IMAGE_CAMERA branch hands it to startPhotoZoom.
						imageUri = Uri.fromFile(outputImage);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, IMAGE_CAMERA);
					} else if (which == 1) {
						// 从图库选择照片
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
								null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						Intent pickPhoto = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(pickPhoto, IMAGE_PHONE);
					}
				}
			});
			Dialog dialog = builder.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			break;
		case R.id.Layoutapplyshop_type:
			// 商店类型选择
			AlertDialog.Builder build = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light));
			// The dialog always preselects index 0 whatever type was chosen before; picking "俏女红"
			// at index 2 sets TypeId to "3".
			build.setTitle("选择订单类型").setSingleChoiceItems(typeString, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							selectedItem = typeString[which];
							typeName.setText(selectedItem);
							TypeId = String.valueOf(which + 1);
						}
					});
			build.show();
			break;

		default:
			break;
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
		// Any cancel or failure, including a cancelled crop, returns here before imageUri is
		// cleared.
		if (resultCode != RESULT_OK) {
			Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestCode) {
		case IMAGE_CAMERA:
			startPhotoZoom(imageUri);
			break;

		case IMAGE_PHONE:
			Uri uri = data.getData();
			startPhotoZoom(uri);
			break;

		case CROP_PHOTO:
			Bundle bundle = data.getExtras();
			// The crop Intent asks for return-data, so the cropped bitmap comes back in the "data"
			// extra.
			bitmap = (Bitmap) bundle.get("data");
			Toast.makeText(this, "剪切成功", Toast.LENGTH_SHORT).show();
			img.setImageBitmap(bitmap);
			break;
		}
		// Cleared after each handled result; for a camera photo the crop has already been started
		// with it, so it is not needed afterwards.
		imageUri = null;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Launches the system crop action at a 1:1 aspect with 340×340 JPEG output, and returns the
	 * result under CROP_PHOTO.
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
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PHOTO);
	}

}
