/*
 * Runs the character status page: doKey turns taps and keys into actions, drawUI paints the stats,
 * and payForReset undoes spent points. doKey works in two layers held in nUILayer. Layer 0 is the
 * page itself, where left and right switch pages. Layer 1 is the allocation cursor in nGoodsSelY,
 * where confirm spends one point from nStatusPoint on the chosen stat. Each spend is also counted
 * in nAddStatusPoint, which is the record payForReset relies on to undo allocations. doKey ends by
 * setting game.bUpdate bit 1 to ask for a redraw, and drawUI clears it once it has painted.
 */
package yc;

import com.obvator.vampire.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI {

	/**
	 * Lines of disp.strGameData[17], split on newlines in the constructor.
	 */
	protected String PointInfo[];
	/**
	 * Set back to 0 on every layer change and on every cursor move.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	/**
	 * Starts as a one-element array holding the empty string.
	 */
	String StatusInfo[] = { "" };

	public UI_Status(Games g) {
		super(g);
		disp = g.disp;
		String s = disp.strGameData[17];
		PointInfo = MainDisp.splitString(s, '\n');

	}

	void doKey(int iKey, int gameStatus, int iPoint) {
		short[] data;
		int pX = -1;
		int pY = -1;
		// While StatusGuide is set, taps are ignored completely and only real key codes reach the
		// switch below.
		if (!game.player.StatusGuide) {
			disp.ClearPointerRect();
			if (iPoint != 0) {
				// The tap arrives packed, with x in the high 16 bits and y in the low 16, so (100
				// << 16) | 200 gives pX 100 and pY 200.
				pX = iPoint >> 16;
				pY = iPoint & 0xFFFF;
				disp.clearPointer();
				data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// Level
				data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 29);
				// Rectangle slot 1 is a 58 by 58 box centred on frame 29, and it maps to
				// KEY_SOFTKEY2, the back action.
				disp.setPointerRect(1, data[0] - 29, data[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
				iKey = disp.PointerArea(pX, pY);
				// The tap is also handed to PointBar before any layer-specific handling.
				PointBar(pX, pY);
				if (nUILayer != 0) {
					int id = -1;
					for (int i = 0; i < 4; i++) {
						// 具体加点按钮
						data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 46 + i);
						// Each add button is hit-tested as a box of plus or minus 31 design units,
						// scaled from design size to screen size. If the screen is twice the
						// design width, a button centred at x 100 accepts taps from 138 to 262.
						if ((pX <= (data[0] + 31) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
								&& pX >= (data[0] - 31) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
								&& pY <= (data[1] + 31) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
								&& pY >= (data[1] - 31) * ((float) MainDisp.screenHeight / MainDisp.decHeight)))
							id = i;
					}

					boolean t = false;
					// A tap on an add button selects that row and forces iKey to 53. In that case
					// the reset and star rectangles are not registered, so the switch handles it
					// as a button press.
					if (id != -1) {
						iKey = 53;
						t = true;
						nGoodsSelY = (short) id;
					}
					// 重置按钮
					if (!t) {
						data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 65);// 重置Frame
						// Slot 2 maps to KEY_NUM0, the paid reset, and slot 3 maps to KEY_STAR.
						// Both are 124 by 38 boxes, and slot 1 from above stays active too.
						disp.setPointerRect(2, data[0] - 62, data[1] - 19, 124, 38, MainDisp.KEY_NUM0);
						data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 67);
						disp.setPointerRect(3, data[0] - 62, data[1] - 19, 124, 38, MainDisp.KEY_STAR);
						iKey = disp.PointerArea(pX, pY);

					}

				} else {
					// In layer 0, a tap inside the central 640 by 280 area counts as KEY_SOFTKEY1,
					// which enters layer 1.
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280,
							MainDisp.KEY_SOFTKEY1);
					iKey = disp.PointerArea(pX, pY);
				}
			}
		}

		switch (iKey) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:

			if (nUILayer == 0) {
				nUILayer = 1;
				MoveStr = 0;
				MoveTime = 0;
			} else {
				// Points are spent only while the pool is positive. For every stat, the matching
				// nAddStatusPoint entry is raised alongside it, so payForReset can later subtract
				// exactly what was added.
				if (game.player.nStatusPoint > 0) {
					switch (nGoodsSelY) {
					case 0:
						game.player.nShortData[7]++;
						game.player.nAddStatusPoint[0]++;
						game.player.nStatusPoint--;
						break;
					case 1:
						game.player.nShortData[8]++;
						game.player.nAddStatusPoint[1]++;
						game.player.nStatusPoint--;
						break;
					case 2:
						game.player.nShortData[9]++;
						game.player.nAddStatusPoint[2]++;
						game.player.nStatusPoint--;
						// 血上限，1力量等于5点血条上限
						game.player.nIntData[1] += 5;
						break;
					case 3:
						game.player.nShortData[24]++;
						game.player.nAddStatusPoint[3]++;
						game.player.nStatusPoint--;
						// 速度
						game.player.nShortData[6] += 5;
						break;
					}
				}
			}
			disp.clearKey();

			break;

			
		case MainDisp.KEY_SOFTKEY2:
			// Backing out also returns the cursor to row 0. The return skips the nDrawClass reset
			// and the redraw request at the end of the method.
			if (nUILayer == 1) {
				nUILayer = 0;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSelY = 0;
			}
			game.inUI = false;
			ExitGameUI();
			disp.clearKey();
			return;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
			if (nUILayer == 0) {
				if (iKey == MainDisp.KEY_RIGHT_ARROW || iKey == MainDisp.KEY_LEFT_ARROW || iKey == MainDisp.KEY_NUM4 || iKey == MainDisp.KEY_NUM6)
					InterfaceSwitch(iKey, nDrawClass);
				if (iKey == MainDisp.KEY_DOWN_ARROW || iKey == MainDisp.KEY_NUM8) {
					nUILayer = 1;
					MoveStr = 0;
					MoveTime = 0;
				}
			} else {
				MoveStr = 0;
				MoveTime = 0;
				// Moves the cursor within the 4 stat rows. The result is cast to byte before being
				// stored in the short field.
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 4, iKey, 2);
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_NUM0:
			// Works only in layer 1. Money is checked after the player confirms, and it is
			// deducted before the stats are reset.
			if (nUILayer != 0)
				if (Dialog.getInstance(game).ask("是否花费10000金重置属性点数？", 0))
					if (game.player.nMoney >= 10000) {
						game.player.nMoney -= 10000;
						payForReset();
					} else
						Dialog.getInstance(game).alert("金钱不足", null, 2);
			disp.clearKey();
			break;
		case MainDisp.KEY_STAR:
			// 升级
			if (((int) game.player.nShortData[25] < (int) 255)) {
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						GameActivity.getInstance().smsDialog(4, Games.smsPoint_detail, 0);
					}
				});

			} else if (((int) game.player.nShortData[25] == (int) 255)) {

				Dialog.getInstance(game).alert("等级已经最高", null, 2);

			}
			disp.clearKey();

			break;
		}

		// After any key, the page falls back to draw class 0, and bit 1 of bUpdate asks for a
		// repaint.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int iLayer) {
		// Every element is placed relative to frames of uiSTStatus, looked up for the current
		// nDrawClass around the design-screen centre.
		drawRole(g, nDrawClass, 0);
		short[] data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 31);
		// The player sprite frame advances with game.nGameStatus[0] / 2.
		disp.drawFrame(g, game.player.nDrawPos[0], data[0] + 12, data[1] + 28,
				game.nGameStatus[0] / 2, -1, game.nUiWorkClip);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		// Level
		drawAttribute(g, data[0], data[1] + 0, "" + game.player.nShortData[25], 14, true);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		// Exp
		drawAttribute(g, data[0], data[1] + 0, game.player.nLevelExp[0] * 100 / game.player.nLevelExp[1] + "%",
				14, true);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		// 自然回复力
		drawAttribute(g, data[0] - checkStatus(game.player.nShortData[7]) * 6, data[1], "" + game.player.nShortData[7],
				14, true);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		// 近战攻击
		drawAttribute(g, data[0] - checkStatus(game.player.nShortData[8]) * 6, data[1], "" + game.player.nShortData[8],
				14, true);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		// 强化防御
		drawAttribute(g, data[0] - checkStatus(game.player.nShortData[9]) * 6, data[1], "" + game.player.nShortData[9],
				14, true);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		// 速度
		drawAttribute(g, data[0] - checkStatus(game.player.nShortData[24]) * 6, data[1],
				"" + game.player.nShortData[24], 14, true);
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 10);
		// 属性点
		drawAttribute(g, data[0], data[1] + 0, "" + game.player.nStatusPoint, 14, true);
		for (int i = 0; i < 4; i++) {
			data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					46 + i);
			// The add buttons are drawn only while points remain, but doKey hit-tests them whether
			// or not they are drawn.
			if (game.player.nStatusPoint > 0) {
				disp.drawUI(g, disp.uiSTStatus, data[0], data[1], 13, i, null);
			}
		}
		// 技术穿透力
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
		// The value is nShortData[23] plus twice nShortData[7]. While heti is set, it also adds
		// the pet's share, scaled by nSkill[15][1] / 10. A pet sum of 50 with skill 3 adds 150 /
		// 10 = 15.
		drawAttribute(g, data[0], data[1] + 0,
				""
						+ (game.player.nShortData[23] + (game.player.nShortData[7] * 2) + (game.player.heti
								? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1]
										/ 10
								: 0)),
				14, true);

		// 物理防御
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		// The sum of nShortData 8, 12 and 9 is scaled by a percent that starts at 100, gains 5 per
		// nSkill[10][1] and gains 5 more when addDefence is set. With skill 2, addDefence on and a
		// sum of 40, this gives 115 * 40 / 100 = 46, plus the heti pet share.
		drawAttribute(g, data[0], data[1] + 0,
				"" + (((100 + (game.player.nSkill[10][1] * 5) + (game.player.addDefence ? 5 : 0))
						* (game.player.nShortData[8] + game.player.nShortData[12]
								+ game.player.nShortData[9]))
						/ 100
						+ (game.player.heti
								? (game.pet.nShortData[8] + game.pet.nShortData[12] + game.pet.nShortData[9])
										* game.player.nSkill[15][1] / 10
								: 0)),
				14, true);
		// 可用覆盖
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17);
		drawAttribute(g, data[0], data[1] + 0, "" + game.player.nIntData[1], 14, true);

		// 可用速度
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
		drawAttribute(g, data[0], data[1] + 0, "" + game.player.nShortData[6], 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		// 暴击增加
		int nAddcom = 0;
		// nFurnishment[0][4] selects a row of nPotionsData, offset by nFMOffset - 1. Column 6 of
		// that row is added only when the item index is positive and the value is above 0. The
		// same pattern, using a different column, repeats for the rows below.
		int nFur = game.player.nFurnishment[0][4];
		if (nFur > 0 && disp.vecGetSetData(disp.nPotionsData,
				game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)
			nAddcom = disp.vecGetSetData(disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false);
		// Integer division drops remainders, so nShortData[8] = 60 adds 2 and nShortData[24] = 30
		// adds 2.
		drawAttribute(g, data[0], data[1] + 0,
				(nAddcom + game.player.Critical + game.player.nShortData[8] / 28
						+ game.player.nShortData[24] / 14 + game.player.nEspecial[0]
						+ game.player.nSkill[9][1]
						+ (game.player.heti
								? (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14
										+ game.pet.nEspecial[0]) * game.player.nSkill[15][1] / 10
								: 0))
						+ "%",
				14, true);

		// 暴伤
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		// Always displayed as a fixed 85%.
		drawAttribute(g, data[0], data[1] + 0, 85 + "%", 14, true);

		// 吸血
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		nFur = game.player.nFurnishment[0][4];
		nAddcom = 0;
		if (nFur > 0 && disp.vecGetSetData(disp.nPotionsData,
				game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0)
			nAddcom = disp.vecGetSetData(disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false);
		drawAttribute(g, data[0], data[1] + 0,
				(nAddcom + game.player.nEspecial[1] + game.player.nShortData[8] / 28) + "%", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
		// 魔法吸血
		nFur = game.player.nFurnishment[0][4];
		nAddcom = 0;
		if (nFur > 0 && disp.vecGetSetData(disp.nPotionsData,
				game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0)
			nAddcom = disp.vecGetSetData(disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false);
		drawAttribute(g, data[0], data[1] + 0, (nAddcom + game.player.nEspecial[5]) + "%", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
		// 气血恢复
		nFur = game.player.nFurnishment[0][4];
		nAddcom = 0;
		if (nFur > 0 && disp.vecGetSetData(disp.nPotionsData,
				game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0)
			nAddcom = disp.vecGetSetData(disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false);
		drawAttribute(g, data[0], data[1] + 0, (nAddcom + game.player.nEspecial[4]) + "%", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		// 幸运
		drawAttribute(g, data[0], data[1] + 0, (int) game.player.nEspecial[2] + "%", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
		// 防御
		nFur = game.player.nFurnishment[0][4];
		nAddcom = 0;
		if (nFur > 0 && disp.vecGetSetData(disp.nPotionsData,
				game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0)
			nAddcom = disp.vecGetSetData(disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false);
		drawAttribute(g, data[0], data[1] + 0,
				(nAddcom + game.player.nEspecial[3] + game.player.nSkill[12][1]) + "%", 14, true);

		// Clears the redraw request that doKey set.
		game.bUpdate = 0;

	}

	/**
	 * Undoes every allocation recorded in nAddStatusPoint, along with the extra 5-per-point
	 * amounts. The sum of all recorded points goes back into nStatusPoint, and the record is then
	 * zeroed. For example, 3 points in row 2 remove 3 from nShortData[9] and 15 from nIntData[1],
	 * then refund 3. The money is charged by doKey before this is called.
	 */
	public void payForReset() {
		int add = 0;
		for (int i = 0; i < game.player.nAddStatusPoint.length; i++) {
			switch (i) {
			case 0:
				game.player.nShortData[7] -= game.player.nAddStatusPoint[i];
				break;
			case 1:
				game.player.nShortData[8] -= game.player.nAddStatusPoint[i];
				break;
			case 2:
				game.player.nShortData[9] -= game.player.nAddStatusPoint[i];
				game.player.nIntData[1] -= game.player.nAddStatusPoint[i] * 5;
				break;
			case 3:
				game.player.nShortData[24] -= game.player.nAddStatusPoint[i];
				game.player.nShortData[6] -= game.player.nAddStatusPoint[i] * 5;
				break;

			}
			add += game.player.nAddStatusPoint[i];

		}
		game.player.nStatusPoint += add;
		for (int i = 0; i < game.player.nAddStatusPoint.length; i++) {
			game.player.nAddStatusPoint[i] = 0;
		}

	}
}
