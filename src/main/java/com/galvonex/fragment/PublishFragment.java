/*
 * Shows a grid of six publishing entries, built from two parallel arrays of titles and icons. A
 * tap's position picks the target screen. The first three entries check M_district first: they go
 * on only when it equals the zhenhai string, and they show a "not yet open" toast when it equals
 * the yinzhou string. The last three check only the member id. Visitors (empty MID) are sent to
 * Login with is_visitor "0". MID and M_district are refreshed on every resume.
 */
package com.galvonex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galvonex.home.R;
import com.galvonex.my.Login;
import com.galvonex.publish.AddActivityMessageInfo;
import com.galvonex.publish.AddConsultInfo;
import com.galvonex.publish.AddDesire;
import com.galvonex.publish.AddEschoolDesire;
import com.galvonex.publish.AddTransaction;
import com.galvonex.publish.AddWeekend;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishFragment extends Fragment {
	private GridView grid_publish;
	private String MID;
	/**
	 * titles and imgs are paired by index, and both hold six entries to match the grid loop's
	 * bound.
	 */
	private static String[] titles = { "二手交换", "包车需求", "心理咨询", "小微心愿",
			"活动心愿", "培训需求" };
	private static int[] imgs = { R.drawable.ershou, R.drawable.baoche,
			R.drawable.xinli, R.drawable.xinyuan, R.drawable.huodong,
			R.drawable.peixun };
	private String M_district;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish, container,
				false);
		grid_publish = (GridView) view.findViewById(R.id.fp_gridview);

		M_district = getString(R.string.yinzhou);
		ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
		// The loop bound of 6 must equal the length of both arrays, or imgs[i] and titles[i] go
		// out of range.
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("images", imgs[i]);
			map.put("text", titles[i]);
			imagelist.add(map);
		}
		// SimpleAdapter binds keys to views by position in the two arrays: "images" goes to
		// fpi_img and "text" goes to fpi_title.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), imagelist,
				R.layout.fragment_publish_item, new String[] { "images", "text" },
				new int[] { R.id.fpi_img, R.id.fpi_title });
		grid_publish.setAdapter(adapter);
		grid_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped grid position and follows the titles order. For example,
				// tapping position 4 leads a member to AddWeekend with type "2".
				switch (arg2) {
				case 0:// 二手交换
					// When M_district matches neither the zhenhai nor the yinzhou string, the tap
					// does nothing.
					if (M_district.equals(getActivity().getString(
							R.string.zhenhai))) {
						if ("".equals(MID)) {
							ToActivityUtil
									.toNextActivity(getActivity(),
											Login.class,
											new String[][] { { "is_visitor",
													"0" } });
							return;
						} else {
							ToActivityUtil.toNextActivity(getActivity(),
									AddTransaction.class, new String[][] { { "type", "1" } });
						}
					} else if (M_district.equals(getActivity().getString(
							R.string.yinzhou))) {
						// The toast uses duration 0, which is Toast.LENGTH_SHORT.
						Toast.makeText(getActivity(), "对不起，此功能暂未开放~", 0).show();
					}
					break;
				case 1:// 包车需求
					if (M_district.equals(getActivity().getString(
							R.string.zhenhai))) {
						if ("".equals(MID)) {
							ToActivityUtil
									.toNextActivity(getActivity(),
											Login.class,
											new String[][] { { "is_visitor",
													"0" } });
							return;
						} else {
							// Charter requests open AddActivityMessageInfo with type "1". The same
							// type value is passed to AddTransaction for second-hand exchange.
							ToActivityUtil.toNextActivity(getActivity(),
									AddActivityMessageInfo.class, new String[][]{{"type","1"}});
						}
					} else if (M_district.equals(getActivity().getString(
							R.string.yinzhou))) {
						Toast.makeText(getActivity(), "对不起，此功能暂未开放~", 0).show();
					}
					break;
				case 2:// 心理咨询
					if (M_district.equals(getActivity().getString(
							R.string.zhenhai))) {
						if ("".equals(MID)) {
							ToActivityUtil.toNextActivity(getActivity(),
									Login.class, new String[][] { {
											"is_visitor", "0" } });
							return;
						} else {
							ToActivityUtil.toNextActivity(getActivity(),
									AddConsultInfo.class);
						}

					} else if (M_district.equals(getActivity().getString(
							R.string.yinzhou))) {
						Toast.makeText(getActivity(), "对不起，此功能暂未开放~", 0).show();
					}
					break;
				case 3:// 小微心愿
					// Positions 3 to 5 skip the district check and depend only on whether MID is
					// empty.
					if ("".equals(MID)) {
						ToActivityUtil.toNextActivity(getActivity(),
								Login.class, new String[][] { { "is_visitor",
										"0" } });
						return;
					} else {
						ToActivityUtil.toNextActivity(getActivity(),
								AddDesire.class);
					}

					break;
				case 4:// 活动心愿
					if ("".equals(MID)) {
						ToActivityUtil
								.toNextActivity(getActivity(), Login.class,
										new String[][] { { "is_visitor", "0" } });
						return;
					} else {
						ToActivityUtil.toNextActivity(getActivity(),
								AddWeekend.class, new String[][] { { "type",
										"2" } });
					}
					break;
				case 5:// 培训需求
					if ("".equals(MID)) {
						ToActivityUtil.toNextActivity(getActivity(),
								Login.class, new String[][] { { "is_visitor",
										"0" } });
						return;
					} else {
						ToActivityUtil
								.toNextActivity(getActivity(),
										AddEschoolDesire.class);
					}

					break;
				}

			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh SPUtil reads M_ID on each resume, so a login done on another screen takes effect
		// when the user returns here.
		MID = new SPUtil(getActivity()).get("M_ID");
		M_district = getString(R.string.yinzhou);
	}
}
