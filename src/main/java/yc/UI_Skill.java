/*
 * Runs the skill screen: it draws a 4x4 grid of 16 skill slots with level/max labels, the free
 * skill points and a description, and turns key presses and packed pointer taps into upgrades,
 * shortcut assignments, a description view and a paid reset. doKey maps a tap to a key code, then
 * one switch acts on that key according to two shared state fields: nUILayer (0 = top strip, 1 =
 * skill grid) and nSelDetailed (0 grid, 1 shortcut panel, 2 description view, 3 per-skill popup).
 * The popup's hit areas in doKey use pointerX/pointerY, which only drawUI sets, so a frame must be
 * drawn before popup taps line up. Every key press sets game.bUpdate to request a redraw, and
 * drawUI clears it again.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI {
	int nOffset;
	short MoveStr = 0;
	short MoveTime = 0;
	String[] SkillInfo = { "" };
	int pointerX, pointerY;
	byte offX3 = 0, offY3 = 0;

	public UI_Skill(Games game) {
		super(game);
		disp = game.disp;
		nGoodsSel = 0;
	}

	/**
	 * Builds Button, the list of popup actions for skill nSel, as the indices of ButtonType
	 * entries equal to 1. Entries 1 and 8 are always set and entry 3 only when SkillType is not 1.
	 * Other entries already set to 1 also end up in the list. Example: for a skill of another type
	 * with no other entries set, Button becomes {1, 3, 8}; for a type-1 skill it becomes {1, 8}.
	 */
	void checkButtonType(int nSel) {
		ButtonType[1] = 1;

		if (game.gamesData.SkillType((byte) nSel) != 1)
			ButtonType[3] = 1;

		ButtonType[8] = 1;

		byte nSize = 0;
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				nSize++;
			}
		}

		Button = new byte[nSize];
		nSize = 0;
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[nSize] = (byte) i;
				nSize++;
			}
		}
	}

	void doKey(int keyState, int gameStatus, int pointer) {
		int key = keyState;
		if (!game.player.SkillGuide && !game.player.PetGuide) {
			// Popup state: the three action areas are frames 0 to 2 of group 24, placed around the
			// selected slot's cursor position.
			if (nSelDetailed == 3) {
				disp.ClearPointerRect();
				if (pointer != 0) {
					// packed pointer: x in the high 16 bits, y in the low 16 bits
					int x = pointer >> 16;
					int y = pointer & 0xffff;
					disp.clearPointer();
					boolean isGotIt = false;
					int ID = -1;
					for (int i = 0; i < 3; i++) {
						short pos[] = disp.Fin_getFrame(null, disp.uiSTStatus,
								pointerX, pointerY, 24, i);
						// The hit box is ±35 design units around the frame centre, scaled by
						// screen size over design size, because taps arrive in screen pixels.
						if (x <= (pos[0] + 35)
								* ((float) MainDisp.screenWidth / MainDisp.decWidth)
								&& x >= (pos[0] - 35)
										* ((float) MainDisp.screenWidth / MainDisp.decWidth)
								&& y <= (pos[1] + 35)
										* ((float) MainDisp.screenHeight / MainDisp.decHeight)
								&& y >= (pos[1] - 35)
										* ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
							ID = i;
							// Type-1 skills have no entry 3 in Button, so the middle area is
							// ignored and the third area maps to Button index 1 (entry 8). This
							// keeps ID a valid index into Button.
							if (i == 1
									&& game.gamesData
											.SkillType((byte) nGoodsSel) == 1)
								ID = -1;
							if (i == 2
									&& game.gamesData
											.SkillType((byte) nGoodsSel) == 1)
								ID = 1;
						}
					}
					if (ID != -1) {
						isGotIt = true;
						// The tapped area becomes the popup cursor, and key 53 lets the switch
						// below run that action through doSelect.
						key = 53;
						nGoodsSelY = (short) ID;
					}
					if (!isGotIt) {
						// A tap outside the actions is tested against frame 3 of the popup, a
						// 60x60 box that maps to SOFTKEY2 and closes the popup.
						short[] Temp = disp.Fin_getFrame(null, disp.uiSTStatus,
								pointerX, pointerY, 24, 3);
						disp.setPointerRect(0, Temp[0] - 30, Temp[1] - 30, 60,
								60, MainDisp.KEY_SOFTKEY2);

						key = disp.PointerArea(x, y);
					}
				}
			} else {
				disp.ClearPointerRect();
				if (pointer != 0) {
					int x = pointer >> 16;
					int y = pointer & 0xffff;
					disp.clearPointer();
					short Temp[] = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);
					Temp = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 1);

					// Frame 22 of the status layout is the close button; tapping it yields
					// SOFTKEY2.
					Temp = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 22);
					disp.setPointerRect(1, Temp[0] - 29, Temp[1] - 29, 58, 58,
							MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(x, y);
					PointBar(x, y);
					if (nUILayer == 0) {
						// On the top layer, any tap inside the central 640x280 area becomes
						// SOFTKEY1, which switches to the skill grid.
						disp.setPointerRect(2, MainDisp.decWidth / 2
								- (640 >> 1), MainDisp.decHeight / 2
								- (280 / 2), 640, 280, MainDisp.KEY_SOFTKEY1);
						key = disp.PointerArea(x, y);
					} else if (nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime = 0;
						boolean isGotIt = false;
						// pick one of the 16 skill slots
						if (key == 0) {
							int rect[] = new int[4];
							// The 16 slots use frames 5 to 20 (i + 1 + 4), each with a 60x60 hit
							// box. Tapping a new slot only selects it, and tapping the selected
							// slot again confirms it.
							for (int i = 0; i < 16; i++) {
								Temp = disp.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass,
										i + 1 + 4);
								rect[0] = Temp[0] - 30;
								rect[1] = Temp[1] - 30;
								rect[2] = Temp[0] + 30;
								rect[3] = Temp[1] + 30;
								if (MainDisp.isInRect(rect, x, y)) {
									if (i == nGoodsSel)
										key = 53;
									else
										MoveStr = 0;
									nGoodsSel = (short) i;
									isGotIt = true;
								}
							}
						}
						if (!isGotIt) {
							// Frame 25 is the reset button; a tap there yields KEY_NUM0, the paid
							// reset.
							Temp = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 21 + 4);
							disp.setPointerRect(2, Temp[0] - (122 / 2 + 1),
									Temp[1] - (36 / 2 + 1), 122 + 2, 36 + 2, MainDisp.KEY_NUM0);
							key = disp.PointerArea(x, y);
						}
					} else if (nSelDetailed == 1) {
						short x2 = (short) (MainDisp.decWidth / 2
								- (420 >> 1) + 70);
						short y2 = (short) (MainDisp.decHeight / 2
								- (160 / 2) + 45);
						disp.clearPointer();
						disp.setPointerRect(0, MainDisp.decWidth / 2
								- (420 >> 1), MainDisp.decHeight / 2
								+ (160 / 2) - 40, 40, 40, MainDisp.KEY_SOFTKEY1);
						disp.setPointerRect(1, MainDisp.decWidth / 2
								+ (420 >> 1) - 40, MainDisp.decHeight / 2
								+ (160 / 2) - 40, 40, 40, MainDisp.KEY_SOFTKEY2);
						key = disp.PointerArea(x, y);
						// The shortcut panel is five 70x60 cells in a row starting at x2 - 35.
						// Tapping the highlighted cell again confirms, and tapping another only
						// moves the highlight.
						int p = disp.getPointerNum(x, y, 1, 5, x2 - 70 / 2, y2
								- 60 / 2, 70, 60, 0, 0);
						if (p != -1) {
							key = p == nGoodsType ? 53 : key;
							nGoodsType = (short) p;
						}
					} else if (nSelDetailed == 2) {
						disp.clearPointer();
						// Description view: the small bottom-right box closes it, and the left and
						// right halves map to NUM2 and NUM8 to scroll the text.
						disp.setPointerRect(0, MainDisp.decWidth / 2 + 140
								- (150 / 2), MainDisp.decHeight / 2 + 300 / 2
								- (150 / 2), 150 / 2, 150 / 2,
								MainDisp.KEY_SOFTKEY2);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,
								MainDisp.decHeight / 2 - 300 / 2, 140, 300,
								MainDisp.KEY_NUM2);
						disp.setPointerRect(2, (MainDisp.decWidth >> 1), MainDisp.decHeight / 2 - 300 / 2, 140, 300, MainDisp.KEY_NUM8);
						key = disp.PointerArea(x, y);
					}
				}
			}
		}

		switch (key) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			} else {
				if (nSelDetailed == 0) {
					checkButtonType(nGoodsSel);
					nSelDetailed = 3;
				} else if (nSelDetailed == 1) {
					// Assigning a skill to one shortcut slot removes it from any other of the 6
					// slots. Example: skill 4 sits in slot 2 and is assigned to slot 0, so slot 2
					// becomes -1.
					game.player.nShortcut[nGoodsType] = (byte) nGoodsSel;
					for (int i = 0; i < 6; i++) {
						if (i != nGoodsType) {
							if (nGoodsSel == game.player.nShortcut[i])
								game.player.nShortcut[i] = -1;
						}
					}
					nGoodsType = 0;
					nSelDetailed = 0;
				} else if (nSelDetailed == 3) {
					doSelect(nGoodsSelY);
				}
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			// In the grid state this resets the layer and selection, and case 0 below then leaves
			// the UI entirely.
			if (nUILayer == 1 && nSelDetailed == 0) {
				nUILayer = 0;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
			}
			switch (nSelDetailed) {
			case 0:
				game.inUI = false;
				ExitGameUI();
				return;
			case 1:
				nGoodsType = 0;
				nSelDetailed = 0;
				break;
			case 2:
				nSelDetailed = 0;
				break;
			case 3:
				nGoodsSelY = 0;
				resetButton();
				nSelDetailed = 0;
			default:
				break;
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
				if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW
						|| key == MainDisp.KEY_NUM4
						|| key == MainDisp.KEY_NUM6) {
					InterfaceSwitch(key, nDrawClass);
				}
				if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				// Field 6 of the skill data lists the neighbour slot indices separated by '/'.
				// Down or NUM8 takes index 0, right or NUM6 index 1, up or NUM2 index 2, and any
				// other key (left, NUM4) index 3. An empty field leaves the selection unchanged.
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					String szTemp[] = { "" };
					game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 6, 0,
							szTemp, false);
					if (!szTemp[0].equals("")) {
						// neighbour indices in the order: down/right/left/other
						String Temp[] = game.disp
								.splitString(szTemp[0], '/');
						if (key == MainDisp.KEY_DOWN_ARROW
								|| key == MainDisp.KEY_NUM8) {
							nGoodsSel = (short) Integer.parseInt(Temp[0]);
						} else if (key == MainDisp.KEY_RIGHT_ARROW
								|| key == MainDisp.KEY_NUM6) {
							nGoodsSel = (short) Integer.parseInt(Temp[1]);
						} else if (key == MainDisp.KEY_UP_ARROW
								|| key == MainDisp.KEY_NUM2) {
							nGoodsSel = (short) Integer.parseInt(Temp[2]);
						} else {
							nGoodsSel = (short) Integer.parseInt(Temp[3]);
						}
					}
				} else {
					if (nSelDetailed == 1) {
						nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, 5,
								key, 1);
					} else {
						if (nSelDetailed == 2) {
							String[] szInfo = { "" };
							game.disp.vecGetSetData(disp.nSkillData, nGoodsSel,
									7, 0, szInfo, false);
							szInfo = disp.splitString(getSkillName(nGoodsSel)
									+ "\uff1a\n" + szInfo[0], 290 - 60, false, 0,
									true);
							// len is the number of lines that fit in the 290-pixel box, and
							// scrolling only happens when the wrapped text is longer. Example:
							// with nLineH 29, len is 10, so 14 lines give runLRUD a range of 5
							// offsets (0 to 4).
							int len = 290 / disp.nLineH;
							if (szInfo.length > len) {
								nOffset = MainDisp.runLRUD(nOffset, szInfo.length
										- len + 1, key, 2);
							}
						} else if (nSelDetailed == 3) {
							nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,
									Button.length, key, 2);
						}
					}
				}
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_NUM0:
			if (nUILayer != 0) {
				// Only in the grid layer: after the player confirms the fixed prompt, 10000 money
				// is taken and all spent points are refunded. With less money an alert is shown
				// instead.
				if (Dialog.getInstance(game).ask("\u662f\u5426\u82b1\u8d3910000\u91d1\u91cd\u7f6e\u6280\u80fd\u70b9\u6570\uff1f",
						0)) {
					if (game.player.nMoney >= 10000) {
						game.player.nMoney -= 10000;
						payForReset();
					} else {
						Dialog.getInstance(game).alert("\u91d1\u94b1\u4e0d\u8db3", null,
								2);
					}
				}
			}
			disp.clearKey();
			break;
		}
		// Any handled input leaves nDrawClass at 2 and flags a redraw.
		nDrawClass = 2;
		game.bUpdate |= 1;
	}

	void doSelect(int nSel) {
		// nSel indexes Button, so the action comes from the list built by checkButtonType.
		switch (Button[nSel]) {
		case 1:
			// Upgrade: field 10 holds up to three '%'-separated prerequisites, each "skill/level".
			// A skill of -1 means no requirement, and every other listed skill must already reach
			// its level.
			String[] NeedData = { "" };
			disp.vecGetSetData(disp.nSkillData, nGoodsSel, 10, 0, NeedData,
					false);

			byte MaxLevel = (byte) disp.vecGetSetData(game.disp.nSkillData,
					nGoodsSel, 9, 0, null, false);

			// prerequisites: up to three "skill/level" pairs separated by '%'
			NeedData = game.disp.splitString(NeedData[0], '%');
			String[] Data = game.disp.splitString(NeedData[0], '/');

			boolean canUse = (Integer.parseInt(Data[0]) == -1 || game.player.nSkill[Integer
					.parseInt(Data[0])][1] >= Integer.parseInt(Data[1])) ? true
					: false;
			if (NeedData.length > 1) {
				Data = game.disp.splitString(NeedData[1], '/');
				if (Integer.parseInt(Data[0]) != -1) {
					if (game.player.nSkill[Integer.parseInt(Data[0])][1] < Integer
							.parseInt(Data[1])) {
						canUse = false;
					}
				}
			}

			if (NeedData.length > 2) {
				Data = game.disp.splitString(NeedData[2], '/');
				if (Integer.parseInt(Data[0]) != -1) {
					if (game.player.nSkill[Integer.parseInt(Data[0])][1] < Integer
							.parseInt(Data[1])) {
						canUse = false;
					}
				}
			}

			if (canUse) {
				// One skill point raises the level by one, up to the maximum in field 9. The
				// skill's slots 3, 5 and 2/4 are then refreshed from fields 1, 8 and 4.
				if (game.player.nSkill[nGoodsSel][1] < MaxLevel) {
					if (game.player.nSkillValue >= 1) {
						game.player.nSkill[nGoodsSel][1] += 1;
						game.player.nSkillValue -= 1;
						game.player.nSkill[nGoodsSel][3] = (byte) disp
								.vecGetSetData(game.disp.nSkillData, nGoodsSel,
										1, 0, null, false);
						game.player.nSkill[nGoodsSel][5] = (byte) disp
								.vecGetSetData(game.disp.nSkillData, nGoodsSel,
										8, 0, null, false);
						byte rate = (byte) game.disp.vecGetSetData(
								game.disp.nSkillData, nGoodsSel, 4, 0, null,
								false);
						game.player.nSkill[nGoodsSel][2] = rate;
						game.player.nSkill[nGoodsSel][4] = rate;

					} else {
						Dialog.getInstance(game).alert(
								game.StrWords[93] + "1", null,
								2);
					}
				} else {
					Dialog.getInstance(game).alert(game.StrWords[94], null,
							2);
				}
			} else {
				Dialog.getInstance(game).alert("\u9700\u52a0\u6ee1\u4e0a\u4e00\u7ea7\u6280\u80fd", null,
						2);
			}
			// Whatever the outcome, the popup closes and control returns to the grid.
			nSelDetailed = 0;
			resetButton();
			break;
		case 3:
			// A skill can only go on a shortcut once it has at least one level; otherwise an alert
			// is shown and the grid returns.
			if (game.player.nSkill[nGoodsSel][1] > 0) {
				nGoodsSelY = 0;
				nSelDetailed = 1;
			} else {
				Dialog.getInstance(game).alert(game.StrWords[96], null,
						2);
				nSelDetailed = 0;
			}
			resetButton();
			break;
		case 8:
			// Opens the description view scrolled to the top.
			nOffset = 0;
			nGoodsSelY = 0;
			nSelDetailed = 2;
			resetButton();
			break;
		}
	}

	void drawAttribute(Graphics g, int x, int y, String szString, short[] rect) {
		game.disp.drawString(g, x, y, szString, false, rect,
				6, 10);
	}

	@Override
	void drawUI(Graphics g, int nDepth) {
		drawRole(g, nDrawClass, 0);

		String szInfo[] = { "" };
		{
			// The cursor position is taken from the selected slot's frame, minus offX3/offY3.
			// doKey also reads it to place the popup hit areas.
			short[] pos = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					nGoodsSel + 1 + 4);
			pointerX = pos[0] - offX3;
			pointerY = pos[1] - offY3;
		}

		short[] pos = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);

		for (int i = 0; i < 16; i++) {
			pos = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					i + 1 + 4);
			int x = pos[0], y = pos[1];

			// Each slot draws the empty background (icon 16), then skill icon i, then a
			// "level/max" label where max comes from field 9.
			disp.drawUI(g, disp.uiSTRole, x, y, 8, 16, null);
			disp.drawUI(g, disp.uiSTRole, x, y, 8, i, null);
			drawAttribute(g, x - 0xf, y - 22,
					game.player.nSkill[i][1]
							+ ""
							+ "/"
							+ disp.vecGetSetData(game.disp.nSkillData, i, 9, 0,
									null, false), null);
		}

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		drawAttribute(g, pos[0], pos[1], game.player.nSkillValue + "", 14, true);

		{
			// description box
			pos = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					2);
			int x = pos[0], y = pos[1];
			int key = 0;
			short[] pos2 = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					key + 3);
			int w = pos2[0];
			int h = pos2[1];
			g.setClip(x + 2, y + 6, w - x - 4, h - y - 12);
			String szDraw = "";
			szDraw += getSkillName(nGoodsSel) + "\uff1a";
			game.disp
					.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, szInfo,
							false);
			szDraw += szInfo[0];
			if (nUILayer == 1) {
				SkillInfo = disp.splitString(szDraw, w - x - 7 * 10, false, 0,
						true);
				int len2 = h - y;
				int InitY = 10;
				for (int ii = 0; (ii < len2) && (ii < SkillInfo.length); ii++) {
					MainDisp.draw5DString(SkillInfo[ii], MainDisp.decWidth / 2
							- (w - x) / 2 + 10 * 3 + 5, y + InitY - MoveStr, g,
							0xffffff, 0x000000, 20);
					InitY += disp.nLineH;
				}
				// auto-scroll long descriptions one pixel per frame
				if (SkillInfo.length > 3 && nSelDetailed == 0) {
					MoveTime++;
					if (MoveTime > disp.nLineH) {
						if (MoveTime <= disp.nLineH * 2) {
							MoveStr++;
						} else {
							MoveTime = 0;
						}
					}
					if (MoveStr > (SkillInfo.length - 3) * disp.nLineH) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
			}
		}

		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			// k cycles through 1, 2 and 3 as the game counter advances, which makes the grid
			// cursor wobble. Example: counter 7 gives 7 / 2 % 3 + 1 = 1. The cursor stays still
			// while a sub-panel is open.
			short k = nSelDetailed == 0 ? (short) (game.nGameStatus[0] / 2 % 3 + 1)
					: 1;
			disp.drawUI(g, disp.uiSTRole, pointerX + k, pointerY + k, 5, 2,
					null);
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (nSelDetailed == 1) {
			// shortcut selection panel
			{
				disp.drawFrame(g, MainDisp.decWidth / 2 - (420 >> 1) - 5,
						MainDisp.decHeight / 2 - (160 / 2), 430, 160, 0xe7dfb5,
						24, 24, 1, 5, 3);
			}
			// Five shortcut cells 70 pixels apart, the same geometry doKey uses for its pointer
			// test. An empty slot (-1) shows only the background.
			for (int i = 0; i < 5; i++) {
				int x = MainDisp.decWidth / 2 - 210 + 70
						+ i * 70;
				int y = (MainDisp.decHeight / 2 - 80 + 45);
				disp.drawUI(g, disp.uiSTRole, x, y, 8, 16, null);
				if (game.player.nShortcut[i] != -1)
				{
					game.disp.drawUI(g, game.disp.uiSTRole, x, y, 8,
							game.player.nShortcut[i], null);
				}

				if (i == nGoodsType) // cursor
				{
					short k = (short) (game.nGameStatus[0] / 2 % 3 + 1);
					disp.drawUI(g, disp.uiSTRole, x + k, y + k, 5, 2, null);
				}
			}
			drawButton(g, MainDisp.decWidth / 2 - 210,
					MainDisp.decHeight / 2 + 80, 3);
		}

		if (nSelDetailed == 2) {
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5,
					MainDisp.decHeight / 2 - (300 / 2), 290, 300, 0xe7dfb5, 24,
					24, 1, 5, 3);

			String szNext[] = { "" };
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, szNext,
					false);
			szNext = disp.splitString(getSkillName(nGoodsSel) + "\uff1a\n"
					+ szNext[0], 270, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - 140 + 5,
					MainDisp.decHeight / 2 - (300 / 2) + 5,
					290, 295, szNext, nOffset, null, 0xffffff, 0, false);

			// The up and down arrows appear only when text lies above or below the visible window
			// of len lines.
			int len = 290 / disp.nLineH;
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
						MainDisp.decHeight / 2 + 300 / 2 - 25, 4, 2, null);
			if (len + nOffset < szNext.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + 300 / 2 - 25, 4, 3, null);

			drawButton(g, MainDisp.decWidth / 2 - 140,
					MainDisp.decHeight / 2 + 300 / 2, 2);
		}
		if (nSelDetailed == 3) {
			// For type-1 skills the middle popup entry draws frame 4 instead of 1, matching the
			// shorter Button list. Frame 3, the close area, is always drawn.
			for (int i = 0; i < 3; i++) {
				if (i == 1 && game.gamesData.SkillType((byte) nGoodsSel) == 1)
					disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, 4,
							null);
				else if (i == 2)
					disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, i,
							null);
				else
					disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, i,
							null);
			}
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 24, 3, null);
		}
		game.bUpdate = 0;
	}

	String getSkillName(int nSkillType) {
		String[] szName = { "" };
		game.disp.vecGetSetData(disp.nSkillData, nSkillType, 0, 0, szName, false);
		return szName[0];
	}

	/**
	 * Adds every skill's level back into the free points, then zeroes all levels, clears the 6
	 * shortcuts and turns off the heti and addDefence flags. Example: levels 2, 0 and 3 return 5
	 * points. The other per-skill slots keep their values, and the 10000 cost is charged by the
	 * caller.
	 */
	public void payForReset() {
		int temp = 0;

		for (int i = 0; i < game.player.nSkill.length; i++) {
			temp += game.player.nSkill[i][1];
		}
		game.player.nSkillValue += temp;
		for (int i = 0; i < game.player.nSkill.length; i++) {
			game.player.nSkill[i][1] = 0;
		}
		for (int i = 0; i < 6; i++) {
			game.player.nShortcut[i] = -1;
		}
		game.player.heti = false;
		game.player.addDefence = false;

	}
}
