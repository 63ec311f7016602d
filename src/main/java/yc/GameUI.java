package yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Base of the panels. nDrawClass is the open panel and the frame of its layout in
 * disp.uiSTStatus, -1 when none is open. The tabbed panels 0..8 are opened by game state 6 +
 * class and share the tab bar that drawRole draws across the top and PointBar hit-tests. The
 * goods lists are shared by all panels, so a throw-away panel can still grant what the visible
 * one selected (UI_Combining.payForCombine).
 */
public abstract class GameUI {
	static int nDrawClass = -1;// 当前界面
	static byte nUILayer;// 0=标签层 1=界面内
	static byte nUIOldStatus;
	protected Games game;
	protected MainDisp disp;
	short nGoodsSel, nGoodsSelX, nGoodsSelY, nGoodsTotal, nGoodsType;
	byte nSelDetailed;
	byte nUIStatus;
	byte[] nByteDataWH = new byte[3];// 每行个数,每页行数,格子间距
	static short[][] nTempGoods;// 当前列表(物品副本)
	static short[][] nTempNoEquipGoods;// 背包里全部非装备物品
	static short[] nTempEquipGoodsID;// 列表项在nGoods中的位置
	static short[] nTempCombineGoodsID;// 列表项对应的合成配方
	static short selectIndex;
	byte[] Button = new byte[0];
	byte[] ButtonType = new byte[11];
	String[] ItemStr, ItemStrVaule;
	short nRoll, nRollSel, nRollTotal;
	int AddHp, AddMp, AddAtk, AddDef, AddMiss, AddCri, AddPojia, AddStun, AddFreeze, AddDot;

	static final String[] strTab = { "属性", "物品", "技能", "合成", "地图", "任务", "宠物", "称号", "系统" };
	/**
	 * Tab bar: 9 tabs of 80 x 44 design units along the top edge, centred.
	 */
	static final int TAB_W = 80, TAB_H = 44;
	/**
	 * Equipment columns of the stat bonuses, in the order max HP, max MP, attack, defence, then
	 * nEspecial[0..5] (crit, life-steal, stun, freeze, armour break, dot). Column 2 is the price
	 * and column 3 the number of gem holes.
	 */
	static final byte[] nEquipCol = { 7, 9, 4, 5, 10, 11, 12, 16, 17, 18 };

	GameUI(Games g) {
		game = g;
		disp = g.disp;
	}

	abstract void drawUI(Graphics g, int drawClass);

	/**
	 * Closes the panel and goes back to the state saved when it opened. A panel opened by a plot
	 * leaves the trigger state running.
	 */
	void ExitGameUI() {
		game.nother.removeAllElements();
		nDrawClass = -1;
		if (game.getSetStatus(0, 0, false) != Games.GS_TRIGGER) {
			game.getSetStatus(0, disp.nSaveStatus, true);
		}
		if (game.player != null) {
			game.player.GetsetGameTimer(false);
		}
		resetButton();
		disp.clearKey();
		disp.clearPointer();
		disp.ClearPointerRect();
	}

	int tabX(int i) {
		return MainDisp.decWidth / 2 + (2 * i - 8) * TAB_W / 2;
	}

	/**
	 * Opens tabbed panel i; the next frame of Games.run creates it.
	 */
	void switchUI(int i) {
		if (game.getSetStatus(0, 0, false) != Games.GS_TRIGGER) {
			game.getSetStatus(0, Games.GS_NPCSTATUS + i, true);
			game.nother.removeAllElements();
		}
	}

	/**
	 * Keys 21/52 go to the previous tabbed panel, 22/54 to the next one.
	 */
	void InterfaceSwitch(int key, int drawClass) {
		switchUI((drawClass + (key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 ? strTab.length - 1 : 1)) % strTab.length);
	}

	/**
	 * A tap (screen pixels) on another tab of the bar opens that panel on its tab layer.
	 */
	void PointBar(int x, int y) {
		int[] rc = new int[4];
		for (int i = 0; i < strTab.length; i++) {
			rc[0] = tabX(i) - TAB_W / 2;
			rc[1] = 0;
			rc[2] = rc[0] + TAB_W;
			rc[3] = TAB_H;
			if (MainDisp.isInRect(rc, x, y)) {
				if (i != nDrawClass) {
					nUILayer = 0;
					switchUI(i);
				}
				return;
			}
		}
	}

	void resetButton() {
		for (int i = 0; i < ButtonType.length; i++) {
			ButtonType[i] = 0;
		}
		Button = new byte[0];
	}

