/*
 * Holds one weather particle and moves and paints it by weatherId. Ids 1–3 are points or short
 * slanted lines that fall and respawn near the top. Id 4 is a sprite drifting left that jumps back
 * past the right edge of the map. Id 5 is a fixed sprite near the top right. The constructor sets
 * the state that run changes and draw reads, so all three should get the same id. Only ids 1–4 set
 * anything up.
 */
package yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

public class Weather {

	public static Random random = new Random();
	private boolean direc = true;
	/**
	 * Ids 1–3 move only once every nbFrameMax calls to run.
	 */
	private int nbFrameMax = 0;
	private int currentFrame = 0;
	int GAME_WIDTH = MainDisp.decWidth;
	int GAME_HEIGHT = MainDisp.decHeight;

	int XOFFSET = 0;
	int YOFFSET = 0;
	int XINIT = 0;
	int YINIT = 0;
	protected Games game;
	public int speed_param;

	private int x;
	private int speed;
	private int balance;
	private int moveX;
	private int y;

	public Weather(int speed_param, int nbFrameMax, Games g, int weatherId) {
		this.game = g;

		switch (weatherId) {
		case 1:
		case 2:
		case 3:
			this.nbFrameMax = nbFrameMax;
			this.speed_param = speed_param;
			x = getRandom(GAME_WIDTH * 2);
			// The speed falls between speed_param/2 and speed_param/2 twice over, so speed_param
			// 10 gives 5..10.
			this.speed = getRandom(this.speed_param / 2) + this.speed_param / 2;
			this.balance = getRandom(this.speed_param) + this.speed_param + 10;
			this.moveX = getRandom(this.speed_param) + this.speed_param + 10;
			// The start y falls in [-H/2, H] for screen height H, so drops begin spread over the
			// screen and above it.
			y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;

			this.direc = false;
			break;
		case 4:
			x = getRandom(480);
			y = getRandom(480);
			break;
		}

	}

	public static int getRandom(int max) {
		// The result is in [0, max], so getRandom(1) is a coin flip. Math.abs is needed because
		// nextInt may be negative.
		return Math.abs(random.nextInt() % (max + 1));
	}

	public void draw(Graphics g, int weatherId) {
		g.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
		switch (weatherId) {
		case 1:
			g.setColor(0xffffff);
			// Faster drops (speed above speed_param/2) are drawn 2x2 and slower ones 1x1.
			if (speed > speed_param / 2)
				g.fillRect(XOFFSET + this.x + this.moveX, YOFFSET + y, 2, 2);
			else
				g.fillRect(XOFFSET + this.x + this.moveX, YOFFSET + y, 1, 1);
			break;
		case 2:
			g.setColor(0xB9B9B5);
			g.drawLine(XOFFSET + this.x + this.moveX, YOFFSET + y, XOFFSET + this.x + this.moveX - 4, YOFFSET + y + 8);
			break;
		case 3:
			g.setColor(0x7B896C);
			g.drawLine(XOFFSET + this.x + this.moveX, YOFFSET + y, XOFFSET + this.x + this.moveX - 4, YOFFSET + y + 8);

			break;
		case 4: {
			int fdId = 0;
			// Uses the first object in nObjItem[1] whose speed field (bits 4–9 of nObjSpeed)
			// matches, or index 0 if none does.
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				short v = game.nObjItem[1][i];
				int speed = (game.disp.nObjSpeed[v] >> 4) & 0x003f;
				if (speed == 62) {
					fdId = i;
					break;
				}
			}

			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][fdId]][0], game.nWorkData[6] + this.x,
					y + game.nWorkData[7], game.nGameStatus[0], -1, game.nWorkClip);

			break;
		}
		case 5: {
			int fdId = 0;
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				short v = game.nObjItem[1][i];
				int speed = (game.disp.nObjSpeed[v] >> 4) & 0x003f;
				if (speed == 58) {
					fdId = i;
					break;
				}
			}

			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][fdId]][0],
					MainDisp.decWidth - 0X84,
					0, game.nGameStatus[0], -1, game.nWorkClip);

			break;
		}
		}

	}

	public void run(int weatherId) {
		switch (weatherId) {
		case 1:
		case 2:
		case 3:
			currentFrame++;
			// Uses ==, so nbFrameMax must be at least 1 or the drop never moves.
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;

				this.y += this.speed;
				// A drop past the bottom respawns with a new x, speed and drift, starting at most
				// H/2 above the top.
				if (this.y > GAME_HEIGHT - 3) {
					x = getRandom(GAME_WIDTH * 2);
					this.y = -getRandom(GAME_HEIGHT / 2);
					this.speed = getRandom(this.speed_param / 2) + this.speed_param / 2;
					balance = getRandom(this.speed_param) + this.speed_param + 10;
					moveX = getRandom(this.speed_param) + this.speed_param + 10;
					if (getRandom(1) == 0)
						this.direc = false;
					else
						this.direc = true;

					direc = false;
				}
				if (direc) {
					// Drift moves x by +1 per step when direc is set, or by -8 otherwise.
					moveX++;
				} else
					this.moveX -= 8;
			}
			break;
		case 4:
			x -= 1;
			if (x < -195) {
				// Respawns 0–100 units past the map's right edge, worked out from grid count times
				// grid size, at a random height within the map.
				x = game.nWorkData[10] * game.gridSize[0] + getRandom(100);
				y = getRandom(game.nWorkData[11] * game.gridSize[1]);
			}
			break;
		}

	}
}
