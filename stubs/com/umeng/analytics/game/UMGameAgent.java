// Stands in for the Umeng game analytics agent: records and sends nothing.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void pay(double money, String item, int number, double price, int source) {
	}
}
