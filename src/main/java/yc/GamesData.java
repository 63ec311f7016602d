package yc;

import java.util.Vector;

/**
 * 游戏数据: drops on the ground, the magic pool, bag counting, skill use and flying.
 */
class GamesData {
	static boolean FlyCrossMap;//是否在飞行

	Games game;
	Vector downGoods;//地上的物品 short[]{id, x, y, flag, count}
	Vector magics;//魔法池
	short[][] nGoodsXY = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};//掉落偏移(格)

	GamesData(Games game) {
		this.game = game;
		downGoods = new Vector();
		magics = new Vector();
	}

	/**
	 * Bag slots, called before the caller changes the stack. Equipment (type below 8) takes a slot
	 * per piece; a stack takes one slot while its count is above 0. False when the bag is full.
	 * bCheck only checks.
	 */
	boolean GoodsCounter(int index, int type, int count, boolean bCheck) {
		XPlayer p = game.player;
		int total = p.nCurrentTotal;
		if (type < 8) {
			total += count;
		} else {
			int old = p.nArrayGoods[index][2];
			total += (old + count > 0 ? 1 : 0) - (old > 0 ? 1 : 0);
		}
		if (total > p.nGoodsTotal) {
			return false;
		}
		if (!bCheck) {
			p.nCurrentTotal = (short) total;
		}
		return true;
	}

	/**
	 * Skill kind, skill table column 2: 0 attack (magic), 1 passive, 2 defence buff, 3 whirlwind.
	 */
	int SkillType(byte skill) {
		return game.disp.vecGetSetData(game.disp.nSkillData, skill, 2, 0, null, false);
	}

	/**
	 * Starts a learned skill (column 0 of the row is its number); MP and cooldown are paid by the
	 * caller on true. Skill 15 joins the summoned pet (合体).
	 */
	boolean Fin_UsedSkill(XPlayer p, byte[] skill, byte dir) {
		int id = skill[0];
		if (skill[1] <= 0) {
			return false;
		}
		if (id == 15) {
			if (!p.petDraw) {
				return false;
			}
			p.heti = !p.heti;
			return true;
		}
		switch (SkillType((byte) id)) {
			case 0://攻击
				if (!Magic.addMagic(game, p, id, dir)) {
					return false;
				}
				p.nByteData[12] = 0;
				p.setAction(dir, dir, 3);
				return true;
			case 2://防御
				p.addDefence = true;
				p.defenceTime = (short) (skill[3] * 20);
				return true;
			case 3://旋风
				p.setAction(dir, dir, 18);
				return true;
		}
		return false;
	}

	/**
	 * Takes off, or lands where the ground is walkable.
	 */
	void FlyCrossMap(byte dir) {
		XPlayer p = game.player;
		if (!FlyCrossMap) {
			FlyCrossMap = true;
			p.setAction(dir, dir, 12);
		} else {
			game.isKey = true;
			XObj block = game.passAble(p.nShortData[0], p.nShortData[1], 0, 0, p, true, null, 2);
			game.isKey = false;
			if (block == null) {
				FlyCrossMap = false;
				p.setAction(dir, dir, 0);
			}
		}
		game.bUpdate |= 3;
	}
}
