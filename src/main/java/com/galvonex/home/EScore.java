/*
 * Shows the e-score menu: a fixed banner and four buttons, three of which open the
 * self-assessment, score-review and points-explanation screens, while the second only shows a "not
 * yet developed" toast.
 */
package com.galvonex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvonex.fragment.CY4;
import com.galvonex.my.score.Explain;
import com.galvonex.my.score.ReviewProgress;
import com.galvonex.util.ToActivityUtil;

/**
 * e 积分
 */
public class EScore extends BaseActivity implements View.OnClickListener {
    private Button button1;// 模拟自评
    private Button button2;
    private Button button3;// 分数审核
    private Button button4;// 积分说明
    private ImageView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_activity);
        initView();
        initData();
    }

    /**
     * Runs after initView, since it writes to the banner and button1 that initView looks up; the
     * title text is passed to initBaseData directly.
     */
    private void initData() {
        initBaseData("E积分", this);
        banner.setImageResource(R.drawable.banner2);
        button1.setText("模拟自评");
    }

    private void initView() {
        initBaseView();
        banner = (ImageView) findViewById(R.id.e_image);
        button1 = (Button) findViewById(R.id.yzscore_btn1);
        button2 = (Button) findViewById(R.id.yzscore_btn2);
        button3 = (Button) findViewById(R.id.yzscore_btn3);
        button4 = (Button) findViewById(R.id.yzscore_btn4);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yzscore_btn1:
                ToActivityUtil.toNextActivity(EScore.this, CY4.class);
                break;
            case R.id.yzscore_btn2:
                // No screen exists behind this button yet; it only shows a short toast.
                Toast.makeText(EScore.this, "待开发", Toast.LENGTH_SHORT).show();
                break;
            case R.id.yzscore_btn3:// 分数审核
                ToActivityUtil.toNextActivity(EScore.this,
                        ReviewProgress.class);
                break;
            case R.id.yzscore_btn4:// 积分说明
                ToActivityUtil.toNextActivity(EScore.this, Explain.class);
                break;
            default:
                break;
        }

    }

}
