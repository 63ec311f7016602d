/*
 * Shows a list of titles with two layers: layer 0 waits for a confirm, and layer 1 is a scrolling
 * list of game.nTitleName entries, each marked achieved or not from game.nTitle. Layer 1 also
 * shows the selected entry's nTitleInfo text, and both layers show the game.TitlePoint total.
 * doKey turns a touch into a key code using pointer rectangles placed from Fin_getFrame positions,
 * then updates nLine (first visible row), nIndex (row on screen) and nGoodsSel (nLine + nIndex)
 * and sets bit 1 of game.bUpdate. drawUI reads those same fields and sets bUpdate back to 0.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {

	/**
	 * MoveStr and MoveTime are only reset to zero here, whenever the selection or layer changes.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	short nLine = 0, nIndex = 0;
	/**
	 * Number of list rows visible at once; it is the page size for scrolling and the bound on the
	 * row hit test.
	 */
	byte showLine = 6;

	public UI_Title(Games g) {
		super(g);
		disp = g.disp;
	}

	void doKey(int k, int gameStatus, int pointer) {
		disp.ClearPointerRect();
		if (pointer != 0) {
			// The pointer value packs x in its high 16 bits and y in its low 16, so 0x00640032
			// gives x = 100, y = 50.
			int x = pointer >> 16, y = pointer & 0xffff;
			disp.clearPointer();

			short[] d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);

			d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					7);
			// A 58x58 box centred on frame part 7 acts as the back softkey in both layers.
			disp.setPointerRect(1, d2[0] - 29, d2[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
			k = disp.PointerArea(x, y);

			PointBar(x, y);

			if (nUILayer != 0) {
				int idx = -1;
				// Only rows that hold an entry can be hit, so with 20 titles, nLine 17 and
				// showLine 6 only 3 rows are tested.
				int curLine = showLine;
				if (nLine + showLine > game.nTitleName.length)
					curLine = (game.nTitleName.length - nLine);

				// find the visible row under the touch point
				for (int i = 0; i < curLine; i++) {
					d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, i + 12);

					// Each row spans ±146 by ±24 design units around its frame point, scaled to
					// screen pixels. If boxes overlap, the last matching row wins.
					if (x <= (d2[0] + 146) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& x >= (d2[0] - 146) * ((float) MainDisp.screenWidth / MainDisp.decWidth)
							&& y <= (d2[1] + 24) * ((float) MainDisp.screenHeight / MainDisp.decHeight)
							&& y >= (d2[1] - 24) * ((float) MainDisp.screenHeight / MainDisp.decHeight)) {
						idx = i;
					}
				}

				boolean picked = false;
				if (idx != -1) {
					MoveStr = MoveTime = 0;
					nIndex = (short) idx;
					nGoodsSel = (short) (nIndex + nLine);
					picked = true;
					disp.clearPointer();
				}

				// A touch that hits no row is tested against the two scroll arrows, which act as
				// keys 8 and 2.
				if (picked == false) {
					d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 0);
					disp.setPointerRect(3, d2[0] - 30, d2[1] - 40, 60, 80, MainDisp.KEY_NUM8);

					d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 1);
					disp.setPointerRect(4, d2[0] - 30, d2[1] - 40, 60, 80, MainDisp.KEY_NUM2);
					k = disp.PointerArea(x, y);
				}

			} else {
				// In layer 0, a touch anywhere in the central 640x280 area counts as confirm.
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);

				k = disp.PointerArea(x, y);
			}

		}

		switch (k) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			if (nUILayer == 0) {
				MoveStr = MoveTime = 0;
				nUILayer = 1;

				nGoodsSel = 0;
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:
			if (nUILayer == 1) {
				MoveStr = MoveTime = 0;
				nUILayer = 0;
			}

			// Back leaves the whole screen from either layer, not just layer 1.
			game.inUI = false;

			nGoodsSel = 0;
			this.ExitGameUI();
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
				if (k == MainDisp.KEY_RIGHT_ARROW || k == MainDisp.KEY_LEFT_ARROW || k == MainDisp.KEY_NUM4 || k == MainDisp.KEY_NUM6)
					InterfaceSwitch(k, nDrawClass);
				if (k == MainDisp.KEY_DOWN_ARROW || k == MainDisp.KEY_NUM8) {
					MoveStr = MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;

				}

			} else {

				nLine = (short) MainDisp.runLRUD(nLine, game.nTitleName.length, k, 2, showLine);
				nGoodsSel = (short) (nLine + nIndex);

				// Keeps the selection inside the list when the last page is short. For example,
				// with 10 titles, nLine 6 and nIndex 5, nGoodsSel is clamped to 9 and nIndex to 3.
				if (nGoodsSel > game.nTitleName.length - 1) {
					nGoodsSel = (short) (game.nTitleName.length - 1);
					nIndex = (short) (nGoodsSel - nLine);
				}
			}
			disp.clearKey();
			break;

		}

		// Every call, key or not, ends with draw class 7 and a redraw request.
		nDrawClass = 7;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int fr) {
		drawRole(g, nDrawClass, 0);
		short[] d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				2);
		disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

		for (int i = 0; i < showLine; i++) {
			if ((i + nLine) >= game.nTitleName.length)
				break;
			d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					i + 12);
			MainDisp.drawDString(game.nTitleName[i + nLine], d2[0] - 146 + 6, d2[1] - 12, g, 0xFFFFFF, 0, 20);
			String str;
			if (game.nTitle[i + nLine] == 1)
				str = "已达成";
			else
				str = "未达成";

			MainDisp.drawDString(str, d2[0] + 140 - 15, d2[1] - 12, g, 0xFFFFFF, 0, 24);

		}

		d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				nIndex + 12);
		int tx = d2[0] + 50, ty = d2[1];
		if (tx != -1 && ty != -1) {
			if (nUILayer == 1) {
				int t = 1;
				if (nSelDetailed == 0)
					t = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiSTRole, tx + t, ty + t, 5, 2, null);
			}
		}

		// The up arrow shows only when rows are hidden above. The down arrow shows only when
		// entries remain past the last visible row.
		if (nUILayer == 1 && nLine > 0)
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27, 1, null);
		if (nUILayer == 1 && nLine + showLine < game.nTitleName.length)
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27, 0, null);

		d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		int dx = d2[0], dy = d2[1];

		d2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		MainDisp.draw5DString("成就点数：" + (int) game.TitlePoint, dx + 15, d2[1] - disp.nLineH - 10, g, 0xFFFFFF, 0, 20);

		if (nUILayer == 1) {

			int infoHeight = d2[1] - dy, my = dy + 10;
			String tmpstr = game.nTitleInfo[nGoodsSel];
			// Wrap width leaves a margin of dx+5 on each side. The lines end above the points label.
			String[] label = disp.splitString(tmpstr, MainDisp.decWidth - (dx + 5) * 2, false, 0, true);
			// Lines that fit between parts 4 and 5, less one. With infoHeight 200 and nLineH 30
			// that is 180 / 30 - 1 = 5, and the rest of the text is cut.
			for (int i = 0; i < (infoHeight - 20) / disp.nLineH - 1; i++) {
				if (i >= label.length)
					break;
				MainDisp.draw5DString(label[i], dx + 15, my, g, 0xFFFFFF, 0, 20);
				my += disp.nLineH;
			}
		}

		// Clears the redraw flag that doKey sets.
		game.bUpdate = 0;
	}

}
