/*
 * Stand-in backend (stubs/server): the data store. Each file stubs/server/data/<table>.json is one table, a
 * JSON array of records; reset() reloads them all.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db {
	static final File DATA = new File("stubs/server/data");
	private static final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

	public static synchronized void reset() {
		tables.clear();
		File[] files = DATA.listFiles();
		if (files == null) {
			throw new IllegalStateException("no seed data in " + DATA.getAbsolutePath());
		}
		for (File f : files) {
			if (!f.getName().endsWith(".json")) {
				continue;
			}
			try {
				JSONArray rows = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < rows.length(); i++) {
					list.add(rows.getJSONObject(i));
				}
				tables.put(f.getName().substring(0, f.getName().length() - 5), list);
			} catch (Exception e) {
				throw new IllegalStateException("bad seed file " + f, e);
			}
		}
	}

	/** the live rows of a table (an empty table when none was seeded) */
	public static synchronized List<JSONObject> table(String name) {
		if (tables.isEmpty()) {
			reset();
		}
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** rows whose key holds value (compared as text) */
	public static List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.optString(key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** the first row whose key holds value, or null */
	public static JSONObject find(String table, String key, Object value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** adds row to table, giving it the next integer idKey */
	public static synchronized JSONObject insert(String table, String idKey, JSONObject row) {
		int max = 0;
		for (JSONObject r : table(table)) {
			max = Math.max(max, r.optInt(idKey));
		}
		try {
			row.put(idKey, max + 1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		table(table).add(row);
		return row;
	}

	/** page (1-based) of size rows */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return size <= 0 || from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** number of pages of size rows needed for total rows */
	public static int pages(int total, int size) {
		return size <= 0 ? 0 : (total + size - 1) / size;
	}
}
