/*
 * Holds one process-wide recharge type, which starts at 3 (the value of ALL_TYPE) and is read and
 * replaced through static accessors.
 */
package com.eltator.mobile.utils;

public class RechargeType {
	static int type=3;
	public static int getType() {
		return type;
	}
	public static void setType(int type) {
		RechargeType.type = type;
	}

	public static int GOOGLE_TYPE=1;
	public static int THIRD_TYPE=2;
	public static int ALL_TYPE=3;
}
