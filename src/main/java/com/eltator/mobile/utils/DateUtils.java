package com.eltator.mobile.utils;

/**
 * Times in the form the server uses for issue replies (addtime): Unix seconds as text.
 */
public class DateUtils {

	public static String getTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
