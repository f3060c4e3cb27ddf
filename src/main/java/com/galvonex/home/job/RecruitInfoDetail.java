/*
 * Shows one recruitment entry received as the Serializable "detail" extra and lets the user open
 * the dialer with its phone number. onCreate runs initView before initData, because initData
 * writes into the views that initView looks up; the number is stored in Phone and read only when
 * the call button is clicked.
 */
package com.galvonex.home.job;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class RecruitInfoDetail extends BaseActivity {
    private LinearLayout call;
    private TextView txtPhone;
    private TextView recruit_title, recruit_content,recruit_time;
    private String Phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultdetail);
        initView();
        initData();
    }

    private void initView(){
        initBaseView();
        txtPhone = (TextView) findViewById(R.id.consultdetail_Txt);
        txtPhone.setText("联系");
        recruit_time = (TextView) findViewById(R.id.consultdetail_time);
        call = (LinearLayout) findViewById(R.id.consultdetail_btn);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with the number filled in rather than placing the call, then
                // closes this screen.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + Phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        recruit_title = (TextView) findViewById(R.id.consultdetail_content);
        recruit_content = (TextView) findViewById(R.id.consultdetail_Tcontent);
    }

    private void initData(){
        initBaseData("详情",this);
        GetESchoolTest t;
        // Expects the bean built by RecruitInfo's recruit parser, where School_Profile,
        // School_Address and School_Name carry the organiser, address and phone.
        t = (GetESchoolTest) getIntent().getSerializableExtra("detail");
        recruit_time.setText(t.getPassTime());
        recruit_title.setText(t.getData_Title());
        recruit_content.setText("主办方：" + t.getSchool_Profile() + "\n\n" + "招聘会地址：" + t.getSchool_Address());
        Phone = t.getSchool_Name();
    }

}
