/*
 * Plays the village story on a device, driving it with Android key codes and taps in 800x480
 * design coordinates and reading the game's fields, some of them private, through field. walkTo
 * moves the player cell by cell, talkTo faces and speaks to an NPC, and talk steps through its
 * lines, answers its question and handles guides, panels and triggers until play resumes. seen
 * collects each line as name:text and guides collects guide@state pairs; tests assert on both
 * afterwards. Story progress is read with getSetNPCStatus and false, and forced with its true form
 * to skip earlier talks.
 */
package yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// The story on the village map (data: tools/MakeData.java): the opening script, NPCs, exits, QTE,
// flying, guides, titles, weather, the loading screen and the camera.
public class StoryTest extends InGame {
	/**
	 * Filled by talk and guide; JUnit makes a new instance for each test method, so each test
	 * starts with both lists empty.
	 */
	private final List<String> seen = new ArrayList<>();
	private final List<String> guides = new ArrayList<>();

	@Test
	public void loadingScreenShowsPercentNameLevelAndTip() throws Exception {
		title();
		key(23, 100);
		// The overlay is caught while its percentage is positive for map 1; the entries read from
		// strGameData must be that map's name and level.
		waitFor(() -> mc.nLoadPecent > 0 && MainDisp.game != null && MainDisp.game.TollGate == 1, 30000);
		png(new File("target/play/story-loading.png"));
		assertEquals("新手村", mc.getSubString(mc.strGameData[7], 1));
		assertEquals("1", mc.getSubString(mc.strGameData[16], 1));
		waitFor(() -> mc.nLoadPecent == -1, 30000);
	}

	@Test
	public void newGamePlaysItsOpeningScript() throws Exception {
		title();
		key(23, 100);
		// Arrays so the loop can update them: fade holds the deepest fade seen and a count of
		// lines with a portrait, cam the camera x offset at the start and while the elder speaks.
		int[] fade = {0, 0}, cam = {0, 0};
		waitFor(() -> MainDisp.game != null && MainDisp.game.bufferMap != null, 30000);
		Games g = MainDisp.game;
		cam[0] = g.nWorkData[6];
		long end = System.currentTimeMillis() + 60000;
		while (!playing()) {
			assertTrue(System.currentTimeMillis() < end);
			// The fade depth is tracked as a maximum because it rises and falls; it has to reach
			// 40.
			fade[0] = Math.max(fade[0], g.bufferMap.cntBlackVaule);
			if (Dialog.strInfo != null) {
				seen.add(Dialog.nName + ":" + String.join("", Dialog.strInfo));
				// A line counts as having a portrait when Dialog's private imgRect is set; the
				// count must equal the number of lines seen.
				fade[1] += field(Dialog.getInstance(g), "imgRect") != null ? 1 : 0; // portraits
				// The elder's lines after the fourth are taken as the point where the camera has
				// panned to him.
				if (Dialog.nName != null && Dialog.nName.equals("村长") && seen.size() > 4) {
					cam[1] = g.nWorkData[6];
					png(new File("target/play/story-opening.png"));
				}
				key(23, 100);
			}
			waitMs(100);
		}
		assertEquals(40, fade[0]);
		assertEquals(seen.size(), fade[1]);
		assertTrue(seen.toString(), seen.get(0).startsWith("主角:这是哪里"));
		assertTrue(seen.toString(), seen.get(seen.size() - 1).startsWith("村长:有事就来"));
		// The camera must have moved for the elder and be back where it began once play resumes.
		assertNotEquals("the camera pans to the elder", cam[0], cam[1]);
		assertEquals(cam[0], g.nWorkData[6]);
		assertEquals(2, g.getSetNPCStatus(-1, 1, 0, false));
	}

