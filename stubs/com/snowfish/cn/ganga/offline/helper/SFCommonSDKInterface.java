// Stands in for the Snowfish offline billing and exit SDK: no billing here, every payment answers
// unpaid; leaving asks for confirmation.
package com.snowfish.cn.ganga.offline.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class SFCommonSDKInterface {
	// 仅供测试: 测试自己设为 true 时 pay 回答已付费; 游戏代码从不设置
	static boolean testPaid = false;

	public static boolean isMusicEnabled(Activity activity) {
		return true;
	}

	public static void onInit(Activity activity) {
	}

	public static void onExit(Activity activity, final SFGameExitListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("您确定要退出游戏吗？");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onGameExit(true);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onGameExit(false);
			}
		});
		builder.show();
	}

	// 回调在 UI 线程
	public static void pay(Activity activity, final String billingCode, final SFIPayResultListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (testPaid) {
					listener.onSuccess(billingCode);
				} else {
					listener.onFailed(billingCode);
				}
			}
		});
	}

	public static void viewMoreGames(Activity activity) {
	}
}
