/*
 * Shows one job policy's title and content from the serializable "detail" extra, reusing the
 * consultation-detail layout.
 */
package com.galvonex.home.job;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.bean.GetESchoolTest;
import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;

public class JobPolicyDetail extends BaseActivity {

    private TextView jobpolicy_title;
    private TextView jobpolicy_content;
    private TextView time;
    private LinearLayout call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultdetail);

        initView();
        initData();
    }

    private void initView(){
        initBaseView();

        time = (TextView)findViewById(R.id.consultdetail_time);
        call = (LinearLayout)findViewById(R.id.consultdetail_btn);
        // This screen fills only the two text views, so the layout's call button and time view are
        // hidden.
        call.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        // The policy title goes into the layout's content view, and the policy body goes into its
        // Tcontent view.
        jobpolicy_title = (TextView)findViewById(R.id.consultdetail_content);
        jobpolicy_content = (TextView)findViewById(R.id.consultdetail_Tcontent);
    }

    private void initData(){
        initBaseData("详情", JobPolicyDetail.this);

        // The extra must be present, or the getter call below throws on null.
        GetESchoolTest info = (GetESchoolTest) getIntent().getSerializableExtra("detail");
        jobpolicy_title.setText(info.getPolicy_title());
        jobpolicy_content.setText(info.getPolicy_content());
    }
}
