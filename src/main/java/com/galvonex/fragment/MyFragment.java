/*
 * Shows the account page. It binds click handlers to its rows, and on each resume it reads the
 * member id, avatar index and nickname from SPUtil stores. It then switches the header between the
 * visitor view (empty M_ID) and the member view. Most rows send visitors to Login with is_visitor
 * "0" and send members to the matching screen. The logout row clears the stores and calls onResume
 * again to redraw. onCreateView must run before onResume, because onResume uses views that
 * initView binds.
 */
package com.galvonex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.home.R;
import com.galvonex.my.Info;
import com.galvonex.my.Login;
import com.galvonex.my.MoreActivity;
import com.galvonex.my.MyDesire;
import com.galvonex.my.MyShopEnter;
import com.galvonex.my.Order;
import com.galvonex.my.Publish;
import com.galvonex.my.Score;
import com.galvonex.my.info.AvatarActivity;
import com.galvonex.util.BaseAlertDialog;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;
import com.galvonex.view.AvatarView;

public class MyFragment extends Fragment implements View.OnClickListener {
	private View view;
	private LinearLayout fm_layout1, fm_layout2, fm_layout3, fm_layout4,
			fm_layout5, fm_layout6, fm_layout_person, more_layout;
	private TextView fmh_name;
	private AvatarView iv_avatar;
	private RelativeLayout rl_user_center;
	/**
	 * M_ID starts empty, so the page counts as a visitor until the stores are read. M_avatar
	 * starts at the first avatar index.
	 */
	private String M_ID = "", Nickname, M_avatar = "0", M_district;
	/**
	 * The default store, plus the "Remenber" and "ScoreInfo" stores, all emptied together on
	 * logout.
	 */
	private SPUtil sp_remenber, sp_info, sp_score;
	private View fm_view1;
	private View fm_view2;
	private View line;
	private Dialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my, container, false);
		M_district = getString(R.string.yinzhou);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the three stores are created and read. Later resumes reuse them and
		// only re-read, so changes made on other screens, such as login or a new avatar, show up
		// on return.
		if (sp_info == null) {
			initSp();
			
		} else {
			initData();
		}
		M_district = getString(R.string.yinzhou);
		// The shop row is hidden on every resume, whatever initView decided.
		fm_layout3.setVisibility(View.GONE);
		// An empty member id means a visitor. The logout row and its two separator views are
		// hidden, and a default face and label are shown.
		if ("".equals(M_ID)) {// 游客
			fm_layout5.setVisibility(View.GONE);
			fm_view1.setVisibility(View.GONE);
			fm_view2.setVisibility(View.GONE);
			fmh_name.setText("游客登录");
			iv_avatar.setImageResource(R.drawable.widget_dface);
		} else {
			fm_layout5.setVisibility(View.VISIBLE);
			fm_view1.setVisibility(View.VISIBLE);
			fm_view2.setVisibility(View.VISIBLE);
			setM_avatar();
			fmh_name.setText(Nickname);
		}
	}

	/**
	 * 获取本地数据
	 */
	private void initSp() {
		sp_info = new SPUtil(getActivity());
		sp_remenber = new SPUtil(getActivity(), "Remenber",
				Context.MODE_PRIVATE);
		sp_score = new SPUtil(getActivity(), "ScoreInfo", Context.MODE_PRIVATE);
		M_ID = sp_info.get("M_ID");
		M_avatar = sp_info.get("M_avatar");
		Nickname = sp_info.get("M_NickName");
		M_district = getString(R.string.yinzhou);

	}

	/**
	 * 获取本地sp数据
	 */
	private void initData() {
		M_ID = sp_info.get("M_ID");
		M_avatar = sp_info.get("M_avatar");
		Nickname = sp_info.get("M_NickName");
		M_district = getString(R.string.yinzhou);
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		iv_avatar = (AvatarView) view.findViewById(R.id.iv_avatar);
		iv_avatar.setOnClickListener(this);
		fmh_name = (TextView) view.findViewById(R.id.fmh_name);
		fm_layout1 = (LinearLayout) view.findViewById(R.id.fm_layout1);
		fm_layout1.setOnClickListener(this);
		fm_layout2 = (LinearLayout) view.findViewById(R.id.fm_layout2);
		fm_layout2.setOnClickListener(this);
		fm_layout3 = (LinearLayout) view.findViewById(R.id.fm_layout3);
		fm_layout3.setOnClickListener(this);
		fm_layout4 = (LinearLayout) view.findViewById(R.id.fm_layout4);
		fm_layout4.setOnClickListener(this);

		more_layout = (LinearLayout) view.findViewById(R.id.more_layout);
		more_layout.setOnClickListener(this);

		fm_layout5 = (LinearLayout) view.findViewById(R.id.fm_layout5);
		fm_layout5.setOnClickListener(this);
		fm_layout6 = (LinearLayout) view.findViewById(R.id.fm_layout6);
		fm_layout6.setOnClickListener(this);
		fm_view1 = view.findViewById(R.id.fm_view1);
		fm_view2 = view.findViewById(R.id.fm_view2);

		rl_user_center = (RelativeLayout) view
				.findViewById(R.id.rl_user_center);
		rl_user_center.setOnClickListener(this);
		fm_layout_person = (LinearLayout) view
				.findViewById(R.id.fm_layout_person);
		fm_layout_person.setOnClickListener(this);

		// M_district was set from the same yinzhou resource in onCreateView just before this call,
		// so this comparison matches and the shop row starts hidden.
		if (M_district.equals(getActivity().getString(R.string.yinzhou))) {
			fm_layout3.setVisibility(View.GONE);
		} else {
			fm_layout3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置头像
	 */
	private void setM_avatar() {
		// The avatar index string picks one of six drawables: "0" gives t1 through "5" gives t6,
		// so "3" gives t4. Any other value falls back to the default face.
		if (M_avatar.equals("0")) {
			iv_avatar.setImageResource(R.drawable.t1);
		} else if (M_avatar.equals("1")) {
			iv_avatar.setImageResource(R.drawable.t2);
		} else if (M_avatar.equals("2")) {
			iv_avatar.setImageResource(R.drawable.t3);
		} else if (M_avatar.equals("3")) {
			iv_avatar.setImageResource(R.drawable.t4);
		} else if (M_avatar.equals("4")) {
			iv_avatar.setImageResource(R.drawable.t5);
		} else if (M_avatar.equals("5")) {
			iv_avatar.setImageResource(R.drawable.t6);
		} else {
			iv_avatar.setImageResource(R.drawable.widget_dface);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_layout1:// 我的积分
			// Same pattern as the other member rows: a visitor is sent to Login with is_visitor
			// "0" and returns, and a member opens the target screen.
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), Score.class);
			}
			break;
		// The shop and "more" rows open without any login check.
		case R.id.fm_layout3:// 我的店铺
			ToActivityUtil.toNextActivity(getActivity(), MyShopEnter.class);
			break;
		case R.id.fm_layout_person: // 个人信息
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), Info.class);
			}
			break;

		case R.id.fm_layout2:// 我的发布
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), Publish.class);
			}
			break;
		case R.id.fm_layout4:// 我的订单
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), Order.class);
			}
			break;
		case R.id.fm_layout6:// 我的心愿
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), MyDesire.class);
			}
			break;
		case R.id.more_layout:// 更多
			ToActivityUtil.toNextActivity(getActivity(), MoreActivity.class);
			break;
		case R.id.fm_layout5:
			// Logout confirmation. The positive button clears the stores and redraws the page, and
			// the negative button only cancels the dialog.
			dialog = BaseAlertDialog.createNormaltDialog(getActivity(), "提示",
					"确定退出吗", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setDialog();
							// sp_info is already set here, so onResume takes the initData branch
							// and re-reads the cleared stores to refresh the header.
							onResume();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog.show();
			// Back-key or outside-touch dismissal is turned off, so the dialog closes only through
			// its two buttons.
			dialog.setCancelable(false);

			break;
		case R.id.rl_user_center:
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), Info.class);
			}
			break;
		case R.id.iv_avatar:
			if ("".equals(M_ID)) {
				ToActivityUtil.toNextActivity(getActivity(), Login.class,
						new String[][] { { "is_visitor", "0" } });
				return;
			} else {
				ToActivityUtil.toNextActivity(getActivity(), AvatarActivity.class);
			}
			break;
		}
	}

	/**
	 * Empties the three stores in order. If one deleteAll throws, the stores after it are not
	 * cleared, and the exception is only printed.
	 */
	protected void setDialog() {
		try {
			sp_remenber.deleteAll();
			sp_info.deleteAll();
			sp_score.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
