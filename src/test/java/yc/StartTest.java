/*
 * Drives the app from launch through the title menu, its options, help and about screens, saving,
 * loading, pausing and quitting. Input is given as taps in the 800x480 design space and as Android
 * key codes: 19 to 22 are the D-pad, 23 its centre and 4 back. Every test starts and ends with
 * MainDisp's static state set back to the logo value, so the next launch in the same process
 * replays the start sequence. restart closes the activity and launches it again, leaving files in
 * place for the save, load and options checks. Game notices are read from Dialog.strInfo, joined
 * by shown.
 */
package yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.obvator.vampire.GameActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The start, the title menu and its screens, saving, pausing and leaving.
// Title menu entries (design = screen 800x480): 新游戏 y 120, 读取 195, 设置 250, 帮助 305, 关于 360, 退出 415.
public class StartTest extends InGame {
	static final int BACK_X = 770, BACK_Y = 455;// 返回 (id 4) of options, help and about
	/**
	 * These raw bytes are compared with MainDisp.nStatus directly; the menu, option, help and
	 * about states are read from MainDisp instead.
	 */
	static final byte LOGO = 0, COVER = 1, RUN = 101, PAUSE = 102;// MainDisp's states

	// MainDisp's state is static: here the process outlives the activity, on a phone each start is a new one
	@Before
	public void logo() {
		// Runs before each test, so the first frames after start show the logo, as
		// launchShowsLogoCoverAndTitle expects.
		MainDisp.nStatus = LOGO;
	}

	@After
	@Override
	public void stop() throws Exception {
		super.stop();
		// Resetting after super.stop keeps a test that ends running or paused from leaving the
		// next one mid-game.
		MainDisp.nStatus = LOGO;
	}

	// the activity is closed and launched again: files stay
	private void restart() throws Exception {
		// stop also puts the state back to the logo, and title then relaunches and waits for the
		// menu, so the next run finds the previous run's files.
		stop();
		title();
	}

	private File save() {
		// The save is looked up in the app's private files directory under RMSMg.SAVE followed by
		// 1; tests use its existence and bytes to see when the game has written it.
		return activity.getFileStreamPath(RMSMg.SAVE + 1);
	}

	private String shown() {
		String[] s = Dialog.strInfo;
		// Gives null while no notice is up, so callers can wait on shown() != null; lines are
		// joined without separators, so checks use contains or the whole text.
		return s == null ? null : String.join("", s);
	}

