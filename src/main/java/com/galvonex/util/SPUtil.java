/*
 * Wraps one SharedPreferences file, Info in private mode unless another name and mode are given,
 * together with a single Editor taken from it at construction. Writes go through that shared
 * Editor and are saved with commit, so each add, delete or deleteAll has been written before it
 * returns.
 */
package com.galvonex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Map;
import java.util.Set;

public class SPUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String name = "Info";
	private int mode = Context.MODE_PRIVATE;

	public SPUtil(Context context) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	/**
	 * The name and mode fields keep their defaults; only the arguments choose the file.
	 */
	public SPUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	public void add(Map<String, String> kv) {
		Set<String> keys = kv.keySet();
		for (String key : keys) {
			editor.putString(key, kv.get(key));
			Log.i("aaaaaaaaaaaaaaaaa:", key);
		}
		editor.commit();
		Log.i("bbbbbbbbbbbbbb:", sp.getString("M_Phone", ""));
	}

	public void deleteAll() throws Exception {
		editor.clear();
		editor.commit();
	}

	public void delete(String key) {
		editor.remove(key);
		editor.commit();
	}

	/**
	 * A missing key reads back as an empty string, not null.
	 */
	public String get(String key) {
		String value = "";
		if (sp != null) {
			Log.i("cccccccccc:", key);
			value = sp.getString(key, "");
		}
		return value;
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}

	/**
	 * A missing key returns defaultValue.
	 */
	public boolean get(String key, boolean defaultValue) {
		boolean value = true;
		if (sp != null) {
			value = sp.getBoolean(key, defaultValue);
		}
		return value;
	}

	public static void showMsg(Context mContext, String msg) {
		Toast toast = new Toast(mContext);
		toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 150);
		toast.show();
	}
}
