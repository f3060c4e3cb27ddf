/*
 * Drives the service screens through the UI and checks that each tile of the service grid opens a
 * web page with the expected title and address. It then checks that the points-enrolment page
 * loads an address carrying the signed-in member's credentials, and that the backend serves a page
 * for it. Each step takes the activity started by the previous click through next(), so the clicks
 * must run in this order.
 */
package com.galvonex.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.galvonex.fragment.CY3;
import com.galvonex.home.venture.Web_service;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SystemConst;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** e服务 (the home tab's last tile) and the 积分入学 page (fragment.CY3, which nothing starts). */
public class ServiceTest extends HomeScreens {

	@Test
	public void eachServiceOpensItsPage() throws Exception {
		MainActivity main = main();
		click(main, R.id.fh_layout8);
		Service_Web service = next(main, Service_Web.class);
		assertEquals("e服务", text(service, R.id.title));
		GridView grid = (GridView) service.findViewById(R.id.mgridview);
		// The labels are cut short to fit the cell, so the two estate tiles share one label. The
		// loop below tells them apart by their full title and address.
		assertEquals(Arrays.asList("鄞州政务...", "12345咨询", "预约挂号", "交通违法...", "不动产登...", "不动产登...", "结婚预约...",
				"港澳通行...", "高铁车票...", "查社保", "查航班", "查酒店", "找美食", "查公积金", "会计资格...", "新生儿重..."),
				column(grid, R.id.text));

		// This array and pages are index-aligned with the grid positions: tile i must open
		// names[i] and load pages[i].
		String[] names = { "鄞州政务咨询", "12345咨询", "预约挂号", "交通违法查询", "不动产登记预约", "不动产登记办理进程", "结婚预约登记",
				"港澳通行证再次签证", "高铁车票查询", "查社保", "查航班", "查酒店", "找美食", "查公积金", "会计资格证查询", "新生儿重名查询" };
		String[] pages = { SystemConst.yz_gov, SystemConst.gov_consult, SystemConst.medical_service,
				SystemConst.traffic_violation, SystemConst.estate_fund1, SystemConst.estate_fund2, SystemConst.marry,
				SystemConst.passport, SystemConst.train_ticket, SystemConst.social_security, SystemConst.flight, SystemConst.hotel,
				SystemConst.foods, SystemConst.public_fund, SystemConst.accountant, SystemConst.baby_name };
		// The count of 16 matches both arrays and the grid's labels. Each tap's started activity
		// is consumed by next() before the following tap.
		for (int i = 0; i < 16; i++) {
			tap(grid, i);
			Web_service page = next(service, Web_service.class);
			assertEquals(names[i], text(page, R.id.title));
			assertEquals(pages[i], Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		}

		// 返回 closes the page; so does back, having no page history
		Web_service page = launch(Web_service.class, new Intent().putExtra("name", "查航班").putExtra("url", 10));
		click(page, R.id.btn_publish);
		assertTrue(page.isFinishing());
		// A fresh instance is launched because the first one is already finishing.
		page = launch(Web_service.class, new Intent().putExtra("name", "查航班").putExtra("url", 10));
		click(page, R.id.back);
		assertTrue(page.isFinishing());
		click(service, R.id.back);
		assertTrue(service.isFinishing());
	}

	@Test
	public void thePointsEnrolmentPageSignsTheMemberIn() throws Exception {
		// The expected address below is built from this member's phone and password, so the login
		// must come first.
		loginAs(1, "鄞州区");
		CY3 page = launch(CY3.class, new Intent());
		assertEquals("积分入学", text(page, R.id.title));
		assertEquals("返回", text(page, R.id.btn_publish));
		// the address of the app's backend with the remembered phone and password, as fragment.CY4 has it for m=1
		String pwd = EncryptUtil.md5Encrypt("123456");
		String address = Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// Worked example: uid is the Base64 of the phone's bytes, and pwd is the Base64 of the MD5
		// hex string of "123456", with m=2 selecting this page.
		assertEquals(SystemConst.yz + "/?m=2&uid=" + Base64Encoder.GetEncoded("13800000001".getBytes()) + "&pwd="
				+ Base64Encoder.GetEncoded(pwd.getBytes()), address);
		// what the page at that address shows
		InputStream in = new URL(address).openStream();
		String shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		// The fetched text is passed as the assertion message, so a failure prints what the page
		// actually showed.
		assertTrue(shown, shown.contains("积分入学") && shown.contains("张伟"));
		click(page, R.id.btn_publish);
		assertTrue(page.isFinishing());
	}
}
