package yc;

import com.obvator.vampire.GameActivity;

import java.util.Vector;

/**
 * 剧情对象. game.gameshare is the interpreter; the other instances are the records on
 * Games.triggerVector. A record runs the section of nItemInfo[triggerId] that matches its kind
 * (triggerType) and the story status it was pushed with. A section is kind, status, len, then len
 * command ints; startTriggerId counts the commands already done.
 */
public class GameShare {
	public static boolean isShowDialog;//对话提示

	// Argument count of each command, by opcode.
	static final byte[] nArgs = {0, 2, 1, 2, 1, 3, 4, 1, 1, 2, 0, 1, 1, 3, 2, 1, 3, 1, 1, 1};
	// Panel of each tutorial guide: 技能, 合成, 装备, 附魔, 精炼, 属性, 宠物竞技场, 宠物.
	static final byte[] nGuideUI = {Games.GS_NPCSKILL, Games.GS_NPCCOMBINING, Games.GS_NPCGOODS, Games.GS_NPCGOODS,
			Games.GS_NPCGOODS, Games.GS_NPCSTATUS, Games.GS_NPCSHOPPING, Games.GS_NPCPET};

	Games game;
	Vector hides;//隐藏的对象

	int triggerId;
	int triggerType;
	int triggerStatus;
	int runTriggerStatus;
	int startTriggerId;
	XObj obj;

	/**
	 * Kept cheap: GameActivity makes throw-away ones just to call the pay methods.
	 */
	public GameShare(Games game) {
		this.game = game;
		hides = new Vector();
	}

	GameShare(int triggerId, int triggerType, int triggerStatus, XObj obj) {
		this.triggerId = triggerId;
		this.triggerType = triggerType;
		this.triggerStatus = triggerStatus;
		this.obj = obj;
	}

	/**
	 * Index of the first command of the first section of record triggerId with this kind and
	 * status (status 0 in the data matches any), or -1. The section's length is at index - 1.
	 */
	static int findSection(Games game, int triggerId, int kind, int status) {
		if (game.nItemInfo == null || triggerId < 0 || triggerId >= game.nItemInfo.length
				|| game.nItemInfo[triggerId] == null) {
			return -1;
		}
		int[] data = game.nItemInfo[triggerId];
		for (int i = 0; i + 2 < data.length; i += 3 + data[i + 2]) {
			if (data[i] == kind && (data[i + 1] == status || data[i + 1] == 0)) {
				return i + 3;
			}
		}
		return -1;
	}

	/**
	 * Key check and key run are not steps of these scripts: such a record goes on as normal.
	 */
	void changeRun() {
		if (runTriggerStatus > Games.TRIGGER_接任务2) {
			runTriggerStatus = Games.TRIGGER_普通;
		}
	}

