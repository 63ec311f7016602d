package yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import com.obvator.vampire.GameActivity;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

// The task, pet, title, system, paid-offer (answered unpaid) and shop panels, and the arena.
public class MorePanelsTest extends InGame {
	private Games g;

	// the in-game menu by its top-right corner, then the tab at x
	private void panel(int tabX, int state) {
		tap(765, 35);
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_NPCSTATUS, 10000);
		tap(tabX, 22);
		waitFor(() -> g.getSetStatus(0, 0, false) == state, 10000);
		waitMs(200);
	}

	private void shop(int type) {
		g.shoppingType = (byte) type; // as the shopkeeper's or the trainer's script opens it
		g.disp.nSaveStatus = Games.GS_RUN;
		g.getSetStatus(0, Games.GS_NPCSHOPPING, true);
		waitFor(() -> !g.nother.isEmpty() && g.nother.elementAt(0) instanceof UI_Shopping, 10000);
		waitMs(200);
	}

	@Test
	public void taskListShowsProgressAndLeadsToTheMap() throws Exception {
		g = newGame();
		g.nGameTask[0][0] = 1; // the elder's task taken, two of three slimes killed
		g.nGameTask[0][4] = 2;
		panel(480, Games.GS_NPCTASK);
		key(23, 100);
		UI_Task t = (UI_Task) g.nother.elementAt(0);
		png(new File("target/play/panel-task.png"));
		assertEquals("消灭史莱姆", t.HadTask[0]);
		assertTrue(String.join("|", t.ItemStr), t.ItemStr[t.ItemStr.length - 1].endsWith("2/3"));
		key(23, 100);
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_NPCMAP, 5000);
	}

	@Test
	public void petSummonsSpendsPointsUsesItemsAndResets() throws Exception {
		g = newGame();
		XPlayer p = g.player;
		p.petZhaohuan = true; // the trainer's gift
		p.nPetStatusPoint = 1;
		p.addObj(0, 7, 1, false); // 宠物饼干
		p.nMoney = 10000;
		panel(560, Games.GS_NPCPET);
		int regen = g.pet.nShortData[7];
		key(23, 100);
		key(23, 100); // row 0: summon
		assertTrue(p.petDraw);
		key(20, 100);
		key(23, 100); // row 1: a point
		assertEquals(0, p.nPetStatusPoint);
		assertEquals(regen + 1, g.pet.nShortData[7]);
		for (int i = 0; i < 4; i++) {
			key(20, 100); // down into the item row
		}
		key(23, 100);
		key(23, 100); // 使用
		assertEquals(0, p.nPetGoods[0][2]);
		assertEquals(regen + 2, g.pet.nShortData[7]);
		tap(650, 430); // RESET
		waitFor(() -> Dialog.strInfo != null, 5000);
		key(23, 100); // 是
		waitFor(() -> p.nPetStatusPoint == 1, 5000);
		png(new File("target/play/panel-pet.png"));
		assertEquals(0, p.nMoney);
		assertEquals(regen + 1, g.pet.nShortData[7]); // the item's gain stays
	}

	@Test
	public void titlesListTheOneEarned() throws Exception {
		g = newGame();
		g.player.addObj(10000, 4, 0, false); // 收集1万金币
		panel(640, Games.GS_NPCTITLE);
		key(23, 100);
		png(new File("target/play/panel-title.png"));
		assertEquals(1, g.nTitle[3]);
		assertEquals(0, g.nTitle[4]);
		assertEquals(1, GameUI.nUILayer);
	}

	@Test
	public void systemOpensOptionsHelpAndGoesBackToTheTitle() throws Exception {
		g = newGame();
		panel(720, Games.GS_NPCSYSTEM);
		key(23, 100);
		key(23, 100);
		assertEquals(mc.MOption, MainDisp.nStatus);
		tap(790, 470);
		waitFor(() -> MainDisp.nStatus == mc.STRun, 5000);
		key(20, 100);
		key(23, 100);
		assertEquals(mc.MHelp, MainDisp.nStatus);
		tap(790, 470);
		waitFor(() -> MainDisp.nStatus == mc.STRun, 5000);
		key(20, 100);
		key(23, 100);
		waitFor(() -> Dialog.strInfo != null, 5000);
		key(23, 100); // 返回主菜单？ 是
		waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 10000);
		assertNull(g.player);
		assertFalse(RMSMg.nStrSave[0].equals(g.StrWords[81])); // saved on the way
	}

	@Test
	public void paidOffersAreAnsweredUnpaid() throws Exception {
		g = newGame();
		tap(640, 40); // OFFER: the mall
		waitFor(() -> g.getSetStatus(0, 0, false) == Games.GS_NPCSMS, 5000);
		assertEquals(1, UI_SMS.returnStatus);
		key(20, 100);
		key(23, 100); // 升级礼包
		waitFor(() -> MainDisp.nStatus == mc.STPause, 5000); // paused while billing answers
		waitFor(() -> !GameActivity.isSend, 5000);
		assertEquals(4, Games.currentSmsPoint);
		tap(400, 240);
		waitFor(() -> MainDisp.nStatus == mc.STRun, 5000);
		key(19, 100);
		key(23, 100); // 飞行: the story has not opened it
		waitFor(() -> Dialog.strInfo != null, 5000);
		png(new File("target/play/panel-sms.png"));
		assertEquals("未开启飞行剧情", Dialog.strInfo[0]);
		assertEquals(1, g.player.nShortData[25]);
		assertFalse(GameActivity.isPayForLevel || GameActivity.isPayForFly);
		assertEquals(0, g.disp.nSMSEver[7]);
	}

	@Test
	public void shopBuysSellsAndTheArenaFights() throws Exception {
		g = newGame();
		XPlayer p = g.player;
		p.nMoney = 50;
		shop(0);
		key(23, 100); // 商店
		key(23, 100); // 铁剑, 100
		waitFor(() -> Dialog.strInfo != null, 5000);
		assertEquals(g.StrWords[85], Dialog.strInfo[0]);
		assertEquals(0, p.nGoods.size());
		key(23, 100);
		p.nMoney = 150;
		key(23, 100);
		waitFor(() -> Dialog.strInfo != null, 5000);
		key(23, 100);
		assertEquals(50, p.nMoney);
		assertEquals(1, p.nGoods.size());
		tap(755, 75); // X
		waitFor(() -> playing(), 5000);
		shop(0);
		key(20, 100);
		key(23, 100); // 回收商店
		key(23, 100); // the sword, for a tenth
		waitFor(() -> Dialog.strInfo != null, 5000);
		png(new File("target/play/panel-shop.png"));
		key(23, 100);
		assertEquals(60, p.nMoney);
		assertEquals(0, p.nGoods.size());
		// the 小红药 (100) in the count dialog: one sells for a tenth, as it shows
		key(23, 100);
		waitMs(200);
		assertTrue("金钱 10", digitsShown(MainDisp.decWidth / 2 - 28 + g.disp.font.stringWidth("金钱"), MainDisp.decHeight / 2 - 1, "10"));
		key(23, 100);
		waitFor(() -> Dialog.strInfo != null, 5000);
		key(23, 100);
		assertEquals(70, p.nMoney);
		tap(755, 75);
		waitFor(() -> playing(), 5000);
		p.petZhaohuan = true;
		p.nMoney = 200;
		shop(5);
		key(23, 100); // 史莱姆王, 100
		UI_Shopping s = (UI_Shopping) g.nother.elementAt(0);
		assertEquals(6, s.nUIStatus);
		assertEquals(100, p.nMoney);
		// confirm as the log ends: the result, and no second challenge
		long end = System.currentTimeMillis() + 60000;
		while (!s.JJCend) {
			assertTrue("the log ends", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
		key(23, 100);
		waitFor(() -> Dialog.strInfo != null, 5000);
		key(23, 100);
		assertEquals(5, s.nUIStatus);
		assertEquals(100, p.nMoney);
		key(23, 100);
		assertEquals(0, p.nMoney);
		tap(459, 315); // skip the log
		waitFor(() -> Dialog.strInfo != null, 5000);
		png(new File("target/play/panel-arena.png"));
		String r = Dialog.strInfo[0];
		assertTrue(r, r.startsWith("挑战失败") || r.startsWith("挑战成功"));
		key(23, 100);
		assertEquals(5, s.nUIStatus);
		// the drawn 返回 leaves the arena
		waitMs(200);
		png(new File("target/play/panel-arena-list.png"));
		Bitmap b = screen();
		int white = 0;
		for (int x = 440; x < 480; x++) {
			for (int y = 300; y < 330; y++) {
				white += b.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		assertTrue("返回 is drawn", white > 20);
		tap(459, 315);
		waitFor(() -> playing(), 5000);
	}

	// whether the screen shows the game's digits s at (x, y): the white of s drawn alone, against the screen's
	private boolean digitsShown(int x, int y, String s) {
		Image ref = Image.createImage(MainDisp.decWidth, MainDisp.decHeight);
		Graphics r = ref.getGraphics();
		r.setColor(0);
		r.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		g.disp.drawString(r, x, y, s, false, null, 14, 10);
		Bitmap a = ref.getBitmap(), b = screen();
		for (int i = x - 10; i < x + 50; i++) {
			for (int j = y - 12; j < y + 12; j++) {
				if ((a.getPixel(i, j) == Color.WHITE) != (b.getPixel(i, j) == Color.WHITE)) {
					return false;
				}
			}
		}
		return true;
	}
}
