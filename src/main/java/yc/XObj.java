/*
 * Runs the game objects: the player, the pet, enemies and map people. Each object keeps its state
 * in indexed byte, short and int arrays. Each frame, run counts down timers, advances the
 * animation and then hands off to runPlayer, runPet, runEnemy or NPC turning, chosen by the
 * object's class and by the kind packed into nObjSpeed. Attack actions call attack on every new
 * frame; attack builds a box through fillKeyFrameData and passes it to RunAttack and hurt, which
 * apply damage, combos, kills, experience and drops. game.bUpdate gets bit 1 when the picture
 * changes and bit 2 when a position or the object list changes.
 */
package yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XObj
{
	protected Games game;
	// [0..1]格子 [2..3]怪物走向的格子 [6]帧 [7]动画 [8]触发id [9][11]方向 [10]动作 [12]连击 [13]角色id
	// [14]本次挥砍的连击段 [15]动作计时 [16]攻击冷却 [22]移动速度 [31][32]速度基值 [47]升级特效 [75]帧间隔
	protected byte[] nByteData;
	// [0..1]坐标 [4]MP [6]MP上限 [7][8][9][24]属性 [10]攻击 [12]防御 [13]攻击距离 [23]主角攻击 [25]等级
	protected short[] nShortData;
	protected int[] nIntData;// [0]HP [1]HP上限
	protected short[][] nDrawPos;
	protected int nObjSpeed;
	protected byte[] nDefRect;
	protected byte[] nAttRect;
	protected byte[][] nSkill;
	protected short[] nEspecial;
	protected boolean stop;
	protected boolean heti;// 合体
	protected boolean addDefence;
	protected boolean center;
	protected boolean isfly;
	protected boolean bScreen;
	protected boolean nKeepAction;
	protected boolean drawBossLife;
	static boolean death;
	protected int unHitTime;// 无敌
	protected int defenceTime;
	protected byte biaoQingId;// 表情
	protected int nFreq;
	protected int change;
	protected byte attackType;
	protected short Critical;// 暴击
	protected Vector nHurtNum;// 伤害数字 {值,时间,暴击}

	XObj(Games g)
	{
		game = g;
	}

	void init(boolean hasAction)
	{
		// These arrays are fixed in size and indexed without checks, so init must run before
		// setData, run or draw.
		nByteData = new byte[80];
		nShortData = new short[30];
		nIntData = new int[4];
		nDefRect = new byte[4];
		nAttRect = new byte[4];
		nSkill = new byte[18][6];
		for(int i = 0; i < nSkill.length; i++)
		{
			// 技能号，Fin_UsedSkill 由行得知技能
			nSkill[i][0] = (byte)i;
		}
		nEspecial = new short[16];
		nHurtNum = new Vector();
		nFreq = 4;
		change = 0;
		// A frame interval of 2 means the animation steps on every second tick of run. The speed
		// is set again in setData once nObjSpeed is known; here nObjSpeed is still 0, so getSpeed
		// gives 4.
		nByteData[31] = nByteData[75] = 2;
		nByteData[32] = nByteData[22] = (byte)getSpeed();
	}

	int getKind()
	{
		// The kind sits in bits 4 to 9. For example, nObjSpeed 0x35 gives kind 3 and speed 5.
		return nObjSpeed >> 4 & 0x3f;
	}

	boolean isEnemy()
	{
		// Kinds 40 and 50 are outside this range; run handles them as people and excludes them
		// from turning.
		return getKind() >= 2 && getKind() <= 39;
	}

	// 每帧移动像素，0为默认
	int getSpeed()
	{
		int s = nObjSpeed & 0xf;
		// If the low 4 bits are 0, enemies move 2 pixels per frame and everything else moves 4.
		return s > 0 ? s : (isEnemy() ? 2 : 4);
	}

	// 表1 行：0主角 1宠物 其余为怪物种类
	int getData(int col)
	{
		// Players always read row 0 and pets row 1, whatever their packed kind; other objects read
		// the row of their kind.
		int row = this instanceof XPlayer ? 0 : (this instanceof XPet ? 1 : getKind());
		return game.disp.vecGetSetData(game.disp.nCharacterData, row, col, 0, null, false);
	}

	String getName()
	{
		String[] name = {""};
		// Unlike getData, this always reads the row of the kind. Column 16 holds a text, and only
		// the part before the first '/' is used.
		game.disp.vecGetSetData(game.disp.nCharacterData, getKind(), 16, 0, name, false);
		return MainDisp.splitString(name[0], '/')[0];
	}

	void setData(int col, int row, short[][] anims, int objSpeed, int id, int objIndex)
	{
		// The target cell [2..3] starts equal to the current cell, so runEnemy's path steps begin
		// from this cell's centre.
		nByteData[0] = nByteData[2] = (byte)col;
		nByteData[1] = nByteData[3] = (byte)row;
		game.gridToPos(col, row, nShortData);
		nDrawPos = anims;
		nObjSpeed = objSpeed;
		// An id of 0 or below leaves the earlier trigger and role ids in place.
		if(id > 0)
		{
			nByteData[8] = nByteData[13] = (byte)id;
		}
		// 碰撞框：nObjSpeed 字节2、3，缺省比格子小一圈
		int w = objSpeed >> 16 & 0xff;
		int h = objSpeed >> 24 & 0xff;
		// A size byte of 0 falls back to the grid size minus 2. For example, a 32-pixel grid gives
		// a width of 30 and a box from -15 to 15.
		if(w == 0)
		{
			w = game.gridSize[0] - 2;
		}
		if(h == 0)
		{
			h = game.gridSize[1] - 2;
		}
		nDefRect[0] = (byte)(-w / 2);
		nDefRect[1] = (byte)(-h / 2);
		nDefRect[2] = (byte)(w / 2);
		nDefRect[3] = (byte)(h / 2);
		nByteData[31] = nByteData[75] = 2;
		nByteData[32] = nByteData[22] = (byte)getSpeed();
		if(isEnemy())
		{
			// Enemies get their level-1 stats from the character table here.
			setLevel(1, 0, 0, false);
		}
		// Calling setAction again recomputes the animation index against the new animation set.
		setAction(nByteData[9], nByteData[11], 0);
	}

	/**
	 * Has two modes. Without bLevelUp it loads base stats from table columns 0 to 3 and 13, and n
	 * = level - 1. With bLevelUp it keeps the current values, and n counts the levels gained.
	 * Growth columns 4 to 7 are then added n times. For example, a fresh level 3 gets HP = col0 +
	 * 2 * col4, and a level-up from 2 to 4 adds 2 * col4 to the current maximum.
	 */
	void setLevel(int level, int a, int b, boolean bLevelUp)
	{
		int n = level - 1;
		int att;
		if(bLevelUp)
		{
			// 升级：加成长值
			n = level - nShortData[25];
			// The player keeps attack in [23] and all other objects keep it in [10]; the
			// write-back below follows the same split.
			att = this instanceof XPlayer ? nShortData[23] : nShortData[10];
		}
		else
		{
			nIntData[1] = getData(0);
			nShortData[6] = (short)getData(1);
			att = getData(2);
			nShortData[12] = (short)getData(3);
			nShortData[13] = (short)getData(13);
			// A reach of 0 or less defaults to 1.5 cells; a 32-pixel grid gives 48.
			if(nShortData[13] <= 0)
			{
				nShortData[13] = (short)(game.gridSize[0] * 3 / 2);
			}
			Critical = 5;
			nByteData[31] = nByteData[75] = 2;
			nByteData[32] = nByteData[22] = (byte)getSpeed();
		}
		nIntData[1] += getData(4) * n;
		nShortData[6] += getData(5) * n;
		att += getData(6) * n;
		nShortData[12] += getData(7) * n;
		if(this instanceof XPlayer)
		{
			nShortData[23] = (short)att;
		}
		else
		{
			nShortData[10] = (short)att;
		}
		// HP and MP maxima are held to at least 1, even when the table's growth is negative.
		if(nIntData[1] <= 0)
		{
			nIntData[1] = 1;
		}
		if(nShortData[6] <= 0)
		{
			nShortData[6] = 1;
		}
		nShortData[25] = (short)level;
		// Every level set refills HP and MP to their new maxima.
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
		if(bLevelUp && this instanceof XPlayer)
		{
			// 每级5个属性点，宠物同样
			((XPlayer)this).nStatusPoint += 5 * n;
			((XPlayer)this).nPetStatusPoint += 5 * n;
			// Title checks 7 to 12 are re-run after a level-up.
			for(int i = 7; i <= 12; i++)
			{
				game.CheckTitleLevel(i, true);
			}
		}
	}

	/**
	 * Animation a = action*4 + direction, wrapped to the object's number of animations.
	 */
	void setAction(int dir, int dir2, int action)
	{
		// The action timer [15] is reset only when the action changes, so re-entering the same
		// action keeps the count that action 18 uses to time itself.
		if(action != nByteData[10])
		{
			nByteData[15] = 0;
		}
		nByteData[9] = (byte)dir;
		nByteData[11] = (byte)dir2;
		nByteData[10] = (byte)action;
		nByteData[6] = 0;
		if(nDrawPos != null)
		{
			// For example, action 3 facing 2 gives 14; with 8 animations this wraps to 6.
			nByteData[7] = (byte)((action * 4 + dir) % nDrawPos.length);
		}
		if(action == 3)
		{
			// Stores the combo step that this swing started with. At the end of the swing,
			// runPlayer compares it with [12] to see whether attack was pressed again.
			nByteData[14] = nByteData[12];
			if(this instanceof XPlayer)
			{
				((XPlayer)this).nActSwit = true;
			}
		}
		game.bUpdate |= 1;
	}

	/**
	 * One frame. Returns true when the player's frame handed the game over to another state.
	 */
	boolean run(int key, int pointer)
	{
		change++;
		// Effect timers 8 to 13 count down to 0 each tick. A positive [9] blocks the player's keys
		// in runPlayer.
		for(int i = 8; i < 14; i++)
		{
			if(nEspecial[i] > 0)
			{
				nEspecial[i]--;
			}
		}
		if(nByteData[47] > 0)
		{
			nByteData[47]--;
		}
		if(nByteData[16] > 0)
		{
			nByteData[16]--;
		}
		// The loop runs backwards so that removing an expired number does not skip the next one.
		// Each number lives 12 ticks, as set in hurt.
		for(int i = nHurtNum.size() - 1; i >= 0; i--)
		{
			short[] h = (short[])nHurtNum.elementAt(i);
			if(--h[1] <= 0)
			{
				nHurtNum.removeElementAt(i);
			}
			game.bUpdate |= 1;
		}
		boolean end = false;
		boolean newFrame = false;
		// For example, with [75] = 2 the frame advances on every even value of change.
		if(nDrawPos != null && change % nByteData[75] == 0)
		{
			nByteData[6]++;
			newFrame = true;
			// end is true only on the tick the animation wraps back to frame 0; the actions below
			// act on that tick.
			if(nByteData[6] >= nDrawPos[nByteData[7] % nDrawPos.length].length)
			{
				nByteData[6] = 0;
				end = true;
			}
			game.bUpdate |= 1;
		}
		// A kept action still advances its timers and frames but skips all behaviour.
		if(nKeepAction)
		{
			return false;
		}
		if(this instanceof XPlayer)
		{
			return runPlayer(key, pointer, newFrame, end);
		}
		if(nByteData[10] == 5)
		{
			if(end)
			{
				destory();
			}
			return false;
		}
		// Non-player attacks check for hits on every new frame. When the swing ends they go idle
		// with a 20-tick cooldown.
		if(nByteData[10] == 3)
		{
			if(newFrame)
			{
				attack(-1);
			}
			if(end)
			{
				setAction(nByteData[9], nByteData[11], 0);
				nByteData[16] = 20;
			}
			return false;
		}
		if(nByteData[10] == 8 || nByteData[10] == 42)
		{
			if(end)
			{
				setAction(nByteData[9], nByteData[11], 0);
			}
			return false;
		}
		if(this instanceof XPet)
		{
			runPet();
		}
		else if(isEnemy())
		{
			runEnemy();
		}
		else if(nByteData[8] > 1 && nByteData[10] == 0 && getKind() != 40 && getKind() != 50)
		{
			// NPC转向靠近的主角
			XPlayer p = game.player;
			if(Math.abs(p.nShortData[0] - nShortData[0]) + Math.abs(p.nShortData[1] - nShortData[1]) < game.gridSize[0] * 2)
			{
				int d = getDir(p);
				if(d != nByteData[9])
				{
					setAction(d, d, 0);
				}
			}
		}
		return false;
	}

	boolean runPlayer(int key, int pointer, boolean newFrame, boolean end)
	{
		XPlayer p = (XPlayer)this;
		if(nByteData[10] == 5)
		{
			// 死亡动作播完：复活或结束
			if(end)
			{
				death = false;
				destory();
			}
			// Returns true when the game has left GS_RUN, for example for revival or game-over
			// screens.
			return game.getSetStatus(0, 0, false) != Games.GS_RUN;
		}
		if(nEspecial[9] <= 0)
		{
			// Input is ignored while effect timer 9 runs. The second argument is true while
			// walking (action 1 or 11).
			doKey(key, nByteData[10] == 1 || nByteData[10] == 11, pointer);
		}
		// Returns early if the keys just switched the game out of GS_RUN.
		if(game.getSetStatus(0, 0, false) != Games.GS_RUN)
		{
			return true;
		}
		switch(nByteData[10])
		{
		case 1:
			short[] pos = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
			// moveTo checks passability. If it is blocked and an auto direction was set, a second
			// try moves along that direction; nAutoDir is cleared each frame either way.
			if(!moveTo(pos[0], pos[1], true) && p.nAutoDir >= 0)
			{
				// 滑块：沿地块方向滑开
				pos = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], p.nAutoDir);
				moveTo(pos[0], pos[1], true);
			}
			p.nAutoDir = -1;
			break;
		case 11:
			if(WhirlwindMove(1, (byte)11))
			{
				return true;
			}
			break;
		case 18:
			if(WhirlwindMove(1, (byte)18))
			{
				return true;
			}
			// Action 18 lasts as many ticks as column 2 of its attack row [44], or 60 if that is
			// 0. When it ends, speed returns to the base [32].
			int time = game.disp.vecGetSetData(game.disp.nAttackData, nByteData[44], 2, 0, null, false);
			if(++nByteData[15] >= (time > 0 ? time : 60))
			{
				nByteData[22] = nByteData[32];
				setAction(nByteData[9], nByteData[11], GamesData.FlyCrossMap ? 12 : 0);
			}
			break;
		case 3:
			if(newFrame)
			{
				attack(-1);
			}
			if(end)
			{
				// 连击：挥砍中按了攻击则接下一段
				if(nByteData[12] != nByteData[14])
				{
					setAction(nByteData[9], nByteData[11], 3);
				}
				else
				{
					nByteData[12] = 0;
					setAction(nByteData[9], nByteData[11], GamesData.FlyCrossMap ? 12 : 0);
				}
			}
			break;
		case 0:
		case 12:
			break;
		// Any other action returns to idle when its animation ends. Idle is 12 when FlyCrossMap is
		// set.
		default:
			if(end)
			{
				setAction(nByteData[9], nByteData[11], GamesData.FlyCrossMap ? 12 : 0);
			}
			break;
		}
		return game.getSetStatus(0, 0, false) != Games.GS_RUN;
	}

	// 移动到新位置，被挡返回false
	boolean moveTo(int x, int y, boolean look)
	{
		// passAble returns the blocking object, or null if the way is free. The box size comes
		// straight from nObjSpeed bytes 2 and 3, without the defaults that setData gives nDefRect.
		XObj o = game.passAble(x, y, nObjSpeed >> 16 & 0xff, nObjSpeed >> 24 & 0xff, this, look, null, 3);
		if(o != null)
		{
			return false;
		}
		nShortData[0] = (short)x;
		nShortData[1] = (short)y;
		short[] temp = game.posToGrid(x, y, null, true);
		nByteData[0] = (byte)temp[0];
		nByteData[1] = (byte)temp[1];
		game.bUpdate |= 2;
		return true;
	}

	// 朝向目标的方向 0下 1右 2上 3左
	int getDir(XObj o)
	{
		// When abs(dx) equals abs(dy) the vertical branch wins. For example, dx = 5 and dy = -5
		// gives 2.
		int dx = o.nShortData[0] - nShortData[0];
		int dy = o.nShortData[1] - nShortData[1];
		if(Math.abs(dx) > Math.abs(dy))
		{
			return dx > 0 ? 1 : 3;
		}
		return dy > 0 ? 0 : 2;
	}

	boolean inReach(XObj o)
	{
		// The target is in reach when it lies inside a square of half-side [13] around this
		// object, testing each axis on its own.
		return Math.abs(o.nShortData[0] - nShortData[0]) <= nShortData[13] && Math.abs(o.nShortData[1] - nShortData[1]) <= nShortData[13];
	}

	// 宠物：跟随主角，附近有怪则攻击
	void runPet()
	{
		XPlayer p = game.player;
		XObj target = null;
		// Only living, on-screen enemies closer than 5 cells (Manhattan distance) can be picked;
		// the nearest one wins.
		int min = game.gridSize[0] * 5;
		for(int i = 0; i < game.npcs.size(); i++)
		{
			XObj o = (XObj)game.npcs.elementAt(i);
			int d = Math.abs(o.nShortData[0] - nShortData[0]) + Math.abs(o.nShortData[1] - nShortData[1]);
			if(o.isEnemy() && o.nByteData[10] != 5 && o.bScreen && d < min)
			{
				min = d;
				target = o;
			}
		}
		int far = Math.abs(p.nShortData[0] - nShortData[0]) + Math.abs(p.nShortData[1] - nShortData[1]);
		// A pet more than 12 cells away jumps onto the player's position instead of walking.
		if(far > game.gridSize[0] * 12)
		{
			nShortData[0] = p.nShortData[0];
			nShortData[1] = p.nShortData[1];
			game.bUpdate |= 2;
			return;
		}
		// The pet chases targets only while it stays within 6 cells of the player.
		if(target != null && far < game.gridSize[0] * 6)
		{
			// its hit box reaches half the reach to either side of the facing line
			if(inReach(target) && Math.min(Math.abs(target.nShortData[0] - nShortData[0]), Math.abs(target.nShortData[1] - nShortData[1])) <= nShortData[13] / 2)
			{
				// While the cooldown runs, the pet stands still and does not close in.
				if(nByteData[16] == 0)
				{
					int d = getDir(target);
					setAction(d, d, 3);
				}
				return;
			}
			follow(target);
			return;
		}
		// The pet follows once it is more than 2 cells from the player; inside that range it goes
		// idle.
		if(far > game.gridSize[0] * 2)
		{
			follow(p);
		}
		else if(nByteData[10] != 0)
		{
			setAction(nByteData[9], nByteData[11], 0);
		}
	}

	// 宠物直线靠近（不受地形阻挡）
	void follow(XObj o)
	{
		int d = getDir(o);
		if(d != nByteData[9] || nByteData[10] != 1)
		{
			setAction(d, d, 1);
		}
		// Moves without passAble, so walls do not stop the pet. The cell is then recomputed from
		// the new position.
		short[] pos = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], d);
		nShortData[0] = pos[0];
		nShortData[1] = pos[1];
		pos = game.posToGrid(nShortData[0], nShortData[1], null, true);
		nByteData[0] = (byte)pos[0];
		nByteData[1] = (byte)pos[1];
		game.bUpdate |= 2;
	}

	// 怪物：视野内寻路接近主角并攻击
	void runEnemy()
	{
		XPlayer p = game.player;
		// Sight is a Manhattan distance in cells from column 12, defaulting to 5. While the static
		// death flag is set, enemies stand idle.
		int sight = getData(12);
		if(sight <= 0)
		{
			sight = 5;
		}
		if(death || Math.abs(p.nByteData[0] - nByteData[0]) + Math.abs(p.nByteData[1] - nByteData[1]) > sight)
		{
			if(nByteData[10] != 0)
			{
				setAction(nByteData[9], nByteData[11], 0);
			}
			return;
		}
		if(inReach(p))
		{
			int d = getDir(p);
			// In reach with no cooldown, the enemy attacks. During the cooldown it only turns to
			// face the player.
			if(nByteData[16] == 0)
			{
				setAction(d, d, 3);
			}
			else if(d != nByteData[9] || nByteData[10] != 0)
			{
				setAction(d, d, 0);
			}
			return;
		}
		// Column 14 holds a one-based skill number; 0 means the enemy has none. Casting needs the
		// player within half a cell of this enemy's row or column.
		int skill = getData(14) - 1;
		if(skill >= 0 && nByteData[16] == 0 && (Math.abs(p.nShortData[0] - nShortData[0]) < game.gridSize[0] / 2 || Math.abs(p.nShortData[1] - nShortData[1]) < game.gridSize[1] / 2))
		{
			// 同行或同列时施放法术
			int d = getDir(p);
			setAction(d, d, 3);
			Magic.addMagic(game, this, skill, d);
			nByteData[16] = 40;
			return;
		}
		// While cooling down and idle, the enemy neither walks nor searches for a path.
		if(nByteData[16] > 0 && nByteData[10] == 0)
		{
			return;
		}
		// 走到目标格中心后再寻路下一格 [2][3]
		short[] c = game.gridToPos(nByteData[2], nByteData[3], null);
		int dx = c[0] - nShortData[0];
		int dy = c[1] - nShortData[1];
		if(dx == 0 && dy == 0)
		{
			int d = game.NpcFindRound == null ? getDir(p) : game.NpcFindRound.find(nByteData[2], nByteData[3], p.nByteData[0], p.nByteData[1]);
			// With no path, the enemy waits 10 ticks before it searches again.
			if(d < 0)
			{
				setAction(nByteData[9], nByteData[11], 0);
				nByteData[16] = 10;
				return;
			}
			nByteData[2] += Games.nDirXY[d][0];
			nByteData[3] += Games.nDirXY[d][1];
			c = game.gridToPos(nByteData[2], nByteData[3], null);
			dx = c[0] - nShortData[0];
			dy = c[1] - nShortData[1];
		}
		// The horizontal offset is closed first. The step is clamped so it never passes the
		// centre; for example, speed 2 and dx = 1 gives a step of 1.
		int d = dx != 0 ? (dx > 0 ? 1 : 3) : (dy > 0 ? 0 : 2);
		if(d != nByteData[9] || nByteData[10] != 1)
		{
			setAction(d, d, 1);
		}
		int step = Math.min(nByteData[22], Math.abs(dx != 0 ? dx : dy));
		if(!moveTo(nShortData[0] + Games.nDirXY[d][0] * step, nShortData[1] + Games.nDirXY[d][1] * step, false))
		{
			setAction(nByteData[9], nByteData[11], 0);
			nByteData[2] = nByteData[0];
			nByteData[3] = nByteData[1];
			nByteData[16] = 10;
		}
	}

	// 攻击关键帧：按攻击框出招
	void attack(int skill)
	{
		// Only frames whose flag has bit 1 hit. fillKeyFrameData refills nAttRect on every call,
		// so the boxes below are always this frame's boxes.
		if((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1)
		{
			for(int i = 0; i < nAttRect.length / 4; i++)
			{
				// The box is stored relative to the object, so it is shifted by the position to
				// give map coordinates.
				short[] target = {
							(short)(nAttRect[i * 4 + 0] + nShortData[0]),
							(short)(nAttRect[i * 4 + 1] + nShortData[1]),
							(short)(nAttRect[i * 4 + 2] + nShortData[0]),
							(short)(nAttRect[i * 4 + 3] + nShortData[1])
						};
				RunAttack(target, skill, attackType);
			}
		}
	}

	/**
	 * Flags of the frame's key data (bits 20-23 of its last, undrawn part); bit 1 means a hit.
	 * A frame without key data hits on frame 2. nAttRect becomes the box in front (all round
	 * in action 18), sized by the attack reach.
	 */
	int fillKeyFrameData(int anim, int frame, int type)
	{
		short[] f = nDrawPos[anim % nDrawPos.length];
		int k = game.disp.getKeyFrameData(f[frame % f.length]);
		int flag = k == -1 ? (frame % f.length == 2 ? 2 : 0) : k >> 20 & 0xf;
		// The box is a square of half-side r = reach / 2, centred r along the facing direction's
		// nDirXY vector. For example, a reach of 48 gives a 48-pixel square. Action 18 centres the
		// box on the object and doubles r.
		int r = nShortData[13] / 2;
		int x = Games.nDirXY[nByteData[9] & 3][0] * r;
		int y = Games.nDirXY[nByteData[9] & 3][1] * r;
		if(nByteData[10] == 18)
		{
			x = y = 0;
			r *= 2;
		}
		nAttRect[0] = (byte)(x - r);
		nAttRect[1] = (byte)(y - r);
		nAttRect[2] = (byte)(x + r);
		nAttRect[3] = (byte)(y + r);
		return flag;
	}

	/**
	 * Hits every target of the other side inside rect: the player for an enemy, on-screen
	 * enemies for the player and the pet. Returns whether something was hit.
	 */
	boolean RunAttack(short[] rect, int skill, byte type)
	{
		boolean hit = false;
		if(isEnemy())
		{
			// An enemy can hit only the player, and only while the player is alive and unHitTime
			// has run out.
			XPlayer p = game.player;
			if(!death && p.unHitTime <= 0 && p.hitObj(rect))
			{
				hurt(p, skill);
				hit = true;
			}
			return hit;
		}
		// The loop runs backwards over npcs and skips dying and off-screen enemies; bScreen comes
		// from isOnScreen.
		for(int i = game.npcs.size() - 1; i >= 0; i--)
		{
			XObj o = (XObj)game.npcs.elementAt(i);
			if(o.isEnemy() && o.nByteData[10] != 5 && o.bScreen && o.hitObj(rect))
			{
				hurt(o, skill);
				hit = true;
			}
		}
		return hit;
	}

	int getAttack()
	{
		// Attack is the base plus twice attribute [7]. When merged with the pet, nSkill[15][1]
		// tenths of the pet's attack are added; level 5 adds half.
		int att = (this instanceof XPlayer ? nShortData[23] : nShortData[10]) + nShortData[7] * 2;
		if(heti)
		{
			att += (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * nSkill[15][1] / 10;
		}
		return att;
	}

	int getDefence()
	{
		// Defence scales the sum of [8], [12] and [9] by 5% per level of nSkill[10] plus 5% with
		// addDefence. For example, level 2 with addDefence turns 100 into 115.
		int def = (100 + nSkill[10][1] * 5 + (addDefence ? 5 : 0)) * (nShortData[8] + nShortData[12] + nShortData[9]) / 100;
		if(heti)
		{
			def += (game.pet.nShortData[8] + game.pet.nShortData[12] + game.pet.nShortData[9]) * nSkill[15][1] / 10;
		}
		return def;
	}

	int getCritical()
	{
		// The result is a percent chance. For example, Critical 5, [8] = 56 and [24] = 28 give 5 +
		// 2 + 2 = 9%.
		int cri = Critical + nShortData[8] / 28 + nShortData[24] / 14 + nEspecial[0];
		if(this instanceof XPlayer)
		{
			XPlayer p = (XPlayer)this;
			cri += nSkill[9][1];
			if(p.nFurnishment[0][4] > 0)
			{
				cri += Math.max(0, game.disp.vecGetSetData(game.disp.nPotionsData, p.nFurnishment[0][4] + p.nFMOffset - 1, 6, 0, null, false));
			}
			if(heti)
			{
				XObj pet = game.pet;
				cri += (pet.Critical + pet.nShortData[8] / 28 + pet.nShortData[24] / 14 + pet.nEspecial[0]) * nSkill[15][1] / 10;
			}
		}
		return cri;
	}

	/**
	 * Damage = attack * skill % (+10% per combo step) - defence, at least 1; a critical adds 85%.
	 */
	void hurt(XObj o, int skill)
	{
		XPlayer p = game.player;
		int rate = skill < 0 ? 0 : game.disp.vecGetSetData(game.disp.nAttackData, skill, 0, 0, null, false);
		// For example, attack 50, no skill (rate 100) and combo step 2 for the player give 50 + 10
		// = 60. Defence 20 leaves 40, and a critical makes it 74.
		int d = getAttack() * (rate > 0 ? rate : 100) / 100;
		if(this instanceof XPlayer)
		{
			d += d * nByteData[14] / 10;
		}
		d -= o.getDefence();
		if(d < 1)
		{
			d = 1;
		}
		boolean cri = game.getRand(100) < getCritical();
		if(cri)
		{
			d = d * 185 / 100;
		}
		o.nIntData[0] -= d;
		// The damage number lives 12 ticks in run and rises while it fades out in draw.
		o.nHurtNum.addElement(new short[] {(short)d, 12, (short)(cri ? 1 : 0)});
		game.bUpdate |= 1;
		// The boss column is read from the enemy's row, whichever side dealt the blow.
		boolean boss = (o.isEnemy() ? o : this).getData(15) == 1;
		// Enemy hits on the player set 10 ticks of invulnerability, which RunAttack checks.
		if(!o.isEnemy())
		{
			// 主角受伤
			p.unHitTime = 10;
			p.nHurtUi = p.hurtEnemyTime;
			p.drawName = getName();
			game.nDrawHurtUI = true;
			return;
		}
		// Any damage to an enemy counts toward the player's combo, including hits from the pet.
		p.Combo++;
		p.ComboTime = 40;
		if(p.Combo >= 200)
		{
			game.CheckTitleLevel(20, true);
		}
		if(boss)
		{
			p.drawBossLife = true;
			p.drawBossName = o.getName();
			p.enemyUI[0] = o.nIntData[1];
			p.enemyUI[1] = Math.max(0, o.nIntData[0]);
		}
		if(o.nIntData[0] > 0)
		{
			// A survivor plays action 8 unless it is mid-attack, so being hit does not cancel its
			// swing.
			if(o.nByteData[10] != 3)
			{
				o.setAction(o.nByteData[9], o.nByteData[11], 8);
			}
			return;
		}
		// 怪物死亡：经验、称号、任务、掉落
		o.nIntData[0] = 0;
		o.setAction(o.nByteData[9], o.nByteData[11], 5);
		if(boss)
		{
			p.drawBossLife = false;
		}
		game.killEnemy++;
		for(int i = 0; i < 3; i++)
		{
			game.CheckTitleLevel(i, true);
		}
		// Tasks with [0] = 1 and [1] = 2 count kills of kind [2] in [4], up to the total [3].
		for(int t = 0; t < game.nGameTask.length; t++)
		{
			byte[] task = game.nGameTask[t];
			if(task[0] == 1 && task[1] == 2 && task[2] == o.getKind() && task[4] < task[3])
			{
				task[4]++;
				game.Fin_GameTask(t);
			}
		}
		// Experience is column 8 times the enemy's level. Column 10 is the percent chance of
		// dropping the potion in column 9, and a positive column 11 drops an item 8 pixels to the
		// right.
		p.addExp(o.getData(8) * o.nShortData[25], false);
		int potion = o.getData(9);
		if(potion >= 0 && game.getRand(100) < o.getData(10))
		{
			game.gamesData.downGoods.addElement(new short[] {(short)potion, o.nShortData[0], o.nShortData[1], 6, 1});
		}
		if(o.getData(11) > 0)
		{
			game.gamesData.downGoods.addElement(new short[] {(short)o.getData(11), (short)(o.nShortData[0] + 8), o.nShortData[1], 4, 0});
		}
	}

	boolean WhirlwindMove(int move, byte skillID)
	{
		return false;
	}

	void doKey(int key, boolean resetAction, int pointer)
	{
	}

	void reset()
	{
	}

	// 死亡动作结束：从地图移除
	void destory()
	{
		// Removes the object from npcs; only objects in that list are run and fought.
		game.npcs.removeElement(this);
		game.bUpdate |= 2;
	}

	boolean hitObj(short[] rect)
	{
		// The defence box is turned into map coordinates for intersectRect.
		short[] box = {
					(short)(nShortData[0] + nDefRect[0]),
					(short)(nShortData[1] + nDefRect[1]),
					(short)(nShortData[0] + nDefRect[2]),
					(short)(nShortData[1] + nDefRect[3])
				};
		return MainDisp.intersectRect(rect, box);
	}

	/**
	 * Whether this map item has a section of this kind for its story status (records 2.. only).
	 */
	boolean runTrigger(int kind, int arg)
	{
		// Records 0 and 1 never trigger. The test uses the NPC's current story status from
		// getSetNPCStatus.
		if(nByteData[8] < 2)
		{
			return false;
		}
		return GameShare.findSection(game, nByteData[8], kind, game.getSetNPCStatus(-1, nByteData[8], 0, false)) >= 0;
	}

	// 进入地图：有进图剧情则入栈
	boolean runTrigger(int kind)
	{
		if(!runTrigger(kind, 0))
		{
			return false;
		}
		// The matched section is queued with the same status so that it can run later.
		game.triggerVector.addElement(new GameShare(nByteData[8], kind, game.getSetNPCStatus(-1, nByteData[8], 0, false), this));
		return true;
	}

	int getInsertY(int mapType)
	{
		return nShortData[1];
	}

	boolean isOnScreen(short[] clip)
	{
		// Adds the camera offset in nWorkData[6..7] to get screen coordinates. The margin is 100
		// pixels on three sides and 160 below, so tall sprites standing below the view still
		// count.
		int x = nShortData[0] + game.nWorkData[6];
		int y = nShortData[1] + game.nWorkData[7];
		bScreen = x > clip[0] - 100 && x < clip[2] + 100 && y > clip[1] - 100 && y < clip[3] + 160;
		return bScreen;
	}

	void draw(Graphics g)
	{
		// The pet draws only while petDraw is set, and the player is skipped while nDraw is set.
		if(nDrawPos == null || this == game.pet && !game.player.petDraw || this == game.player && game.player.nDraw)
		{
			return;
		}
		MainDisp disp = game.disp;
		int x = nShortData[0] + game.nWorkData[6];
		int y = nShortData[1] + game.nWorkData[7];
		disp.drawFrame(g, nDrawPos[nByteData[7] % nDrawPos.length], x, y, nByteData[6], -1, game.nWorkClip);
		if(nByteData[47] > 0)
		{
			// 升级特效
			short[] e = disp.nObjPos[game.nObjItem[0][1]][1];
			// The level-up effect plays forward as [47] counts down, from frame e.length - [47].
			disp.drawFrame(g, e, x, y, e.length - nByteData[47], -1, game.nWorkClip);
		}
		for(int i = 0; i < nHurtNum.size(); i++)
		{
			short[] h = (short[])nHurtNum.elementAt(i);
			// Each number rises 3 pixels per tick, from 40 to 73 pixels above the object.
			// Criticals use styles 7 and 15 instead of 6 and 11.
			disp.drawString(g, x, y - 40 - (12 - h[1]) * 3, "" + h[0], true, game.nWorkClip, h[2] == 1 ? 7 : 6, h[2] == 1 ? 15 : 11);
		}
	}
}
