/*
 * Stand-in backend (stubs/server): pages of the points module.
 *  - viewcontent: the policy news page (SystemConst.PolicyNewsDetail_yz + id), from policynews;
 *  - viewer_html: the PDF viewer page (…/pdfjs/web/viewer.html?file_name=…); for an insurance policy file it
 *    shows that policy from insuranceorders, for any other file its name;
 *  - npsMobilePay_do: the insurer's payment page (OccupationPay posts to <insurer>/npsMobilePay.do). Payment is
 *    a billing service that can't be had: this page never takes a payment and answers, in GBK as the insurer
 *    does, that the order is unpaid.
 */
package server.api;

import org.json.JSONObject;

import server.Db;
import server.Req;

import java.nio.charset.Charset;

public class PageScore {
	public static final String HANDLER = "page";

	public static Object viewcontent(Req r) {
		JSONObject news = Db.find("policynews", "pn_id", r.get("id"));
		if (news == null) {
			return page("政策新闻", "<p>该新闻不存在</p>");
		}
		return page(news.optString("pn_title"), "<h3>" + news.optString("pn_title") + "</h3><p>"
				+ news.optString("pn_policyTime").substring(0, 10) + "</p><p>" + news.optString("pn_context") + "</p>");
	}

	public static Object viewer_html(Req r) {
		String file = r.get("file_name");
		String name = file.substring(file.lastIndexOf('/') + 1);
		JSONObject io = file.contains("/insurancePDF/") ? Db.find("insuranceorders", "io_pdf", name) : null;
		if (io == null) {
			return page(name, "<p>文档：" + name + "</p>");
		}
		return page("保单 " + io.optString("policyNo"), "<h3>" + io.optString("product_type") + "</h3><p>保单号："
				+ io.optString("policyNo") + "</p><p>投保人：" + io.optString("io_policyHolderName") + "</p><p>被保险人："
				+ io.optString("io_insuredPersonName") + "（" + io.optString("o_occupationName") + "）</p><p>保险期间："
				+ io.optString("insuranceBeginTime").replace("T", " ") + " 至 " + io.optString("insuranceEndTime").replace("T", " ")
				+ "</p><p>保费：￥" + io.optString("io_price") + "</p>");
	}

	public static Object npsMobilePay_do(Req r) {
		return page("订单支付", "<p>" + r.get("productName") + "</p><p>投保单号：" + r.get("applyPolicyNo") + "</p><p>金额："
				+ r.get("amount") + " " + r.get("currencyNo") + "</p><p>支付状态：未支付</p>", "GBK").getBytes(Charset.forName("GBK"));
	}

	private static String page(String title, String body) {
		return page(title, body, "utf-8");
	}

	private static String page(String title, String body, String charset) {
		return "<html><head><meta charset=\"" + charset + "\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
