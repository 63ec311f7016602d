package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Message boxes over the game. alert and ask do not return before the player closes or answers
 * the box: they repaint through disp.update and read keys and taps themselves, on the thread of
 * the game loop that called them, so the caller can use the answer at once. While a box is up
 * strInfo holds its lines and paint calls draw.
 */
public class Dialog {
	static String nName;// 说话人名字
	static String[] strInfo;// 显示中的文字
	byte imgHeadType;// 头像在左(0)或右(1)
	private static Dialog dialog;
	private Games game;
	private MainDisp disp;
	private short[] imgRect;// 头像帧
	private byte nType;
	private boolean bAsk;
	private boolean bTalk;// 剧情对话，可跳过
	private int[] nBox = new int[4];// x, y, w, h
	private int[] nYes = new int[4], nNo = new int[4], nSkip = new int[4];

	private Dialog(Games g) {
		game = g;
		disp = g.disp;
	}

	static Dialog getInstance(Games g) {
		if (dialog == null || dialog.game != g) {
			dialog = new Dialog(g);
		}
		return dialog;
	}

	/**
	 * Types 1, 2 (with game.isDialog set) and 4 are story lines in a box at the bottom, 1 and 2
	 * with the portrait img and the speaker nName; 5 is a box at the top; 0, 2, 3 and 6 are
	 * notices in the middle. Type 7 pauses the plot with nothing shown. Any confirm or back key,
	 * or a tap, closes it; back or the 跳过 corner also skips the rest of a story dialogue.
	 */
	void alert(String s, short[] img, int type) {
		show(s, img, type, false);
	}

	/**
	 * Yes (confirm keys or the 是 button) or no (back or the 否 button).
	 */
	boolean ask(String s, int mode) {
		return show(s, null, 2, true);
	}

	private boolean show(String s, short[] img, int type, boolean ask) {
		int w = MainDisp.decWidth;
		int h = MainDisp.decHeight;
		imgRect = img;
		nType = (byte) type;
		bAsk = ask;
		bTalk = !ask && (type == 1 || type == 4 || type == 5 || type == 2 && game.isDialog);
		nBox[2] = bTalk ? w - 40 : Math.min(w - 80, 480);
		String[] lines = type == 7 ? new String[0] : disp.splitString(s, nBox[2] - 40, true, 0, true);
		nBox[3] = (lines.length + (nName != null && bTalk ? 1 : 0)) * disp.nLineH + 40 + (ask ? 50 : 0);
		if (bTalk && nBox[3] < 100) {
			nBox[3] = 100;
		}
		nBox[0] = (w - nBox[2]) / 2;
		nBox[1] = type == 5 ? 10 : bTalk ? h - nBox[3] - 10 : (h - nBox[3]) / 2;
		setRect(nYes, nBox[0], nBox[1] + nBox[3] - 60, 100, 60);
		setRect(nNo, nBox[0] + nBox[2] - 100, nBox[1] + nBox[3] - 60, 100, 60);
		setRect(nSkip, w - 100, h - 50, 100, 50);
		disp.clearKey();
		disp.clearPointer();
		strInfo = lines;
		int result = -1;
		while (result < 0) {
			if (!disp.bSleepThread) {
				disp.update();
			}
			int key = disp.getKey();
			int pointer = disp.getPointer();
			if (pointer != 0) {
				int px = pointer >> 16;
				int py = pointer & 0xffff;
				if (ask) {
					key = MainDisp.isInRect(nYes, px, py) ? MainDisp.KEY_SOFTKEY1
							: MainDisp.isInRect(nNo, px, py) ? MainDisp.KEY_SOFTKEY2 : 0;
				} else {
					key = bTalk && MainDisp.isInRect(nSkip, px, py) ? MainDisp.KEY_SOFTKEY2 : MainDisp.KEY_SOFTKEY1;
				}
			}
			switch (key) {
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5:
				result = 1;
				break;
			case MainDisp.KEY_SOFTKEY2:
			case MainDisp.KEY_CLEAR:
				result = 0;
				if (bTalk && game.isDialog) {
					game.jumpDialog = true;
				}
				break;
			}
			if (result < 0) {
				disp.sleep(50);
			}
		}
		strInfo = null;
		nName = null;
		imgRect = null;
		game.isDialog = false;
		disp.clearKey();
		disp.clearPointer();
		return result == 1;
	}

	private void setRect(int[] r, int x, int y, int w, int h) {
		r[0] = x;
		r[1] = y;
		r[2] = x + w;
		r[3] = y + h;
	}

	void draw(Graphics g) {
		String[] s = strInfo;
		if (s == null || nType == 7) {
			return;
		}
		int x = nBox[0];
		int y = nBox[1];
		disp.drawFrame(g, x, y, nBox[2], nBox[3], 0x130d0d, 24, 24, 1, 5, 0);
		short[] img = imgRect;
		if (img != null) {
			// 头像站在框上，左或右
			short[] r = new short[4];
			disp.getFrameRect(0, 0, img[0], r, -1);
			disp.drawFrame(g, img, imgHeadType == 0 ? x + 70 : x + nBox[2] - 70, y - r[3], 0, -1, null);
		}
		y += 20;
		String name = nName;
		if (name != null && bTalk) {
			MainDisp.drawDString(name, x + 20, y, g, 0xffff00, 0);
			y += disp.nLineH;
		}
		for (int i = 0; i < s.length; i++) {
			MainDisp.drawDString(s[i], x + 20, y + i * disp.nLineH, g, 0xffffff, 0);
		}
		if (bAsk) {
			y = nYes[1] + (60 - disp.font.getHeight()) / 2;
			MainDisp.drawDString("是", nYes[0] + 50, y, g, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
			MainDisp.drawDString("否", nNo[0] + 50, y, g, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
		} else if (bTalk && game.isDialog) {
			GameUI.drawCommand(g, "", "跳过", 10, MainDisp.decHeight - 4, 0xffffff);
		}
	}

	void freeDialog() {
		dialog = null;
		strInfo = null;
		nName = null;
	}

	/**
	 * Lines from first on, one per nLineH, inside the box (x, y, w, h). flag adds the bottom
	 * arrows of the full-screen help and about pages while there is more to scroll.
	 */
	void drawMessage(Graphics g, int x, int y, int w, int h, String[] lines, int first, short[] rect, int color,
			int shadow, boolean flag) {
		g.setClip(x, y, w, h);
		for (int i = 0; i < h / disp.nLineH && first + i < lines.length; i++) {
			MainDisp.drawDString(lines[first + i], x, y + i * disp.nLineH, g, color, shadow);
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (flag) {
			if (first > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 12, MainDisp.decHeight - 12, 4, 2, null);
			}
			if (first + 1 < disp.nMaxH) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 12, MainDisp.decHeight - 12, 4, 3, null);
			}
		}
	}
}