	/**
	 * Runs the record's commands from startTriggerId until one needs frames (its state is set and
	 * Games advances it when done) or the section ends (the record is removed).
	 */
	void trigger(GameShare rec) {
		int p = findSection(game, rec.triggerId, rec.triggerType, rec.triggerStatus);
		if (p < 0) {
			removeTrigger(rec);
			return;
		}
		int[] d = game.nItemInfo[rec.triggerId];
		int end = p + d[p - 1];
		for (int i = 0; i < rec.startTriggerId && p < end; i++) {
			p += 1 + nArgs[d[p]];
		}
		short[] pos = new short[2];
		XObj o;
		while (p < end) {
			int a = nArgs[d[p]] > 0 ? d[p + 1] : 0;
			int b = nArgs[d[p]] > 1 ? d[p + 2] : 0;
			int c = nArgs[d[p]] > 2 ? d[p + 3] : 0;
			switch (d[p]) {
				case 1://对话
					game.wordId = a;
					game.wordType = b;
					game.wordCount = 0;
					game.jumpDialog = false;
					isShowDialog = true;
					initTurn();
					rec.runTriggerStatus = Games.TRIGGER_对话;
					return;
				case 2://黑幕
					game.bufferMap.cntBswitch = a != 0;
					rec.runTriggerStatus = Games.TRIGGER_拉黑;
					return;
				case 3://移屏, cell x -1 = back to the player
					initTurn();
					if (a < 0) {
						game.nMoveX = game.player.nShortData[0];
						game.nMoveY = game.player.nShortData[1];
					} else {
						game.gridToPos(a, b, pos);
						game.nMoveX = pos[0];
						game.nMoveY = pos[1];
					}
					game.ScreenCenter = true;
					game.bActivity = true;
					rec.runTriggerStatus = Games.TRIGGER_移屏;
					return;
				case 4://延迟
					game.delayTime = a;
					game.countTime = 0;
					rec.runTriggerStatus = Games.TRIGGER_延迟;
					return;
				case 5://改变剧情状态, map -1 = current
					game.getSetNPCStatus(a, b, c, true);
					break;
				case 6://换地图
					game.triggerVector.removeAllElements();
					game.bufferMap.cntBswitch = false;
					game.loadMap(a, b, c, d[p + 4], false);
					return;
				case 7://商店
					game.shoppingType = (byte) a;
					removeTrigger(rec);
					openUI(Games.GS_NPCSHOPPING);
					return;
				case 8://接任务
					game.nTaskType = (byte) a;
					game.saveTaskId = a;
					GameUI.nDrawClass = 5;
					game.nother.removeAllElements();
					game.nother.addElement(new UI_Task(game));
					game.disp.nSaveStatus = Games.GS_TRIGGER;
					rec.runTriggerStatus = Games.TRIGGER_接任务;
					return;
				case 9://QTE
					game.target2 = rec.obj != null ? rec.obj : game.player;
					game.initQTE(a, b);
					removeTrigger(rec);
					game.getSetStatus(0, Games.GS_QTE, true);
					return;
				case 10://开启飞行
					game.player.TryFlyTime = 0;
					break;
				case 11://新手引导: the guide plays in its panel; the plot goes on when it closes
					startGuide(a);
					rec.startTriggerId++;
					if (a == 6) {
						game.shoppingType = 5;//竞技场
					}
					GameUI.nUILayer = 1;//inside the panel, as the menu opens it
					openUI(nGuideUI[a]);
					return;
				case 12://询问
					rec.runTriggerStatus = Dialog.getInstance(game).ask(game.strItemInfo[rec.triggerId][a], 0)
							? Games.TRIGGER_询问确定 : Games.TRIGGER_询问否定;
					return;
				case 13://移动, by cells
					o = findObj(rec, a);
					game.gridToPos(o.nByteData[0] + b, o.nByteData[1] + c, pos);
					game.nMoveX = pos[0];
					game.nMoveY = pos[1];
					int dir = Math.abs(b) >= Math.abs(c) ? (b > 0 ? 1 : 3) : (c > 0 ? 0 : 2);
					o.setAction(dir, dir, 1);
					o.center = true;
					game.obj = o;
					game.ScreenCenter = true;
					game.bActivity = true;
					rec.runTriggerStatus = Games.TRIGGER_开始移动;
					return;
				case 14://播放动作
					o = findObj(rec, a);
					game.obj = o;
					o.setAction(o.nByteData[9], o.nByteData[11], b);
					o.nKeepAction = true;
					game.inActivity = true;
					game.bActivity = true;
					rec.runTriggerStatus = Games.TRIGGER_播放动作;
					return;
				case 15://计费
					if (a == 1) {
						if (!GameActivity.isPayForGame) {
							UI_SMS.returnStatus = 5;
							rec.startTriggerId++;
							openUI(Games.GS_NPCSMS);
							return;
						}
					} else if (a == 6 && !GameActivity.isPayForBox || a == 11 && !GameActivity.isPayForWeapon) {
						final int point = a;
						GameActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GameActivity.getInstance().smsDialog(point, Games.smsPoint_detail, 0);
							}
						});
					}
					break;
				case 16://获得物品 0 药品 1 物品 2 装备
					game.player.addObj(b, a == 0 ? 6 : (a == 1 ? 5 : 0), c, true);
					break;
				case 17://开启地图
					game.OpenMap[a] = 1;
					break;
				case 18://隐藏
				case 19://显示
					o = findObj(rec, a);
					game.npcs.removeElement(o);
					hides.removeElement(o);
					(d[p] == 18 ? hides : game.npcs).addElement(o);
					game.bUpdate |= 2;
					break;
			}
			rec.startTriggerId++;
			p += 1 + nArgs[d[p]];
		}
		removeTrigger(rec);
	}

	/**
	 * 0 = the record's own object, 1 = the player, otherwise the object whose nByteData[13] is who.
	 */
	XObj findObj(GameShare rec, int who) {
		if (who == 0) {
			return rec.obj;
		}
		if (who == 1) {
			return game.player;
		}
		for (int i = 0; i < game.npcs.size() + hides.size(); i++) {
			XObj o = (XObj) (i < game.npcs.size() ? game.npcs.elementAt(i) : hides.elementAt(i - game.npcs.size()));
			if (o.nByteData[13] == who) {
				return o;
			}
		}
		return null;
	}

	void removeTrigger(GameShare rec) {
		game.triggerVector.removeElement(rec);
		if (game.triggerVector.size() == 0 && game.getSetStatus(0, 0, false) == Games.GS_TRIGGER) {
			// 剧情结束: the camera follows the player again and the HUD shows
			game.ScreenCenter = false;
			game.player.nDrawUI = false;
			if (game.disp.nSaveStatus == Games.GS_TRIGGER) {
				game.disp.nSaveStatus = Games.GS_RUN;
			}
		}
	}

	/**
	 * Opens a panel; leaving it comes back to the plot while records remain.
	 */
	void openUI(int state) {
		game.nother.removeAllElements();
		game.disp.nSaveStatus = game.triggerVector.size() > 0 ? Games.GS_TRIGGER : Games.GS_RUN;
		game.getSetStatus(0, state, true);
	}

	/**
	 * The camera turn starts from the point now at the centre of the view.
	 */
	void initTurn() {
		game.nTurn = (short) ((game.nWorkClip[2] + game.nWorkClip[0] >> 1) - game.nWorkData[6]);
		game.nTurnY = (short) ((game.nWorkClip[3] + game.nWorkClip[1] >> 1) - game.nWorkData[7]);
	}

	void startGuide(int n) {
		XPlayer p = game.player;
		switch (n) {
			case 0:
				p.SkillGuide = true;
				p.SkillGuideTime = 0;
				break;
			case 1:
				p.CombineGuide = true;
				p.CombineGuideTime = 0;
				break;
			case 2:
				p.EquipGuide = true;
				p.EquipGuideTime = 0;
				break;
			case 3:
				p.FMGuide = true;
				p.FMGuideTime = 0;
				break;
			case 4:
				p.JingLianGuide = true;
				p.JingLianGuideTime = 0;
				break;
			case 5:
				p.StatusGuide = true;
				p.StatusGuideTime = 0;
				break;
			case 6:
				p.PetJJCGuide = true;
				p.PetJJCGuideTime = 0;
				break;
			case 7://宠物功能开启
				p.petZhaohuan = true;
				p.PetGuide = true;
				p.PetGuideTime = 0;
				break;
		}
	}

	/**
	 * Moves the camera focus from (fromX, fromY) toward (toX, toY) by at most speed px per axis.
	 * True once there, or once the view no longer moves (map edge).
	 */
	boolean runMoveScreen(int fromX, int fromY, int toX, int toY, int speed) {
		int x = fromX + Math.max(-speed, Math.min(speed, toX - fromX));
		int y = fromY + Math.max(-speed, Math.min(speed, toY - fromY));
		game.nTurn = (short) x;
		game.nTurnY = (short) y;
		game.ScreenCenter = true;
		boolean moved = game.setCenter(x, y, false, false);
		return (x == toX && y == toY) || !moved;
	}

	/**
	 * One frame of a plot delay: the objects on screen keep animating in place; magic runs when
	 * bMagic.
	 */
	void runDynamic(boolean bAnimate, boolean bMagic) {
		game.isDynamic = bMagic;
		if (bAnimate) {
			for (int i = 0; i < game.drawObjs.size(); i++) {
				nextFrame((XObj) game.drawObjs.elementAt(i));
			}
		}
	}

	/**
	 * Advances a frame; true when the animation wrapped.
	 */
	boolean nextFrame(XObj o) {
		game.bUpdate |= 1;
		if (++o.nByteData[6] >= o.nDrawPos[o.nByteData[7] % o.nDrawPos.length].length) {
			o.nByteData[6] = 0;
			return true;
		}
		return false;
	}

	/**
	 * One frame of the scripted walk of game.obj to (nMoveX, nMoveY); the camera follows an object
	 * marked center. True on arrival.
	 */
	boolean startMove() {
		XObj o = game.obj;
		int speed = o.nByteData[22] > 0 ? o.nByteData[22] : 4;
		o.nShortData[0] += Math.max(-speed, Math.min(speed, game.nMoveX - o.nShortData[0]));
		o.nShortData[1] += Math.max(-speed, Math.min(speed, game.nMoveY - o.nShortData[1]));
		short[] p = game.posToGrid(o.nShortData[0], o.nShortData[1], null, true);
		o.nByteData[0] = (byte) p[0];
		o.nByteData[1] = (byte) p[1];
		game.bUpdate |= 2;
		if (o.nDrawPos != null) {
			nextFrame(o);
		}
		if (o.center) {
			game.setCenter(o.nShortData[0], o.nShortData[1], false, false);
		}
		if (o.nShortData[0] == game.nMoveX && o.nShortData[1] == game.nMoveY) {
			o.setAction(o.nByteData[9], o.nByteData[11], 0);
			return true;
		}
		return false;
	}

	/**
	 * One frame of game.obj's scripted action; true once it has played through (the last frame
	 * stays).
	 */
	boolean doAction() {
		XObj o = game.obj;
		if (o.nDrawPos == null) {
			return true;
		}
		if (nextFrame(o)) {
			o.nByteData[6] = (byte) (o.nDrawPos[o.nByteData[7] % o.nDrawPos.length].length - 1);
			return true;
		}
		return false;
	}

	/**
	 * The map's own record 0: which 0 = first visit, 1 = every visit; bRun runs its section now (a
	 * section that needs frames stays on the stack for GS_TRIGGER). 更新剧情: with no map loaded
	 * (new game) it loads the start map nGameData = {map, cell x, cell y, direction}.
	 */
	void triggerSystem(int which, boolean bRun) {
		if (game.nItemInfo == null) {
			int[] start = game.disp.nGameData;
			game.loadMap(start[0], start[1], start[2], start[3], false);
			return;
		}
		if (which == 1) {
			hides.removeAllElements();
		}
		int status = game.getSetNPCStatus(-1, 0, 0, false);
		if (!bRun || findSection(game, 0, which, status) < 0) {
			return;
		}
		GameShare rec = new GameShare(0, which, status, null);
		game.triggerVector.addElement(rec);
		trigger(rec);
	}

	/**
	 * 正版激活: unlocks the whole plot.
	 */
	public void payForGame() {
		GameActivity.isPayForGame = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		new RMSMg(game).saveSetting();
	}

	/**
	 * 地图武器: unseals the contract weapons.
	 */
	public void payForWeapon() {
		GameActivity.isPayForWeapon = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		new RMSMg(game).saveSetting();
	}

	/**
	 * 宝箱解封: unseals the treasure boxes (隔空取物).
	 */
	public void payForBox() {
		GameActivity.isPayForBox = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		new RMSMg(game).saveSetting();
	}
}
