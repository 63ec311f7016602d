package yc;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import com.obvator.vampire.GameHost;

// GameActivity driven as a user would, reading the game's state in its own package.
public abstract class InGame extends GameHost {
	protected MainDisp mc;

	// launch, up to the title menu
	protected void title() {
		MainDisp.nStatus = 0;// statics: on a phone each launch is a new process
		Dialog.strInfo = null;
		start();
		mc = view.getThread().mc;
		waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 30000);
		waitMs(500);
	}

	// a new game from the title menu (over a save left by an earlier test), its opening story skipped by
	// the 跳过 corner: back in play
	protected Games newGame() {
		title();
		key(23, 100);
		long end = System.currentTimeMillis() + 60000;
		while (!playing()) {
			assertTrue("no play after a new game", System.currentTimeMillis() < end);
			if (MainDisp.nStatus == MainDisp.STMenu && Dialog.strInfo != null) {
				key(23, 100);// 覆盖存档？是
			} else if (MainDisp.game != null && MainDisp.game.getSetStatus(0, 0, false) == Games.GS_TRIGGER) {
				tap(750, 455);
			}
			waitMs(200);
		}
		return MainDisp.game;
	}

	protected boolean playing() {
		Games g = MainDisp.game;
		return g != null && g.getSetStatus(0, 0, false) == Games.GS_RUN && g.triggerVector.isEmpty() && g.player != null;
	}

	// lets time pass until c holds, failing after ms
	protected void waitFor(BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			waitMs(100);
		}
	}
}
