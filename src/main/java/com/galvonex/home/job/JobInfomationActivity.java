/*
 * Shows the details of one job, passed in as the serializable "detail" extra, with a button to
 * apply. The button sends a visitor with no member id to the login screen and anyone else to
 * ApplyJobActivity with the job id. MID is reloaded in onResume, so after returning from login the
 * next tap opens the application form.
 */
package com.galvonex.home.job;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.util.ToActivityUtil;

/**
 * 详情页面
 */
public class JobInfomationActivity extends BaseActivity {

    private TextView job_title_txt;
    private TextView job_time_txt;
    private TextView job_address_txt;
    private TextView job_company_txt;
    private TextView job_place_txt;
    private TextView job_require_txt;
    private TextView job_describe_txt;
    private TextView phone_txt;
    private LinearLayout submit_layout;
    private GetESchoolTest info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_job_information_activity);
        initView();
        initData();

    }

    private void initView() {
        initBaseView();

        job_title_txt = (TextView) super.findViewById(R.id.job_title_txt);
        job_time_txt = (TextView) super.findViewById(R.id.job_time_txt);
        job_address_txt = (TextView) super.findViewById(R.id.job_address_txt);
        job_company_txt = (TextView) super.findViewById(R.id.job_company_txt);
        job_place_txt = (TextView) super.findViewById(R.id.job_place_txt);
        job_require_txt = (TextView) super.findViewById(R.id.job_require_txt);
        job_describe_txt = (TextView) super.findViewById(R.id.job_describe_txt);
        phone_txt = (TextView) super.findViewById(R.id.phone);
        submit_layout = (LinearLayout) super.findViewById(R.id.submit);
    }

    private void initData() {
        initBaseData("详情", this);

        // The extra must be present: a missing one gives null, and the first getter call below
        // then throws.
        info = (GetESchoolTest) getIntent().getSerializableExtra("detail");

        job_title_txt.setText(info.getData_Title());
        job_time_txt.setText(info.getPassTime());
        job_address_txt.setText(info.getJob_address());
        job_company_txt.setText(info.getJob_company());
        job_place_txt.setText(info.getJob_place());
        job_require_txt.setText(info.getJob_require());
        job_describe_txt.setText(info.getJob_describe());
        phone_txt.setText(info.getJob_phone());

        submit_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty MID means no member is signed in; onResume runs after onCreate, so MID
                // is set before any tap can happen.
                if ("".equals(MID)) {
                    //未登录时跳转登录页面
                    ToActivityUtil.toNextActivity(
                            JobInfomationActivity.this, Login.class, new String[][]{{"is_visitor", "0"}});
                } else {
                    // The job id is passed under "job_id", the key ApplyJobActivity reads.
                    ToActivityUtil.toNextActivity(JobInfomationActivity.this, ApplyJobActivity.class, new String[][]{{"job_id", info.getJob_id()}});
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time the screen returns to the foreground, so a login completed on another
        // screen is picked up.
        MID = sp.get("M_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
