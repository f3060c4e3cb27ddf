/*
 * Entry screen with three buttons that lead to MyShopInfo, HomeMaking and Loan. Each button checks
 * the stored member id at the moment of the click. An empty M_ID sends the user to Login with
 * is_visitor set to "0"; otherwise the matching screen opens. Each click overwrites the inherited
 * MID field with the stored value.
 */
package com.galvonex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.home.venture.HomeMaking;
import com.galvonex.home.venture.Loan;
import com.galvonex.my.shop.MyShopInfo;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

//我要创业
public class MyShopEnter extends BaseActivity {
	private Button img1,img2,img3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_enter);
		initView();
		initBaseData("我要创业", this);
	}

	private void initView() {
		initBaseView();
		img1 = (Button) findViewById(R.id.shop_enter_img1);
		img2 = (Button) findViewById(R.id.shop_enter_img2);
		img3 = (Button) findViewById(R.id.shop_enter_img3);

		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Read at click time rather than in onCreate, so a login that finished after this
				// screen opened is seen on the next tap. The empty string counts as signed out.
				MID = new SPUtil(MyShopEnter.this).get("M_ID");
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(MyShopEnter.this, Login.class,
							new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(MyShopEnter.this,
							MyShopInfo.class);
				}
			}
		});

		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same check as the first button, with HomeMaking as the signed-in target.
				MID = new SPUtil(MyShopEnter.this).get("M_ID");
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(MyShopEnter.this, Login.class,
							new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(MyShopEnter.this,
							HomeMaking.class);
				}
			}
		});

		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same check again, opening Loan for a signed-in member.
				MID = new SPUtil(MyShopEnter.this).get("M_ID");
				if ("".equals(MID)) {
					ToActivityUtil.toNextActivity(MyShopEnter.this, Login.class,
							new String[][] { { "is_visitor", "0" } });
				} else {
					ToActivityUtil.toNextActivity(MyShopEnter.this, Loan.class);
				}
			}
		});

	}

}
