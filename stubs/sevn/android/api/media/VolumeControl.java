// Stands in for the J2ME (MMAPI) javax.microedition.media.control.VolumeControl of a Player.
package sevn.android.api.media;

public class VolumeControl {
	private final Player player;

	VolumeControl(Player player) {
		this.player = player;
	}

	// 0..100
	public int setLevel(int level) {
		player.setVolume(level / 100f);
		return level;
	}
}
