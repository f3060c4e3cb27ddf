/*
 * Shows the e-life menu: a banner image loaded from the district's URL and ten buttons that each
 * open a life sub-screen. onCreate looks up the views first, then sets the title and loads the
 * banner. Several buttons check the district text: they open a screen with a "type" extra when it
 * is "镇海区" and show a "not open yet" toast when it is "鄞州区". HometownActivity and
 * TransactionActivity are each reused for several buttons, told apart only by that type value. The
 * remaining buttons open their screens without any district check.
 */
package com.galvonex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galvonex.home.life.BranchActivity;
import com.galvonex.home.life.Desire;
import com.galvonex.home.life.HometownActivity;
import com.galvonex.home.life.HometownOnlineActivity;
import com.galvonex.home.life.StoryrelayActivity;
import com.galvonex.home.life.TransactionActivity;
import com.galvonex.home.life.WeekendActivity;
import com.galvonex.util.BitmapCache;
import com.galvonex.util.MyApplication;
import com.galvonex.util.SystemConst;
import com.galvonex.util.ToActivityUtil;

/**
 * e生活
 */
public class Life extends BaseActivity implements View.OnClickListener {
    private ImageView lifeImage;
    private Button hometownActivityTxt;
    private Button hometownOnLineTxt;
    private Button rendezvousTxt;
    private Button rendezvousOnlineTxt;
    private Button themeActivityTxt;
    private Button branchTxt;
    private Button transactionTxt;
    private Button bazaarTxt;
    private Button desireTxt;
    private Button storyrelayTxt;
    /**
     * District text taken from the yinzhou string resource in initData; onClick compares it with
     * the literals "镇海区" and "鄞州区", and if it equals neither, the gated buttons do nothing.
     */
    private String M_district = "";
    /**
     * Base address for the banner image; "home_7.png" is appended to it.
     */
    private String URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_life);
        initView();
        initBaseData("e生活", this);
        initData();
    }

    /**
     * Must run after initView, since it uses lifeImage and themeActivityTxt, which initView looks
     * up.
     */
    private void initData() {
        M_district = getString(R.string.yinzhou);
        URL = SystemConst.UPDATE_URL_yz;
        ImageLoader imageLoader = new ImageLoader(MyApplication.getRequestQueue(), new BitmapCache());
        // The same fallback drawable is shown while loading and on error, so a failed load leaves
        // the placeholder in place.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(lifeImage,
                R.drawable.image_loss_385_90,
                R.drawable.image_loss_385_90);
        imageLoader.get(URL + "home_7.png", listener);
        themeActivityTxt.setText("筑梦甬城");
    }

    private void initView() {
        initBaseView();
        lifeImage = (ImageView) super.findViewById(R.id.e_image);
        hometownActivityTxt = (Button) super
                .findViewById(R.id.hometown_activity_txt);// 家乡活动
        hometownOnLineTxt = (Button) super
                .findViewById(R.id.hometown_onLine_txt);// 家乡线上游
        rendezvousTxt = (Button) super.findViewById(R.id.rendezvous_txt);// 约会
        rendezvousOnlineTxt = (Button) super
                .findViewById(R.id.rendezvousOnline_txt);// 游玩路线
        themeActivityTxt = (Button) super.findViewById(R.id.theme_activity_txt);// 主题活动
        branchTxt = (Button) super.findViewById(R.id.answer_activity_txt);// 有问有答
        transactionTxt = (Button) super.findViewById(R.id.transaction_txt);// 家乡商城
        bazaarTxt = (Button) super.findViewById(R.id.bazaar_txt);// 集市
        desireTxt = (Button) super.findViewById(R.id.desire_txt);// 微心愿
        storyrelayTxt = (Button) super.findViewById(R.id.storyrelay_txt);// 故事接龙
        desireTxt.setOnClickListener(this);
        storyrelayTxt.setOnClickListener(this);
        hometownActivityTxt.setOnClickListener(this);
        hometownOnLineTxt.setOnClickListener(this);
        themeActivityTxt.setOnClickListener(this);
        branchTxt.setOnClickListener(this);
        rendezvousTxt.setOnClickListener(this);
        rendezvousOnlineTxt.setOnClickListener(this);
        transactionTxt.setOnClickListener(this);
        bazaarTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.hometown_activity_txt: // 家乡活动
                // Gated by district: the hometown-activity, hometown-online, rendezvous, shop and
                // bazaar buttons follow this same pattern.
                if (M_district.equals("镇海区")) {
                    // HometownActivity serves three buttons: type "1" here, "2" for the rendezvous
                    // button and "3" for the theme button.
                    ToActivityUtil.toNextActivity(Life.this,
                            HometownActivity.class, new String[][]{{"type", "1"}});
                } else if (M_district.equals("鄞州区")) {
                    Toast.makeText(getApplicationContext(), "对不起，此功能暂未开放~",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.hometown_onLine_txt: // 家乡线上游
                if (M_district.equals("镇海区")) {
                    ToActivityUtil.toNextActivity(Life.this,
                            HometownOnlineActivity.class, new String[][]{{"type",
                                    "1"}});
                } else if (M_district.equals("鄞州区")) {
                    Toast.makeText(getApplicationContext(), "对不起，此功能暂未开放~",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rendezvous_txt: // 约会
                if (M_district.equals("镇海区")) {
                    ToActivityUtil.toNextActivity(Life.this,
                            HometownActivity.class, new String[][]{{"type", "2"}});
                } else if (M_district.equals("鄞州区")) {
                    Toast.makeText(getApplicationContext(), "对不起，此功能暂未开放~",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rendezvousOnline_txt: // 游玩路线
                // Buttons from here on, except the shop and bazaar buttons, open their screens in
                // any district.
                ToActivityUtil.toNextActivity(Life.this, WeekendActivity.class);
                break;
            case R.id.theme_activity_txt: // 主题活动
                // Not gated by district, unlike the other HometownActivity entries; type "3"
                // selects the theme view.
                ToActivityUtil.toNextActivity(Life.this,
                        HometownActivity.class, new String[][]{{"type", "3"}});
                break;
            case R.id.answer_activity_txt: // 有问有答
                ToActivityUtil.toNextActivity(Life.this, BranchActivity.class);
                break;
            case R.id.transaction_txt: // 家乡商城
                if (M_district.equals("镇海区")) {
                    // TransactionActivity serves both the shop (type "1") and the bazaar (type
                    // "2").
                    ToActivityUtil.toNextActivity(Life.this,
                            TransactionActivity.class, new String[][]{{"type", "1"}});
                } else if (M_district.equals("鄞州区")) {
                    Toast.makeText(getApplicationContext(), "对不起，此功能暂未开放~",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bazaar_txt: // 集市
                if (M_district.equals("镇海区")) {
                    ToActivityUtil.toNextActivity(Life.this,
                            TransactionActivity.class, new String[][]{{"type", "2"}});
                } else if (M_district.equals("鄞州区")) {
                    Toast.makeText(getApplicationContext(), "对不起，此功能暂未开放~",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.desire_txt: // 微心愿
                ToActivityUtil.toNextActivity(Life.this,
                        Desire.class);
                break;
            case R.id.storyrelay_txt: // 故事接龙
                ToActivityUtil.toNextActivity(Life.this,
                        StoryrelayActivity.class);
                break;
            default:
                break;
        }
    }

}
