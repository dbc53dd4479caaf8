/*
 * Parses numbers, falling back to 0 on null or malformed text, since any parse exception is
 * caught.
 */
package com.SeltaNix.seltanix.utils;

public class NumberFormatUtils {
	public static float getFloat(String floatStr){
		float digit=0;
		try {
			digit=Float.parseFloat(floatStr);
		} catch (Exception e) {
		}
		return digit;
	}
	public static int getInt(String intStr){
		int digit=0;
		try {
			digit=Integer.parseInt(intStr);
		} catch (Exception e) {
		}
		return digit;
	}
}