	@Test
	public void elderGivesATaskShownInTheTaskPanelAndOnTheMap() throws Exception {
		Games g = newGame();
		// section choice: kind 7 status 1 and 2 differ, kind 9/10 match any status, kind 4 none
		assertNotEquals(GameShare.findSection(g, 3, 7, 1), GameShare.findSection(g, 3, 7, 2));
		assertEquals(GameShare.findSection(g, 3, 9, 1), GameShare.findSection(g, 3, 9, 2));
		assertEquals(-1, GameShare.findSection(g, 3, 4, 1));
		// Stands on (16, 13) and faces up to the elder.
		talkTo(16, 13, 19);
		talk(true);
		// The question has no speaker, so its line is recorded with the null prefix.
		assertTrue(seen.toString(), seen.contains("null:愿意接受村长的委托吗？"));
		assertEquals(1, g.nGameTask[0][0]);
		// Accepting puts NPC 3 at status 2 and leaves no trigger pending.
		assertEquals(2, g.getSetNPCStatus(-1, 3, 0, false));
		assertTrue(g.triggerVector.isEmpty());
		// the task panel lists it
		tap(765, 35);
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_NPCSTATUS, 10000);
		tap(480, 20); // the 任务 tab
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_NPCTASK, 10000);
		key(23, 100);
		waitMs(300);
		png(new File("target/play/story-task.png"));
		assertEquals(1, ((UI_Task) g.nother.elementAt(0)).nRoll);
	}

	@Test
	public void askNoKeepsTheStory() throws Exception {
		Games g = newGame();
		talkTo(16, 13, 19);
		// Answering no leaves task 0 untaken and NPC 3 at status 1, and play goes on.
		talk(false);
		assertTrue(seen.toString(), seen.contains("村长:那你再考虑考虑吧。"));
		assertEquals(0, g.nGameTask[0][0]);
		assertEquals(1, g.getSetNPCStatus(-1, 3, 0, false));
		assertTrue(playing());
	}

	@Test
	public void shopkeeperOpensTheShop() throws Exception {
		Games g = newGame();
		// (16, 13) facing up is the shopkeeper.
		talkTo(10, 13, 19);
		waitFor(() -> Dialog.strInfo != null, 10000);
		assertEquals("老板", Dialog.nName);
		key(23, 100);
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_NPCSHOPPING, 10000);
		// Shop type 0 is the same type the panel tests open with shop(0) to buy.
		assertEquals(0, g.shoppingType);
		png(new File("target/play/story-shop.png"));
	}

	@Test
	public void qteRunsOnTheDummy() throws Exception {
		Games g = newGame();
		talkTo(20, 19, 20);
		waitFor(() -> Dialog.strInfo != null, 10000);
		key(23, 100);
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_QTE, 10000);
		png(new File("target/play/story-qte.png"));
		int[] codes = {8, 10, 14, 16, 17}; // '1' '3' '7' '9' '*'
		int hit = 0;
		// The hit cap ends the loop after the fifth press even if the state has not yet left the
		// QTE.
		while (g.getSetStatus(0, 0, false) == Games.GS_QTE && hit < 5) {
			int before = g.QTEindex;
			// QTEkey gives, for the current QTEindex, the position in codes of the key wanted.
			key(codes[g.QTEkey[g.QTEindex]], 50);
			waitMs(100);
			// A press counts as a hit when the index advances or the QTE ends, since the last
			// correct press may end it instead of advancing.
			if (g.QTEindex > before || g.getSetStatus(0, 0, false) != Games.GS_QTE) {
				hit++;
			}
		}
		waitFor(() -> playing(), 10000);
		assertEquals(5, hit);
	}

	@Test
	public void exitChangesMapWithLoadingAndTheCameraFollows() throws Exception {
		Games g = newGame();
		// Camera x offset before walking; walking east to the exit must lower it as the map
		// scrolls.
		short x0 = g.nWorkData[6];
		walkTo(27, 15);
		assertTrue("the map scrolls with the player", g.nWorkData[6] < x0);
		// The player's y plus the camera's y offset gives a screen y that must lie in the middle
		// band, 120 to 360, of the 480-high screen.
		int sy = g.player.nShortData[1] + g.nWorkData[7];
		assertTrue(sy > 120 && sy < 360);
		// loading[0] records a loading overlay seen for map 5, loading[1] tells the watcher to
		// stop; arrays let the lambda write them.
		boolean[] loading = {false, false};
		Thread watch = new Thread(() -> { // the loading overlay is up for a few frames only
			while (!loading[1]) {
				loading[0] |= mc.nLoadPecent > 0 && g.TollGate == 5;
				Thread.yield();
			}
		});
		watch.start();
		long end = System.currentTimeMillis() + 30000;
		while (g.TollGate != 5 || !playing()) {
			assertTrue(System.currentTimeMillis() < end);
			// Right is pressed only while still walking on map 1, and any lines shown on the way
			// are closed.
			if (g.getSetStatus(0, 0, false) == Games.GS_RUN && g.TollGate == 1) {
				key(22, 150);
			}
			if (Dialog.strInfo != null) {
				key(23, 100);
			}
			waitMs(50);
		}
		loading[1] = true;
		// The watcher is joined before its result is read.
		watch.join();
		assertTrue(loading[0]);
		// Map 5 is marked open once it is entered.
		assertEquals(1, g.OpenMap[5]);
		png(new File("target/play/story-field.png"));
	}

	// east through the village's exit, its lines closed, up to play on the field
	private void walkToTheField(Games g) {
		walkTo(27, 15);
		waitFor(() -> {
			if (g.getSetStatus(0, 0, false) == Games.GS_RUN && g.TollGate == 1) {
				key(22, 150);
			}
			if (Dialog.strInfo != null) {
				key(23, 100);
			}
			return g.TollGate == 5 && playing();
		}, 30000);
	}

	@Test
	public void weatherFallsOnTheField() throws Exception {
		Games g = newGame();
		// The village has no weather; the field map creates it.
		assertNull(field(g, "Weather"));
		walkToTheField(g);
		Weather[] w = field(g, "Weather");
		assertNotNull(w);
		// The first weather element's y changing within 500 ms shows it moving.
		int y = field(w[0], "y");
		waitMs(500);
		assertNotEquals(y, (int) field(w[0], "y"));
		png(new File("target/play/story-weather.png"));
	}

	@Test
	public void flyingOpensWithTheStoryAndItsOfferAnswersUnpaid() throws Exception {
		Games g = newGame();
		key(7, 100); // '0'
		waitFor(() -> Dialog.strInfo != null, 10000);
		assertEquals("未开启飞行剧情", Dialog.strInfo[0]);
		key(23, 100);
		// Forcing this status lets the next talk be the elder's thanks, which opens flying.
		g.getSetNPCStatus(-1, 3, 2, true); // the elder's task taken
		talkTo(16, 13, 19);
		talk(true);
		assertTrue(seen.toString(), seen.contains("村长:多谢你！我再传授你飞行之术，按0键即可起飞。"));
		assertNotEquals(10, g.player.TryFlyTime);
		assertTrue("the skill and status guides in their panels " + guides, guides.contains("0@8") && guides.contains("5@6"));
		key(7, 100);
		// Once flying is open the 0 key leads to the offer's pause; answered unpaid, cross-map
		// flying stays off and nSMSEver[7] stays 0.
		waitFor(() -> MainDisp.nStatus == mc.STPause, 10000); // the offer's pause screen
		assertFalse(GamesData.FlyCrossMap);
		assertEquals(0, mc.nSMSEver[7]);
		png(new File("target/play/story-fly.png"));
	}

	@Test
	public void petGuideRunsInThePetPanelAfterTheArenaTalk() throws Exception {
		Games g = newGame();
		// (22, 13) facing up is the arena master.
		talkTo(22, 13, 19);
		// His lines are closed until the pet guide flag comes on.
		waitFor(() -> {
			if (Dialog.strInfo != null) {
				key(23, 100);
			}
			return g.player.PetGuide;
		}, 20000);
		assertTrue(g.player.petZhaohuan);
		// guide returns the state it started in, which must be the pet panel.
		assertEquals(Games.GS_NPCPET, guide("pet"));
		assertTrue(seen.toString(), seen.contains("进入宠物菜单"));
		// The guide leaves its panel open, so it is closed before play can resume.
		closePanel();
		waitFor(() -> playing(), 10000);
		assertEquals(2, g.getSetNPCStatus(-1, 6, 0, false));
	}

	@Test
	public void guidesPlayInTheirPanelsAndGiveBackPlay() throws Exception {
		Games g = newGame();
		XPlayer p = g.player;
		g.getSetNPCStatus(-1, 3, 3, true); // his thanks given (that talk plays the skill and status guides: the flying test)
		talkTo(16, 13, 19); // his gifts, for combining, equipping, enchanting and refining
		talk(true);
		assertEquals(4, g.getSetNPCStatus(-1, 3, 0, false));
		assertEquals("钢剑 made and worn", 9, p.nFurnishment[0][0]);
		assertTrue("enchanted", p.nFurnishment[0][4] > 0);
		assertEquals("refined", 1, p.nFurnishment[0][8]);
		// the arena master's first arena opening, his gift given and the gold for a challenge earned
		g.getSetNPCStatus(-1, 6, 2, true);
		p.petZhaohuan = true;
		p.nMoney = 100;
		talkTo(22, 13, 19);
		talk(true);
		assertEquals(3, g.getSetNPCStatus(-1, 6, 0, false));
		assertEquals("the challenge taken", 0, p.nMoney);
		// Guides 1, 2, 3, 4 and 6 must each have shown a hint in the state GameShare.nGuideUI
		// gives for it.
		for (int n : new int[] {1, 2, 3, 4, 6}) {
			assertTrue(n + " in its panel " + guides, guides.contains(n + "@" + GameShare.nGuideUI[n]));
		}
		// Holding left for 300 ms must move the player left, showing no panel or guide still holds
		// the input.
		int x = p.nShortData[0];
		key(21, 300);
		assertTrue("play goes on", p.nShortData[0] < x);
	}

	@Test
	public void allMapsOpenEarnsTheExplorerTitle() throws Exception {
		Games g = newGame();
		// Every map but 5 is marked open, so entering the field completes the set.
		for (int i = 0; i < g.OpenMap.length; i++) {
			g.OpenMap[i] = (byte) (i == 5 ? 0 : 1);
		}
		int points = g.TitlePoint;
		walkToTheField(g);
		// Title 6 is earned, its points added and its banner shown.
		assertEquals(1, g.nTitle[6]);
		assertTrue(g.TitlePoint > points);
		assertTrue(g.showTitle);
		png(new File("target/play/story-title.png"));
	}

	/**
	 * Looks the field up only on the object's own class, so inherited fields are not found; the
	 * cast to T is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	// walks to the cell, steps toward the NPC (key 19 up, 20 down) and speaks to it
	private void talkTo(int cx, int cy, int toward) {
		// Holding toward the NPC for 600 ms turns the player to face it before the centre key
		// speaks.
		walkTo(cx, cy);
		key(toward, 600);
		key(23, 100);
	}

	// holds a direction key until the player stands on the cell
	private void walkTo(int cx, int cy) {
		XPlayer p = MainDisp.game.player;
		long end = System.currentTimeMillis() + 30000;
		// x is reached before y, one 120 ms press at a time; both loops share one 30 s limit, so a
		// blocked path fails the test.
		while (p.nByteData[0] != cx) {
			assertTrue("walk x " + p.nByteData[0], System.currentTimeMillis() < end);
			key(p.nByteData[0] < cx ? 22 : 21, 120);
		}
		while (p.nByteData[1] != cy) {
			assertTrue("walk y " + p.nByteData[1], System.currentTimeMillis() < end);
			key(p.nByteData[1] < cy ? 20 : 19, 120);
		}
		// A short pause lets the last step settle before the caller acts.
		waitMs(200);
	}

	// the guide running (GameShare.startGuide's numbers), or -1
	private int guiding() {
		XPlayer p = MainDisp.game.player;
		// When several flags are on, the lowest index is reported.
		boolean[] on = {p.SkillGuide, p.CombineGuide, p.EquipGuide, p.FMGuide, p.JingLianGuide, p.StatusGuide, p.PetJJCGuide, p.PetGuide};
		for (int i = 0; i < on.length; i++) {
			if (on[i]) {
				return i;
			}
		}
		return -1;
	}

	// lets a guide run, closing its hints and noting "guide@state" of each; returns the state it plays in
	private int guide(String name) throws Exception {
		// Taken before the loop, so it is the state the guide began in, not the one it ends in.
		int state = MainDisp.game.getSetStatus(0, 0, false);
		long end = System.currentTimeMillis() + 60000;
		// Runs until no guide flag is left; each hint is recorded in seen, and its guide number is
		// paired with the state at that moment.
		for (int n; (n = guiding()) >= 0;) {
			assertTrue(System.currentTimeMillis() < end);
			if (Dialog.strInfo != null) {
				seen.add(String.join("", Dialog.strInfo));
				guides.add(n + "@" + MainDisp.game.getSetStatus(0, 0, false));
				png(new File("target/play/story-guide-" + name + n + ".png"));
				key(23, 100);
			}
			waitMs(100);
		}
		waitMs(300);
		png(new File("target/play/story-guide-" + name + "-end.png"));
		return state;
	}

	// the close box of a panel still open (返回 in the arena)
	private void closePanel() {
		Games g = MainDisp.game;
		int s = g.getSetStatus(0, 0, false);
		// In the shop UI an nUIStatus of 5 or more is the arena, whose 返回 is at (459, 315) instead
		// of the close box at (755, 75).
		boolean arena = s == Games.GS_NPCSHOPPING && ((UI_Shopping) g.nother.elementAt(0)).nUIStatus >= 5;
		// Nothing is tapped while play or a trigger is running.
		if (s != Games.GS_RUN && s != Games.GS_TRIGGER) {
			tap(arena ? 459 : 755, arena ? 315 : 75);
		}
	}

	// closes every line and answers the question until play goes on, noting "name:text"
	private void talk(boolean yes) throws Exception {
		// Waiting for the first line keeps the playing() check from passing before the talk has
		// begun.
		waitFor(() -> Dialog.strInfo != null, 10000);
		long end = System.currentTimeMillis() + 30000;
		while (!playing()) {
			assertTrue(System.currentTimeMillis() < end);
			if (Dialog.strInfo != null) {
				String s = Dialog.nName + ":" + String.join("", Dialog.strInfo);
				seen.add(s);
				if (s.startsWith("null:愿意") && !yes) {
					// For no, the centre of Dialog's private nNo bounds is tapped, taking indices
					// 0 and 2 as its x edges and 1 and 3 as its y edges.
					int[] no = field(Dialog.getInstance(MainDisp.game), "nNo");
					tap((no[0] + no[2]) / 2, (no[1] + no[3]) / 2); // 否
				} else {
					key(23, 100);
				}
			} else if (guiding() >= 0) {
				// A guide started by the talk is run to its end before the talk goes on.
				guide("talk");
			} else if (MainDisp.game.getSetStatus(0, 0, false) == Games.GS_TRIGGER
					&& MainDisp.game.nother.size() > 0) {
				if (MainDisp.game.nother.elementAt(0) instanceof UI_Map) {
					png(new File("target/play/story-task-map.png"));
					tap(755, 75); // the world map with the task: close
				} else {
					key(23, 100); // the task panel: take it
				}
			} else {
				closePanel(); // a guide's panel left open
			}
			waitMs(100);
		}
	}
}
