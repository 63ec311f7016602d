// Stands in for the J2ME (MMAPI) javax.microedition.media.Manager: players of raw resources on
// android.media.MediaPlayer.
package sevn.android.api.media;

import android.content.Context;
import android.media.MediaPlayer;

public class Manager {
	public static Context context;// 由 GameSurfaceView 设置

	// 取不到声音时返回静音的 Player, 不返回 null
	public static Player createPlayer(int rawId) {
		MediaPlayer mp = null;
		try {
			mp = MediaPlayer.create(context, rawId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Player(mp);
	}
}
