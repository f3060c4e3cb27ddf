/*
 * Stand-in backend (stubs/server): builds the replies that the app reads.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Reply {
	/** {"RspCod": cod, "RspMsg": msg} followed by extra key/value pairs */
	public static JSONObject code(String cod, Object msg, Object... extra) {
		JSONObject o = new JSONObject();
		put(o, "RspCod", cod);
		put(o, "RspMsg", msg);
		for (int i = 0; i + 1 < extra.length; i += 2) {
			put(o, (String) extra[i], extra[i + 1]);
		}
		return o;
	}

	public static JSONObject ok(Object msg, Object... extra) {
		return code("000000", msg, extra);
	}

	/** a copy of row holding only keys (a key the row lacks is written as "") */
	public static JSONObject pick(JSONObject row, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			put(o, k, row.has(k) ? row.opt(k) : "");
		}
		return o;
	}

	public static JSONArray rows(List<JSONObject> rows, String... keys) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(keys.length == 0 ? r : pick(r, keys));
		}
		return a;
	}

	public static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
