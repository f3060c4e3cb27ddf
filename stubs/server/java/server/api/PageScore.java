/*
 * Stand-in backend (stubs/server): pages of the points module.
 *  - viewcontent: the policy news page (SystemConst.PolicyNewsDetail_yz + id), from policynews;
 *  - viewer_html: the PDF viewer page (…/pdfjs/web/viewer.html?file_name=…); for an insurance policy file it
 *    shows that policy from insuranceorders, for any other file its name;
 *  - index: the points web pages that fragment.CY3 (m=2, 积分入学) and CY4 (m=1, 模拟自评) open at the root with
 *    the member's phone (uid) and password (pwd) in Base64: the person's points, or a refusal;
 *  - npsMobilePay_do: the insurer's payment page (OccupationPay posts to <insurer>/npsMobilePay.do). Payment is
 *    a billing service that can't be had: this page never takes a payment and answers, in GBK as the insurer
 *    does, that the order is unpaid.
 */
package server.api;

import org.json.JSONObject;

import com.galvonex.util.Base64Decoder;
import com.galvonex.util.EncryptUtil;

import server.Db;
import server.Req;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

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

	public static Object index(Req r) {
		String title = "1".equals(r.get("m")) ? "模拟自评" : "积分入学";
		String phone = new String(Base64Decoder.GetDecoded(r.get("uid")), StandardCharsets.UTF_8);
		String pwd = new String(Base64Decoder.GetDecoded(r.get("pwd")), StandardCharsets.UTF_8);
		JSONObject person = Db.find("persons", "p_phone", phone);
		JSONObject member = Db.find("members", "M_Phone", phone);
		if (person == null || member == null || !member.optString("M_Pwd").equals(EncryptUtil.aesEncrypt(pwd))) {
			return page(title, "<p>请先登录并注册量化积分</p>");
		}
		return page(title, "<h3>" + title + "</h3><p>" + person.optString("p_name") + "，您当前的积分为 " + person.optString("p_Score")
				+ " 分</p>");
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
