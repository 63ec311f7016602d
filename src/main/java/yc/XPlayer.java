/*
 * Models the player character: inventory and money, experience and levels, skill shortcuts with
 * cooldowns, key handling and the HUD. Input enters through doKey, which turns keys into turns,
 * walks, skill casts, attacks, trigger checks or screen changes by setting the action code in
 * nByteData[10]. addObj and usedItem change the nArrayGoods, nPetGoods and nGoods stores and queue
 * pickup messages with addWord. drawUI later reads those messages from nGoodsWord, together with
 * HP, MP, experience and SkillTimer. On death, destory either revives the player in place through
 * restartWithoutMoney or switches the game to status 15.
 */
package yc;

import com.obvator.vampire.GameActivity;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XPlayer extends XObj
{
	protected short[][] nGoodsOff;
	protected short nGoodsOffset2;
	/**
	 * Added to an item id to find its row in nArrayGoods, so items handled as flag 5 are stored
	 * after the potion rows, which are indexed by their raw id.
	 */
	protected short nGoodsOffset;
	
	XObj obj;

	/**
	 * One row per potion or item: [0] is the id, [1] the category (1 for a potion, 2 for an item),
	 * [2] the count, held at 99 or below by addObj, and [3] and [4] are copied from the data
	 * tables.
	 */
	protected short[][] nArrayGoods;
	/**
	 * One countdown per shortcut slot, set when a skill fires to 1000*(cooldown minus
	 * reduction)/50. While a slot's timer is nonzero, doKey does not refill that skill's charge.
	 */
	protected int[] SkillTimer;
	protected short[][] nPetGoods;
	protected boolean nActSwit;
	protected Vector nGoods;
	/**
	 * Skill index for each of the six shortcut slots, where -1 means the slot is empty.
	 */
	protected byte[] nShortcut;
	protected short[][] nFurnishment;
	protected short nBaoshiOffset;
	protected short nFMOffset;
	protected short nCurrentTotal;
	protected short HadBaoShiNum;
	protected short HadJingLianNum;
	protected short HadJuanZhouNum;
	protected short[][] BaoShi;
	protected short[][] JingLian;
	protected short[][] JuanZhou;
	/**
	 * [0] is the current experience and [1] is the amount needed for the next level.
	 */
	protected int[] nLevelExp;
	/**
	 * Holds messages as pairs: a String, then an int[2] holding a y position and an RGB colour.
	 */
	protected Vector nGoodsWord;
	public static boolean isDialogShow = false;
	protected int nMoney;
	protected short nGoodsTotal;
	protected short AutoSaveTime;
	protected short nSkillValue;
	protected short[] SkillValue;
	protected int[] enemyUI;
	protected byte nHurtUi;
	protected short hurtBossTime;
	protected byte hurtEnemyTime;
	protected byte nAutoDir;
	protected byte nRoleType;
	protected byte nLatestVillage;
	protected short nStatusPoint;
	protected short[] nAddStatusPoint;
	protected short nPetStatusPoint;
	protected short[] nAddPetStatusPoint;
	protected boolean nDraw;
	protected boolean nDrawUI;
	protected String drawName;
	protected String drawBossName;
	protected short Combo;
	protected byte ComboTime;
	protected short TryFlyTime;
	protected boolean SkillGuide;
	protected short SkillGuideTime;
	protected boolean EquipGuide;
	protected short EquipGuideTime;
	protected boolean FMGuide;
	protected short FMGuideTime;
	protected boolean StatusGuide;
	protected short StatusGuideTime;
	protected boolean CombineGuide;
	protected short CombineGuideTime;
	protected boolean JingLianGuide;
	protected short JingLianGuideTime;
	protected boolean PetJJCGuide;
	protected short PetJJCGuideTime;
	protected boolean PetGuide;
	protected short PetGuideTime;
	protected byte CollCount;
	protected byte CollRandom;
	protected short CollRange;
	protected byte drawJZXtime;
	protected boolean resetPlayer;
	protected RMSMg Rms;
	/**
	 * Declared final, so it can only be assigned once, in the constructor.
	 */
	protected final short MaxLevel;
	private MainDisp disp;
	/**
	 * Each row holds a village id in [0], compared by setVillage, and an unlocked flag in [3].
	 */
	protected byte[][] Village;
	protected byte petId;
	protected boolean petDraw;
	protected boolean petZhaohuan;

	/**
	 * Sets every field to its starting value before calling init(true). MaxLevel is assigned here
	 * because it is a blank final field.
	 */
	public XPlayer(Games g) {
		super(g);
		SkillTimer = new int[6];
		nGoods = new Vector();
		nFurnishment = new short[8][11];
		nBaoshiOffset = 8;
		nFMOffset = 44;
		nCurrentTotal = 0;
		nLevelExp = (new int[] { 0, 100 });
		nGoodsWord = new Vector();
		nMoney = 0;
		AutoSaveTime = 0;
		nSkillValue = 0;
		SkillValue = new short[5];
		enemyUI = new int[5];
		nHurtUi = 0;
		hurtBossTime = 600;
		hurtEnemyTime = 50;
		nAutoDir = -1;
		nRoleType = 0x0;
		nLatestVillage = 0;
		nStatusPoint = 0;
		nAddStatusPoint = new short[4];
		nPetStatusPoint = 0;
		nAddPetStatusPoint = new short[4];
		nDraw = false;
		nDrawUI = false;
		Combo = 0;
		ComboTime = 0;
		TryFlyTime = 10;
		SkillGuide = false;
		SkillGuideTime = 0;
		EquipGuide = false;
		EquipGuideTime = 0;
		FMGuide = false;
		FMGuideTime = 0;
		StatusGuide = false;
		StatusGuideTime = 0;
		CombineGuide = false;
		CombineGuideTime = 0;
		JingLianGuide = false;
		JingLianGuideTime = 0;
		PetJJCGuide = false;
		PetJJCGuideTime = 0;
		PetGuide = false;
		PetGuideTime = 0;
		drawJZXtime = 0;
		resetPlayer = false;
		Village = (new byte[][] { { 1, 5, 28, 2 }, { 12, 18, 13, 0 } });
		petId = 47;
		petDraw = false;
		petZhaohuan = false;
		disp = g.disp;
		nGoodsTotal = 32000;
		MaxLevel = 255;
		// Runs after all the defaults above are set, so anything init assigns replaces them.
		init(true);
	}

	boolean AnswerAttack() {
		game.getSetStatus(2, 0, false);
		return true;
	}
	
	/**
	 * Returns true when the player holds at least count of the thing asked for. Type 0 checks
	 * money, types 1 and 2 query ItemAmount with different flags, and any other type looks up an
	 * item id shifted by nGoodsOffset.
	 */
	boolean CheckObj(int type, int id, int count)
    {
        int temp = 0;
        switch(type)
        {
            case 0: //查询是否有足够的金钱
                // Money is checked in units of 100. A count of 5 needs 500.
                temp = game.player.nMoney >= count * 100 ? 1 : 0;
                break;

            case 1: //物品是否存在并且足够
                temp = game.ItemAmount(id, true, true) >= count ? 1 : 0;
                break;

            case 2: //糖果是否存在并且足够
                temp = game.ItemAmount(id, false, false) >= count ? 1 : 0;
                break;

            default:
                // Item ids are relative here, so they are shifted into the nArrayGoods row range.
                temp = game.ItemAmount(game.player.nGoodsOffset + id, false, false) >= count ? 1 : 0;
                break;
        }
        if (temp == 0)
        {
            return false;
        }
        return true;
    }

	/**
	 * Picks one gatherable item at random and adds CollCount of it through addObj, silently doing
	 * nothing when no item matches.
	 */
	void Collection()
	{
        Vector temp = new Vector();
        for (int i = 0; i <= disp.nItemData.size() / 2 - 2; ++i)   //找出合适范围内的场景采集物品
        {
            int itemdata = disp.vecGetSetData(disp.nItemData, i, 4, 0, null, false);
            // CollRange works as a category code: its tens must equal the tens of the item's
            // column 4. For example, CollRange 30 matches 31, 32 and so on.
            if (itemdata / 10 == CollRange / 10)
            {
                // A ones digit of 0 accepts the whole tens group. A nonzero ones digit, as in 32,
                // must match exactly.
                if (CollRange % 10 == 0)
                {
                    temp.addElement(i + "");
                }
                else if (itemdata % 10 == CollRange % 10)
                {
                    temp.addElement(i + "");
                }	
            }
        }

        if (temp.size() > 0)   //随机找出一个物品，将其获取CollCount数
        {
            int rand = game.getRand(temp.size());
            // The candidates are stored as decimal strings and parsed back into item indexes here.
            int objID = Integer.parseInt(temp.elementAt((byte)rand).toString());
            addObj((byte)objID, 5, game.player.CollCount, true);
           
        }
	}

	void GetsetGameTimer(boolean isDialogShow)
	{
	}
	
	/**
	 * Lists the action codes (0, 1, 11, 12, 18) in which doKey lets a direction key turn or move
	 * the player. Any other action ignores direction keys.
	 */
	boolean Response(byte action)
	{
		return action == 0 || action == 1 || action == 11 || action == 12 || action == 18;
	}

	/**
	 * Returns the MP cost of a skill from column 3 of its row in nSkillData.
	 */
	short TakeMP(int nSkillNO)
	{
		return  (short)game.disp.vecGetSetData(game.disp.nSkillData, nSkillNO, 3, 0, null, false);
	}
	
	/**
	 * Moves the player one step in the facing direction at twice the normal speed. It returns true
	 * when the step ends in a trigger, or when move is 1 and the thing in the way has no draw
	 * data. It returns false otherwise, including when the step is blocked by a visible object.
	 */
	@Override
	boolean WhirlwindMove(int move, byte skillID)
	{
		// For example, a nByteData[22] of 5 gives a step of 10.
		byte speed = (byte)(nByteData[22] * 2);
		// A stop request set by doKey switches to action 12 and cancels this step's movement, then
		// clears itself.
		if(stop)
		{
			setAction(nByteData[9], nByteData[11], 12);
			stop = false;
			speed = 0;
		}
		short p[] = game.getNewPos(nShortData[0], nShortData[1], speed, nByteData[9]);
		short newX = p[0];
		short newY = p[1];
		
		// The two collision sizes are taken from bits 16-23 and 24-31 of nObjSpeed.
		XObj obj = game.passAble(newX, newY, nObjSpeed >> 16 & 0xff, nObjSpeed >> 24 & 0xff, this, true, null, 3);
		if(obj != null && obj != this)
		{
			// When move is 1, running into an object whose type-4 trigger is set queues a
			// GameShare and switches the game to the trigger state, ending the move.
			if(move == 1)
			{
				if(obj.nDrawPos == null)
				{
					return true;
				}
				if(obj.runTrigger(4, 0))
				{
					GameShare share = new GameShare(obj.nByteData[8], 4, game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);

					game.triggerVector.addElement(share);
					game.disp.nSaveStatus = Games.GS_RUN;
					game.getSetStatus(0, Games.GS_TRIGGER, true);
					return true;
				}
			}
			// An object with no draw data does not block, so the player may walk through it.
			if(obj.nDrawPos == null)
			{
				obj = null;
			}
		}
		if(skillID == 18)
		{
			// Skill 18 only hits on key frames whose flag bit 1 is set.
			if((((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1))
			{
				for (int i = 0; i < nAttRect.length / 4; i++)
				{
					short[] target = {
								(short)(nAttRect[i * 4 + 0] + nShortData[0]), 
								(short)(nAttRect[i * 4 + 1] + nShortData[1]), 
								(short)(nAttRect[i * 4 + 2] + nShortData[0]), 
								(short)(nAttRect[i * 4 + 3] + nShortData[1])
							};
					// Hits land every interval ticks of change. For example, nFreq 2 and
					// nByteData[75] 3 give a hit every 6 ticks, while an interval under 2 hits on
					// every tick.
					int interval = nFreq * nByteData[75];
					if(interval < 2 || change % interval == 0)
					{
						RunAttack(target, 18, attackType);
					}
				}
			}
		}
		// The position and the grid cell in nByteData[0..1] update only when nothing blocks the
		// step, and bUpdate bit 2 flags the move.
		if(obj == null)
		{
			nShortData[0] = newX;
			nShortData[1] = newY;
			short temp[] = game.posToGrid(nShortData[0], nShortData[1], null, true);
			nByteData[0] = (byte)temp[0];
			nByteData[1] = (byte)temp[1];
			game.bUpdate |= 2;
		}
		return false;
	}
	
	/**
	 * Adds experience and applies as many level-ups as the total covers.
	 */
	void addExp(int nExp, boolean bAll)
    {
		if(!bAll)
		{
	        // When bAll is false and GameActivity.isPayForLevel is set, the gain is doubled.
	        if(GameActivity.isPayForLevel)
	        {
		        nLevelExp[0] += nExp * 2;
	        }
	        else
	        {
		        nLevelExp[0] += nExp;
	        }
		}
		else
		{
			nLevelExp[0] += nExp;
		}
        // Each loop pass spends one level's worth of experience, so a single large gain can raise
        // several levels.
        while(nLevelExp[0] >= nLevelExp[1])
        {
            if(nShortData[25] < game.player.MaxLevel)
            {
                nLevelExp[0] -= nLevelExp[1];
                // The threshold grows by level squared plus 100, using the level before it rises.
                // For example, leaving level 1 raises the need from 100 to 201, and leaving level
                // 2 raises it to 305.
                nLevelExp[1] += (nShortData[25] * nShortData[25]) + 100;
                setLevel(nShortData[25] + 1, 1, 1, true);
                nByteData[47] = (byte)game.disp.nObjPos[game.nObjItem[0][1]][1].length;
                game.player.nSkillValue++;
                addWord(game.StrWords[99] + nShortData[25] + game.StrWords[100]);
            }
            else
            {
                // At MaxLevel experience is zeroed, which also ends the loop.
                nLevelExp[0] = 0;
            }
        }
    }
	
	/**
	 * Adds count of something to the player, chosen by flag: 4 adds id as money, 5 adds an item, 6
	 * a potion, 7 a pet good, and any other flag adds or removes equipment in nGoods. It returns
	 * false only when GoodsCounter refuses the change, and shows a message only when isMe is true.
	 */
	boolean addObj(int id, int flag, int count, boolean isMe) {
		int size = 1;

		String name[] = {""};
		// Money is capped at 99999999, then title checks 3 to 5 run.
		if (flag == 4) {
			nMoney += id;
			if (nMoney > 99999999) {
				nMoney = 99999999;
			}
			if (id < 0) {
				if(isMe){
					addWord("\u5931\u53BB " + game.StrWords[41] + -id);
				}
			} else {
				if(isMe){
					addWord("\u83B7\u5F97 " + game.StrWords[41] + id);
				}
			}
			game.CheckTitleLevel(3, true);
			game.CheckTitleLevel(4, true);
			game.CheckTitleLevel(5, true);
		} else if (flag == 5) {
			// When the new count would pass 99, the count is set to 99 and StrWords[40] is shown.
			// No capacity check runs in that case, and the call still returns true.
			if (nArrayGoods[game.player.nGoodsOffset + id][size + 1] + count > 99) {
				nArrayGoods[game.player.nGoodsOffset + id][size + 1] = 99;
				if(isMe){
					addWord(game.StrWords[40]);
				}
			} else {
				// GoodsCounter decides whether inventory space allows this item. If it refuses,
				// nothing is stored.
				if (!game.gamesData.GoodsCounter(id + game.player.nGoodsOffset, disp.vecGetSetData(disp.nItemData, id, 2, 0, null, false), count,
						false)) {
					if(isMe){
						addWord(game.StrWords[39]);
					}
					return false;
				}
				// Item rows are written at nGoodsOffset + id with category 2, and the display name
				// is the text before the first '/'.
				nArrayGoods[game.player.nGoodsOffset + id][0] = (short) (game.player.nGoodsOffset + id);
				nArrayGoods[game.player.nGoodsOffset + id][size] = 2;
				nArrayGoods[game.player.nGoodsOffset + id][size + 1] += count;
				nArrayGoods[game.player.nGoodsOffset + id][size + 2] = (short) disp.vecGetSetData(disp.nItemData, id, 2, 0, null,
						false);
				nArrayGoods[game.player.nGoodsOffset + id][size + 3] = (short) disp.vecGetSetData(disp.nItemData, id, 6, 0, null,
						false);
				game.disp.vecGetSetData(game.disp.nItemData, id, 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				if (count < 0) {
					if(isMe){
						addWord("\u5931\u53BB " + name[0] + " X" + -count);
					}
				} else {
					taskGood(id, count);
					if(isMe){
						addWord("\u83B7\u5F97 " + name[0] + " X" + count);
					}
				}
			}
		} else if (flag == 6) {
			// Potions use the same rules as items, but they are indexed by their raw id and stored
			// with category 1.
			if (nArrayGoods[id][size + 1] + count > 99) {
				nArrayGoods[id][size + 1] = 99;
				if(isMe){
					addWord(game.StrWords[40]);
				}
			} else {
				if (!game.gamesData.GoodsCounter(id, disp.vecGetSetData(disp.nPotionsData, id, 1, 0, null, false), count, false)) {
					if(isMe){
						addWord(game.StrWords[39]);
					}
					return false;
				}
				nArrayGoods[id][0] = (short) id;
				nArrayGoods[id][size] = 1;
				nArrayGoods[id][size + 1] += count;
				nArrayGoods[id][size + 2] = (short) disp.vecGetSetData(disp.nPotionsData, id, 1, 0, null, false);
				nArrayGoods[id][size + 3] = (short) disp.vecGetSetData(disp.nPotionsData, id, 14, 0, null, false);
				game.disp.vecGetSetData(game.disp.nPotionsData, id, 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				if (count < 0) {
					if(isMe){
						addWord("\u5931\u53BB " + name[0] + " X" + -count);
					}
				} else if(isMe){
					addWord("\u83B7\u5F97 " + name[0] + " X" + count);

				}
			}
		} else if (flag == 7) {
			// Pet goods are kept in nPetGoods with category 3 and never pass through GoodsCounter.
			if (nPetGoods[id][size + 1] + count > 99) {
				nPetGoods[id][size + 1] = 99;
				if(isMe){
					addWord(game.StrWords[40]);
				}
			} else {
				nPetGoods[id][0] = (short) id;
				nPetGoods[id][size] = 3;
				nPetGoods[id][size + 1] += count;

				nPetGoods[id][size + 2] = (short) disp.vecGetSetData(disp.nPetData, id, 1, 0, null, false);
				nPetGoods[id][size + 3] = (short) disp.vecGetSetData(disp.nPetData, id, 10, 0, null, false);
				game.disp.vecGetSetData(game.disp.nPetData, id, 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				if (count < 0) {
					if(isMe){
						addWord("\u5931\u53BB " + name[0] + " X" + -count);
					}
				} else if(isMe){
					addWord("\u83B7\u5F97 " + name[0] + " X" + count);
				}
			}
		} else {
			// Equipment is counted as one slot per call.
			if (!game.gamesData.GoodsCounter(id, 1, count, false)) {
				if(isMe){
					addWord(game.StrWords[39]);
				}
				return false;
			}

			game.disp.vecGetSetData(game.disp.nFurnishmentData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
			if (count < 0) {
				// A negative count removes the first nGoods entry whose [0] is id and whose [1] is
				// flag. Entries added below store 0 in [1].
				for (int x = 0; x < nGoods.size(); x++) {
					short temp[] = (short[]) nGoods.elementAt(x);
					if (id == temp[0] && flag == temp[1]) {
						nGoods.removeElementAt(x);
						break;
					}
				}

				if(isMe){
					addWord("\u5931\u53BB " + name[0] + " X" + -count);
				}
				return true;
			}
			// One 11-field record is appended per call, whatever count is: [0] id, [2] 1, [3] data
			// column 1 and [10] data column 14.
			short[] temp = { (short) id, 0, 1, (short) disp.vecGetSetData(disp.nFurnishmentData, id, 1, 0, null, false),
					0, 0, 0, 0, 0, 0,
					(short) disp.vecGetSetData(disp.nFurnishmentData, id, 14, 0, null, false) };
			nGoods.addElement(temp);
			if(isMe){
				addWord("\u83B7\u5F97 " + name[0] + " X" + count);

			}

			// These specific equipment ids set matching GuanJun flags before title check 19.
			if (id == 153) {
				game.GuanJun[0] = 1;
				game.GuanJun[1] = 1;
			}
			if (id == 154) {
				game.GuanJun[2] = 1;
			}
			if (id == 155) {
				game.GuanJun[3] = 1;
			}
			if (id == 156) {
				game.GuanJun[4] = 1;
			}
			if (id == 180) {
				game.GuanJun[5] = 1;
			}
			if (id == 205) {
				game.GuanJun[6] = 1;
			}
			if (id == 211) {
				game.GuanJun[7] = 1;
			}
			game.CheckTitleLevel(19, true);
		}
		return true;
	}
	
	/**
	 * Queues a pickup message for drawUI and clears game.nDrawGetGoods so messages are drawn
	 * again.
	 */
	void addWord(String str)
    {
        game.nDrawGetGoods = false;
        int[] pos = new int[2];
        // When the newest queued message is the StrWords[39] text, any further message is dropped.
        if(nGoodsWord.size() > 1 && game.StrWords[39].equals(nGoodsWord.elementAt(nGoodsWord.size() - 2).toString()))
        {
        }
        else
        {
            // Each new message sits one line lower: y is decHeight - 30 plus the number of queued
            // pairs times nLineH.
            pos[0] = (MainDisp.decHeight - 30) + (nGoodsWord.size() / 2) * disp.nLineH;
            pos[1] = 0x00ffffff;
            nGoodsWord.addElement(str);
            nGoodsWord.addElement(pos);
        }
    }
	
	/**
	 * Skills 2, 3, 6, 7 and 8 have their cooldown cut by nSkill[14][1] in both the timer and the
	 * cooldown arc.
	 */
	boolean checkSkill(int nSkillNO)
    {
		return (nSkillNO >= 2 && nSkillNO <= 3) || (nSkillNO >= 6 && nSkillNO <= 8);
    }

	/**
	 * Sets both game-over flags at once.
	 */
	public void dead()
	{
		game.gameOver = true;
		game.bOver = true;
	}

	/**
	 * Handles player death: shows the gray-screen-free state, then revives or leaves the map.
	 */
	@Override
	public void destory()
	{
		isDialogShow = true;
		game.ScreenCenter = true;
		disp.GrayScreen = false;
		disp.clearKey();
		// If GameActivity.isPayForGame is unset, an alert is shown and the player is revived in
		// place. Otherwise the game switches to status 15 with returnStatus 4.
		if(!GameActivity.isPayForGame)
		{
			Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。", null, 2);
			restartWithoutMoney();
		}
		else
		{
			UI_SMS.returnStatus = 4;
			game.getSetStatus(0, 15, true);
		    game.nother.removeAllElements();
		    game.nother.trimToSize();
		    disp.nSaveStatus = 4;
		    game.player.GetsetGameTimer(true);
		}
	}

	/**
	 * Runs once per input poll. It always ticks the hurt banner and refills ready skills, then
	 * either settles an idle player or maps a key to an action, attack or direction.
	 */
	@Override
	void doKey(int key, boolean resetAction, int pointer)
	{
		disp.AttackButtonDown = false;
		disp.moveY = disp.moveX = -1;
		// The hurt banner counts down once per call and hides when it reaches zero.
		if(nHurtUi > 0)
		{
			nHurtUi--;
			if(nHurtUi <= 0)
			{
				game.nDrawHurtUI = false;
			}
		}
		// A skill's charge [4] jumps to its cooldown [2], which marks it ready, once its slot's
		// timer is 0.
		for(int l = 0; l < 6; l++)
		{
			if(nShortcut[l] >= 0 && nSkill[nShortcut[l]][4] < nSkill[nShortcut[l]][2] && SkillTimer[l] == 0)
			{
				nSkill[nShortcut[l]][4] = nSkill[nShortcut[l]][2];
			}
		}
		// With no key and no pointer the player returns to standing, or to action 12 while flying
		// across the map. Action 11 also sets stop for WhirlwindMove.
		if(key == 0 && pointer == 0)
		{
			game.bUpdate |= 1;
			if(resetAction)
			{
				if(nByteData[10] != 0 && nByteData[10] != 12)
				{
					if(GamesData.FlyCrossMap)
					{
						setAction(nByteData[9], nByteData[11], 12);
					}
					else
					{
						setAction(nByteData[9], nByteData[11], 0);
					}
				}
			}
			if(nByteData[10] == 11)
			{
				stop = true;
			}
			return;
		}
		// Actions 8 and 5 ignore all input.
		if(nByteData[10] == 8 || nByteData[10] == 5)
		{
			return;
		}
		// A pointer of 0 means key is already a key code. Otherwise pointer is translated.
		int keyCode = pointer == 0 ? key : game.getKey(pointer);
		byte attackFlag = 0;
		short newDir = -1;
		switch(keyCode)
		{
		default:
			break;

		// Keys 1, 3, 7, 9 and * cast the skills in slots 0 to 4. A cast needs a set slot, full
		// charge, enough MP and Fin_UsedSkill to accept it.
		case MainDisp.KEY_NUM1: // '1'
			if(nShortcut[0] >= 0 && nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2] && nShortData[4] >= TakeMP(nShortcut[0]) && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9]))
			{
				nByteData[44] = nShortcut[0];
				nShortData[4] -= TakeMP(nShortcut[0]);
				// For example, a cooldown of 10 with no reduction gives 1000*10/50 = 200. A skill
				// listed by checkSkill with nSkill[14][1] = 2 gives 160.
				SkillTimer[0] =  1000 * (nSkill[nShortcut[0]][2] - ((checkSkill(nShortcut[0])) ? nSkill[14][1] : 0)) / 50;
				nSkill[nShortcut[0]][4] = 0;
			}
            game.bUpdate |= 1;
			break;

		// Direction codes are 0 down, 1 right, 2 up and 3 left. A positive nEspecial[12] swaps
		// each key to the opposite direction.
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_NUM4: // '4'
			boolean isSkill = Response(nByteData[10]);
			if(isSkill)
			{
				if(nEspecial[12] <= 0)
				{
					newDir = 3;
				} else
				{
					newDir = 1;
				}
			}
			break;

		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM6: // '6'
			boolean isResponse = Response(nByteData[10]);
			if(isResponse)
			{
				if(nEspecial[12] <= 0)
				{
					newDir = 1;
				} else
				{
					newDir = 3;
				}
			}
			break;

		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM8: // '8'
			boolean res = Response(nByteData[10]);
			if(res)
			{
				if(nEspecial[12] <= 0)
				{
					newDir = 0;
				} else
				{
					newDir = 2;
				}
			}
			break;

		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_NUM2: // '2'
			boolean res2 = Response(nByteData[10]);
			if(res2)
			{
				if(nEspecial[12] <= 0)
				{
					newDir = 2;
				} else
				{
					newDir = 0;
				}
			}
			break;

		case MainDisp.KEY_NUM3: // '3'
			if(nShortcut[1] >= 0 && nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2] && nShortData[4] >= TakeMP(nShortcut[1]) && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9]))
			{
				nByteData[44] = nShortcut[1];
				nShortData[4] -= TakeMP(nShortcut[1]);
				SkillTimer[1] = 1000 * (nSkill[nShortcut[1]][2] - (checkSkill(nShortcut[1]) ?  nSkill[14][1] : 0)) / 50;
				nSkill[nShortcut[1]][4] = 0;
			}
            game.bUpdate |= 1;
			break;
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5: // '5'
			// Before attacking, the tile ahead is checked for an object whose type-7 trigger
			// fires. If one does, the player stops and the trigger is queued instead of attacking.
			short p[] = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
			short newX = p[0];
			short newY = p[1];
			XObj obj = game.passAble(newX, newY, nObjSpeed >> 16 & 0xff, nObjSpeed >> 24 & 0xff, this, true, null, 3);
			if(obj != null && obj != this)
			{
                if(obj.nDrawPos != null){
				    if(obj.runTrigger(7, 0))
				    {
					    setAction(nByteData[9], nByteData[11], 0);

					    GameShare share = new GameShare(obj.nByteData[8], 7, game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);

					    game.triggerVector.addElement(share);
					    game.disp.nSaveStatus = Games.GS_RUN;
					    game.getSetStatus(0, Games.GS_TRIGGER, true);
						return;
				    }
                }
                if(obj.nDrawPos == null)
                {
                }
			}
			boolean res3 = AnswerAttack();
			if(res3)
			{
				attackFlag = 3;
			}
            disp.ClearPointerRect();
			break;

		case MainDisp.KEY_POUND: // '#'
			// Cycles the minimap size through 0, 1, 2 and back to 0.
			game.miniMapSize++;
			if(game.miniMapSize > 2)
			{
				game.miniMapSize = 0;
			}
			game.initMiniMap();
            game.bUpdate |= 1;
            disp.clearKey();
            disp.clearPointer();
            disp.ClearPointerRect();
			break;

		case MainDisp.KEY_NUM7: // '7'
			if(nShortcut[2] >= 0 && nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2] && nShortData[4] >= TakeMP(nShortcut[2]) && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9]))
			{
				nByteData[44] = nShortcut[2];
				nShortData[4] -= TakeMP(nShortcut[2]);
				SkillTimer[2] = 1000 * (nSkill[nShortcut[2]][2] - (checkSkill(nShortcut[2]) ? nSkill[14][1] : 0)) / 50;
				nSkill[nShortcut[2]][4] = 0;
			}
            game.bUpdate |= 1;
            disp.clearKey();
            disp.clearPointer();
            disp.ClearPointerRect();
			break;

		case MainDisp.KEY_NUM9: // '9'
			if(nShortcut[3] >= 0 && nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2] && nShortData[4] >= TakeMP(nShortcut[3]) && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9]))
			{
				nByteData[44] = nShortcut[3];
				nShortData[4] -= TakeMP(nShortcut[3]);
				SkillTimer[3] = 1000 * (nSkill[nShortcut[3]][2] - (checkSkill(nShortcut[3]) ? nSkill[14][1] : 0)) / 50;
				nSkill[nShortcut[3]][4] = 0;
			}
            game.bUpdate |= 1;
			break;

		case MainDisp.KEY_STAR: // '*'
			if(nShortcut[4] >= 0 && nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2] && nShortData[4] >= TakeMP(nShortcut[4]) && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9]))
			{
				nByteData[44] = nShortcut[4];
				nShortData[4] -= TakeMP(nShortcut[4]);
				SkillTimer[4] =  1000 * (nSkill[nShortcut[4]][2] - (checkSkill(nShortcut[4])  ?  nSkill[14][1] : 0)) / 50;
				nSkill[nShortcut[4]][4] = 0;
			}
            game.bUpdate |= 1;
			break;

		case MainDisp.KEY_NUM0: // '0'
			// Flying is blocked while TryFlyTime is still 10. Otherwise the player flies if
			// nSMSEver[7] is 1 or flying is already on, and a dialog is posted instead when
			// neither holds.
			if(TryFlyTime != 10)
			{
				if(disp.nSMSEver[7] == 1 || GamesData.FlyCrossMap)
				{
					game.gamesData.FlyCrossMap(nByteData[9]);
				}
				else
				{
					// The dialog is posted to the Android UI thread with runOnUiThread.
					GameActivity.getInstance().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							GameActivity.getInstance().smsDialog(3, Games.smsPoint_detail, 0);
						}
					});
				}
			}
			else
			{
				Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
			}
            game.bUpdate |= 1;
            disp.clearKey();
            disp.clearPointer();
            disp.ClearPointerRect();
			break;

		// Key 124 opens status 15 with returnStatus 0, clearing nother first.
		case 124:
			UI_SMS.returnStatus = 0;
			game.getSetStatus(0, 15, true);
		    game.nother.removeAllElements();
		    game.nother.trimToSize();
		    disp.nSaveStatus = 4;
		    game.player.GetsetGameTimer(true);
            game.bUpdate |= 1;
            disp.clearKey();
            disp.clearPointer();
            disp.ClearPointerRect();
			break;
			
		case 125:
			// Key 125 works only while isPayForTiYanLiBao2 is unset, choosing returnStatus 2 or 3
			// by isPayForTiYanLiBao.
			if(!GameActivity.isPayForTiYanLiBao2)
			{
				if(!GameActivity.isPayForTiYanLiBao)
				{
					UI_SMS.returnStatus = 2;
				}
				else
				{
					UI_SMS.returnStatus = 3;
				}
				game.getSetStatus(0, 15, true);
			    game.nother.removeAllElements();
			    game.nother.trimToSize();
			    disp.nSaveStatus = 4;
			    game.player.GetsetGameTimer(true);
	            game.bUpdate |= 1;
	            disp.clearKey();
	            disp.clearPointer();
	            disp.ClearPointerRect();
			}
			break;
		}
		// From standing or walking, an attack starts action 3 at combo step 0.
		if(attackFlag > 0)
		{
			switch(nByteData[10])
			{
			case 0: // '\0'
			case 1: // '\001'
				nByteData[12] = 0;
				nByteData[42] = 0;
				setAction(nByteData[9], nByteData[11], 3);
				break;
			case 3: // '\003'
				// During an attack, a press in the last three frames advances the combo step once
				// per nActSwit. Steps run 0 to 3 and then wrap back to 0.
				if(nByteData[6] > nDrawPos[nByteData[7]].length - 4)
				{
					if(nActSwit)
					{
						nByteData[12]++;
						nActSwit = false;
					}
					if(nByteData[12] > 3)
					{
						nByteData[12] = 0;
					}
				}
				break;

			default:
				break;
			}
            game.bUpdate |= 1;
		}
		if(newDir >= 0)
		{
			stop = false;
			// In action 18, a direction key sets speed 5 and only turns the player, keeping the
			// action.
			if(nByteData[10] == 18)
			{
				if(nByteData[10] == 18)
				{
					nByteData[22] = 5;
				}
				setAction(newDir, newDir, nByteData[10]);
				game.bUpdate |= 1;
			}
			else
			{
				// A first press in a new direction only turns the player.
				if(nByteData[9] != newDir)
				{
					setAction(newDir, newDir, nByteData[10]);
				}
				else
				{
					// A press in the current direction starts walking from frame 1, using action
					// 11 while flying and action 1 otherwise.
					if(nByteData[10] != 1&& nByteData[10] != 11)
					{
						if(GamesData.FlyCrossMap)
						{
							setAction(newDir, newDir, 11);
						}
						else
						{
							setAction(newDir, newDir, 1);
						}
						nByteData[6] = 1;
						game.bUpdate |= 1;
					}
				}
			}
		}
	}
	
	void drawAttribute(Graphics g, int x, int y, String sTmp)
	{
		game.disp.drawString(g, x, y, sTmp, false, null, 6, 11);
	}
	
	/**
	 * Draws the HUD over the map: frames, HP, MP and experience bars, level, attack button, clock,
	 * combo, potion counts, skill slots and the first queued message. It returns early when the
	 * player has no draw data or nDrawUI is set.
	 */
	void drawUI(Graphics g)
	{
		if(nDrawPos == null || nDrawUI)
		{
			return;
		}
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, -1, null);
		disp.drawUI(g, disp.uiSTRole, 0, 0, 0, -1, null);
		short statusFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 15);
		// Animates frames 2 to 6, changing every 4 ticks. For example, a tick of 13 gives 3 % 5 +
		// 2 = 5.
		int count = 2 + ((game.nGameStatus[0] / 4) % 5);
		disp.drawUI(g, disp.uiSTRole, statusFrame[0], statusFrame[1], 24, count, null);
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 15, null);
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 28, null);
		short giftFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 29);
		if(!GameActivity.isPayForTiYanLiBao2)
		{
			int ncount = 2 + ((game.nGameStatus[0] / 4) % 5);
			disp.drawUI(g, disp.uiSTRole, giftFrame[0], giftFrame[1], 24, ncount, null);
			if(!GameActivity.isPayForTiYanLiBao)
			{
				disp.drawUI(g, disp.uiSTRole, giftFrame[0], giftFrame[1], 24, 0, null);
			}
			else
			{
				disp.drawUI(g, disp.uiSTRole, giftFrame[0], giftFrame[1], 24, 1, null);
			}
		}
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 16, null);
		disp.drawUI(g, disp.uiSTRole, 0, MainDisp.decHeight, 0, -1, null);
		short hpFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 0);
		// The HP bar is 129 pixels at full health, so 50 of 200 HP clips it to 32 pixels. The MP
		// bar uses the same scale, and the experience bar uses 161 pixels.
		int HP = nIntData[0] * 129 / nIntData[1];
		short hpClip[] = {
			hpFrame[0], hpFrame[1], (short)(hpFrame[0] + HP), (short)(hpFrame[1] + 13)
		};
		disp.drawUI(g, disp.uiSTRole, hpFrame[0], hpFrame[1], 1, 0, hpClip);
		short mpFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 1);
		int MP = nShortData[4] * 129 / nShortData[6];
		short mpClip[] = {
			mpFrame[0], mpFrame[1], (short)(mpFrame[0] + MP), (short)(mpFrame[1] + 13)
		};
		disp.drawUI(g, disp.uiSTRole, mpFrame[0], mpFrame[1], 1, 1, mpClip);
		short expFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 2);
		int Exp = nLevelExp[0] * 161 / nLevelExp[1];
		short expClip[] = {
			expFrame[0], expFrame[1], (short)(expFrame[0] + Exp), (short)(expFrame[1] + 13)
		};
		disp.drawUI(g, disp.uiSTRole, expFrame[0], expFrame[1], 1, 2, expClip);
		short levelFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 13);
		// The level number shifts left 5 pixels per extra digit to stay centred.
		if(game.player.nShortData[25] < 10)
		{
			drawAttribute(g, levelFrame[0] + 17, levelFrame[1], game.player.nShortData[25] + "");
		}
		else if(game.player.nShortData[25] < 100)
		{
			drawAttribute(g, levelFrame[0] + 12, levelFrame[1], game.player.nShortData[25] + "");
		}
		else
		{
			drawAttribute(g, levelFrame[0] + 7, levelFrame[1], game.player.nShortData[25] + "");
		}
		short attackFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
		if(disp.AttackButtonDown)
		{
			disp.drawUI(g, disp.uiSTRole, attackFrame[0], attackFrame[1], 1, 19, null);
		}
		else
		{
			disp.drawUI(g, disp.uiSTRole, attackFrame[0], attackFrame[1], 1, 18, null);
		}
		if(heti)
		{
			disp.drawUI(g, disp.uiSTRole, 295, 420, 8, 15, null);
		}
		if(addDefence)
		{
			disp.drawUI(g, disp.uiSTRole, 325, 420, 8, 10, null);
		}
		if(game.drawClock)
		{
			int nTime;
			int nTime2;
			// ClockTime counts 20 ticks per second. For example, 2500 shows as 02:05, since
			// 2500/1200 = 2 and 100/20 = 5.
			nTime = game.ClockTime / 1200;
			if(nTime < 10)
			{
				game.disp.drawString(g, MainDisp.decWidth - 75, 80, "0" + nTime, false, null, 7, 15);
			}
			else
			{
				game.disp.drawString(g, MainDisp.decWidth - 75, 80, nTime + "", false, null, 7, 15);
			}
			game.disp.drawString(g, MainDisp.decWidth - 42, 80, ":", false, null, 7, 15);
			nTime2 = game.ClockTime % 1200 / 20;
			if(nTime2 < 10)
			{
				game.disp.drawString(g, MainDisp.decWidth - 75 + 40, 80, "0" + nTime2, false, null, 7, 15);
			}
			else
			{
				game.disp.drawString(g, MainDisp.decWidth - 75 + 40, 80, nTime2 + "", false, null, 7, 15);
			}
		}
		int delty = disp.font.getHeight();
		if(nHurtUi > 0)
		{
			g.setFont(disp.font);
			disp.drawFrame(g, MainDisp.decWidth / 2 - 70, 10, 140, 10 + disp.nLineH, 0x130d0d, 24, 24, 1, 8, 0);
			MainDisp.drawDString(drawName, MainDisp.decWidth / 2 - disp.font.stringWidth(drawName) / 2, 15, g, 0x00ffffff, 0, 20);
		}
		if(Combo > 0)
		{
			// Combo digits shift 25 pixels left per extra digit.
			game.disp.drawString(g, MainDisp.decWidth - 65 - 90, delty + 70, "%", false, null, 7, 13);
			if(Combo < 10)
			{
				game.disp.drawString(g, MainDisp.decWidth - 65 - 90 - 25, delty + 70, Combo + "", false, null, 12, 25);
			}
			else if(Combo < 100)
			{
				game.disp.drawString(g, MainDisp.decWidth - 65 - 90 - 50, delty + 70, Combo + "", false, null, 12, 25);
			}
			else if(Combo < 1000)
			{
				game.disp.drawString(g, MainDisp.decWidth - 65 - 90 - 75, delty + 70, Combo + "", false, null, 12, 25);
			}
			else
			{
				game.disp.drawString(g, MainDisp.decWidth - 65 - 90 - 100, delty + 70, Combo + "", false, null, 12, 25);
			}
		}
		for(int k = 0; k < 2; k++)
		{
			short potionFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, 0, MainDisp.decHeight, 0, k + 9);
			disp.drawUI(g, disp.uiSTRole, potionFrame[0] - 1, potionFrame[1] + 4, 9, k + 8, null);
			short GoodsCount = 0;
			// Potion slot k shows the summed counts of nArrayGoods rows 4k to 4k+3.
			for(int j = 0; j < 4; j++)
			{
				GoodsCount += nArrayGoods[k * 4 + j][2];
			}
			if(GoodsCount > 99)
			{
				game.disp.drawString(g, potionFrame[0] + 8, potionFrame[1] + 2, GoodsCount + "", false, null, 6, 11);
			} else
			if(GoodsCount > 9)
			{
				game.disp.drawString(g, potionFrame[0] + 8, potionFrame[1] + 2, GoodsCount + "", false, null, 6, 11);
			} else
			{
				game.disp.drawString(g, potionFrame[0] + 8, potionFrame[1] + 2, GoodsCount + "", false, null, 6, 11);
			}
		}
		for(int slot = 0; slot < 5; slot++)
		{
			short skillFrame[] = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, slot + 3);
			if(nShortcut[slot] >= 0)
			{
				// Shortcut 15 uses icon 9. Every other skill uses its own index as the icon.
				game.disp.drawUI(g, game.disp.uiSTRole, skillFrame[0] - 1, skillFrame[1] + 1, 10, nShortcut[slot] == 15 ? 9 : nShortcut[slot], null);
				// Slots the player cannot pay MP for get a gray overlay.
				if(nShortData[4] < TakeMP(nShortcut[slot]))
				{
					game.disp.drawUI(g, game.disp.uiSTRole, skillFrame[0], skillFrame[1], 10, 10, null);
				}
				// The dark arc is the remaining share of the cooldown. For example, a timer of 100
				// out of 200 gives 180 degrees.
				if(nSkill[nShortcut[slot]][4] < nSkill[nShortcut[slot]][2])
				{
					// cooldown sweep angle
					int cooldownAngle = (SkillTimer[slot] * 50) * 360 / (1000 * (nSkill[nShortcut[slot]][2] - ((checkSkill(nShortcut[slot])) ? nSkill[14][1] : 0)));
					g.setColor(0x1e1e1e);
					g.fillArc(skillFrame[0] - 22 - 6 - 4, skillFrame[1] - 24 - 3 - 4, 64, 64, -90, -cooldownAngle);
				}
			}
		}

		if(!game.nDrawGetGoods)
		{
			for(int idx = 0; idx < nGoodsWord.size() / 2; idx++)
			{
				// Only the first queued message is drawn, and only while its y is at most
				// decHeight - 30.
				if(idx <= 0)
				{
					int wordPos[] = (int[])nGoodsWord.elementAt(idx * 2 + 1);
					if(wordPos[0] <= MainDisp.decHeight - 30)
					{
						MainDisp.draw5DString(nGoodsWord.elementAt(idx * 2).toString(), nGoodsWord.elementAt(idx * 2).toString().length() * disp.font.getHeight() / 2, MainDisp.decHeight / 2, g, 0x00ffffff, 0, 17);
					}
				}
			}

		}
		// Resets the clip to the full screen, since the bars above draw with narrower clips.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	/**
	 * Returns the player to a fresh level-1 state with default shortcuts, experience 0/100 and no
	 * active effects.
	 */
	@Override
	void reset()
	{

		for(int i = 0; i < game.player.nSkill.length; i++)
        {
            game.player.nSkill[i][1] = 0;
        }

        for(int i = 0; i < nEspecial.length; i++)
        {
            nEspecial[i] = 0;
        }

        nShortData[12] = 0;
        nShortData[23] = 0;

        nShortcut = new byte[6];
        enemyUI = new int[5];
        nByteData[13] = 1;
        setLevel(1, 0, 0, false);
        nCurrentTotal = 0;
        nShortcut[0] = 0;
        nShortcut[1] = 4;
        nShortcut[2] = 1;
        nShortcut[3] = 5;
        nShortcut[4] = -1;
        nShortcut[5] = -1;
        nLatestVillage = 0;
        nLevelExp[0] = 0;
        nLevelExp[1] = 100;
        heti = false;
        addDefence = false;
        disp.replaceUI(0, 0);

        // Quietly grants 10 each of potions 0 and 4, adding to any count already held.
        addObj(0, 6, 10, false);
        addObj(4, 6, 10, false);
	}

	/**
	 * Revives the player: stands them up, grants 200 ticks of unHitTime and saves settings. It
	 * then clears effects 8 to 13, restores speed values from their stored bases and fills HP and
	 * MP.
	 */
	public void restart()
    {
		disp.GrayScreen = false;
        setAction(nByteData[9], nByteData[11], 0);
        game.ScreenCenter = false;
        game.player.unHitTime = 200;
        Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
        nHurtNum.removeAllElements();

        for (int i = 0; i < 6; i++)
        {
        	nEspecial[8 + i] = 0;
        }
        nByteData[43] = 0;
        // nByteData[75] and [22] are restored from their bases in [31] and [32].
        nByteData[75] = nByteData[31];
        nByteData[22] = nByteData[32];
        nIntData[0] = nIntData[1];
        nShortData[4] = nShortData[6];
    }

	/**
	 * Performs the same revive steps as restart, and is the path destory uses.
	 */
	public void restartWithoutMoney()
    {
        disp.GrayScreen = false;
        setAction(nByteData[9], nByteData[11], 0);
        game.ScreenCenter = false;
        game.player.unHitTime = 200;
        Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
        nHurtNum.removeAllElements();

        for (int i = 0; i < 6; i++)
        {
        	nEspecial[8 + i] = 0;
        }
        nByteData[43] = 0;
        nByteData[75] = nByteData[31];
        nByteData[22] = nByteData[32];
        nIntData[0] = nIntData[1];
        nShortData[4] = nShortData[6];
    }

	/**
	 * Unlocks the first village whose id matches and makes it the latest. Unknown ids change
	 * nothing.
	 */
	void setVillage(int villageID)
    {
        for (int i = 0; i < Village.length; i++)
        {
                if(villageID == Village[i][0])
                {
                        Village[i][3] = 1;
                        nLatestVillage = (byte)i;
                        break;
                }
        }
    }

	/**
	 * Sets up a level-40 state with shortcuts 4 to 7 and a 10000000 experience threshold, then
	 * grants 10 of potion 0.
	 */
	void superReset()
	{
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
		nShortData[12] = 0;
		nCurrentTotal = 0;
		nShortcut[0] = 4;
		nShortcut[1] = 5;
		nShortcut[2] = 6;
		nShortcut[3] = 7;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 10000000;

		addObj(0, 6, 10, false);
	}

	void taskGood(int id, int count)
	{

	}

	/**
	 * Applies a potion by its category in column 1: 9 restores HP, 10 restores MP and 14 opens a
	 * bag of random rewards. It returns false only when HP or MP is already full, and title checks
	 * 15 and 16 run otherwise.
	 */
	boolean usedItem(int ItemNO)
	{
		if(disp.vecGetSetData(game.disp.nPotionsData, ItemNO, 1, 0, null, false) == 9)
		{
			if(nIntData[0] == nIntData[1])
			{
				Dialog.getInstance(game).alert("满血无法使用药剂", null, 2);
				return false;
			}
			// Restores 10 times column 3, capped at the maximum.
			int temp = disp.vecGetSetData(game.disp.nPotionsData, ItemNO, 3, 0, null, false) * 10;
			nIntData[0] += temp;
			if(nIntData[0] > nIntData[1])
			{
				nIntData[0] = nIntData[1];
			}
			game.useRedItemTime++;
		}
		else if(disp.vecGetSetData(game.disp.nPotionsData, ItemNO, 1, 0, null, false) == 10)
		{
			if(nShortData[4] == nShortData[6])
			{
				Dialog.getInstance(game).alert("满蓝无法使用药剂", null, 2);
				return false;
			}
			int temp = disp.vecGetSetData(game.disp.nPotionsData, ItemNO, 3, 0, null, false) * 10;
			nShortData[4] += temp;
			if(nShortData[4] > nShortData[6])
			{
				nShortData[4] = nShortData[6];
			}
			game.useBlueItemTime++;
		}
		else if(disp.vecGetSetData(game.disp.nPotionsData, ItemNO, 1, 0, null, false) == 14)
		{
			Vector temp = new Vector();
			String name[] = {""};
			for(int i = 0; i < 3; i++)
			{
				// A bag holds three reward entries at columns i*3+2, i*3+3 and i*3+4, giving type,
				// value and percent chance. An entry with type 0 is skipped.
				int type = disp.vecGetSetData(game.disp.nPotionsData, ItemNO, i * 3 + 2, 0, null, false);
				int ran = disp.vecGetSetData(game.disp.nPotionsData, ItemNO, i * 3 + 4, 0, null, false);
				int r = game.getRand(100);
				if(type != 0)
				{
					// r is between 0 and 99, so a chance of 30 succeeds 30 percent of the time.
					if(r < ran)
					{
						int n = disp.vecGetSetData(game.disp.nPotionsData, ItemNO, i * 3 + 3, 0, null, false);
						// Most reward types grant 1 to 3 units.
						int count = game.getRand(3) + 1;
						switch(type)
						{
						case 1: //装备
							if(!addObj(n, 0, 1, false))
							{
								addWord(game.StrWords[39]);
								break;
							}
							game.disp.vecGetSetData(game.disp.nFurnishmentData, n, 0, 0, name, false);
							name[0] = MainDisp.splitString(name[0], '/')[0];
							temp.addElement(name[0] + " X1");
							break;

						case 2: //图纸
							Vector vec = new Vector();
		                    for (int m = 0; m <= disp.nItemData.size() / 2 - 2; ++m)
		                    {
								int tuzhi = disp.vecGetSetData(disp.nItemData, m, 4, 0, null, false);
								// Blueprints use the same category code as Collection: tens must
								// match, and a ones digit of 0 accepts any item in the group.
								if (tuzhi / 10 == n / 10)
								{
									if (n % 10 == 0)
									{
										vec.addElement(m + "");
									}
									else if (tuzhi % 10 == n % 10)
									{
										vec.addElement(m + "");
									}
								}
		                    }
							if (vec.size() > 0)   //随机找出一个物品
						    {
								int rand = game.getRand(vec.size());
								int objID = Integer.parseInt(vec.elementAt((byte)rand).toString());
								if(!addObj((byte)objID, 5, count, false))
								{
									addWord(game.StrWords[39]);
									break;
								}
								game.disp.vecGetSetData(game.disp.nItemData, (byte)objID, 0, 0, name, false);
								name[0] = MainDisp.splitString(name[0], '/')[0];
								temp.addElement(name[0] + " X" + count);
						    }
							break;
							
						case 3: //糖果
							if(!addObj(n, 6, count, false))
							{
								addWord(game.StrWords[39]);
								break;
							}
							game.disp.vecGetSetData(game.disp.nPotionsData, n, 0, 0, name, false);
							name[0] = MainDisp.splitString(name[0], '/')[0];
							temp.addElement(name[0] + " X" + count);
							break;
							
						case 4: //金币
							// Money varies within 20 percent of n. For example, n = 500 with a
							// roll of -10 gives 450.
							count = game.getRand(41) - 20;
							addObj((count * n / 100) + n, 4, 0, false);
							temp.addElement("金钱" + (count * n / 100 + n));
							break;
							
						case 5: //宠物
							addObj(n, 7, count, false);
							game.disp.vecGetSetData(game.disp.nPetData, n, 0, 0, name, false);
							name[0] = MainDisp.splitString(name[0], '/')[0];
							temp.addElement(name[0] + " X" + count);
							break;
						}
					}
				}
			}
			// Rewards are listed in one alert, up to three names joined with commas. An empty bag
			// shows a different alert.
			if(temp.size() > 0)
			{
				String word1 = temp.elementAt(0).toString();
				String word2 = "";
				if(temp.size() > 1)
				{
					word2 += "," + temp.elementAt(1).toString();
				}
				String word3 = "";
				if(temp.size() > 2)
				{
					word3 += "," + temp.elementAt(2).toString();
				}
				Dialog.getInstance(game).alert("恭喜你获得了" + word1 + word2 + word3, null, 2);
			}
			else
			{
				Dialog.getInstance(game).alert("福袋里什么都没，祝您好运", null, 2);
			}
		}
		game.CheckTitleLevel(15, true);
		game.CheckTitleLevel(16, true);
		return true;
	}
}
