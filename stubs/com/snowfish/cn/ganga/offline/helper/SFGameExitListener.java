// Stands in for the Snowfish offline SDK's exit listener.
package com.snowfish.cn.ganga.offline.helper;

public interface SFGameExitListener {
	void onGameExit(boolean isExit);
}
