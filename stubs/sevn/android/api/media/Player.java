// Stands in for the J2ME (MMAPI) javax.microedition.media.Player, on android.media.MediaPlayer.
// A player without a MediaPlayer is silent. Called from the game thread and the UI thread.
package sevn.android.api.media;

import android.media.MediaPlayer;

public class Player {
	public static final int PREFETCHED = 300, STARTED = 400;

	private MediaPlayer mp;

	Player(MediaPlayer mp) {
		this.mp = mp;
	}

	public synchronized void realize() {
	}

	public synchronized void start() {
		try {
			if (mp != null) {
				mp.start();
			}
		} catch (IllegalStateException e) {
		}
	}

	// 暂停, 保留位置
	public synchronized void stop() {
		try {
			if (mp != null && mp.isPlaying()) {
				mp.pause();
			}
		} catch (IllegalStateException e) {
		}
	}

	public synchronized void close() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	public synchronized void deallocate() {
	}

	public synchronized int getState() {
		try {
			if (mp != null && mp.isPlaying()) {
				return STARTED;
			}
		} catch (IllegalStateException e) {
		}
		return PREFETCHED;
	}

	// -1: 循环
	public synchronized void setLoopCount(int count) {
		try {
			if (mp != null) {
				mp.setLooping(count == -1);
			}
		} catch (IllegalStateException e) {
		}
	}

	public Object getControl(String controlType) {
		return "VolumeControl".equals(controlType) ? new VolumeControl(this) : null;
	}

	synchronized void setVolume(float v) {
		try {
			if (mp != null) {
				mp.setVolume(v, v);
			}
		} catch (IllegalStateException e) {
		}
	}
}
