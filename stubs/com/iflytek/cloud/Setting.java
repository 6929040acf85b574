// Stand-in for iFlytek's speech SDK settings.
package com.iflytek.cloud;

public class Setting {

	public static void showLogcat(boolean show) {
	}
}
