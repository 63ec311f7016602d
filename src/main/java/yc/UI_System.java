/*
 * Runs the system menu page in the same two-layer scheme as the other GameUI pages: layer 0 is the
 * page and layer 1 is a cursor over menu rows. Taps and keys are turned into layer changes, cursor
 * moves or a selection. A selection is passed to disp.doSelect as nGoodsSelY + 2, and the UI
 * closes only when doSelect returns true. drawUI draws the role and, in layer 1 only, an animated
 * cursor beside the selected row.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_System extends GameUI {

    public UI_System(Games g) {
	super(g);
	disp = g.disp;
    }

    void doKey(int iKey, int gameStatus, int iPoint) {
	short[] data;
	int pX = -1;
	int pY = -1;

	// Unlike the status page, pointer state here is reset on every call, with no guide check.
	disp.clearPointer();
	disp.ClearPointerRect();

	if ((iPoint != 0)) {
	    pX = iPoint >> 16;
	    pY = (iPoint & 0xFFFF);
	    data = disp.Fin_getFrame(null, disp.uiSTStatus,
		    MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
		    0);
	    disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
		    MainDisp.decHeight / 2, nDrawClass, 1);
	    data = disp.Fin_getFrame(null, disp.uiSTStatus,
		    MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
		    3);
	    disp.setPointerRect(1, data[0] - 29, data[1] - 29, 58, 58,
		    MainDisp.KEY_SOFTKEY2);
	    iKey = disp.PointerArea(pX, pY);
	    PointBar(pX, pY);
	    if (nUILayer != 0) {
		int id = -1;
		for (int i = 0; i < 3; i++) {
		    data = disp.Fin_getFrame(null, disp.uiSTStatus,
			    MainDisp.decWidth / 2, MainDisp.decHeight / 2,
			    nDrawClass, (4 + i));
		    // Each of the 3 rows is hit-tested as a box of plus or minus 146 by plus or minus 24
		    // design units, scaled to the screen.
		    if ((pX <= (data[0] + 146)
			    * ((float) MainDisp.screenWidth / MainDisp.decWidth)
			    && pX >= (data[0] - 146)
				    * ((float) MainDisp.screenWidth / MainDisp.decWidth)
			    && pY <= (data[1] + 24)
				    * ((float) MainDisp.screenHeight / MainDisp.decHeight)
			    && pY >= (data[1] - 24)
				    * ((float) MainDisp.screenHeight / MainDisp.decHeight)))
			id = i;
		}
		if (id != -1) {
		    // The first tap on a row only moves the cursor to it. A second tap on the same row
		    // forces iKey to 53, which turns it into a selection.
		    if (id == nGoodsSelY)
			iKey = 53;
		    nGoodsSelY = (short) id;
		}
	    } else {
		disp.setPointerRect(2, MainDisp.decWidth / 2 - 320,
			MainDisp.decHeight / 2 - 140, 640, 280,
			MainDisp.KEY_SOFTKEY1);
		iKey = disp.PointerArea(pX, pY);
	    }
	}

	switch (iKey) {
	case MainDisp.KEY_SOFTKEY1:
	case MainDisp.KEY_SOFTKEY3:
	case MainDisp.KEY_NUM5:

	    if (nUILayer == 0) {
		nUILayer = 1;
	    } else {
		disp.clearKey();
		// If doSelect returns true the page exits straight away. Otherwise it stays in layer 1 and
		// falls through to clearKey.
		if (disp.doSelect(nGoodsSelY + 2, 1)) {
		    ExitGameUI();
		    return;
		}

	    }
	    disp.clearKey();

	    break;
	case MainDisp.KEY_SOFTKEY2:
	    if (nUILayer == 1) {
		nUILayer = 0;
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
		if (iKey == MainDisp.KEY_RIGHT_ARROW || iKey == MainDisp.KEY_LEFT_ARROW
			|| iKey == MainDisp.KEY_NUM4
			|| iKey == MainDisp.KEY_NUM6)
		    InterfaceSwitch(iKey, nDrawClass);

		if (iKey == MainDisp.KEY_DOWN_ARROW || iKey == MainDisp.KEY_NUM8)
		    nUILayer = 1;
	    } else {
		// Passes 5 and 6 to runLRUD here, where the status page passes 4 and 2.
		nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 5, iKey, 6);
	    }
	    disp.clearKey();
	    break;

	}
	// Every handled key leaves the page on draw class 8 and requests a redraw.
	nDrawClass = 8;
	game.bUpdate |= 1;
    }

    @Override
    void drawUI(Graphics g, int iLayer) {
	drawRole(g, nDrawClass, 0);
	short[] data;
	int frameOffset;
	frameOffset = 0;
	data = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
		MainDisp.decHeight / 2, nDrawClass, 4 + nGoodsSelY);
	int x = data[0] + 30;
	int y = data[1] + 0;
	if (x != -1 && y != -1 && nUILayer == 1) {
	    // The cursor is nudged by 1 to 3 units as nGameStatus[0] advances. For example, 7 / 2 = 3
	    // and 3 % 3 = 0, giving an offset of 1.
	    frameOffset = game.nGameStatus[0] / 2 % 3 + 1;
	    disp.drawUI(g, disp.uiSTRole, x + frameOffset, y + frameOffset, 5, 2,
		    null);
	}
	game.bUpdate = 0;
    }

}
