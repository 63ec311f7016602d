/*
 * Plays the game through its Android host with key codes, taps and drags, then checks the game's
 * objects directly. Most tests start a new game and some first walk through the village exit to
 * the field map. toField skips the field's opening words, and nearEnemy walks into a slime's sight
 * and waits for it to come into reach. Helpers hold keys for a fixed time or until a condition
 * holds.
 */
package yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import android.view.KeyEvent;

import org.junit.Test;

// Walking, fighting, skills, drops, potions, levels and death (data: tools/MakeData.java, map 1 the
// village, map 5 the field with slimes).
public class FightTest extends InGame {
	@Test
	public void walksByKeysAndStickAndStopsAtWallsAndPeople() throws Exception {
		Games g = newGame();
		XPlayer p = g.player;
		int x = p.nShortData[0], y = p.nShortData[1];
		// Key code 22 is the D-pad right; 21, 19, 20 and 23 are left, up, down and centre.
		hold(22, 1000);
		waitMs(300);
		assertTrue("D-pad right walks", p.nShortData[0] > x + 20 && p.nShortData[1] == y);
		x = p.nShortData[0];
		drag(100, 380, 100, 470, 1000);
		assertTrue("the stick down walks " + x + "," + y + " -> " + p.nShortData[0] + "," + p.nShortData[1], p.nShortData[1] > y + 20 && p.nShortData[0] == x);
		// Walks left until the player is past x = 60, then keeps pushing for 500 ms to show that
		// the wall holds it at 48.
		holdUntil(21, () -> p.nShortData[0] < 60, 15000);
		hold(21, 500);
		png(new File("target/play/fight-wall.png"));
		assertEquals("the wall stops", 48, p.nShortData[0]);
		// below the elder (cell 16,12), walking up
		p.nShortData[0] = 528;
		p.nShortData[1] = 528;
		// The condition is never true, so up is held for the full 2500 ms.
		holdUntil(19, () -> false, 2500);
		png(new File("target/play/fight-npc.png"));
		assertTrue("the elder stops", p.nShortData[1] >= 400 + 30 && p.nShortData[1] < 528);
	}

	@Test
	public void attacksKillEnemiesForExpLevelAndDropsThatArePickedUp() throws Exception {
		Games g = toField();
		XPlayer p = g.player;
		// The assertions below expect 70 EXP plus the kill's 40 to reach level 2 with 10 left.
		p.nLevelExp[0] = 70;
		XObj e = nearEnemy(g);
		int hp = e.nIntData[0];
		// Maps getDir's 0 to 3 (down, right, up, left) to the matching D-pad codes, so the player
		// faces the slime before attacking.
		hold(new int[] {20, 22, 19, 21}[p.getDir(e)], 60);
		hold(23, 200);
		waitFor(() -> e.nIntData[0] < hp || p.Combo > 0, 3000);
		assertTrue("hit", e.nIntData[0] < hp && p.Combo > 0);
		// The first hit has no skill rate and combo step 0, so the damage equals attack minus
		// defence, or 185% of that on a critical.
		int d = hp - e.nIntData[0], a = p.getAttack() - e.getDefence(); // a critical: 185 %
		assertTrue("damage " + d + " of " + a, a > 0 && (d == a || d == a * 185 / 100));
		for (int i = 0; i < 10 && g.npcs.contains(e); i++) {
			hold(23, 200);
		}
		png(new File("target/play/fight-kill.png"));
		assertFalse("dead and gone", g.npcs.contains(e));
		assertEquals(1, g.killEnemy);
		assertEquals("level up from 70 + 40 EXP", 2, p.nShortData[25]);
		assertEquals(10, p.nLevelExp[0]);
		assertEquals(230, p.nIntData[1]);
		waitFor(() -> g.gamesData.downGoods.isEmpty(), 3000);
		assertEquals("the dropped gold picked up", 20, p.nMoney);
	}

	@Test
	public void skillButtonSpendsMpHitsStartsCooldownAndRefuses() throws Exception {
		Games g = toField();
		XPlayer p = g.player;
		// Skill 0 is learned with a cooldown of 3, which the test expects to become a timer of 60
		// ticks. Skill 4 is learned for the MP refusal at the end.
		p.nSkill[0][1] = 1; // learned, cooldown 3 s (UI_Skill)
		p.nSkill[0][2] = p.nSkill[0][4] = 3;
		p.nSkill[4][1] = 1;
		g.AutoDrink[1] = 0; // options: no auto MP
		XObj e = nearEnemy(g);
		int mp = p.nShortData[4], hp = e.nIntData[0];
		hold(new int[] {20, 22, 19, 21}[p.getDir(e)], 60);
		tap(615, 440); // shortcut 1
		assertEquals(mp - 5, p.nShortData[4]);
		assertEquals(60, p.SkillTimer[0], 2);
		assertTrue("its effect is out", magics(g) > 0);
		png(new File("target/play/fight-skill.png"));
		waitFor(() -> e.nIntData[0] < hp, 3000);
		tap(615, 440);
		// The second tap falls within the cooldown, so MP must stay unchanged.
		assertEquals("cooling down", mp - 5, p.nShortData[4]);
		p.nShortData[4] = 3;
		tap(630, 360); // shortcut 2: skill 4 needs 9 MP
		assertEquals("too little MP", 3, p.nShortData[4]);
		assertEquals(0, p.SkillTimer[1]);
	}

