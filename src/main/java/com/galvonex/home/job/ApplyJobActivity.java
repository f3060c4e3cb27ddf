/*
 * Lets a signed-in user apply for one job by filling in name, education, experience, phone and a
 * remark, then posting them as an encrypted "addJobRecord" request. The job id comes from the
 * launching intent and the member id from the "Info" preferences, and both are read once during
 * setup. The server's reply comes back through getIOAuthCallBackRequest, which decrypts it and
 * closes the screen only on the success code. A transport failure goes to throwException instead,
 * which also closes the screen.
 */
package com.galvonex.home.job;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.AppUtil;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.XUtilsPost;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

/**
 * 申请页面
 */
public class ApplyJobActivity extends BaseActivity {

    //姓名
    private EditText publish_job_name;
    //学历
    private EditText publish_job_edu;
    //经验
    private EditText publish_job_exprience;
    //手机号码
    private EditText publish_job_phone;
    //备注
    private EditText publish_job_remark;
    //提交按钮
    private Button publish_job;
    //职位id
    private String job_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_job_apply_activity);
        // initView must run first, because initData attaches the click listener to the button that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        publish_job_name = (EditText) super.findViewById(R.id.publish_job_name);
        publish_job_edu = (EditText) super.findViewById(R.id.publish_job_edu);
        publish_job_exprience = (EditText) super.findViewById(R.id.publish_job_exprience);
        publish_job_phone = (EditText) super.findViewById(R.id.publish_job_phone);
        publish_job_remark = (EditText) super.findViewById(R.id.publish_job_remark);
        publish_job = (Button) super.findViewById(R.id.publish_job);
    }

    private void initData() {
        initBaseData("申请职位", this);

        job_id = getIntent().getStringExtra("job_id");

        // Read once at setup and captured by the click listener; it is an empty string when no
        // "M_ID" has been stored.
        String Mid = getSharedPreferences("Info", 0).getString("M_ID", "");

        publish_job.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String job_name = publish_job_name.getText().toString();
                String job_edu = publish_job_edu.getText().toString();
                String job_exprience = publish_job_exprience.getText().toString();
                String job_phone = publish_job_phone.getText().toString();
                String job_remark = publish_job_remark.getText().toString();

                // Every field must be non-empty, but nothing is trimmed here, so a field holding
                // only spaces counts as filled.
                if (!"".equals(job_name) && !"".equals(job_edu) && !"".equals(job_exprience) && !"".equals(job_phone) && !"".equals(job_remark)) {

                    // Only the phone format is checked, and it is checked on the trimmed text,
                    // while the untrimmed text is what goes into the request.
                    if (AppUtil.isMobileNO(job_phone.trim())) {

                        try {
                            showRequestDialog();

                            // The free-text fields are Uri-encoded so that an "&" or "=" typed by
                            // the user cannot split the query (for example "A&B" is sent as
                            // "A%26B"); phone, member id and job id are appended as they are.
                            String STEXTValue = "jobRecord_name=" + Uri.encode(job_name) + "&jobRecord_edu=" + Uri.encode(job_edu) + "&jobRecord_exprience=" + Uri.encode(job_exprience) + "&jobRecord_phone=" + job_phone + "&Remark=" + Uri.encode(job_remark) + "&m_id=" + Mid + "&job_id=" + job_id;

                            // The whole query string is encrypted, and only the encrypted form is
                            // posted.
                            String lastStr = EncryptUtil.requestSecret(STEXTValue);

                            XUtilsPost xUtilsPost = new XUtilsPost(ApplyJobActivity.this);
                            // This activity receives both the reply and the failure callback for
                            // the request.
                            xUtilsPost.setOnIOAuthCallBackRequest(ApplyJobActivity.this);
                            xUtilsPost.setOnExceptionCallBack(ApplyJobActivity.this);
                            xUtilsPost.doPostRequest("EXJobHunting.ashx", "addJobRecord", lastStr);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ApplyJobActivity.this, "格式不对", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ApplyJobActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // Closes the dialog opened by showRequestDialog before the reply is examined.
        mDialog.dismiss();

        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            // decryptSecret yields "ABNORMAL" when the reply cannot be decrypted; this is only
            // logged, and the form stays open.
            if (resultStr.equals("ABNORMAL")) {
                System.out.println("解析失败");
            } else {

                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String RspCod = obj.getString("RspCod");
                    switch (RspCod) {
                        // Only "000000" has any effect; any other code leaves the form open
                        // without a message.
                        case "000000":
                            Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    //服务器解析失败
                    Toast.makeText(getApplicationContext(), "服务器开小差了", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "服务器开小差了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void throwException(HttpException ex, String message) {
        mDialog.dismiss();
        // On a network failure the form is closed and the generic hint string is shown.
        finish();
        Toast.makeText(this, R.string.tishi, Toast.LENGTH_SHORT).show();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