	@Test
	public void launchShowsLogoCoverAndTitle() throws Exception {
		start();
		// title is bypassed here so the logo can be seen, which is why mc is taken from the view's
		// thread directly.
		mc = view.getThread().mc;
		waitMs(300);
		assertEquals(LOGO, MainDisp.nStatus);
		png(new File("target/play/start-logo.png"));
		waitFor(() -> MainDisp.nStatus == COVER, 20000);
		waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 20000);
		waitMs(300);
		png(new File("target/play/start-title.png"));
		// The title cursor starts on entry 0, 新游戏.
		assertEquals(0, mc.nOffset);
	}

	@Test
	public void titleMenuByKeysAndTaps() throws Exception {
		title();
		key(22, 100);
		// From entry 1, two left presses go to 0 and then wrap to 5, the last of six entries.
		assertEquals(1, mc.nOffset);
		key(21, 100);
		key(21, 100);// wraps to 退出
		assertEquals(5, mc.nOffset);
		// Three right presses from 5 go through 0 and 1 to 2, 设置, before the centre key opens it.
		key(22, 100);
		key(22, 100);
		key(22, 100);
		key(23, 100);
		waitMs(200);
		assertEquals(mc.MOption, MainDisp.nStatus);// 设置
		tap(BACK_X, BACK_Y);
		waitMs(200);
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
		// A tap on the 帮助 row opens help without the keys moving the cursor first.
		tap(400, 305);
		waitMs(200);
		assertEquals(mc.MHelp, MainDisp.nStatus);// 帮助
	}

	@Test
	public void newGameAsksBeforeOverwritingTheSave() throws Exception {
		newGame();
		// newGame leaves a save file behind, so after restart the title menu finds it.
		waitFor(() -> save().exists(), 5000);
		restart();
		key(23, 100);
		waitFor(() -> shown() != null, 3000);
		// With a save present, 新游戏 asks before starting.
		assertTrue(shown().contains("清除原有存档"));
		png(new File("target/play/start-newgame-ask.png"));
		// 否 closes the question and leaves the title menu up.
		tap(590, 265);// 否
		waitMs(300);
		assertNull(shown());
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
		key(23, 100);
		waitFor(() -> shown() != null, 3000);
		key(23, 100);// 是
		// This time 是 starts the game and reaches the running state.
		waitFor(() -> MainDisp.nStatus == RUN, 10000);
	}

	@Test
	public void loadGameRestoresTheSave() throws Exception {
		Games g = newGame();
		g.player.nMoney = 4321;
		// Cell coordinates are masked with 0xff because they are held in bytes, which would read
		// negative above 127.
		int map = g.TollGate, x = g.player.nByteData[0] & 0xff, y = g.player.nByteData[1] & 0xff;
		// Back raises the exit dialog and yes finishes the activity; the save written then is what
		// the reload has to restore.
		key(4, 100);// 返回键, 确定退出: 存档
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		restart();
		// 读取 on the title; g is fetched again from MainDisp.game once play resumes, not reused
		// from before the restart.
		tap(400, 195);
		waitFor(this::playing, 30000);
		g = MainDisp.game;
		assertEquals(4321, g.player.nMoney);
		assertEquals(map, g.TollGate);
		assertEquals(x, g.player.nByteData[0] & 0xff);
		assertEquals(y, g.player.nByteData[1] & 0xff);
		png(new File("target/play/start-loaded.png"));
	}

	// no save, then a save the code cannot read: its notices, and the title stays
	@Test
	public void loadGameWithoutOrWithABrokenSave() throws Exception {
		title();
		tap(400, 195);
		waitFor(() -> shown() != null, 3000);
		// Without a save the notice is 没有存档, and a tap mid-screen closes it.
		assertEquals("没有存档", shown());
		tap(400, 240);
		waitMs(300);
		// Three arbitrary bytes in the save file make it unreadable as a save.
		try (FileOutputStream out = new FileOutputStream(save())) {
			out.write(new byte[] { 9, 9, 9 });
		}
		// The first slot's label is set to StrWords[82], the value autoSaveWritesSlotOne sees
		// after a real save, so the title tries to read the broken file.
		RMSMg.nStrSave[0] = MainDisp.game.StrWords[82];
		tap(400, 195);
		waitFor(() -> shown() != null, 10000);
		assertEquals("读取存档失败", shown());
		tap(400, 240);
		waitMs(300);
		// The failed load leaves the title menu in place.
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
	}

	@Test
	public void optionsAreKeptAcrossRuns() throws Exception {
		title();
		// The options screen opens on music; left, down, right, down, left then change three
		// settings in turn.
		tap(400, 250);
		waitMs(200);
		key(21, 100);// 音乐 关
		key(20, 100);
		key(22, 100);// 自动补血 60%
		key(20, 100);
		key(21, 100);// 自动补魔 40%
		png(new File("target/play/start-options.png"));
		tap(BACK_X, BACK_Y);
		waitMs(200);
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
		restart();
		// Read after relaunch, so the settings must have been written out and loaded again: sound
		// 0 and auto-drink thresholds 60 and 40.
		assertEquals(0, mc.soundLevel);
		assertArrayEquals(new byte[] { 60, 40 }, MainDisp.game.AutoDrink);
		tap(400, 250);
		waitMs(200);
		assertEquals(6, mc.nOffsetX2);
		// settings turn no purchase on
		assertArrayEquals(new byte[8], mc.nSMSEver);
		assertFalse(GameActivity.isPayForGame || GameActivity.isPayForFly || GameActivity.isPayForWeapon);
	}

	@Test
	public void helpAndAboutScrollAndGoBack() throws Exception {
		title();
		tap(400, 305);
		waitMs(200);
		key(20, 100);// 按住时每帧一行; 帮助只翻几行, 每步从一端起
		assertTrue(mc.nOffset > 0);
		// Holding up for 500 ms scrolls back to the top, where the offset stops at 0.
		key(19, 500);
		assertEquals(0, mc.nOffset);
		drag(400, 300, 400, 200, 500);// 上拖: 下翻
		waitMs(200);
		assertTrue(mc.nOffset > 0);
		tap(BACK_X, BACK_Y);
		waitMs(200);
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
		// Leaving help puts the title cursor on 帮助, entry 3, since the tap selected it.
		assertEquals(3, mc.nOffset);
		tap(400, 360);
		waitMs(200);
		assertEquals(mc.MAbout, MainDisp.nStatus);// 关于
		png(new File("target/play/start-about.png"));
		tap(BACK_X, BACK_Y);
		waitMs(200);
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
	}

	@Test
	public void quitAsksAndCloses() throws Exception {
		title();
		tap(400, 415);
		// 退出 raises an Android dialog, not a game notice; no keeps the activity running on the
		// menu.
		assertNotNull(dialog());
		answer(AlertDialog.BUTTON_NEGATIVE);
		waitMs(200);
		assertFalse(activity.isFinishing());
		assertEquals(MainDisp.STMenu, MainDisp.nStatus);
		tap(400, 415);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoSaveWritesSlotOne() throws Exception {
		Games g = newGame();
		waitFor(() -> save().exists(), 5000);
		// After the first save the first slot's label is StrWords[82].
		assertEquals(g.StrWords[82], RMSMg.nStrSave[0]);
		// The bytes are kept so a later write shows up as changed content, not just as a file that
		// exists.
		byte[] first = java.nio.file.Files.readAllBytes(save().toPath());
		g.player.nMoney += 100;
		g.player.AutoSaveTime = 20;// 每 200 帧存一次; 这里只等 20 帧
		waitFor(() -> {
			try {
				// A failed read counts as no change yet, so a file caught mid-write makes the wait
				// poll again instead of failing.
				return !java.util.Arrays.equals(first, java.nio.file.Files.readAllBytes(save().toPath()));
			} catch (Exception e) {
				return false;
			}
		}, 5000);
	}

	@Test
	public void pauseResumeAndBackKey() throws Exception {
		newGame();
		// pause moves the game to PAUSE and resume alone does not leave it; only a tap on the
		// screen brings play back.
		controller.pause();
		assertEquals(PAUSE, MainDisp.nStatus);
		controller.resume();
		waitMs(300);
		png(new File("target/play/start-paused.png"));
		assertEquals(PAUSE, MainDisp.nStatus);
		tap(400, 240);
		waitMs(300);
		assertEquals(RUN, MainDisp.nStatus);
		// Back during play pauses and raises the exit dialog; no keeps the activity, and a tap
		// resumes play.
		key(4, 100);
		assertEquals(PAUSE, MainDisp.nStatus);
		assertNotNull(dialog());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		tap(400, 240);
		waitMs(300);
		assertEquals(RUN, MainDisp.nStatus);
		assertTrue(playing());
	}
}
