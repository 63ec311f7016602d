package yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

// The in-game menu and its status, goods, skills, combining and world map panels.
public class PanelTest extends InGame {
	private static int shots;

	// a new game, then the MENU corner: the status panel
	private Games menu() {
		Games g = newGame();
		tap(765, 35);
		waitFor(() -> GameUI.nDrawClass == 0, 5000);
		return g;
	}

	// the tab i of the bar along the top
	private void tab(int i) {
		tap(400 + (2 * i - 8) * 40, 22);
		waitFor(() -> GameUI.nDrawClass == i, 5000);
	}

	private void keys(int... codes) throws Exception {
		for (int c : codes) {
			key(c, 100);
			waitMs(300);
		}
		png(new File(String.format("target/play/panel%02d.png", shots++)));
	}

	@Test
	public void menuSwitchesAcrossPanelsAndCloses() throws Exception {
		Games g = menu();
		assertEquals(Games.GS_NPCSTATUS, g.getSetStatus(0, 0, false));
		for (int i = 1; i < 9; i++) {
			tab(i);
			assertEquals(Games.GS_NPCSTATUS + i, g.getSetStatus(0, 0, false));
		}
		// on the tab layer the D-pad goes on to the next panel, round to the first
		keys(22);
		assertEquals(0, GameUI.nDrawClass);
		tap(755, 75);
		waitFor(this::playing, 5000);
		assertEquals(-1, GameUI.nDrawClass);
	}

	@Test
	public void statusSpendsPointsAndResetsForGold() throws Exception {
		Games g = menu();
		g.player.nStatusPoint = 2;
		g.player.nMoney = 10000;
		short melee = g.player.nShortData[8];
		keys(20, 23);
		assertEquals(melee + 1, g.player.nShortData[8]);
		assertEquals(1, g.player.nStatusPoint);
		tap(300, 430);
		waitMs(300);
		tap(210, 265);
		waitMs(300);
		keys();
		assertEquals(melee, g.player.nShortData[8]);
		assertEquals(2, g.player.nStatusPoint);
		assertEquals(0, g.player.nMoney);
	}

	@Test
	public void resetRefusedWithoutTheGold() throws Exception {
		Games g = menu();
		g.player.nStatusPoint = 1;
		g.player.nMoney = 9999;
		keys(20, 23);
		tap(300, 430);
		waitMs(300);
		tap(210, 265);
		keys();
		tap(400, 240);
		assertEquals(0, g.player.nStatusPoint);
		assertEquals(9999, g.player.nMoney);
	}

	@Test
	public void goodsRefinesEquipsUsesAndSells() throws Exception {
		Games g = menu();
		g.player.addObj(0, 0, 1, true);
		g.player.addObj(9, 6, 1, true);
		int n = g.player.nArrayGoods[0][2];
		g.player.nIntData[0] = 50;
		g.player.nMoney = 0;
		tab(1);
		// the tab strip, the bag's first cell (铁剑), its actions: 精炼 second, with the 精炼石
		keys(23, 20, 23);
		keys(20, 23);
		keys(23);
		assertEquals(1, ((short[]) g.player.nGoods.elementAt(0))[8]);
		tap(400, 240);
		waitMs(300);
		assertEquals(0, g.player.nArrayGoods[9][2]);
		// 装备 first
		keys(23);
		keys(23);
		assertEquals(1, g.player.nFurnishment[0][0]);
		assertEquals(1, g.player.nFurnishment[0][8]);
		assertEquals(0, g.player.nGoods.size());
		tap(400, 240);
		// the potions' tab (left of the first, round): 小红药, 使用 first, then 出售 third
		keys(19, 21, 20, 23);
		keys(23);
		assertEquals(150, g.player.nIntData[0]);
		keys(23, 20, 20);
		keys(23);
		assertEquals(0, g.player.nArrayGoods[0][2]);
		assertEquals(10 * (n - 1), g.player.nMoney);
		// a 福袋 opened with the bag full: its 小红药 finds no room and is not in the list of gains
		g.player.addObj(10, 6, 1, true);
		g.disp.vecGetSetData(g.disp.nPotionsData, 10, 7, 100, null, true); // the 小红药 always rolled
		g.player.nCurrentTotal = g.player.nGoodsTotal;
		keys(22, 23);
		keys(23);
		assertTrue(Dialog.strInfo[0], Dialog.strInfo[0].startsWith("恭喜你获得了金钱"));
		assertFalse(Dialog.strInfo[0], String.join("", Dialog.strInfo).contains("小红药"));
		assertEquals(0, g.player.nArrayGoods[0][2]);
	}

	@Test
	public void skillLevelsUpTakesAShortcutAndResets() throws Exception {
		Games g = menu();
		g.player.nSkillValue = 1;
		g.player.nMoney = 10000;
		tab(2);
		// the first slot, its pop-up: 快捷键 before it is learned is refused and the pop-up closes
		keys(23, 23, 20, 23);
		assertEquals(g.StrWords[96], Dialog.strInfo[0]);
		keys(23);
		// the panel goes on: the pop-up again (its cursor still on 快捷键), 升级, then 快捷键 into the second shortcut
		keys(23, 19);
		keys(23);
		assertEquals(1, g.player.nSkill[0][1]);
		assertEquals(0, g.player.nSkillValue);
		keys(23, 20, 23);
		keys(22, 23);
		assertEquals(0, g.player.nShortcut[1]);
		assertEquals(-1, g.player.nShortcut[0]);
		tap(650, 260);
		waitMs(300);
		tap(210, 265);
		keys();
		assertEquals(0, g.player.nSkill[0][1]);
		assertEquals(1, g.player.nSkillValue);
		assertEquals(0, g.player.nMoney);
	}

	@Test
	public void combiningMakesTheRecipe() throws Exception {
		Games g = menu();
		g.player.addObj(0, 5, 2, true);
		g.player.addObj(1, 5, 1, true);
		tab(3);
		// the 7 key combines nothing while the recipe kinds, not a recipe, are chosen
		keys(23, 14);
		assertEquals(0, g.player.nGoods.size());
		// the first recipe (钢剑 from 2 木材 and 1 铁矿), its pop-up: 合成
		keys(20);
		keys(23);
		keys(23);
		tap(400, 240);
		assertEquals(1, g.player.nGoods.size());
		assertEquals(8, ((short[]) g.player.nGoods.elementAt(0))[0]);
		assertEquals(0, g.player.nArrayGoods[g.player.nGoodsOffset][2]);
	}

	@Test
	public void worldMapBrowses() throws Exception {
		Games g = menu();
		tab(4);
		UI_Map m = (UI_Map) g.nother.elementAt(0);
		int at = m.nMapID;
		keys(23, 22);
		assertTrue(m.nMapID != at);
		tap(755, 75);
		waitFor(this::playing, 5000);
	}
}
