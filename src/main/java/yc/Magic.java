package yc;

import sevn.android.api.lcdui.Graphics;

/**
 * A skill effect from the pool gamesData.magics. nPos: [0..1] position, [2] direction,
 * [3] skill (-1 = free slot), [4] frames left, [5] speed, [6] range, [7] frame, [12] 1 = the
 * player's side. Its values come from table 2, row = skill.
 */
public class Magic
{
	protected Games game;
	protected short[] nPos;
	protected byte[] nDefRect;
	protected XObj owner;
	protected short[][] nDrawPos;

	Magic(Games g)
	{
		game = g;
		nPos = new short[13];
		nDefRect = new byte[4];
		nPos[3] = -1;
	}

	// 取空闲的法术并施放，没有空位返回false
	static boolean addMagic(Games game, XObj owner, int skill, int dir)
	{
		for(int i = 0; i < game.gamesData.magics.size(); i++)
		{
			Magic m = (Magic)game.gamesData.magics.elementAt(i);
			if(m.nPos[3] == -1)
			{
				m.start(owner, skill, dir);
				return true;
			}
		}
		return false;
	}

	void start(XObj o, int skill, int dir)
	{
		owner = o;
		nPos[0] = o.nShortData[0];
		nPos[1] = o.nShortData[1];
		nPos[2] = (short)dir;
		nPos[3] = (short)skill;
		nPos[4] = (short)getData(2);
		nPos[5] = (short)getData(3);
		nPos[6] = (short)getData(1);
		nPos[7] = 0;
		nPos[12] = (short)(o.isEnemy() ? 0 : 1);
		if(nPos[4] <= 0)
		{
			nPos[4] = 20;
		}
		if(nPos[6] <= 0)
		{
			nPos[6] = game.gridSize[0];
		}
		int r = Math.min(nPos[6] / 2, 127);
		nDefRect[0] = nDefRect[1] = (byte)-r;
		nDefRect[2] = nDefRect[3] = (byte)r;
		if(nPos[5] == 0)
		{
			// 原地法术放在施法者面前
			short[] p = game.getNewPos(nPos[0], nPos[1], r, dir);
			nPos[0] = p[0];
			nPos[1] = p[1];
		}
		int k = getData(4);
		nDrawPos = k >= 0 && k < game.nObjItem[0].length ? game.disp.nObjPos[game.nObjItem[0][k]] : null;
	}

	int getData(int col)
	{
		return game.disp.vecGetSetData(game.disp.nAttackData, nPos[3], col, 0, null, false);
	}

	/**
	 * Moves, and hits the other side: a moving effect ends on its first hit, a standing one
	 * hits everything inside every 8 frames.
	 */
	void run()
	{
		nPos[7]++;
		if(nPos[5] > 0)
		{
			short[] p = game.getNewPos(nPos[0], nPos[1], nPos[5], nPos[2]);
			nPos[0] = p[0];
			nPos[1] = p[1];
		}
		short[] rect = {
					(short)(nPos[0] + nDefRect[0]),
					(short)(nPos[1] + nDefRect[1]),
					(short)(nPos[0] + nDefRect[2]),
					(short)(nPos[1] + nDefRect[3])
				};
		if((nPos[5] > 0 || nPos[7] % 8 == 1) && owner.RunAttack(rect, nPos[3], (byte)0) && nPos[5] > 0)
		{
			nPos[4] = 0;
		}
		nPos[4]--;
		if(nPos[4] <= 0 || nPos[0] < 0 || nPos[1] < 0 || nPos[0] >= game.nWorkData[8] || nPos[1] >= game.nWorkData[9])
		{
			nPos[3] = -1;
		}
		game.bUpdate |= 1;
	}

	void draw(Graphics g)
	{
		if(nPos[3] == -1 || nDrawPos == null)
		{
			return;
		}
		game.disp.drawFrame(g, nDrawPos[nPos[2] % nDrawPos.length], nPos[0] + game.nWorkData[6], nPos[1] + game.nWorkData[7], nPos[7], -1, game.nWorkClip);
	}
}
