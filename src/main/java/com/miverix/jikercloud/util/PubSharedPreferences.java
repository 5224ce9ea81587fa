package com.miverix.jikercloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Both files are opened in private mode. Values go in as strings and come back as strings, with
 * the type named by a string.
 */
public class PubSharedPreferences {
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	
	/**
	 * Type names match case-insensitively. An unknown type writes nothing, but the commit still
	 * runs. A value that doesn't parse for its type throws NumberFormatException.
	 */
	public static void setValue(Context context, String key, String value,String type) {
        SharedPreferences sp = context.getSharedPreferences("jiker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(type.equalsIgnoreCase("String"))
        	editor.putString(key, value);
		else if(type.equalsIgnoreCase("int"))
			editor.putInt(key, Integer.parseInt(value));
		else if(type.equalsIgnoreCase("float"))
			editor.putFloat(key, Float.parseFloat(value));
		else if(type.equalsIgnoreCase("long"))
			editor.putLong(key, Long.parseLong(value));
		else if(type.equalsIgnoreCase("boolean"))
			editor.putBoolean(key, Boolean.parseBoolean(value));			
        editor.commit();
	}
	
	/**
	 * A missing key gives "", "0", "0.0" or "false" by type. An unknown type gives "". Reading a
	 * key with a different type than it was stored with throws ClassCastException.
	 */
	public static String getValue(Context context, String key,String type) {
        SharedPreferences sp = context.getSharedPreferences("jiker", Context.MODE_PRIVATE);
		String res="";
        if(type.equalsIgnoreCase("String"))
        	res = sp.getString(key, "");
		else if(type.equalsIgnoreCase("int"))
			res = sp.getInt(key, 0)+"";
		else if(type.equalsIgnoreCase("float"))
			res = sp.getFloat(key, 0)+"";
		else if(type.equalsIgnoreCase("long"))
			res = sp.getLong(key, 0)+"";
		else if(type.equalsIgnoreCase("boolean"))
			res = sp.getBoolean(key, false)+"";		
		return res;
	}
	
	
	/**
	 * Same rules as setValue, but for the "UserInfo" file.
	 */
	public static void setUserValue(Context context, String key, String value,String type) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(type.equalsIgnoreCase("String"))
        	editor.putString(key, value);
		else if(type.equalsIgnoreCase("int"))
			editor.putInt(key, Integer.parseInt(value));
		else if(type.equalsIgnoreCase("float"))
			editor.putFloat(key, Float.parseFloat(value));
		else if(type.equalsIgnoreCase("long"))
			editor.putLong(key, Long.parseLong(value));
		else if(type.equalsIgnoreCase("boolean"))
			editor.putBoolean(key, Boolean.parseBoolean(value));			
        editor.commit();
	}
	
	public static String getUserValue(Context context, String key,String type) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String res="";
        if(type.equalsIgnoreCase("String"))
        	res = sp.getString(key, "");
		else if(type.equalsIgnoreCase("int"))
			res = sp.getInt(key, 0)+"";
		else if(type.equalsIgnoreCase("float"))
			res = sp.getFloat(key, 0)+"";
		else if(type.equalsIgnoreCase("long"))
			res = sp.getLong(key, 0)+"";
		else if(type.equalsIgnoreCase("boolean"))
			res = sp.getBoolean(key, false)+"";		
		return res;
	}
	
	
	
	
	/**
	 * Clears only the "jiker" file; "UserInfo" is untouched.
	 */
	public static void cleanData(Context context) {
        sp = context.getSharedPreferences("jiker", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.clear().commit();
	}
}