	@Test
	public void lowHpDrinksARedPotion() throws Exception {
		Games g = newGame();
		XPlayer p = g.player;
		IntSupplier reds = () -> p.nArrayGoods[0][2] + p.nArrayGoods[1][2] + p.nArrayGoods[2][2] + p.nArrayGoods[3][2];
		int n = reds.getAsInt();
		// Dropping HP to 40 triggers the automatic red potion.
		p.nIntData[0] = 40;
		// the stack drops after the potion has healed, in the same frame
		waitFor(() -> reds.getAsInt() != n, 3000);
		assertEquals(n - 1, reds.getAsInt());
		assertTrue(p.nIntData[0] > 40);
	}

	@Test
	public void deathUnpaidRevivesInPlace() throws Exception {
		Games g = toField();
		XPlayer p = g.player;
		g.AutoDrink[0] = 0; // options: no auto HP
		nearEnemy(g);
		p.nIntData[0] = 1;
		// With auto HP off and 1 HP left, the slime's next hit kills the player.
		waitFor(() -> XPlayer.death || p.nByteData[10] == 5, 10000);
		waitMs(1500);
		png(new File("target/play/fight-death.png"));
		tap(400, 240);
		waitFor(() -> p.nIntData[0] == p.nIntData[1], 5000);
		assertTrue(p.unHitTime > 100);
		assertFalse(g.bOver);
	}

	@Test
	public void summonedPetFightsAndFollows() throws Exception {
		Games g = toField();
		XPlayer p = g.player;
		XObj pet = g.pet;
		p.petDraw = true; // summoned as UI_Pet does
		// out of the slime's sight (cell 10,5), the pet off its corner: the pet closes in and hits it
		XObj e = null;
		for (Object o : g.npcs) {
			// Keeps the object standing on cell 10,5 as the slime.
			e = ((XObj) o).nByteData[0] == 10 && ((XObj) o).nByteData[1] == 5 ? (XObj) o : e;
		}
		p.nByteData[0] = 6;
		p.nByteData[1] = 8;
		g.gridToPos(6, 8, p.nShortData);
		pet.nShortData[0] = (short) (e.nShortData[0] - 40);
		pet.nShortData[1] = (short) (e.nShortData[1] + 40);
		XObj slime = e;
		int hp = e.nIntData[0];
		waitFor(() -> slime.nIntData[0] < hp, 10000);
		// The first damage number equals the HP lost, so exactly one hit has landed.
		assertEquals(hp - slime.nIntData[0], ((short[]) slime.nHurtNum.elementAt(0))[0]);
		png(new File("target/play/fight-pet.png"));
		waitFor(() -> !g.npcs.contains(slime), 30000);
		// the player walks off: the pet follows
		holdUntil(19, () -> p.nByteData[1] <= 2, 10000);
		waitMs(1000);
		assertTrue("follows", Math.abs(pet.nShortData[0] - p.nShortData[0]) + Math.abs(pet.nShortData[1] - p.nShortData[1]) <= 64);
	}

	private int magics(Games g) {
		int n = 0;
		for (Object m : g.gamesData.magics) {
			// Only magic effects with nPos[3] of 0 or more count as active.
			n += ((Magic) m).nPos[3] >= 0 ? 1 : 0;
		}
		return n;
	}

	// through the village's east exit (cell 28,15) to the field, its first words skipped
	private Games toField() {
		Games g = newGame();
		g.player.nShortData[0] = 880;
		g.player.nShortData[1] = 496;
		// Holds right from near the east exit until TollGate becomes 5.
		holdUntil(22, () -> g.TollGate == 5, 3000);
		// Taps through the opening words whenever the game is in GS_TRIGGER, for at most 100
		// rounds of 200 ms.
		for (int i = 0; i < 100 && !playing(); i++) {
			if (g.getSetStatus(0, 0, false) == Games.GS_TRIGGER) {
				tap(750, 455);
			}
			waitMs(200);
		}
		return g;
	}

	// walks to a slime's sight and waits until it comes within reach
	private XObj nearEnemy(Games g) {
		// Walks right to column 9, then up to row 7, then waits for any enemy to have the player
		// in reach.
		holdUntil(22, () -> g.player.nByteData[0] >= 9, 10000);
		holdUntil(19, () -> g.player.nByteData[1] <= 7, 10000);
		XObj[] e = {null};
		waitFor(() -> {
			for (Object o : g.npcs) {
				if (((XObj) o).isEnemy() && ((XObj) o).inReach(g.player)) {
					e[0] = (XObj) o;
					return true;
				}
			}
			return false;
		}, 10000);
		return e[0];
	}

	private void hold(int k, long ms) {
		waitMs(120);
		key(k, ms);
	}

	// holds a key until c holds, at most ms
	private void holdUntil(int k, BooleanSupplier c, long ms) {
		waitMs(120);
		// Sends the key events to the activity directly, not to a showing dialog as key does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
			waitMs(50);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		waitMs(100);
	}
}
