/*
 * Thin wrapper over the private "garrania" SharedPreferences file. init must be called before any
 * put or get, because it creates both the preferences object and the editor; every put commits on
 * its own.
 */
package com.garrania.qiongrenvsfuren.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharePreferences {
	private static final String preferencesName = "garrania";
	private static int MODE = Context.MODE_PRIVATE;
	private Context context = null;
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	public AppSharePreferences(Context context){
		this.context = context;
	}
	
	public void init(){
		sharedPreferences = context.getSharedPreferences(preferencesName, MODE);
		editor = sharedPreferences.edit();
	}
	
	public void put(String key, String value){
		editor.putString(key, value);
		this.commit();
	}
	
	public void put(String key, int value){
		editor.putInt(key, value);
		this.commit();
	}
	
	public void put(String key, Boolean value){
		editor.putBoolean(key, value);
		this.commit();
	}

	// 执行提交
	public boolean commit() {
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public String getStringByKey(String key) {
		return sharedPreferences.getString(key, "");
	}
	
	public int getIntByKey(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * A missing boolean reads as true, whereas a missing int reads as 0.
	 */
	public boolean getBooleanByKey(String key) {
		return sharedPreferences.getBoolean(key, true);
	}
}
