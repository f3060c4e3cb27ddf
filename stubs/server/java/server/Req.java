/*
 * Stand-in backend (stubs/server): one request to the app's backend, its parameters decoded.
 */
package server;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	public final String action;
	/** the decrypted body ("k=v&k=v"), or the SOAP method's decoded parameters joined the same way */
	public final String text;
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	Req(String action, String text) {
		this.action = action;
		this.text = text;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// keys are taken as sent, trimmed (one screen sends "mfi_Id ="); values are percent-decoded
				params.put(pair.substring(0, eq).trim(), decode(pair.substring(eq + 1)));
			}
		}
	}

	Req(String action, Map<String, String> soapParams) {
		this.action = action;
		this.params.putAll(soapParams);
		this.text = soapParams.toString();
	}

	/** a value's %XX escapes decoded as UTF-8; a '+' (in Base64 values) or a stray '%' stays as sent */
	private static String decode(String value) {
		try {
			return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** the value sent for key, "" when absent */
	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
