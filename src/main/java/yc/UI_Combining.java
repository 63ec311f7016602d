/*
 * A crafting screen for a game UI. It shows nine category tabs and a paged grid of craftable
 * results, and lets the player combine materials into a chosen result. doKey turns key codes and
 * packed touch positions into moves through a few states: nUILayer picks tabs versus the inner
 * area, nUIStatus picks category row versus goods grid, and nSelDetailed picks no popup, button
 * popup or scrolling detail panel. combine checks the recipe's material counts, then MadeArming
 * consumes the materials and grants the result. drawUI renders the same state every frame.
 * payForCombine grants the entry that combine recorded in selectIndex when materials were lacking.
 */
package yc;

import com.obvator.vampire.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_Combining extends GameUI {
	/**
	 * MoveStr shifts the result name and material row upward in drawUI; both fields are zeroed
	 * whenever the selection or layer changes.
	 */
	short MoveStr = 0, MoveTime = 0;
	/**
	 * Index of the first itemInfo line shown in the detail panel; doKey scrolls it and doSelect(8)
	 * resets it to 0.
	 */
	int nOffset;
	/**
	 * Wrapped lines of the detail text, rebuilt by drawUI on every frame while nSelDetailed is 2,
	 * so doKey bounds its scrolling by the lines of the last frame drawn.
	 */
	String itemInfo[] = { "" };
	/**
	 * Screen anchor of the highlighted tab or grid cell, -1 until drawUI first sets it; doKey also
	 * uses it to place the popup button hit areas.
	 */
	int pointerX = -1;
	int pointerY = -1;

	/**
	 * nByteDataWH holds 8 cells across, 2 rows per page and a 65-pixel cell pitch, so one page
	 * holds 16 cells and nGoodsTotal starts at one full page.
	 */
	public UI_Combining(Games g) {
		super(g);
		disp = g.disp;
		nByteDataWH[2] = 65;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 8;
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	/**
	 * 合成装备或物品，在这个方法里判断原材料是否全部存在，如果是可以合成的，
	 * 则删除材料物品或者装备，并添加相应的物品或者装备到背包
	 */
	void MadeArming(final short NeedItemID[][], final int kind, final int rate) {
		// b records whether the result came out with the excellent flag, and it drives the name
		// prefix shown in the final alert.
		boolean b = false;
		int r = 0;
		// Maps the recipe's rate level to a threshold r: level 0 gives 0, levels 1-3 give 60,
		// level 4 gives 10, level 5 gives 5 and level 6 gives 1. Any other level leaves r at 0. r
		// is later compared with game.getRand(100).
		switch (rate) {
		case 0:
			r = 0;
			break;
		case 1:
			r = 60;
			break;
		case 2:
			r = 60;
			break;
		case 3:
			r = 60;
			break;
		case 4:
			r = 10;
			break;
		case 5:
			r = 5;
			break;
		case 6:
			r = 1;
			break;
		}
		// a is true when row 0 of the recipe is an equipment material (kind 1) and an entry with
		// that id is in the backpack list nGoods.
		boolean a = false;
		for (int k = 0; k < game.player.nGoods.size(); k++) {
			short data[] = (short[]) game.player.nGoods.elementAt(k);
			if (NeedItemID[0][0] == 1 && NeedItemID[0][1] == data[0]) {
				a = true;
				break;
			} else {
				a = false;
			}
		}

		// c is true when row 0's equipment is worn in one of the 8 slots; slots store id + 1, so 1
		// is subtracted before comparing.
		boolean c = false;
		for (int k = 0; k < 8; k++) {
			if (NeedItemID[0][0] == 1
					&& NeedItemID[0][1] == (game.player.nFurnishment[k][0] - 1)) {
				c = true;
				break;
			} else {
				c = false;
			}
		}

		// Each recipe row holds kind, id, count, type and icon in columns 0-4. Kind 1 rows are
		// removed only for row 0 and only when the type is below 9. Kinds 2 and 3 are removed with
		// a negative count.
		for (int i = 0; i < 3; i++) {
			if (NeedItemID[i][0] == 1) {
				// 删除相应的材料

				if (i == 0) {

					if (NeedItemID[i][3] < 9) {

						// A backpack copy takes priority over a worn copy: the first matching
						// nGoods entry is deleted, and its stored columns are passed along with
						// it.
						if (a) {
							for (int k = 0; k < game.player.nGoods.size(); k++) {
								short data[] = (short[]) game.player.nGoods
										.elementAt(k);
								if (NeedItemID[0][0] == 1
										&& NeedItemID[0][1] == data[0]) {
									deleteItem(NeedItemID[i][1],
											NeedItemID[i][3],
											-NeedItemID[i][2], data[1],
											data[5], data[6], data[7], data[4],
											data[8], data[9]);
									break;
								}
							}
						} else if (c) {
							for (int k = 0; k < 8; k++) {

								if (NeedItemID[0][1] == (game.player.nFurnishment[k][0] - 1)) {
									// Called with -1 before the slot is overwritten, so the old
									// item's effect is withdrawn while the slot still describes
									// it.
									offloadItem(
											(game.player.nFurnishment[k][0] - 1),
											game.player.nFurnishment[k][3], -1,
											game.player.nFurnishment[k][1]);

									// For a slot whose type column is 1, the displayed UI part is
									// replaced with the result's column-15 value.
									if (game.player.nFurnishment[k][3] == 1) {
										disp.replaceUI(
												0,
												game.disp
														.vecGetSetData(
																game.disp.nFurnishmentData,
																nTempGoods[nGoodsSel][0],
																15, 0, null,
																false));
									}

									if (nTempGoods[nGoodsSel][3] == 1) {
										changeItem(
												game.player.nFurnishment[0],
												1,
												0,
												true);

									} else {
										changeItem(
												game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1],
												1,
												nTempGoods[nGoodsSel][3] - 1,
												true);
									}

									// Rewrites slot k as a fresh copy of the result: id + 1, the
									// result's type and icon, and the other columns cleared.
									// nShortData[k + 15] mirrors the stored slot id.
									game.player.nFurnishment[k][0] = (short) (nTempGoods[nGoodsSel][0] + 1);
									game.player.nFurnishment[k][1] = 0;
									game.player.nFurnishment[k][2] = 1;
									game.player.nFurnishment[k][3] = nTempGoods[nGoodsSel][3];
									game.player.nFurnishment[k][4] = 0;
									game.player.nFurnishment[k][5] = 0;
									game.player.nFurnishment[k][6] = 0;
									game.player.nFurnishment[k][7] = 0;
									game.player.nFurnishment[k][8] = 0;
									game.player.nFurnishment[k][10] = nTempGoods[nGoodsSel][10];
									game.player.nShortData[k + 15] = game.player.nFurnishment[k][0];

									// Only slot 0 can roll the excellent flag here. A success also
									// adds one tenth of the result's column 6 to nShortData[23],
									// plus the column-8 special bonuses.
									if (k == 0 && (game.getRand(100) < r)) {
										b = true;
										game.player.nFurnishment[k][9] = 1;
										game.player.nShortData[23] += (disp
												.vecGetSetData(
														disp.nFurnishmentData,
														(game.player.nFurnishment[k][0] - 1),
														6, 0, null, false) / 10);

										// Column 8 is treated as an 8-bit mask, and each set bit i
										// adds 5 to nEspecial[i]. For example, a mask of 5 (bits 0 and
										// 2) adds 5 to nEspecial[0] and nEspecial[2].
										short bits = (short) disp
												.vecGetSetData(
														disp.nFurnishmentData,
														(game.player.nFurnishment[k][0] - 1),
														8, 0, null, false);
										// A stored byte above 127 arrives negative, so adding 256
										// restores the unsigned mask; for example -128 becomes
										// 128, which sets only bit 7.
										if (bits < 0) {
											bits += 256;
										}
										if (bits > 0) {
											for (short r0 = 0; r0 < 8; r0++) {
												if ((bits >> r0 & 1) == 1) {
													game.player.nEspecial[r0] += 5;
												}
											}

										}
									} else {
										game.player.nFurnishment[k][9] = 0;
									}
									// Called with 1 after the slot is rewritten, so the new item's
									// effect is applied from the updated columns.
									offloadItem(
											(game.player.nFurnishment[k][0] - 1),
											game.player.nFurnishment[k][3], 1,
											game.player.nFurnishment[k][1]);

									// Specific result ids raise title checks or set GuanJun flags;
									// the title check with 19 runs for every worn replacement.
									if (nTempGoods[nGoodsSel][0] == 13) {
										game.CheckTitleLevel(18, true);
									}
									if (nTempGoods[nGoodsSel][0] == 14) {
										game.CheckTitleLevel(13, true);
									}
									if (nTempGoods[nGoodsSel][0] == 36) {
										game.CheckTitleLevel(14, true);
									}

									if (nTempGoods[nGoodsSel][0] == 153) {
										game.GuanJun[0] = 1;
										game.GuanJun[1] = 1;
									}

									if (nTempGoods[nGoodsSel][0] == 154) {
										game.GuanJun[2] = 1;
									}

									if (nTempGoods[nGoodsSel][0] == 155) {
										game.GuanJun[3] = 1;
									}

									if (nTempGoods[nGoodsSel][0] == 156) {
										game.GuanJun[4] = 1;
									}

									if (nTempGoods[nGoodsSel][0] == 180) {
										game.GuanJun[5] = 1;
									}

									if (nTempGoods[nGoodsSel][0] == 205) {
										game.GuanJun[6] = 1;
									}

									if (nTempGoods[nGoodsSel][0] == 211) {
										game.GuanJun[7] = 1;
									}

									game.CheckTitleLevel(19, true);
									break;
								}
							}
						}
					}

				}
			} else if (NeedItemID[i][0] == 2) {
				// Kind 2 ids are relative, so nGoodsOffset is added before deleting; kind 3 ids
				// are used as they are.
				short sid = NeedItemID[i][1];

				deleteItem((sid + game.player.nGoodsOffset), NeedItemID[i][3],
						-NeedItemID[i][2], 0, 0, 0, 0, 0, 0, 0);
			} else if (NeedItemID[i][0] == 3) {
				deleteItem(NeedItemID[i][1], NeedItemID[i][3], -NeedItemID[i][2],
						0, 0, 0, 0, 0, 0, 0);
			}

		}

		// Skips adding when the material was worn and absent from the backpack, because the result
		// already sits in that slot. Otherwise a type-1 result rolls the excellent flag on its
		// list row before addGoods copies it.
		if ((!a) && (c)) {
		} else {
			// 添加一个新的物品到背包中
			if (nTempGoods[nGoodsSel][3] == 1
					&& game.getRand(100) < r) {
				b = true;
				nTempGoods[nGoodsSel][9] = 1;
			}
			addGoods(nTempGoods[nGoodsSel], 1);
		}

		// Material counts changed, so the craftable list is rebuilt for the current category
		// before the counters and title check run.
		getSetTempGoods(3, kind);
		game.combinTime++;
		game.CheckTitleLevel(21, true);

		Dialog.getInstance(game).alert(
				game.StrWords[88] + "获得" + getItemName(nGoodsSel, b) + "X1",
				null, 2);
	}

	/**
	 * Turns on entries 7 and 8 (combine and view details in doSelect) when a real grid cell is
	 * selected. Button then lists the enabled ButtonType indices in order; for example, if only 7
	 * and 8 are set, Button becomes {7, 8} and nGoodsSelY indexes it.
	 */
	void checkButtonType(int nGoodsSel) {
		if (nUIStatus == 1 && nTempGoods != null
				&& nGoodsSel < nTempGoods.length) {
			ButtonType[7] = 1;
			ButtonType[8] = 1;
		}
		byte count = 0;
		for (byte i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				count++;
				count = count;
			}
		}
		Button = new byte[count];
		for (byte i = 0, j = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[j] = i;
				j++;
				j = j;
			}
		}
	}
	
	void combine() {
		// A non-equipment result (type above 8) is refused with StrWords[40] once the player's
		// nArrayGoods count for that id reaches 99.
		if (nTempGoods[nGoodsSel][3] <= 8
				|| game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2] < 99) {
			int rate = 0;
			short nData[][] = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
			boolean can = true;
			// Each recipe row is counted in the way its kind requires. Kind 1 counts equipment
			// including worn items (both flags true). Kind 2 adds nGoodsOffset. Kind 3 uses the
			// raw id. A row of kind 0 imposes nothing.
			for (int k = 0; k < 3; k++) {
				if (nData[k][0] == 1) {
					if (game.ItemAmount(nData[k][1], true, true) < nData[k][2]) {
						can = false;
					}
				} else if (nData[k][0] == 2) {

					if (game.ItemAmount(
							(nData[k][1] + game.player.nGoodsOffset), false,
							false) < nData[k][2]) {
						can = false;
					}
				} else if (nData[k][0] == 3) {
					if (game.ItemAmount(nData[k][1], false, false) < nData[k][2]) {
						can = false;
					}
				}
			}
			if (can) {
				// Only equipment results read a rate level from column 13; other results pass 0,
				// so MadeArming's threshold stays 0.
				if (nTempGoods[nGoodsSel][3] < 9) {
					rate = disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[nGoodsSel][0], 13, 0, null, false);
				}

				MadeArming(nData, nGoodsType, rate);
			} else {
				Dialog.getInstance(game).alert(game.StrWords[87], null, 2);
				// Remembers the entry so that payForCombine can grant it later without materials.
				selectIndex = nGoodsSel;
				// Column 12 of the compound record selects which smsDialog (8, 9 or 10) to open;
				// other values show only the alert. Each dialog is posted with runOnUiThread so it
				// is built on the Android UI thread.
				byte k = (byte) disp.vecGetSetData(disp.nCompountData,
						nTempCombineGoodsID[nGoodsSel], 12, 0, null, false);
				if (k == 0) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GameActivity.getInstance().smsDialog(8,
									Games.smsPoint_detail, 0);
						}
					});
				} else if (k == 1) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().smsDialog(9,
									Games.smsPoint_detail, 0);
						}
					});
				} else if (k == 2) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GameActivity.getInstance().smsDialog(10,
									Games.smsPoint_detail, 0);
						}
					});
				}
			}
		} else {
			Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
		}
	}

	void doKey(int k, int gameStatus, int touchKey) {
		// While a guide is active, touch input is ignored and only the key switch below runs; the
		// combine guide still refreshes the list.
		if (!game.player.CombineGuide && !game.player.PetGuide) {
			if (nSelDetailed == 1) {
				disp.ClearPointerRect();
				if (touchKey != 0) {
					// touchKey packs x in the high 16 bits and y in the low 16 bits; 0 means no
					// touch.
					int drawX = touchKey >> 16;
					int drawY = touchKey & 0xffff;
					disp.clearPointer();
					short p[] = disp.Fin_getFrame(null, disp.uiSTStatus,
							pointerX, pointerY, 25, 0);
					// Frame positions are in design coordinates and are scaled to screen pixels
					// before the ±35 test. For example, with screenWidth 1280 and decWidth 640, a
					// button at x = 100 accepts drawX from 130 to 270.
					if (drawX <= (p[0] + 35)
							* ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& drawX >= (p[0] - 35)
									* ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& drawY <= (p[1] + 35)
									* ((float) MainDisp.screenHeight / MainDisp.decHeight)
							&& drawY >= (p[1] - 35)
									* ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
						doSelect(7);
					}
					p = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX,
							pointerY, 25, 1);
					if (drawX <= (p[0] + 35)
							* ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& drawX >= (p[0] - 35)
									* ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& drawY <= (p[1] + 35)
									* ((float) MainDisp.screenHeight / MainDisp.decHeight)
							&& drawY >= (p[1] - 35)
									* ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
						doSelect(8);
					}
					// Frame 2 of the popup becomes a 60x60 back area, and PointerArea converts the
					// touch into that key code.
					p = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX,
							pointerY, 25, 2);
					disp.setPointerRect(0, p[0] - 30, p[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2);
					k = disp.PointerArea(drawX, drawY);
				}
			} else {
				disp.ClearPointerRect();
				// Refreshes the list and total before any hit test, so grid indices match what
				// drawUI shows.
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
				if (touchKey != 0) {
					int drawX = touchKey >> 16;
					int drawY = touchKey & 0xffff;
					disp.clearPointer();
					short nBackG[] = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);

					disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 1);

					nBackG = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 16);
					// Frame 16 is registered as a 58x58 back area mapped to KEY_SOFTKEY2.
					disp.setPointerRect(1, nBackG[0] - 29, nBackG[1] - 29, 58,
							58, MainDisp.KEY_SOFTKEY2);
					k = disp.PointerArea(drawX, drawY);
					PointBar(drawX, drawY);
					// On the outer layer, the whole central 640x280 area acts as KEY_SOFTKEY1,
					// which enters the inner layer.
					if (nUILayer == 0) {
						disp.setPointerRect(2, MainDisp.decWidth / 2 - 320,
								MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
						k = disp.PointerArea(drawX, drawY);
					} else if (nSelDetailed == 0) {
						AddDot = 0;
						AddFreeze = 0;
						AddStun = 0;
						AddPojia = 0;
						AddMiss = 0;
						AddCri = 0;
						AddDef = 0;
						AddAtk = 0;
						AddMp = 0;
						AddHp = 0;
						MoveStr = 0;
						MoveTime = 0;
						boolean b = false;
						// When PointerArea gave 0, category tabs are tested first: a tab hit
						// selects that category, returns to the category row at cell 0, and
						// suppresses the grid test.
						if (k == 0) {
							for (int i = 0; i < 9; i++) {
								nBackG = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass,
										i + 2);
								int[] RectInf = new int[4];
								RectInf[0] = nBackG[0] - 30;
								RectInf[1] = nBackG[1] - 30;
								RectInf[2] = nBackG[0] + 30;
								RectInf[3] = nBackG[1] + 30;
								if (MainDisp.isInRect(RectInf, drawX, drawY)) {

									if (i != nGoodsType) {

										nUIStatus = 0;
									} else {
										if (nUIStatus != 0) {

											nUIStatus = 0;
										}
									}
									nGoodsType = (short) i;
									nGoodsSel = 0;

									getSetTempGoods(3, nGoodsType);
									nGoodsTotal = getTotalGoods(0);
									b = true;
								}
							}

							if (!b) {
								nBackG = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, 27, 0);
								// Page arrows map to KEY_NUM3 (next page) and KEY_NUM1 (previous
								// page), and are handled by the switch below.
								disp.setPointerRect(2, nBackG[0] - 30,
										nBackG[1] - 40, 60, 80, MainDisp.KEY_NUM3);
								nBackG = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, 27, 1);
								disp.setPointerRect(3, nBackG[0] - 30,
										nBackG[1] - 40, 60, 80, MainDisp.KEY_NUM1);
								nBackG = disp.Fin_getFrame(null,
										disp.uiSTStatus, MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass, 13);
								k = disp.PointerArea(drawX, drawY);
								if (k == 0) {
									int line_total = nByteDataWH[0];// 每一列几个

									// This is a ceiling division, then capped at one page. For
									// example, 20 goods give 20/8 + (4+7)/8 = 3 rows, capped to 2;
									// 16 goods give 2 + 7/8 = 2.
									int lie_total = (nGoodsTotal
											/ line_total + (nGoodsTotal
											% line_total + (line_total - 1))
											/ line_total); // 有几列
									if (lie_total > nByteDataWH[1]) {
										lie_total = nByteDataWH[1];
									}

									// First index of the page holding the selection; with 16 cells
									// per page, selection 18 gives 16.
									int lieStart = (nGoodsSel / (lie_total * line_total))
											* (lie_total * line_total);

									int index = disp.getPointerNum(drawX,
											drawY, lie_total, line_total,
											nBackG[0] + 35, nBackG[1] - 15,
											nByteDataWH[2],
											nByteDataWH[2], 0, 0);
									if (index != -1) {
										if (index + lieStart < nGoodsTotal) {

											// A second tap on the already selected cell replaces k
											// with 53, so the switch then treats that tap as a key
											// press.
											if (index + lieStart == nGoodsSel
													&& nUIStatus == 1) {
												k = 53;
											}
											nGoodsSel = (short) (index + lieStart);
											nUIStatus = 1;
										}
									}
								}
							}
						}
					} else if (nSelDetailed == 2) {
						disp.clearPointer();
						// Detail panel areas: the bottom-right 75x75 closes it, and the left and
						// right halves map to KEY_NUM2 and KEY_NUM8 for scrolling.
						disp.setPointerRect(0,
								MainDisp.decWidth / 2 + 140 - 75,
								MainDisp.decHeight / 2 + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,
								MainDisp.decHeight / 2 - 150, 140, 300, MainDisp.KEY_NUM2);
						disp.setPointerRect(2, MainDisp.decWidth >> 1,
								MainDisp.decHeight / 2 - 150, 140, 300, MainDisp.KEY_NUM8);
						k = disp.PointerArea(drawX, drawY);
					}
				}
			}
		} else {
			if (game.player.CombineGuide) {
				getSetTempGoods(3, nGoodsType);
			}

		}

		switch (k) {
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == 0) {

				// On the outer layer, left/right go to InterfaceSwitch with the current draw
				// class, and down enters the inner layer with a fresh list.
				if (k == MainDisp.KEY_RIGHT_ARROW || k == MainDisp.KEY_LEFT_ARROW || k == MainDisp.KEY_NUM4 || k == MainDisp.KEY_NUM6) {
					InterfaceSwitch(k, nDrawClass);
				}
				if (k == MainDisp.KEY_DOWN_ARROW || k == MainDisp.KEY_NUM8) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(3, nGoodsType);
					nGoodsTotal = getTotalGoods(0);
				}
			} else if (nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				switch (nUIStatus) {
				case 0:
					if (k == MainDisp.KEY_DOWN_ARROW || k == MainDisp.KEY_NUM8) {
						nUIStatus = 1;
						nGoodsSel = 0;
					} else {
						nGoodsType = (short) (MainDisp.runLRUD(nGoodsType, 9,
								k, 5));
						getSetTempGoods(3, nGoodsType);
						nGoodsTotal = getTotalGoods(0);
					}
					break;
				case 1:

					// Up from the top grid row (index below 8) returns to the category row.
					if (nGoodsSel < nByteDataWH[0]
							&& (k == MainDisp.KEY_UP_ARROW || k == MainDisp.KEY_NUM2)) {
						nUIStatus = 0;
						nGoodsSel = 0;
						getSetTempGoods(3, nGoodsType);
						nGoodsTotal = getTotalGoods(0);
					} else {
						int line_total = nByteDataWH[0];// 每一列几个
						// This row count is not capped to a page, so NextSel can move the
						// selection across every page of the list.
						int lie_total = (nGoodsTotal / line_total + (nGoodsTotal
								% line_total + (line_total - 1))
								/ line_total); // 有几列
						nGoodsSel = (short) NextSel(nGoodsSel, lie_total,
								line_total, nGoodsTotal - 1, k);
					}
					break;
				}
			} else if (nSelDetailed == 1) {
				// 选择菜单
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
						Button.length, k, 2);
			} else if (nSelDetailed == 2) {
				// 滚动
				int count = 290 / disp.nLineH;
				if (itemInfo.length > count) {
					nOffset = MainDisp.runLRUD(nOffset, (itemInfo.length
							- count + 1), k, 2);
				}
			}
			disp.clearKey();

			break;
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5: {
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
			} else if (nSelDetailed == 0) {
				// The first confirm only enters the grid at cell 0 and returns early; the next
				// confirm opens the popup when the cell holds a real entry.
				if (nUIStatus == 0) {
					nUIStatus = 1;
					nGoodsSel = 0;
					disp.clearKey();
					break;
				} else if (nUIStatus == 1) {
					if (nTempGoods != null
							&& nGoodsSel < nTempGoods.length) {
						checkButtonType(nGoodsSel);
						nSelDetailed = 1;
					}
				}
			} else if (nSelDetailed == 1) {
				// Runs the command stored at the highlighted popup position, which is 7 or 8 when
				// checkButtonType built the list.
				doSelect(Button[nGoodsSelY]);
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			}
			disp.clearKey();
			break;
		}
		case MainDisp.KEY_SOFTKEY2: {
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			// Back with no popup open resets the screen to the outer layer and one page of cells.
			// The nSelDetailed 0 case below then always leaves the UI, returning before the redraw
			// request.
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nGoodsType = 0;
				nUIStatus = 0;
				nTempGoods = null;
				nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
			}
			switch (nSelDetailed) {
			case 0:
				game.inUI = false;
				ExitGameUI();
				return;
			case 1:
				resetButton();
				nSelDetailed = 0;
				break;
			case 2:
				nSelDetailed = 0;
				break;
			}
			disp.clearKey();
			break;
		}
		case MainDisp.KEY_NUM0: {
			// Combines directly from the grid without the popup.
			if (nUILayer == 1 && nUIStatus == 1 && nSelDetailed == 0) {
				if (nTempGoods != null
						&& nGoodsSel < nTempGoods.length) {
					combine();
				}
			}
			break;
		}
		case MainDisp.KEY_NUM1: {
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			int line_total = nByteDataWH[0];// 每一列几个
			int lie_total = (nGoodsTotal / line_total + (nGoodsTotal
					% line_total + (line_total - 1))
					/ line_total); // 有几列
			if (lie_total > nByteDataWH[1]) {
				lie_total = nByteDataWH[1];
			}
			if (nUILayer == 1 && nSelDetailed == 0) {
				// Steps back one page of 16 cells when the selection is not on the first page.
				if (nGoodsSel >= lie_total * line_total) {
					MoveStr = 0;
					MoveTime = 0;

					nGoodsSel = (short) (nGoodsSel - nByteDataWH[0]
							* nByteDataWH[1]);
					disp.clearKey();
				}

			}
			break;
		}
		case MainDisp.KEY_NUM3: {
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			int line_total = nByteDataWH[0];// 每一列几个
			int lie_total = (nGoodsTotal / line_total + (nGoodsTotal
					% line_total + (line_total - 1))
					/ line_total); // 有几列
			if (lie_total > nByteDataWH[1]) {
				lie_total = nByteDataWH[1];
			}

			if (nUILayer == 1 && nSelDetailed == 0) {

				// Steps forward only while a later page exists, then clamps to the last entry. For
				// example, with 20 goods, selection 5 becomes 21 and is clamped to 19.
				if (nGoodsSel < (lie_total * line_total * ((nGoodsTotal - 1) / (lie_total * line_total)))) {
					MoveStr = 0;
					MoveTime = 0;
					nGoodsSel = (short) (nGoodsSel + nByteDataWH[0]
							* nByteDataWH[1]);
					if (nGoodsSel >= nGoodsTotal) {
						nGoodsSel = (short) (nGoodsTotal - 1);
					}
					disp.clearKey();
				}

			}
			break;
		}

		case MainDisp.KEY_NUM7:

			// Shortcut for the popup's combine command; doSelect(7) also closes any popup.
			if (nUILayer == 1 && nUIStatus == 1 && nTempGoods != null
					&& nGoodsSel < nTempGoods.length) {
				doSelect(7);
			}
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			break;
		}
		// Asks for a redraw; drawUI clears bUpdate when it finishes.
		nDrawClass = 3;
		game.bUpdate |= 1;
	}

	void doSelect(int sel) {
		switch (sel) {
		// Combine, then close the popup and rebuild the button list.
		case 7: {
			// 合成
			combine();
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		}
		case 8: {
			// 查看详细
			nOffset = 0;
			// Opens the detail panel at its top line.
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}

		}
	}

	@Override
	void drawUI(final Graphics g, int progress) {
		short xy[] = null;
		drawRole(g, nDrawClass, 0);

		// Stores the selected tab's position first, so that in the inner layer the tab highlight
		// is drawn there. The grid pass below may then overwrite the anchor with the selected
		// cell.
		for (int i = 0; i < 9; i++) {
			xy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, i + 2);

			if (i == nGoodsType) {
				pointerX = xy[0];
				pointerY = xy[1];
			}
		}

		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {

			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 6, null);
		}

		for (int i = 0; i < 9; i++) {
			xy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, i + 2);

			if (i != nGoodsType) {

				disp.drawUI(g, disp.uiMenu, xy[0], xy[1], 4, 7, null);
			}
			disp.drawUI(g, disp.uiSTRole, xy[0] + 0, xy[1] + 0, 9, i, null);
		}

		int px = 8, py = 8;

		xy = disp
				.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 13);

		int startX = xy[0];
		int startY = xy[1];

		xy = disp
				.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 14);
		// Centers the grid between frames 13 and 14. For example, a span of 600 leaves 600 - 7*65
		// - 16 = 129, so each side gets px = 62.
		int nWidth = (xy[0] - startX) - (nByteDataWH[0] - 1)
				* ((int) (nByteDataWH[2])) - px * 2;
		px = nWidth / 2 - 2;
		int nHeight = (xy[1] - startY) - (nByteDataWH[1] - 1)
				* ((int) (nByteDataWH[2])) - py * 2;
		py = nHeight / 2;

		int line_total = nByteDataWH[0];// 每一列几个
		int lie_total = (nGoodsTotal
				/ line_total
				+ (nGoodsTotal % line_total + (line_total - 1))
				/ line_total); // 有几列
		if (lie_total > nByteDataWH[1]) {
			lie_total = nByteDataWH[1];
		}

		int a = startX + px;// 通过计算得到 每一行第一个的像素
		int b = startY + py;// 通过计算得到 每一列第一个的像素

		int r = 0, c = 0;
		int i = 0;
		// Must use the same page start as doKey, so that touched indices and drawn cells agree.
		int lieStart = (nGoodsSel / (lie_total * line_total))
				* (lie_total * line_total);

		g_label: for (r = 0; r < lie_total; r++) {// 先循环每一列
			for (c = 0; c < line_total; c++) {// 每一列循环每一个
				i = lieStart + (r * line_total + c);
				px = a + (c * nByteDataWH[2]);
				// Cells stop at nGoodsTotal. Slots beyond nTempGoods still get a background but no
				// icon.
				if (i >= nGoodsTotal) {
					break g_label;
				} else {

					disp.drawUI(g, disp.uiMenu, px + 8, b + 8, 4, 4, null);

					if (nTempGoods != null
							&& i < nTempGoods.length) {

						disp.drawUI(g, disp.uiSTRole, px + 8, b + 8, 9,
								nTempGoods[i][10], null);
					}
					if (i == nGoodsSel && nUIStatus == 1 && nUILayer == 1) {
						pointerX = px + 8;
						pointerY = b + 8;

					}
				}
			}
			b += nByteDataWH[2];
		}

		if (pointerX != -1 && pointerY != -1 && nUIStatus == 1
				&& nUILayer == 1) {

			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 8, null);
		}

		// The previous-page arrow appears off the first page, and the next-page arrow appears
		// while a later page exists, matching the KEY_NUM1 and KEY_NUM3 conditions.
		if (nGoodsSel >= lie_total * line_total) {
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1,
					MainDisp.decHeight >> 1, 27, 1, null);

		}

		if (nGoodsSel < (lie_total * line_total * ((nGoodsTotal - 1) / (lie_total * line_total)))) { // 如果列表数量大于一页，并且显示的最后一个物品i的序号小于总物品数量
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1,
					MainDisp.decHeight >> 1, 27, 0, null);

		}

		short nName[] = disp
				.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 11);
		int nX = nName[0], nY = nName[1];
		nName = disp
				.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 12);
		String name = getItemName(nUIStatus == 1 ? nGoodsSel
				: nGoodsType, false);
		int nColor = 0;
		// Quality level for the name color: column 13 of the equipment table for types below 9, or
		// of the potions table for types 9-14, otherwise 0. Levels 0-1 are white, 2-6 get their
		// own colors, and any other value leaves nColor 0 without setting the color.
		switch (nUIStatus == 0 ? 0 : (nUIStatus == 1 ? ((nTempGoods != null && nGoodsSel < nTempGoods.length) ? (nTempGoods[nGoodsSel][3] < 15 ? disp
				.vecGetSetData(
						nTempGoods[nGoodsSel][3] < 9 ? disp.nFurnishmentData
								: disp.nPotionsData,
						nTempGoods[nGoodsSel][0], 13, 0, null, false)
				: 0)
				: 0)
				: 0)) {
		case 0:
			nColor = 0xffffff;
			g.setColor(nColor);
			break;
		case 1:
			nColor = 0xffffff;
			g.setColor(nColor);
			break;
		case 2:
			nColor = 0x6c919;
			g.setColor(nColor);
			break;
		case 3:
			nColor = 0x56aaff;
			g.setColor(nColor);
			break;
		case 4:
			nColor = 0xc100d8;
			g.setColor(nColor);
			break;
		case 5:
			nColor = 0xf95217;
			g.setColor(nColor);
			break;
		case 6:
			nColor = 0xff0000;
			g.setColor(nColor);
			break;

		}

		if (nUILayer == 1) {
			if (nUIStatus == 0) { // 合成界面
				MainDisp.draw5DString(name, (nName[0] + nX) / 2, nY + 5, g,
						nColor, 0x0, 17);
			}

			if (nUIStatus == 1) {
				if (nTempGoods != null
						&& nGoodsSel < nTempGoods.length) {

					// Draws up to three materials in one row, each as icon, owned/needed count and
					// name. Each later material is shifted right by 95 plus the width of the
					// previous name.
					short data[][] = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
					int y = nY + 5;
					disp.drawUI(g, disp.uiSTRole, nName[0] - 45, y + 2
							- MoveStr, 16, 22, null);
					disp.drawUI(g, disp.uiSTRole, nName[0] - 45, y + 2
							- MoveStr, 16, 25, null);

					MainDisp.draw5DString(name, (nName[0] + nX) / 2, y - MoveStr,
							g, nColor, 0x0, 17);

					y += disp.nLineH + 20;
					disp.drawUI(g, disp.uiSTRole, nX + 25 - 0, y + 1
							- MoveStr, 9, data[0][4], null);

					int amount;
					// Here the count lookup is chosen by the type column: below 9 counts equipment
					// including worn items, below 16 uses the raw id, and otherwise adds
					// nGoodsOffset.
					if (data[0][3] < 9)
						amount = game.ItemAmount(data[0][1], true, true);
					else {
						if (data[0][3] < 16)
							amount = game.ItemAmount(data[0][1], false,
									false);
						else
							amount = game.ItemAmount((data[0][1] + game.player.nGoodsOffset), false, false);
					}

					game.disp.drawString(g,
							nX + 25 + 25 - 0, y - 4 - MoveStr,
							amount + "/" + data[0][2], false, null, 14, 10);
					String str = getNeedItemName(data[0][3], data[0][1]);

					MainDisp.draw5DString(str, nX + 25 + 70, y - 8
							- MoveStr, g, 0xffffff, 0, 20);
					int x = 0;
					if (data[1][0] == 0) {
					} else {

						x += 95 + (disp.font.stringWidth(str));
						disp.drawUI(g, disp.uiSTRole,
								x + nX + 25 - 0, y + 1 - MoveStr, 9,
								data[1][4], null);

						if (data[1][3] < 9)
							amount = game.ItemAmount(data[1][1], true,
									true);
						else {
							if (data[1][3] < 16)
								amount = game.ItemAmount(data[1][1], false,
										false);
							else
								amount = game.ItemAmount((data[1][1] + game.player.nGoodsOffset), false, false);
						}

						game.disp.drawString(g,
								x + nX + 25 + 25 - 0, y - 4 - MoveStr,
								amount + "/" + data[1][2], false, null, 14, 10);
						str = getNeedItemName(data[1][3], data[1][1]);
						MainDisp.draw5DString(str, x + nX + 25 + 70, y - 8
								- MoveStr, g, 0xffffff, 0, 20);

					}

					if (data[2][0] == 0) {
					} else {

						x += 95 + (disp.font.stringWidth(str));
						disp.drawUI(g, disp.uiSTRole,
								x + nX + 25 - 0, y + 1 - MoveStr, 9,
								data[2][4], null);

						if (data[2][3] < 9)
							amount = game.ItemAmount(data[2][1], true,
									true);
						else {
							if (data[2][3] < 16)
								amount = game.ItemAmount(data[2][1], false,
										false);
							else
								amount = game.ItemAmount((data[2][1] + game.player.nGoodsOffset), false, false);
						}

						game.disp.drawString(g,
								x + nX + 25 + 25 - 0, y - 4 - MoveStr,
								amount + "/" + data[2][2], false, null, 14, 10);
						str = getNeedItemName(data[2][3], data[2][1]);
						MainDisp.draw5DString(str, x + nX + 25 + 70, y - 8
								- MoveStr, g, 0xffffff, 0, 20);

					}
				}
			}
		}

		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		if (nSelDetailed == 1) {
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 25, 0, null);

			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 25, 1, null);

			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 25, 2, null);

		}
		if (nSelDetailed == 2) {
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight
					/ 2 - 150, 290, 300, 0xe7dfb5, 24, 24, 1, 5, 3);
			String strInfo = "";

			// The enchant line appears for weapon-type entries. On the category row it reads the
			// worn item in slot nGoodsType; in the grid it reads the entry's column 4. A positive
			// id is looked up in the potions data with nFMOffset, and the second '/' field is
			// shown.
			if (nUIStatus == 0 && nGoodsType == 0 || nUIStatus == 1
					&& nTempGoods[nGoodsSel][3] == 1) {

				String info[] = { "" };
				int id = nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][4]
						: nTempGoods[nGoodsSel][4];
				if (id > 0) {
					disp.vecGetSetData(disp.nPotionsData, id
							+ game.player.nFMOffset - 1, 0, 0, info, false);
					info = game.disp.splitString(info[0], '/');
					strInfo += "\n附魔：" + info[1];
				} else
					strInfo += "\n附魔：无";
			}
			// Socket count for the result, or for the worn item on the category row, whose stored
			// id is decremented from nShortData. Each socket's gem id, in columns 5 and up, is
			// resolved through nBaoshiOffset.
			final byte hole = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
					: (game.player.nShortData[nGoodsType + 15] - 1));

			if (hole > 0
					&& (nUIStatus == 0 || nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)) {
				for (byte i2 = 0; i2 < hole; i2++) {
					String info[] = { "" };
					int id = nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][5
							+ i2]
							: nTempGoods[nGoodsSel][5 + i2];
					if (id > 0) {
						disp.vecGetSetData(disp.nPotionsData, id
								+ game.player.nBaoshiOffset - 1, 0, 0, info,
								false);
						info = game.disp.splitString(info[0], '/');
						strInfo += "\n孔" + (i2 + 1) + "：" + info[1];
					} else
						strInfo += "\n孔" + (i2 + 1) + "：无";
				}
			}
			// The detail text is name, description and these extra lines, wrapped to 270 pixels;
			// doKey's scroll range depends on the resulting line count.
			itemInfo = disp
					.splitString(
							getItemName(nUIStatus == 1 ? nGoodsSel
									: nGoodsType, false) + "：\n"
									+ getItemInfo(nUIStatus == 1 ? nGoodsSel
											: nGoodsType) + strInfo, 270,
							false, 0, true);
			Dialog.getInstance(game).drawMessage(
					g,
					MainDisp.decWidth / 2 - 140 + 5,
					MainDisp.decHeight / 2 - 150 + 5, 290, 295, itemInfo,
					nOffset, null, 0xffffff, 0, false);
			// Uses the same 290 / nLineH visible count as doKey, so the arrows appear exactly when
			// scrolling can move.
			int show_max = 290 / disp.nLineH;
			if (nOffset > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
						MainDisp.decHeight / 2 + 150 - 35, 4, 2, null);
			}

			if (nOffset + show_max < itemInfo.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + 150 - 35, 4, 3, null);
			}
			drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150,
					2);
		}
		game.bUpdate = 0;
	}

	/**
	 * Returns the second '/' field of the entry's record, choosing items (id minus nGoodsOffset)
	 * for type 16 and up, potions for 9-15, and equipment otherwise. Outside the grid, or for an
	 * index past the list, it returns an empty string.
	 */
	String getItemInfo(int index) {
		String strTemp[] = { "" };
		if (nUIStatus == 1) {
			if (nTempGoods != null
					&& index < nTempGoods.length) {

				if (nTempGoods[index][3] >= 16) {
					disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]
							- game.player.nGoodsOffset, 0, 0, strTemp,
							false);
					strTemp[0] = game.disp.splitString(strTemp[0], '/')[1];

				} else if (nTempGoods[index][3] >= 9) {
					disp.vecGetSetData(disp.nPotionsData,
							nTempGoods[index][0], 0, 0, strTemp, false);
					strTemp[0] = game.disp.splitString(strTemp[0], '/')[1];

				} else {
					disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[index][0], 0, 0, strTemp, false);
					strTemp[0] = game.disp.splitString(strTemp[0], '/')[1];

				}
			}
		}

		return strTemp[0];
	}

	/**
	 * On the category row it returns the fixed label for nGoodsType and ignores index. In the grid
	 * it returns the first '/' field of the entry's record, with the excellent prefix only for
	 * equipment when b is true.
	 */
	String getItemName(int index, boolean b) {
		String strTemp[] = { "" };
		if (nUIStatus == 0) {
			switch (nGoodsType) {
			case 0:
				strTemp[0] = "武器";
				break;
			case 1:
				strTemp[0] = "头盔";
				break;
			case 2:
				strTemp[0] = "胸甲";
				break;
			case 3:
				strTemp[0] = "靴子";
				break;
			case 4:
				strTemp[0] = "斗篷";
				break;
			case 5:
				strTemp[0] = "戒指";
				break;
			case 6:
				strTemp[0] = "项链";
				break;
			case 7:
				strTemp[0] = "翅膀";
				break;
			case 8:
				strTemp[0] = "道具";
				break;
			}
		} else if (nUIStatus == 1) {
			if (nTempGoods != null
					&& index < nTempGoods.length) {
				if (nTempGoods[index][3] >= 16) {
					disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]
							- game.player.nGoodsOffset, 0, 0, strTemp,
							false);
					strTemp = game.disp.splitString(strTemp[0], '/');

				} else if (nTempGoods[index][3] >= 9) {
					disp.vecGetSetData(disp.nPotionsData,
							nTempGoods[index][0], 0, 0, strTemp, false);
					strTemp = game.disp.splitString(strTemp[0], '/');

				} else {
					disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[index][0], 0, 0, strTemp, false);
					strTemp = game.disp.splitString(strTemp[0], '/');
					if (b) {
						strTemp[0] = "卓越的" + strTemp[0];
					}
				}
			}
		}
		return strTemp[0];
	}

	/**
	 * Same table choice as getItemName, but ID is used unchanged as the record index for every
	 * type.
	 */
	String getNeedItemName(int type, int ID) {
		String strTemp[] = { "" };
		if (type >= 16) {
			disp.vecGetSetData(disp.nItemData, ID, 0, 0, strTemp, false);
			strTemp = game.disp.splitString(strTemp[0], '/');

		} else if (type >= 9) {
			disp.vecGetSetData(disp.nPotionsData, ID, 0, 0, strTemp, false);
			strTemp = game.disp.splitString(strTemp[0], '/');

		} else {
			disp.vecGetSetData(disp.nFurnishmentData, ID, 0, 0, strTemp,
					false);
			strTemp = game.disp.splitString(strTemp[0], '/');

		}
		return strTemp[0];
	}

	/**
	 * Grants the entry recorded in selectIndex without removing any material, always setting the
	 * excellent flag on a type-1 result. It then refreshes the list and counters in the same way
	 * as MadeArming.
	 */
	public void payForCombine() {
		if (nTempGoods[selectIndex][3] == 1) {
			nTempGoods[selectIndex][9] = 1;
		}
		addGoods(nTempGoods[selectIndex], 1);
		getSetTempGoods(3, nGoodsType);
		game.combinTime++;
		game.CheckTitleLevel(21, true);
	}
}
