// Stands in for the Snowfish offline SDK's payment result listener.
package com.snowfish.cn.ganga.offline.helper;

public interface SFIPayResultListener {
	void onSuccess(String reason);

	void onFailed(String reason);

	void onCanceled(String reason);
}