	/**
	 * Soft key labels: left at x, right mirrored at decWidth - x, both on the baseline y.
	 */
	static void drawCommand(Graphics g, String left, String right, int x, int y, int color) {
		g.setColor(color);
		if (left.length() > 0) {
			g.drawString(left, x, y, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right.length() > 0) {
			g.drawString(right, MainDisp.decWidth - x, y, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/**
	 * Panel layout drawClass at the screen centre; mode 1 draws only its background. The tabbed
	 * panels also get the tab bar.
	 */
	void drawRole(Graphics g, int drawClass, int mode) {
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, drawClass, mode == 0 ? -1 : 0,
				null);
		if (mode == 1) {// the arena: its confirm and back boxes (UI_Shopping's pointer slots 0 and 1)
			drawButton(g, (MainDisp.decWidth - 640) / 2 + 224, (MainDisp.decHeight - 360) / 2 + 292, 3);
		}
		if (drawClass >= 0 && drawClass < strTab.length) {
			for (int i = 0; i < strTab.length; i++) {
				int x = tabX(i);
				disp.drawUI(g, disp.uiMenu, x, TAB_H / 2, 4, i == drawClass ? 6 : 7, null);
				MainDisp.drawDString(strTab[i], x, (TAB_H - disp.font.getHeight()) / 2, g,
						i == drawClass ? 0 : 0xffffff, i == drawClass ? 0xffffff : 0, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Buttons of a pop-up whose bottom-left corner is (x, y): confirm in the 75 x 75 corner there
	 * (type 3 only) and back in the mirrored corner at decWidth - x.
	 */
	void drawButton(Graphics g, int x, int y, int type) {
		int h = y - 37 - disp.font.getHeight() / 2;
		if (type == 3) {
			MainDisp.draw5DString("确定", x + 37, h, g, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
		}
		MainDisp.draw5DString("返回", MainDisp.decWidth - x - 37, h, g, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
	}

	void drawAttribute(Graphics g, int x, int y, String s, int frameSet, boolean center) {
		disp.drawString(g, x, y, s, center, null, frameSet, 10);
	}

	/**
	 * Number of digits of v minus one.
	 */
	int checkStatus(int v) {
		return String.valueOf(Math.abs(v)).length() - 1;
	}

	/**
	 * Distance between two anchors of uiSTStatus: vertical when height, else horizontal.
	 */
	int getHeightOrWidth(int classA, int frameA, int classB, int frameB, boolean height) {
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, classA,
				frameA);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, classB,
				frameB);
		return height ? Math.abs(b[1] - a[1]) : Math.abs(b[0] - a[0]);
	}

	/**
	 * Arena log line with the HP of both sides after it; Games.run counts [0] up every frame.
	 */
	void addWord(String s, int petHp, int enemyHp) {
		game.nWord.addElement(s);
		game.nWord.addElement(new int[] { 0, petHp, enemyHp });
	}

	/**
	 * One step on a grid of cols columns, kept within 0..max.
	 */
	int NextSel(int sel, int rows, int cols, int max, int key) {
		switch (key) {
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_NUM4:
			if (sel % cols > 0) {
				sel--;
			}
			break;
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM6:
			if (sel % cols < cols - 1 && sel < max) {
				sel++;
			}
			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_NUM2:
			if (sel >= cols) {
				sel -= cols;
			}
			break;
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM8:
			if (sel + cols <= max) {
				sel += cols;
			}
			break;
		}
		return sel;
	}

	/**
	 * Grid cells for nTempGoods: whole pages, at least one.
	 */
	short getTotalGoods(int mode) {
		int page = nByteDataWH[0] * nByteDataWH[1];
		int n = nTempGoods == null ? 0 : nTempGoods.length;
		n = (n + page - 1) / page * page;
		return (short) (n < page ? page : n);
	}

	short[] goods(int id, int table, int count, int type, int icon) {
		return new short[] { (short) id, (short) table, (short) count, (short) type, 0, 0, 0, 0, 0, 0, (short) icon };
	}

	int rows(Vector data) {
		return data.size() / 2 - 1;
	}

	/**
	 * Rebuilds nTempGoods. Mode 1: shop stock (every row with a price). Mode 2: the bag, type
	 * 0..7 equipment of type + 1, 8 potions and items, 10 everything sellable; it also rebuilds
	 * nTempNoEquipGoods. Mode 3: recipes of tab type (0..7 equipment of type + 1, 8 the rest).
	 * Mode 4: pet goods.
	 */
	void getSetTempGoods(int mode, int type) {
		XPlayer p = game.player;
		Vector v = new Vector();
		short[] ids = null;
		int i;
		switch (mode) {
		case 1:
			for (i = 0; i < rows(disp.nFurnishmentData); i++) {
				if (disp.vecGetSetData(disp.nFurnishmentData, i, 2, 0, null, false) > 0) {
					v.addElement(goods(i, 0, 1, disp.vecGetSetData(disp.nFurnishmentData, i, 1, 0, null, false),
							disp.vecGetSetData(disp.nFurnishmentData, i, 14, 0, null, false)));
				}
			}
			for (i = 0; i < rows(disp.nPotionsData); i++) {
				if (disp.vecGetSetData(disp.nPotionsData, i, 11, 0, null, false) > 0) {
					v.addElement(goods(i, 1, 1, disp.vecGetSetData(disp.nPotionsData, i, 1, 0, null, false),
							disp.vecGetSetData(disp.nPotionsData, i, 14, 0, null, false)));
				}
			}
			for (i = 0; i < rows(disp.nItemData); i++) {
				if (disp.vecGetSetData(disp.nItemData, i, 3, 0, null, false) > 0) {
					v.addElement(goods(i + p.nGoodsOffset, 2, 1, disp.vecGetSetData(disp.nItemData, i, 2, 0, null, false),
							disp.vecGetSetData(disp.nItemData, i, 6, 0, null, false)));
				}
			}
			for (i = 0; i < rows(disp.nPetData); i++) {
				if (disp.vecGetSetData(disp.nPetData, i, 2, 0, null, false) > 0) {
					v.addElement(goods(i, 3, 1, disp.vecGetSetData(disp.nPetData, i, 1, 0, null, false),
							disp.vecGetSetData(disp.nPetData, i, 10, 0, null, false)));
				}
			}
			break;
		case 2:
			ids = new short[p.nGoods.size() + p.nArrayGoods.length + p.nPetGoods.length];
			if (type < 8 || type == 10) {
				for (i = 0; i < p.nGoods.size(); i++) {
					short[] e = (short[]) p.nGoods.elementAt(i);
					if (type == 10 || e[3] == type + 1) {
						ids[v.size()] = (short) i;
						v.addElement(copy(e));
					}
				}
			}
			Vector w = new Vector();
			for (i = 0; i < p.nArrayGoods.length; i++) {
				short[] e = p.nArrayGoods[i];
				if (e[2] > 0) {
					w.addElement(goods(i, e[1], e[2], e[3], e[4]));
				}
			}
			nTempNoEquipGoods = new short[w.size()][];
			w.copyInto(nTempNoEquipGoods);
			if (type >= 8) {
				for (i = 0; i < nTempNoEquipGoods.length; i++) {
					ids[v.size()] = -1;
					v.addElement(nTempNoEquipGoods[i]);
				}
			}
			if (type == 10) {
				addPetGoods(v, ids);
			}
			break;
		case 3:
			ids = new short[p.nGoodsOff.length];
			for (i = 0; i < p.nGoodsOff.length; i++) {
				short[] r = p.nGoodsOff[i];
				if (r[0] != 0 && (type < 8 ? r[0] == 1 && r[3] == type + 1 : r[0] != 1)) {
					ids[v.size()] = (short) i;
					// 物品 id 加上 nGoodsOffset 就是 nArrayGoods 的位置
					v.addElement(goods(r[0] == 2 ? r[1] + p.nGoodsOffset : r[1], r[0] == 1 ? 0 : r[0] == 2 ? 2 : 1, r[2],
							r[3], r[4]));
				}
			}
			nTempCombineGoodsID = ids;
			break;
		case 4:
			ids = new short[p.nPetGoods.length];
			addPetGoods(v, ids);
			break;
		}
		if (mode == 2) {
			nTempEquipGoodsID = ids;
		}
		short[][] list = new short[v.size()][];
		v.copyInto(list);
		nTempGoods = list;
	}

	void addPetGoods(Vector v, short[] ids) {
		short[][] pet = game.player.nPetGoods;
		for (int i = 0; i < pet.length; i++) {
			if (pet[i][2] > 0) {
				ids[v.size()] = -1;
				v.addElement(goods(i, 3, pet[i][2], pet[i][3], pet[i][4]));
			}
		}
	}

	short[] copy(short[] e) {
		short[] c = new short[e.length];
		System.arraycopy(e, 0, c, 0, e.length);
		return c;
	}

	/**
	 * The three materials of a recipe, rows {kind, id, amount, type, icon}, from recipe columns
	 * 3..11 (kind, id, amount per material).
	 */
	short[][] NeedItemAmount(int recipe) {
		short[][] need = new short[3][5];
		for (int k = 0; k < 3; k++) {
			int kind = disp.vecGetSetData(disp.nCompountData, recipe, 3 + k * 3, 0, null, false);
			// 同 newGame：id 按有符号字节读取
			int id = (byte) disp.vecGetSetData(disp.nCompountData, recipe, 4 + k * 3, 0, null, false);
			if (id < 0) {
				id += 256;
			}
			need[k][0] = (short) kind;
			need[k][1] = (short) id;
			need[k][2] = (short) disp.vecGetSetData(disp.nCompountData, recipe, 5 + k * 3, 0, null, false);
			if (kind == 1) {
				need[k][3] = (short) disp.vecGetSetData(disp.nFurnishmentData, id, 1, 0, null, false);
				need[k][4] = (short) disp.vecGetSetData(disp.nFurnishmentData, id, 14, 0, null, false);
			} else if (kind == 2) {
				need[k][3] = (short) disp.vecGetSetData(disp.nItemData, id, 2, 0, null, false);
				need[k][4] = (short) disp.vecGetSetData(disp.nItemData, id, 6, 0, null, false);
			} else if (kind == 3) {
				need[k][3] = (short) disp.vecGetSetData(disp.nPotionsData, id, 1, 0, null, false);
				need[k][4] = (short) disp.vecGetSetData(disp.nPotionsData, id, 14, 0, null, false);
			}
		}
		return need;
	}

	/**
	 * Puts count of the goods into the bag; equipment keeps the goods' fields 4..9. False when
	 * the bag refuses them.
	 */
	boolean addGoods(short[] goods, int count) {
		XPlayer p = game.player;
		switch (goods[1]) {
		case 0:
			for (int i = 0; i < count; i++) {
				if (!p.addObj(goods[0], 0, 1, true)) {
					return false;
				}
				short[] e = (short[]) p.nGoods.lastElement();
				System.arraycopy(goods, 4, e, 4, 6);
			}
			return true;
		case 1:
			return p.addObj(goods[0], 6, count, true);
		case 2:
			return p.addObj(goods[0] - p.nGoodsOffset, 5, count, true);
		default:
			return p.addObj(goods[0], 7, count, true);
		}
	}

	/**
	 * Mode 1 takes item (nFurnishment[slot]) off, into the bag unless discard. Mode 0 wears item
	 * (an entry of nTempGoods) in slot and removes its bag copy. Stats are the caller's.
	 */
	void changeItem(short[] item, int mode, int slot, boolean discard) {
		XPlayer p = game.player;
		if (mode == 1) {
			if (item[0] > 0 && !discard) {
				short[] e = copy(item);
				e[0]--;
				e[1] = 0;
				e[2] = 1;
				p.nGoods.addElement(e);
				game.gamesData.GoodsCounter(e[0], 1, 1, false);
			}
			for (int i = 0; i < item.length; i++) {
				item[i] = 0;
			}
			p.nShortData[15 + slot] = 0;
		} else {
			short[] f = p.nFurnishment[slot];
			System.arraycopy(item, 0, f, 0, f.length);
			f[0]++;
			f[1] = 0;
			f[2] = 1;
			p.nShortData[15 + slot] = f[0];
			for (int i = 0; i < nTempGoods.length; i++) {
				if (nTempGoods[i] == item) {
					p.nGoods.removeElementAt(nTempEquipGoodsID[i]);
					game.gamesData.GoodsCounter(item[0], 1, -1, false);
					break;
				}
			}
			getSetTempGoods(2, nGoodsType);
		}
	}

	/**
	 * Gem holes (0..3) of equipment row id.
	 */
	byte checkHole(int id) {
		if (id < 0) {
			return 0;
		}
		return (byte) Math.min(3, disp.vecGetSetData(disp.nFurnishmentData, id, 3, 0, null, false));
	}

	/**
	 * Removes -count of the goods. Equipment drops one bag entry of row id, the one whose fields
	 * match when there is one; stacks are counted down (pet goods when table 3 or type 15).
	 */
	void deleteItem(int id, int type, int count, int table, int p4, int p5, int p6, int p7, int p8, int p9) {
		XPlayer p = game.player;
		if (type < 9 && table != 3) {
			int k = -1;
			for (int i = p.nGoods.size() - 1; i >= 0; i--) {
				short[] e = (short[]) p.nGoods.elementAt(i);
				if (e[0] == id) {
					if (k < 0 || (e[4] == p4 && e[5] == p5 && e[6] == p6 && e[7] == p7 && e[8] == p8 && e[9] == p9)) {
						k = i;
					}
				}
			}
			if (k >= 0) {
				p.nGoods.removeElementAt(k);
				game.gamesData.GoodsCounter(id, 1, -1, false);
			}
		} else {
			short[] e = table == 3 || type == disp.TypePet ? p.nPetGoods[id] : p.nArrayGoods[id];
			if (e[2] + count < 0) {
				count = -e[2];
			}
			e[2] += count;
			game.gamesData.GoodsCounter(id, type, count, false);
		}
	}

	/**
	 * Bonuses of equipment row id with refine level lv into v (see nEquipCol).
	 */
	void equipValue(int id, int lv, int type, int[] v) {
		for (int i = 0; i < v.length; i++) {
			v[i] = disp.vecGetSetData(disp.nFurnishmentData, id, nEquipCol[i], 0, null, false);
		}
		// 精炼：武器每级加 3 x 级数 x 品质攻击，其余每级加品质防御（同 UI_Goods.JingLian）
		int q = disp.vecGetSetData(disp.nFurnishmentData, id, 13, 0, null, false);
		if (type == 1) {
			v[2] += 3 * q * lv * (lv + 1) / 2;
		} else {
			v[3] += q * lv;
		}
	}

	/**
	 * Adds (sign 1) or takes off (sign -1) the bonuses of equipment row id in slot type - 1: its
	 * columns, and refine and gems of the item worn there. The excellent bonus is not included.
	 */
	void offloadItem(int id, int type, int sign, int table) {
		if (id < 0 || type < 1) {
			return;
		}
		XPlayer p = game.player;
		short[] f = p.nFurnishment[type - 1];
		boolean worn = f[0] - 1 == id;
		int[] v = new int[10];
		equipValue(id, worn ? f[8] : 0, type, v);
		p.nIntData[1] += sign * v[0];
		p.nShortData[6] += sign * v[1];
		p.nShortData[23] += sign * v[2];
		p.nShortData[12] += sign * v[3];
		for (int i = 0; i < 6; i++) {
			p.nEspecial[i] += sign * v[4 + i];
		}
		if (worn) {
			// 宝石加成，同 UI_Goods.setBaoShi
			for (int k = 5; k < 8; k++) {
				if (f[k] > 0) {
					for (int i = 0; i < 6; i++) {
						int n = sign * disp.vecGetSetData(disp.nPotionsData, f[k] + p.nBaoshiOffset - 1, i + 3, 0, null, false);
						if (i < 3) {
							p.nShortData[i + 7] += n;
							if (i == 2) {
								p.nIntData[1] += n * 5;
							}
						} else if (i == 3) {
							p.nEspecial[0] += n;
						} else if (i == 5) {
							p.nEspecial[4] += n;
						} else {
							p.nShortData[24] += n;
							p.nShortData[6] += n * 5;
						}
					}
				}
			}
		}
	}

	/**
	 * Add* = bonuses with item worn in its slot minus those of the item worn there now.
	 */
	void compareItem(short[] item) {
		int[] a = new int[10];
		int[] b = new int[10];
		equipValue(item[0], item[8], item[3], a);
		short[] f = game.player.nFurnishment[item[3] - 1];
		if (f[0] > 0) {
			equipValue(f[0] - 1, f[8], f[3], b);
		}
		AddHp = a[0] - b[0];
		AddMp = a[1] - b[1];
		AddAtk = a[2] - b[2];
		AddDef = a[3] - b[3];
		AddCri = a[4] - b[4];
		AddMiss = a[5] - b[5];
		AddStun = a[6] - b[6];
		AddFreeze = a[7] - b[7];
		AddPojia = a[8] - b[8];
		AddDot = a[9] - b[9];
	}

	/**
	 * Unit price: equipment column 2, potion column 11, item column 3, pet goods column 2.
	 */
	int loadMoney(short[] item, int mode) {
		switch (item[1]) {
		case 0:
			return disp.vecGetSetData(disp.nFurnishmentData, item[0], 2, 0, null, false);
		case 1:
			return disp.vecGetSetData(disp.nPotionsData, item[0], 11, 0, null, false);
		case 2:
			return disp.vecGetSetData(disp.nItemData, item[0] - game.player.nGoodsOffset, 3, 0, null, false);
		default:
			return disp.vecGetSetData(disp.nPetData, item[0], 2, 0, null, false);
		}
	}
}
