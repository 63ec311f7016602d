/*
 * Starts a new game and checks that play begins on map 1, saving a screenshot.
 */
package yc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest extends InGame {
	@Test
	public void newGameLoadsTheVillage() throws Exception {
		Games g = newGame();
		assertTrue(g.TollGate == 1);
		png(new java.io.File("target/play/newgame.png"));
	}
}
