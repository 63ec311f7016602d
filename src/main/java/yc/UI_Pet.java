/*
 * Runs the pet screen: layer 0 shows the pet's stats, and layer 1 lets the player toggle the pet's
 * display, spend status points on four attributes, browse pet items in a 5-slot grid, open an
 * item's menu (use or info) and scroll its description. doKey turns a touch into a key code by
 * hit-testing frame rectangles, then one switch on the key changes the shared state (nUILayer,
 * nUIStatus, nSelDetailed, nGoodsSel, nGoodsSelY). drawUI reads that state and records the
 * selected slot's position in pointerX/pointerY, which doKey later uses to hit-test the item menu,
 * so a draw has to come before touches on that menu. Points spent by hand are also counted in
 * player.nAddPetStatusPoint, and that count is what the paid reset on KEY_NUM0 gives back.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pet extends GameUI {

	/**
	 * Both are set back to 0 whenever the layer or the selection moves.
	 */
	short MoveStr = 0, MoveTime = 0;
	/**
	 * First visible line of the item description in mode 2; doKey limits it with runLRUD and
	 * doSelect(8) sets it back to 0.
	 */
	int nOffset;
	/**
	 * Wrapped description lines, rebuilt on every mode-2 draw; doKey scrolls against the length
	 * left by the last draw.
	 */
	String[] itemInfo = { "" };

	public UI_Pet(Games games) {
		super(games);
		disp = games.disp;
		// Grid layout: index 0 is the column count (5), index 1 is the row count per page (1), and
		// index 2 is the slot pitch that drawUI and the touch hit test both use.
		nByteDataWH[2] = 64 + 1;
		nByteDataWH[1] = 1;
		nByteDataWH[0] = 5;
		// 5 × 1 = 5 slots until items are loaded; leaving layer 1 sets it back to this value.
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	/**
	 * Fills Button with each index i where ButtonType[i] == 1, in ascending order, so nGoodsSelY
	 * picks a menu row and Button[row] is the action id passed to doSelect.
	 */
	void checkButtonType(int nSel) {
		if (nUIStatus == 1) {

			// Only a slot that holds an item gets the use (2) and info (8) entries; with no other
			// flags set, Button becomes {2, 8}.
			if (nTempGoods != null && nSel < nTempGoods.length) {
				ButtonType[2] = 1;
				ButtonType[8] = 1;
			}

		}

		// Two passes: the first counts the set flags so that Button can be sized exactly, and the
		// second fills it.
		byte e = 0;

		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				e = (byte) (e + 1);
			}
		}
		Button = new byte[e];
		e = 0;
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[e] = (byte) i;
				e = (byte) (e + 1);
			}
		}
	}

	/**
	 * Top-left of the selected slot plus 8, written by drawUI; it stays -1 until a slot has been
	 * drawn.
	 */
	int pointerX = -1, pointerY = -1;

	/**
	 * A pointer of 0 means no touch; otherwise x is in the high 16 bits and y in the low 16. While
	 * player.PetGuide is true, every touch is ignored and only the key is handled.
	 */
	void doKey(int key, int gameStatus, int pointer) {
		if (!game.player.PetGuide) {
			if (nSelDetailed == 1) {
				disp.ClearPointerRect();
				if (pointer != 0) {
					// Example: pointer 0x00C80064 gives pX 200 and pY 100.
					int pX = (pointer >> 16);
					int pY = (pointer & 0xffff);
					disp.clearPointer();

					short uiX, uiY;
					short pointerRect[];
					// Frame positions are in design units, so the ±35 box is scaled by
					// screen/design size before it is compared with the touch; with decWidth 800,
					// screenWidth 1600 and uiX 100, pX must lie in 130..270.
					pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 26, 0);
					uiX = pointerRect[0];
					uiY = pointerRect[1];
					if (pX <= (uiX + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& pX >= (uiX - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& pY <= (uiY + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
							&& pY >= (uiY - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
						// Menu frames 0 and 1 go straight to the use and info actions without
						// going through Button.
						doSelect(2);
					}

					pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 26, 1);
					uiX = pointerRect[0];
					uiY = pointerRect[1];
					if (pX <= (uiX + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& pX >= (uiX - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& pY <= (uiY + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
							&& pY >= (uiY - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
						doSelect(8);
					}

					pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 26, 2);
					// The third menu frame is registered as a 60×60 back area, so a tap there
					// closes the menu through the KEY_SOFTKEY2 case.
					disp.setPointerRect(0, pointerRect[0] - 30, pointerRect[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(pX, pY);
				}
			} else {
				disp.ClearPointerRect();
				// Reloads the item list on every call, so nGoodsTotal matches the inventory before
				// any slot is hit-tested.
				getSetTempGoods(4, nGoodsType);
				nGoodsTotal = this.getTotalGoods(0);
				if (pointer != 0) {
					int pX = (pointer >> 16);
					int pY = (pointer & 0xffff);
					disp.clearPointer();

					short pointerRect[];
					pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, nDrawClass, 0);
					disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, nDrawClass, 1);
					pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, nDrawClass, 17);
					// Frame 17 acts as the back button.
					disp.setPointerRect(1, pointerRect[0] - 29, pointerRect[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(pX, pY);
					PointBar(pX, pY);

					if (nUILayer == 0) {
						// On layer 0 a 640×280 area in the middle acts as confirm, which opens
						// layer 1.
						disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280,
								MainDisp.KEY_SOFTKEY1);

						key = disp.PointerArea(pX, pY);
					} else if (nSelDetailed == 0) {
						// num ends at -1 for no hit, 1..4 for the plus buttons at frames 32..35,
						// or 0 for the display toggle at frame 2; a later match replaces an
						// earlier one.
						int num = -1;
						for (int i = 0; i < 4; i++) {
							pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 32 + i);
							num = (pX <= (pointerRect[0] + 31) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
									&& pX >= (pointerRect[0] - 31) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
									&& pY <= (pointerRect[1] + 31) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
									&& pY >= (pointerRect[1] - 31) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
											? i + 1
											: num;
						}
						pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
								MainDisp.decHeight / 2, nDrawClass, 2);
						// The toggle is tested as a 38×20 box from its top-left corner, not as a
						// centred ±31 box.
						num = (pX <= (pointerRect[0] + 38 + 0) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
								&& pX >= (pointerRect[0] + 0) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
								&& pY <= (pointerRect[1] + 20 + 0) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
								&& pY >= (pointerRect[1] + 0) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
										? 0
										: num;

						boolean doD = false;
						if (num != -1) {
							// A hit selects that attribute row and forces key 53, which the switch
							// below handles.
							key = 53;
							nGoodsSelY = (short) num;
							doD = true;
						}
						if (!doD) {

							pointerRect = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 46);
							// Frame 46 is bound to KEY_NUM0, the point reset.
							disp.setPointerRect(2, pointerRect[0] - 62, pointerRect[1] - 19, 124, 38, MainDisp.KEY_NUM0);

							short goodInfo[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 14);
							key = disp.PointerArea(pX, pY);

							// When PointerArea gave 0, the touch is tried against the item grid.
							if (key == 0) {
								// Visible rows = ceil(nGoodsTotal / columns), capped at
								// nByteDataWH[1]; with 12 items this is (4+2)/5 + 12/5 = 3, capped
								// to 1, and nGoodsSel 7 then gives page start 7/5*5 = 5.
								int sum = (nByteDataWH[0] - 1 + nGoodsTotal % nByteDataWH[0]);
								int line = sum / nByteDataWH[0] + nGoodsTotal / nByteDataWH[0];
								if (line > nByteDataWH[1]) {
									line = nByteDataWH[1];
								}
								int curPage = nGoodsSel / (line * nByteDataWH[0]);
								curPage *= line * nByteDataWH[0];
								// Cell index within the current page, taken from a grid placed at
								// frame 14 offset by (+35, -15) with square cells of the slot
								// pitch.
								int num2 = disp.getPointerNum(pX, pY, line, nByteDataWH[0], goodInfo[0] + 35,
										goodInfo[1] - 15, nByteDataWH[2], nByteDataWH[2], 0, 0);
								if (num2 != -1 && (num2 + curPage < nGoodsTotal)) {
									// The check comes before the assignment below, so tapping the
									// slot that is already selected opens its menu, while tapping
									// another slot only moves the selection.
									if ((num2 + curPage == nGoodsSel)) {
										if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
											checkButtonType(nGoodsSel);
											nSelDetailed = 1;
										}
									}
									nGoodsSel = (short) (num2 + curPage);
								}
							}

						}

					} else {
						if (nSelDetailed == 1) {
							disp.clearPointer();
							short yt = (short) ((Button.length + 1) * 50);
							disp.setPointerRect(0, MainDisp.decWidth / 2 - 40 * 2, MainDisp.decHeight / 2 + yt / 2 - 40,
									40, 40, MainDisp.KEY_SOFTKEY1);
							disp.setPointerRect(1, MainDisp.decWidth / 2 + 40 * 2 - 40,
									MainDisp.decHeight / 2 + yt / 2 - 40, 40, 40, MainDisp.KEY_SOFTKEY2);
							key = disp.PointerArea(pX, pY);
							int num = disp.getPointerNum(pX, pY, Button.length, 1,
									MainDisp.decWidth / 2 - 40 * 2 - 5,
									MainDisp.decHeight / 2 - yt / 2, 160, 50,
									0/* 得到当前选择位置 */,
									0/* 得到当前选择位置 */);
							if (num != -1) {

								key = num == nGoodsSelY ? 53 : key;
								nGoodsSelY = (short) num;
							}
						}

						else if (nSelDetailed == 2) {
							// Description mode: the bottom-right 75×75 square is back, the left
							// half scrolls up and the right half scrolls down.
							disp.clearPointer();
							disp.setPointerRect(0, MainDisp.decWidth / 2 + 70 * 2 - 75,
									MainDisp.decHeight / 2 + 75 * 2 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
							disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 70 * 2, MainDisp.decHeight / 2 - 75 * 2,
									70 * 2, 75 * 4, MainDisp.KEY_NUM2);

							disp.setPointerRect(2, (MainDisp.decWidth >> 1), MainDisp.decHeight / 2 - 75 * 2, 70 * 2,
									75 * 4, MainDisp.KEY_NUM8);
							key = disp.PointerArea(pX, pY);
						}

					}
				}
			}
		}
		// Handles physical keys and key codes made from touches alike.
		switch (key) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			// Every confirm action needs player.petZhaohuan; without it only an alert is shown.
			if (!game.player.petZhaohuan) {
				Dialog.getInstance(game).alert("该功能尚未开启", null, 2);

			} else {
				// Confirm on layer 0 opens layer 1 at the first slot with a freshly loaded item
				// list.
				if (nUILayer == 0) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer++;
					nGoodsSel = 0;
					getSetTempGoods(4, nGoodsType);
					nGoodsTotal = this.getTotalGoods(0);
				} else {

					if (nSelDetailed == 0)// 属性界面
					{
						if (nUIStatus == 0) {// 点自己属性 加点或召唤

							// Row 0 toggles pet display; switching it on puts the pet on the
							// player's grid cell, and gridToPos writes the matching position into
							// the pet's nShortData.
							if (nGoodsSelY == 0) {
								game.player.petDraw = !game.player.petDraw;
								if (game.player.petDraw) {
									game.pet.nByteData[0] = game.player.nByteData[0];
									game.pet.nByteData[1] = game.player.nByteData[1];
									game.gridToPos(game.pet.nByteData[0], game.pet.nByteData[1],
											game.pet.nShortData);
								}
							} else {
								// Rows 1..4 each spend one point on nShortData 7, 8, 9 or 24 and
								// count it in nAddPetStatusPoint[0..3]; row 3 also adds 5 to
								// nIntData[1]. With no points left nothing happens.
								if (game.player.nPetStatusPoint > 0) {
									switch (nGoodsSelY) {
									case 1:
										game.pet.nShortData[7]++;
										game.player.nAddPetStatusPoint[0]++;
										game.player.nPetStatusPoint--;
										break;
									case 2:
										game.pet.nShortData[8]++;
										game.player.nAddPetStatusPoint[1]++;
										game.player.nPetStatusPoint--;
										break;
									case 3:
										game.pet.nShortData[9]++;
										game.player.nAddPetStatusPoint[2]++;
										game.player.nPetStatusPoint--;
										game.pet.nIntData[1] += 5;
										break;
									case 4:
										game.pet.nShortData[24]++;
										game.player.nAddPetStatusPoint[3]++;
										game.player.nPetStatusPoint--;
										break;
									}
								}

							}

						}

						else if (nUIStatus == 1)// 拿取物品
						{
							// The item menu opens only for a slot that holds an item.
							if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
								checkButtonType(nGoodsSel);
								nSelDetailed = 1;
							}
						}

					} else if (nSelDetailed == 1) {
						// Runs the action id stored for the highlighted menu row.
						doSelect(Button[nGoodsSelY]);
					}

				}
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			// Back from the top of layer 1 restores the layer-0 state; since nSelDetailed is still
			// 0, case 0 below then closes the screen, so reopening starts on layer 0.
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer--;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nUIStatus = (byte) nGoodsSelX;
				nTempGoods = null;
				nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
			}

			switch (nSelDetailed) {
			case 0: {
				game.inUI = false;
				ExitGameUI();
				return;
			}
			case 1: {

				// Closing the item menu clears its buttons. Mode 2 needs no clearing because
				// doSelect(8) already cleared them.
				resetButton();
				nSelDetailed = 0;
				break;
			}
			case 2: {
				nSelDetailed = 0;

			}

			}
			disp.clearKey();
			break;
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
			if (nUILayer == 0) {
				// On layer 0, left and right switch screens through InterfaceSwitch, and down acts
				// like confirm.
				if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
					InterfaceSwitch(key, nDrawClass);

				if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) {
					if (!game.player.petZhaohuan) {
						Dialog.getInstance(game).alert("该功能尚未开启", null, 2);
					} else {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer++;
						nGoodsSel = 0;
						getSetTempGoods(4, nGoodsType);
						nGoodsTotal = this.getTotalGoods(0);
					}
				}

			}

			else {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					switch (nUIStatus) {
					case 0:
						// Down from attribute row 4 moves into the item grid (nUIStatus 1), and up
						// from the grid's first row returns to row 4.
						if (nGoodsSelY == 4 && (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)) {
							nUIStatus = 1;
							nGoodsSelY = 0;
						} else
							nGoodsSelY = (short) MainDisp.runLRUD(nGoodsSelY, 5, key, 2);
						break;
					case 1:
						if (nGoodsSel < nByteDataWH[0] && (key == MainDisp.KEY_UP_ARROW || key == MainDisp.KEY_NUM2)) {
							nUIStatus = 0;
							nGoodsSel = 0;
							nGoodsSelY = 4;
						} else {
							// Row count is ceil(total / 5); 7 items give 1 + (4+2)/5 = 2 rows.
							int nTotalH = nGoodsTotal / nByteDataWH[0];
							nTotalH += (nByteDataWH[0] - 1 + nGoodsTotal % nByteDataWH[0]) / nByteDataWH[0];
							nGoodsSel = (short) NextSel(nGoodsSel, nTotalH, nByteDataWH[0], nGoodsTotal - 1, key);
						}
					}

				} else if (nSelDetailed == 1) {
					// Moves over the menu rows, one per entry in Button.
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);

				} else if (nSelDetailed == 2) {
					// c is the number of lines that fit in the 290-high box; scrolling happens
					// only when the text is longer, with itemInfo.length - c + 1 as the range (c
					// 10 and 14 lines give 5).
					int c = 290 / disp.nLineH;
					if (itemInfo.length >= c + 1) {
						nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - c + 1, key, 2);
					}

				}
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_NUM0:

			// The question is asked before the money check, so it is shown even when the player
			// has less than 10000.
			if (nUILayer != 0 && nSelDetailed == 0 && Dialog.getInstance(game)
					.ask("是否花费10000金重置宠物属性点数？", 0)) {

				if (game.player.nMoney < 10000) {
					Dialog.getInstance(game).alert("金钱不足", null, 2);
				} else {
					game.player.nMoney -= 10000;
					int z = 0;
					// Takes each counted point back off its stat (and 5 of nIntData[1] per point
					// at index 2) and sums the points into z; with counts {2,0,3,1}, nIntData[1]
					// drops by 15 and 6 points come back. Indices above 3 are only summed.
					for (int i = 0; i < game.player.nAddPetStatusPoint.length; i++) {
						switch (i) {
						case 0:
							game.pet.nShortData[7] -= game.player.nAddPetStatusPoint[i];
							break;
						case 1:
							game.pet.nShortData[8] -= game.player.nAddPetStatusPoint[i];
							break;
						case 2:
							game.pet.nShortData[9] -= game.player.nAddPetStatusPoint[i];
							game.pet.nIntData[1] -= game.player.nAddPetStatusPoint[i] * 5;
							break;
						case 3:
							game.pet.nShortData[24] -= game.player.nAddPetStatusPoint[i];
							break;
						}
						z += game.player.nAddPetStatusPoint[i];
					}

					game.player.nPetStatusPoint += z;
					for (int i = 0; i < game.player.nAddPetStatusPoint.length; i++) {
						game.player.nAddPetStatusPoint[i] = 0;
					}
					Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性", null, 2);
				}

			}

			disp.clearKey();
			break;
		}
		// Every call leaves nDrawClass at 6 and sets bit 0 of bUpdate so the screen redraws;
		// drawUI clears the flag.
		nDrawClass = 6;
		game.bUpdate |= 1;
	}

	/**
	 * The use action (2) applies and removes the selected item, then reloads the list and closes
	 * the menu; the info action (8) opens the description scrolled to the top.
	 */
	void doSelect(int selId) {
		switch (selId) {
		case 2:// 使用
			// usePetItem reads the selected entry before deleteItem and the reload can change
			// nTempGoods.
			usePetItem(nTempGoods[nGoodsSel][0]);
			this.deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0,
					0, 0, 0);
			getSetTempGoods(4, nGoodsType);
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 8:// 信息
			nOffset = 0;
			nSelDetailed = 2;// 物品信息
			nGoodsSelY = 0;
			resetButton();
			break;
		}
	}

	@Override
	void drawUI(Graphics g, int clip) {

		drawRole(g, nDrawClass, 0);

		short data[];
		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawFrame(g, game.pet.nDrawPos[0], data[0] + 0, data[1] + 55, game.nGameStatus[0] / 2, -1, game.nUiWorkClip);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		drawAttribute(g, data[0], data[1] + 0, (game.player.nShortData[25]) + "", 14,
				true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
		drawAttribute(g, data[0], data[1] + 0, (game.pet.nIntData[1]) + "", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		drawAttribute(g, data[0], data[1] + 0,
				(game.pet.nShortData[10] + game.pet.nShortData[7] * 2) + "", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 10);
		drawAttribute(g, data[0], data[1] + 0,
				(game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) + "",
				14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
		// Integer division: nShortData[8] = 60 adds 2 and nShortData[24] = 30 adds 2 to the
		// percentage.
		drawAttribute(g, data[0], data[1] + 0,
				(game.pet.Critical + ((game.pet.nShortData[8] / 28) + (game.pet.nShortData[24] / 14)
						+ game.pet.nEspecial[0])) + "%",
				14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
		drawAttribute(g, data[0], data[1] + 0,
				(game.pet.nEspecial[1] + (game.pet.nShortData[8] / 28)) + "%", 14,
				true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		// The number's x is moved left 6 units for each step that checkStatus returns for its
		// value.
		drawAttribute(g, data[0] - checkStatus(game.pet.nShortData[7]) * 6, data[1],
				(game.pet.nShortData[7]) + "", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		drawAttribute(g, data[0] - checkStatus(game.pet.nShortData[8]) * 6, data[1],
				(game.pet.nShortData[8]) + "", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		drawAttribute(g, data[0]-checkStatus(game.pet.nShortData[9]) * 6, data[1],
				(game.pet.nShortData[9]) + "", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		drawAttribute(g, data[0]-checkStatus(game.pet.nShortData[24]) * 6, data[1],
				(game.pet.nShortData[24]) + "", 14, true);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		g.setColor(0xffffff);
		// Toggle icon: part 0 while the pet is hidden, part 1 while it is shown.
		if (!game.player.petDraw)
			disp.drawUI(g, disp.uiSTRole, data[0], data[1], 16, 0, null);
		else
			disp.drawUI(g, disp.uiSTRole, data[0], data[1], 16, 1, null);

		data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		drawAttribute(g, data[0], data[1] + 0, (game.player.nPetStatusPoint) + "",
				14, true);

		for (int i = 0; i < 4; i++) {
			data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 32 + i);
			// The four plus buttons are drawn only while unspent points remain.
			if (game.player.nPetStatusPoint > 0 ) {
				disp.drawUI(g, disp.uiSTStatus, data[0], data[1], 13, i, null);
			}
		}

		int x, y;
		short goodsInfo[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 14);

		x = goodsInfo[0];
		y = goodsInfo[1];
		short back[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 15);
		/* 物品间 */int Separate = nByteDataWH[2];
		/* 往左移 */int Left = (back[0] - x - ((nByteDataWH[0] - 1) * Separate) - 16) / 2 - 2;
		/* 往上移 */int Up = (back[1] - y - ((nByteDataWH[1] - 1) * Separate) - 16) / 2;
		int len = nGoodsTotal / nByteDataWH[0];
		len += (nByteDataWH[0] - 1 + nGoodsTotal % nByteDataWH[0]) / nByteDataWH[0];
		if (len > nByteDataWH[1]) {
			len = nByteDataWH[1];
		}
		// Same page arithmetic as the touch test in doKey, so drawn slots and tapped slots line
		// up.
		int curPage = nGoodsSel / (len * nByteDataWH[0]);

		int W = 0;
		int J = 0;

		int H = y + Up + W;
		int num = 0, tNum;
		curPage *= len * nByteDataWH[0];
		outer: for (int i = 0; i < len; i++) {
			for (int j = 0; j < nByteDataWH[0]; j++) {
				tNum = i * nByteDataWH[0] + j;
				num = curPage + tNum;
				J = Left + (Separate * j + x);
				// Stops at the last slot, so a short final page draws only the slots it has.
				if (num >= nGoodsTotal) {
					break outer;
				}

				disp.drawUI(g, disp.uiMenu, J + 8, H + 8, 4, 4, null);

				if (nTempGoods != null && num < nTempGoods.length) {

					// Icon comes from nTempGoods[num][10] and the count from nTempGoods[num][2]; a
					// two-digit count starts 10 units further left to fit.
					disp.drawUI(g, disp.uiSTRole, J + 8, H + 8, 9, nTempGoods[num][10], null);
					if (nTempGoods[num][2] > 9)
						game.disp.drawString(g, J + 16, H + 22, nTempGoods[num][2] + "", false, null,
								6, 10);
					else
						game.disp.drawString(g, J + 26, H + 22, nTempGoods[num][2] + "", false, null,
								6, 10);
				}
				if (num == nGoodsSel) {
					// Recorded for the cursor, the item menu and doKey's menu hit test.
					pointerX = J + 8;
					pointerY = H + 8;
				}

			}
			H += Separate;
		}

		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 8, null);
		}
		// The clip is set back to the whole design area before the overlays are drawn.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (nSelDetailed == 1) {
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 26, 0, null);
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 26, 1, null);
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 26, 2, null);
		}

		if (nSelDetailed == 2) {
			disp.drawFrame(g, MainDisp.decWidth / 2 - 70 * 2 - 5, MainDisp.decHeight / 2 - 75 * 2, 290,
					75 * 4, 15196085, 24, 24, 1, 5, 3);
			// Rebuilt every frame as name, a line break, then the description, wrapped at 270
			// units; the arrows appear when lines are hidden above or below.
			itemInfo = disp.splitString(getItemName(nGoodsSel) + "：" + '\n' + getItemInfo(nGoodsSel), 70 * 4 - 10,
					false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - 70 * 2 + 5, MainDisp.decHeight / 2 - 75 * 2 + 5,
					290, 295, itemInfo, nOffset, null, 0xffffff, 0, false);

			int c = 290 / disp.nLineH;
			if (nOffset > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 75 * 2 - 35, 4, 2, null);
			}
			if (nOffset + c < itemInfo.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 75 * 2 - 35, 4, 3,
						null);
			}
			drawButton(g, MainDisp.decWidth / 2 - 70 * 2, MainDisp.decHeight / 2 + 75 * 2, 2);

		}
		// Marks the screen as drawn until doKey asks for another update.
		game.bUpdate = 0;
	}

	/**
	 * Looks up the item's nPetData record by its id and returns the text after the first '/';
	 * returns an empty string when there is no such item.
	 */
	String getItemInfo(int index) {
		String[] data = { "" };
		if (nTempGoods != null && index < nTempGoods.length) {
			this.disp.vecGetSetData(this.disp.nPetData, nTempGoods[index][0], 0, 0, data, false);
			data[0] = (MainDisp.splitString(data[0], '/')[1]);
		}
		return data[0];
	}

	/**
	 * Same lookup as getItemInfo, returning the text before the first '/'.
	 */
	String getItemName(int index) {
		String[] data = { "" };
		if (nTempGoods != null && index < nTempGoods.length) {
			this.disp.vecGetSetData(this.disp.nPetData, nTempGoods[index][0], 0, 0, data, false);
			data[0] = (MainDisp.splitString(data[0], '/')[0]);
		}
		return data[0];
	}

	/**
	 * 使用宠物物品
	 * 
	 * @param id 该物品ID
	 */
	void usePetItem(int id) {
		// Reads fields 5..9 of the item's nPetData record; fields 6..9 add to nShortData 7, 8, 9
		// and 24 (and 5 × y to nIntData[1] for field 8), while field 5 has no case. These gains
		// are not counted in nAddPetStatusPoint, so the paid reset leaves them in place.
		for (byte i = 0; i < 5; i++) {
			int y = disp.vecGetSetData(game.disp.nPetData, nTempGoods[nGoodsSel][0], 0 + i + 5, 0, null, false);
			if (y > 0) {
				switch (i) {
				case 1:// 体
					game.pet.nShortData[7] += y;
					break;
				case 2:// 敏
					game.pet.nShortData[8] += y;
					break;
				case 3:// 精
					game.pet.nShortData[9] += y;
					game.pet.nIntData[1] += (5 * y);
					break;
				case 4:// 劲
					game.pet.nShortData[24] += y;
					break;
				}
			}
		}
	}

}
