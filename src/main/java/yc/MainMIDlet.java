package yc;

import com.obvator.vampire.GameActivity;

/**
 * MoreGame: whether the title menu has a seventh entry, "more games". quitApp ends the activity
 * through GameActivity's own handler.
 */
public class MainMIDlet {
	public static boolean MoreGame = false;

	public static void quitApp() {
		GameActivity.getInstance().sendMsg(-999);
	}
}
