/*
 * Reads success (default "fail"), remain (default 0) and errors from a JSON object; toString
 * returns the object's full JSON text.
 */
package com.umeng.message.c;

import org.json.JSONObject;

public class b_2 {
	public String a;
	public int b;
	public String c;
	public String d;
	public b_2(JSONObject object){
		a = object.optString("success", "fail");
		b = object.optInt("remain", 0);
		c = object.optString("errors");
		d = object.toString();
	}
	@Override
	public String toString(){
		return d;
	}
}
