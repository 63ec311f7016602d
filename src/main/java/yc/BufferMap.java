package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * 地图绘制: the tiles around the camera, buildings, objects and magic, and the screen effects.
 * Screen = map position + camera offset nWorkData[6..7].
 */
class BufferMap {
	Games game;
	MainDisp disp;

	boolean cntBlackScreen;//全黑
	boolean cntBswitch;//黑幕 true 拉黑 false 拉开
	boolean cntShow;//恢复后待重画
	int cntBlackVaule;//黑幕 0..40
	int cntVibrate;//震屏帧数
	int cntWScreen;//白屏帧数
	int cntX;
	int cntY;

	short[] nTile = new short[1];//地块帧
	short[] nPos = new short[2];
	int[] nShade;//半透明黑条

	BufferMap(Games game) {
		this.game = game;
		disp = game.disp;
	}

	/**
	 * The camera goes onto the player and the visible cells are worked out again.
	 */
	void init() {
		game.setCenter(game.player.nShortData[0], game.player.nShortData[1], false, true);
	}

	void PlayerCenter(XPlayer p) {
		game.setCenter(p.nShortData[0], p.nShortData[1], false, false);
	}

	/**
	 * Each visible cell draws frame mapItem[2t-2] of its tile t at the cell's centre, then the
	 * buildings.
	 */
	void drawBuffer(Graphics g) {
		short[] w = game.nWorkData;
		for (int y = w[3]; y < w[5]; y++) {
			for (int x = w[2]; x < w[4]; x++) {
				int t = game.getLayerData(x, y, 0);
				if (t > 0) {
					nTile[0] = game.mapItem[2 * t - 2];
					game.gridToPos(x, y, nPos);
					disp.drawFrame(g, nTile, nPos[0] + w[6], nPos[1] + w[7], 0, -1, game.nWorkClip);
				}
			}
		}
		for (int i = 0; i < game.buildings.size(); i++) {
			((XObj) game.buildings.elementAt(i)).draw(g);
		}
	}

	/**
	 * The depth-sorted objects, then the magic.
	 */
	void drawItem(Graphics g) {
		for (int i = 0; i < game.drawObjs.size(); i++) {
			((XObj) game.drawObjs.elementAt(i)).draw(g);
		}
		for (int i = 0; i < game.gamesData.magics.size(); i++) {
			((Magic) game.gamesData.magics.elementAt(i)).draw(g);
		}
	}

	/**
	 * Shakes the view while cntVibrate lasts; Games takes the shift back after drawItem.
	 */
	void runVibrate(Graphics g) {
		if (cntVibrate > 0) {
			cntVibrate--;
			if (cntVibrate > 0) {
				cntX = (cntVibrate & 1) == 0 ? 3 : -3;
				cntY = (cntVibrate & 2) == 0 ? 2 : -2;
				g.translate(cntX, cntY);
			}
		}
	}

	/**
	 * White flash; Games counts cntWScreen down.
	 */
	boolean runWhiteScreen(Graphics g) {
		if (cntWScreen > 0) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			return true;
		}
		return false;
	}

	boolean runBlackScreen(Graphics g) {
		if (cntBlackScreen) {
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
			return true;
		}
		return false;
	}

	/**
	 * 黑幕: fades toward black while cntBswitch and back otherwise, 4 steps of 40 a frame. Drawn
	 * last, over the HUD.
	 */
	void runPullBlackScreen(Graphics g) {
		if (cntBswitch) {
			if (cntBlackVaule < 40) {
				cntBlackVaule += 4;
			}
		} else if (cntBlackVaule > 0) {
			cntBlackVaule -= 4;
		}
		cntBlackScreen = cntBlackVaule >= 40;
		cntShow = false;
		if (cntBlackScreen) {
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		} else if (cntBlackVaule > 0) {
			int color = cntBlackVaule * 255 / 40 << 24;
			if (nShade == null) {
				nShade = new int[MainDisp.decWidth * 16];
			}
			if (nShade[0] != color) {
				for (int i = 0; i < nShade.length; i++) {
					nShade[i] = color;
				}
			}
			for (int y = 0; y < MainDisp.decHeight; y += 16) {
				g.drawRGB(nShade, 0, MainDisp.decWidth, 0, y, MainDisp.decWidth, 16, true);
			}
		}
	}
}
