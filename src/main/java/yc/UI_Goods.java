/*
 * Runs the equipment and bag screen. doKey turns touches into key codes and steps a state machine
 * over three fields: nUILayer (slot bar or goods area), nUIStatus (the nine equipped slots or the
 * paged bag grid) and nSelDetailed (browsing, action menu, info text, hole or column-4 panel,
 * material lists 5–7). doSelect carries out the chosen action. JingLian, setBaoShi and setFM apply
 * a material, remove one unit of it and rebuild nTempGoods through getSetTempGoods(2, nGoodsType).
 * drawUI renders the same state every frame and writes pointerX/pointerY and itemInfo, which doKey
 * reads for the action-menu hit tests and the info scroll range. The material tables BaoShi,
 * JuanZhou and JingLian hold row indexes into nTempNoEquipGoods as it was when each table was
 * built.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Goods extends GameUI
{
	/**
	 * First list row shown in the scrolling panels (info text and material lists 5–7). Each panel
	 * opener resets it to 0, and the material lists derive it from the cursor so the cursor stays
	 * among the four drawn rows.
	 */
	int	nOffset;
	/**
	 * Zeroed whenever the selection, layer or page changes.
	 */
	short MoveStr=0,MoveTime=0;
	/**
	 * Wrapped lines of the current item text, rewritten by drawUI. doKey uses its length to bound
	 * the info-panel scroll, and the one-element start value keeps that length check working
	 * before the first draw.
	 */
	String[] itemInfo = {""};
	/**
	 * Vertical inset of the info text inside its 300-pixel-high panel. drawUI subtracts it twice
	 * when counting visible lines, which gives the same 290 that doKey divides by nLineH.
	 */
	byte offY = 5;
	/**
	 * Screen position of the current cursor, -1 until drawUI first places it. drawUI moves it to
	 * the selected slot, grid cell or list row, and doKey anchors every action-menu button (frame
	 * 23) on it, so the menu hit areas follow the last drawn cursor.
	 */
	int pointerX = -1, pointerY = -1;
	public UI_Goods(Games g)
	{
		super(g);
		disp = g.disp;
		// Grid geometry shared by drawing and touch mapping: index 2 is the cell pitch in pixels
		// on both axes, index 1 the rows per page and index 0 the columns.
		nByteDataWH[2] = 65;
		nByteDataWH[1] = 2;//高
		nByteDataWH[0] = 8;//宽
		// Until a list is loaded the total is one full page, 8 × 2 = 16 cells; the back key
		// restores this value when leaving the goods area.
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	/**
	 * Rolls and applies one level of JingLian to the selected gear, then consumes the chosen
	 * material. An ID of 2 (column 2 of the material's nPotionsData row) succeeds outright; any
	 * other ID succeeds when the roll is below JingLianProbability at the current level. doSelect
	 * refuses to open the material list at level 9, which keeps lv inside the table's entries 0–8.
	 * Example: at level 3 the threshold is 5000, so a roll of 4999 succeeds and 5000 fails.
	 */
	public void JingLian(int nSelected, int ID)
	{
		byte suc = 0;
		if (ID == 2)
			suc = 1;
		else
		{
			int rand = game.getRand(10000);//0~9999
			// Both branches below replace this starting value; it only survives if nUIStatus is
			// neither 0 nor 1.
			short lv = 9;
			if (nUIStatus == 0)
				lv = game.player.nFurnishment[nGoodsType][8];
			else
				lv = nTempGoods[nSelected][8];
			if (rand < JingLianProbability[lv])
				suc = 1;
			else
				suc = 0;
		}
		// Equipped slots also add their gain to the player's totals in nShortData, while bag items
		// only store the new level in column 8.
		if (nUIStatus == 0)
		{
			game.player.nFurnishment[nGoodsType][8] += suc;
			if (nGoodsType == 0 && suc == 1)
			{
				// Slot 0 adds 3 × new level × the column-13 value of its nFurnishmentData row to
				// nShortData[23], which drawUI includes in the attack figure. Example: column 13 =
				// 4 and level 2 → 3 adds 3 × 3 × 4 = 36. Because suc is added first, the new level
				// is used, and a failed roll skips this block.
				game.player.nShortData[23] += 3 * game.player.nFurnishment[nGoodsType][8] * disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0] - 1, 13, 0, null, false);
				// Equipped ids are looked up one below their stored value (every slot lookup
				// subtracts 1), while bag ids are used as stored, so 37 here and 36 in the bag
				// branch name the same row.
				if (game.player.nFurnishment[nGoodsType][0] == 37 && game.player.nFurnishment[nGoodsType][8] == 9)
					game.CheckTitleLevel(17, true);
			} else if (suc == 1)
			{
				// Other slots add the column-13 value once per success to nShortData[12], which
				// drawUI feeds into the defence figure.
				game.player.nShortData[12] += disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0] - 1, 13, 0, null, false);
			}
		} else if (nUIStatus == 1)
		{
			// nTempGoods is a working copy, so the level is also written to the matching entry of
			// game.player.nGoods, found by scanning for the index held in
			// nTempEquipGoodsID[nSelected].
			nTempGoods[nSelected][8] += suc;
			for (int j = 0; j < game.player.nGoods.size(); j++)
			{
				if (nTempEquipGoodsID[nSelected] == j)
				{
					((short[]) game.player.nGoods.elementAt(j))[8] += suc;
				}
			}
			if (nTempGoods[nSelected][0] == 36 && nTempGoods[nSelected][8] == 9)
			{
				game.CheckTitleLevel(17, true);

			}

		}
		// The dialog text depends on suc alone and is shown after the state change has been
		// applied.
		if (suc == 0)
			Dialog.getInstance(game).alert("精炼失败", null, 2);
		else
			Dialog.getInstance(game).alert("精炼成功", null, 2);

		// Removes one unit of the material. JingLian[nGoodsSelY][2] is its row in
		// nTempNoEquipGoods as recorded by getHadJingLian, so this must run before the rebuild on
		// the next line changes that list.
		deleteItem(nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][1], 0, 0, 0, 0, 0, 0);
		getSetTempGoods(2, nGoodsType);

	}

	/**
	 * Turns the per-action flags in ButtonType into Button, the list the action-menu cursor
	 * nGoodsSelY walks. nSelected is the slot index in slot mode and the grid index in bag mode.
	 * Flags are only set here; resetButton is called when the menu closes by the back key or after
	 * an action.
	 */
	void checkButtonType(int nSelected)
	{
		if (nUIStatus == 0)
		{

			// A slot counts as occupied when nShortData[15 + slot] is positive. Action 8 is
			// offered for any occupied slot, 4 for all but slots 5–7, 5 when the item has holes,
			// and 6 only for slot 0.
			if (game.player.nShortData[15 + nSelected] > 0)
			{
				ButtonType[8] = 1;
				if (nSelected != 5 && nSelected != 6 && nSelected != 7)
					ButtonType[4] = 1;
				if (checkHole(game.player.nShortData[15 + nSelected] - 1) > 0)
				{
					ButtonType[5] = 1;
				}
				if (nSelected == 0)
				{
					ButtonType[6] = 1;
				}

			}

		} else if (nUIStatus == 1)
		{
			// Column 3 of a bag row is the category. Categories 14, 9 and 10 offer action 2.
			// Categories below 9 offer action 0, plus 4 below 6, 5 with holes and 6 for category
			// 1. Categories 11–13 get no extra action. Every valid bag row also gets actions 8 and
			// 10.
			if (nTempGoods != null && nSelected < nTempGoods.length)
			{
				ButtonType[8] = 1;
				if (nTempGoods[nSelected][3] == 14)
				{
					ButtonType[2] = 1;
				} else if (nTempGoods[nSelected][3] < 11)
				{
					if (nTempGoods[nSelected][3] >= 9)
					{
						ButtonType[2] = 1;
					} else
					{
						ButtonType[0] = 1;
						if (nTempGoods[nSelected][3] < 6)
						{
							ButtonType[4] = 1;
						}
						if (checkHole(nTempGoods[nSelected][0]) > 0)
						{
							ButtonType[5] = 1;
						}
						if (nTempGoods[nSelected][3] == 1)
						{
							ButtonType[6] = 1;
						}
					}
				}
				ButtonType[10] = 1;
			}
		}
		// Two passes: the first counts the set flags, the second fills Button with their indexes
		// in ascending order. Example: flags at 0, 4, 8 and 10 give Button = {0, 4, 8, 10}, and
		// cursor 1 selects action 4.
		byte nCount = 0;
		for (int i = 0; i < ButtonType.length; i++)
		{
			if (ButtonType[i] == 1)
			{
				nCount++;
			}
		}
		Button = new byte[nCount];
		nCount = 0;
		for (int i = 0; i < ButtonType.length; i++)
		{
			if (ButtonType[i] == 1)
			{
				Button[nCount] = (byte) i;
				nCount++;
			}
		}
	}

	/**
	 * Handles keys and touches. A touch arrives packed in pointer and is translated into a key code
	 * in nKey, and the switch below then handles both kinds the same way. While any guide flag is
	 * set, touches are ignored, but key codes still reach the switch.
	 */
	void doKey(int nKey, int gameStatus, int pointer)
	{
		// Touch translation is skipped while a guide runs; the else branch at the end only
		// refreshes the list.
		if (!game.player.FMGuide && !game.player.EquipGuide && !game.player.JingLianGuide)
		{
			// With the action menu open, its buttons are frame-23 parts placed around the last
			// drawn cursor (pointerX, pointerY).
			if (nSelDetailed == 1)
			{
				disp.ClearPointerRect();
				if (pointer != 0)
				{

					// pointer packs x in the high 16 bits and y in the low 16, both in screen
					// pixels.
					int pointerx = pointer >> 16;
					int pointery = pointer & 0xffff;

					short[] offset = null;
					disp.clearPointer();
					// Each test below accepts a touch within 35 design units of a button centre,
					// scaled into screen pixels by screenWidth/decWidth and
					// screenHeight/decHeight. Example: with a 2:1 ratio and a centre x of 100, x
					// from 130 to 270 hits. The conditions match those drawUI uses to draw each
					// part as active, so greyed buttons do not react.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 0);
					if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 9)
					{
						if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
						{
							doSelect(0);
						}
					}

					// Part 0 also serves action 2 for categories 9, 10 and 14; the two conditions
					// exclude each other, so at most one fires.
					if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && (nTempGoods[nGoodsSel][3] == 9 || nTempGoods[nGoodsSel][3] == 10 || nTempGoods[nGoodsSel][3] == 14))
					{
						if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
						{
							doSelect(2);
						}
					}
					// Part 4 maps to action 6, offered for equipped slot 0 or a bag item of
					// category 1.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 4);

					if ((nUIStatus == 0 && nUILayer == 1 && this.nGoodsType == 0 && game.player.nShortData[15 + this.nGoodsType] > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] == 1))
					{
						if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
						{
							doSelect(6);
						}
					}

					// Part 3 maps to action 5 and needs at least one hole, counted by checkHole on
					// the slot id minus 1 or on the bag id as stored.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 3);
					if ((nUIStatus == 0 && nUILayer == 1 && this.nGoodsType < 8 && game.player.nShortData[15 + this.nGoodsType] > 0 && checkHole(game.player.nShortData[15 + this.nGoodsType] - 1) > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 9 && checkHole(nTempGoods[nGoodsSel][0]) > 0))
					{
						if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
						{
							doSelect(5);
						}
					}
					// Part 6 maps to action 10, which only bag items get.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 6);
					if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)
					{
						if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
						{
							doSelect(10);
						}
					}
					// Part 2 maps to action 4: equipped slots 0–4 or bag categories below 6.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 2);
					if ((nUIStatus == 0 && nUILayer == 1 && this.nGoodsType < 5 && game.player.nShortData[15 + this.nGoodsType] > 0) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 6))
					{
						if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
						{
							doSelect(4);
						}
					}
					// Part 5 maps to action 8 without any condition, matching drawUI, which always
					// draws it active.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 5);
					if (pointerx <= (offset[0] + 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointerx >= (offset[0] - 35) * ((float) MainDisp.screenWidth / MainDisp.decWidth) && pointery <= (offset[1] + 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight) && pointery >= (offset[1] - 35) * ((float) MainDisp.screenHeight / MainDisp.decHeight))
					{
						doSelect(8);
					}

					// Part 7 is registered as a pointer rectangle for KEY_SOFTKEY2, so PointerArea
					// turns a touch there into the back key, and the switch then closes the menu.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, pointerX, pointerY, 23, 7);
					disp.setPointerRect(0, offset[0] - 30, offset[1] - 30, 60, 60, MainDisp.KEY_SOFTKEY2);
					nKey = disp.PointerArea(pointerx, pointery);
				}
			} else
			{
				// Outside the action menu the list is rebuilt on every call, touch or key, so
				// nGoodsTotal and nTempGoods match the current type before any index is used.
				disp.ClearPointerRect();
				getSetTempGoods(2, this.nGoodsType);
				nGoodsTotal = getTotalGoods(0);
				if (pointer != 0)
				{

					int pointerx = pointer >> 16;
					int pointery = pointer & 0xffff;
					short[] offset = null;
					disp.clearPointer();
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
					// Part 28 gives the centre of the back button; the next line registers a 58 ×
					// 58 square around it as KEY_SOFTKEY2.
					offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
					disp.setPointerRect(1, offset[0] - 29, offset[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
					nKey = disp.PointerArea(pointerx, pointery);
					PointBar(pointerx, pointery);
					if (nUILayer == 0)
					{
						// On the slot bar, a 640 × 280 area around the screen middle acts as
						// KEY_SOFTKEY1, which the switch turns into entering the goods layer.
						disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
						nKey = disp.PointerArea(pointerx, pointery);
					} else if (nSelDetailed == 0)
					{
						// A new touch clears the stat deltas that drawUI shows as coloured
						// differences beside each figure.
						AddDot = 0;
						AddFreeze = 0;
						AddStun = 0;
						AddPojia = 0;
						AddMiss = 0;
						AddCri = 0;
						AddDef = 0;
						AddAtk = 0;
						AddMp = 0;
						AddHp = 0;
						MoveStr = 0;
						MoveTime = 0;
						boolean bClick = false;
						// Only when the touch hit nothing earlier: first the nine slot icons,
						// frame parts 2–10, each a 60 × 60 box.
						if (nKey == 0)
						{
							int[] rc = new int[4];
							for (int i = 0; i < 9; i++)
							{

								offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2);
								rc[0] = offset[0] - 30;//nx
								rc[1] = offset[1] - 30;//ny
								rc[2] = offset[0] + 30;//nxe
								rc[3] = offset[1] + 30;//nye
								if (MainDisp.isInRect(rc, pointerx, pointery))
								{
									// A second tap on the already selected slot in slot mode
									// becomes key 53 instead of only selecting it. Any hit
									// switches to slot mode and reloads the list for that type.
									if (i == this.nGoodsType && nUIStatus == 0)
										nKey = 53;
									nUIStatus = 0;
									this.nGoodsType = (short) i;
									nGoodsSel = 0;
									getSetTempGoods(2, this.nGoodsType);
									nGoodsTotal = getTotalGoods(0);
									bClick = true;
								}
							}
							// With no slot hit, the frame-27 page arrows become KEY_NUM3 (part 0)
							// and KEY_NUM1 (part 1), and two 25-pixel squares beside part 15
							// become KEY_NUM2 and KEY_NUM8. Part 14 is then read as the grid
							// origin.
							if (!bClick)
							{

								offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 0);
								disp.setPointerRect(0, offset[0] - 30, offset[1] - 40, 60, 80, MainDisp.KEY_NUM3);
								offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 27, 1);
								disp.setPointerRect(1, offset[0] - 30, offset[1] - 40, 60, 80, MainDisp.KEY_NUM1);
								offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
								disp.setPointerRect(2, offset[0] - 36, offset[1] - 102, 25, 25, MainDisp.KEY_NUM2);
								disp.setPointerRect(3, offset[0] - 36, offset[1] - 12, 25, 25, MainDisp.KEY_NUM8);
								offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
								nKey = disp.PointerArea(pointerx, pointery);
								if (nKey == 0)
								{
									int nColCount = nByteDataWH[0];
									//(最大总个数+列数-1)/列数	=行数
									int nlineCount = nGoodsTotal / nColCount + (nGoodsTotal % nColCount + (nColCount - 1)) / nColCount;
									if (nlineCount > nByteDataWH[1])
										nlineCount = nByteDataWH[1];
									///（最大行*列）*(物品位置/（最大行*列）)=第一个的位置
									int reSel = (nGoodsSel / (nlineCount * nColCount)) * (nlineCount * nColCount);
									// Maps the touch to a cell number on the visible page, with
									// pitch nByteDataWH[2] starting just right of part 14; -1 is
									// treated as a miss.
									int nTmp = disp.getPointerNum(pointerx, pointery, nlineCount, nColCount, offset[0] + 35, offset[1] - 15, nByteDataWH[2], nByteDataWH[2], 0, 0);
									// Cells past the last item on the final page are ignored, and
									// a second tap on the selected cell becomes key 53.
									if (nTmp != -1 && nTmp + reSel < nGoodsTotal)
									{
										if (nTmp + reSel == nGoodsSel && nUIStatus == 1)
											nKey = 53;
										nGoodsSel = (short) (nTmp + reSel);
										nUIStatus = 1;
									}
								}
							}
						}
					} else if (nSelDetailed == 2)
					{
						// In the info panel, the bottom-right square closes it, and the left and
						// right halves act as KEY_NUM2 and KEY_NUM8, which scroll nOffset in the
						// switch.
						disp.clearPointer();
						disp.setPointerRect(0, MainDisp.decWidth / 2 + 140 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
						disp.setPointerRect(1, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 - 150, 140, 300, MainDisp.KEY_NUM2);
						disp.setPointerRect(2, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150, 140, 300, MainDisp.KEY_NUM8);
						nKey = disp.PointerArea(pointerx, pointery);
					} else if (nSelDetailed == 3)
					{
						disp.clearPointer();
						// Hole panel: one full-width row per hole, 70 pixels high, each placed 35
						// above and left of the point drawUI draws it at; tapping the current row
						// again becomes key 53.
						byte nCount = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[15 + this.nGoodsType] - 1);
						byte rol = nCount;
						short menuX = (short) (MainDisp.decWidth / 2 - 140 + 35 - 35);
						short menuY = (short) (MainDisp.decHeight / 2 - 140 + 40 - 35);
						disp.setPointerRect(0, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 140 - 75, 75, 75, MainDisp.KEY_SOFTKEY1);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + 140 - 75, MainDisp.decHeight / 2 + 140 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
						nKey = disp.PointerArea(pointerx, pointery);
						int nTmp = disp.getPointerNum(pointerx, pointery, rol, 1, menuX, menuY, 280, 70, 0, 0);
						if (nTmp != -1)
						{
							if (nTmp == nGoodsSelX)
								nKey = 53;
							nGoodsSelX = (short) nTmp;
						}
					} else if (nSelDetailed == 4)
					{
						disp.clearPointer();
						// The column-4 panel has a single row, registered as KEY_SOFTKEY3, which
						// the switch handles like the confirm key.
						short menuX = (short) (MainDisp.decWidth / 2 - 140 + 35 - 35);
						short menuY = (short) (MainDisp.decHeight / 2 - 70 + 40 - 35);
						disp.setPointerRect(0, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 70 - 75, 75, 75, MainDisp.KEY_SOFTKEY1);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + 140 - 75, MainDisp.decHeight / 2 + 70 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
						disp.setPointerRect(2, menuX, menuY, 280, 70, MainDisp.KEY_SOFTKEY3);
						nKey = disp.PointerArea(pointerx, pointery);
					} else if (nSelDetailed == 5 || nSelDetailed == 6 || nSelDetailed == 7)
					{
						// The material lists use the info panel's layout plus a confirm square at
						// the bottom left.
						disp.clearPointer();
						disp.setPointerRect(0, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY1);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + 140 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75, MainDisp.KEY_SOFTKEY2);
						disp.setPointerRect(2, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 - 150, 140, 300, MainDisp.KEY_NUM2);
						disp.setPointerRect(3, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150, 140, 300, MainDisp.KEY_NUM8);
						nKey = disp.PointerArea(pointerx, pointery);
					}
				}
			}
		} else
		{
			// a guide's keys act on the list as it is now
			getSetTempGoods(2, this.nGoodsType);
			nGoodsTotal = getTotalGoods(0);
		}
		// Confirm keys act one step per call, depending on the layer and the open panel.
		switch (nKey)
		{
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_SOFTKEY3:
			case MainDisp.KEY_NUM5:
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				// From the slot bar, confirm enters the goods layer at the current type.
				if (nUILayer == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(2, this.nGoodsType);
					nGoodsTotal = getTotalGoods(0);
				} else if (nSelDetailed == 0)
				{
					if (nUIStatus == 0)
					{
						// Slot 8 and empty slots never open the menu; in slot mode nGoodsType is
						// passed as the nSelected argument.
						if (this.nGoodsType <= 7 && game.player.nShortData[15 + this.nGoodsType] > 0)
						{
							checkButtonType(this.nGoodsType);
							nSelDetailed = 1;
						}
					}
					if (nUIStatus == 1)
					{
						if (nTempGoods != null && nGoodsSel < nTempGoods.length)
						{
							checkButtonType(nGoodsSel);
							nSelDetailed = 1;
						}
					}
				} else if (nSelDetailed == 1)
				{
					// Runs the action under the menu cursor; the arrow keys move nGoodsSelY with
					// Button.length as the count.
					doSelect(Button[nGoodsSelY]);
					AddDot = 0;
					AddFreeze = 0;
					AddStun = 0;
					AddPojia = 0;
					AddMiss = 0;
					AddCri = 0;
					AddDef = 0;
					AddAtk = 0;
					AddMp = 0;
					AddHp = 0;
				} else if (nSelDetailed == 3)
				{
					// Collects every category-11 row of nTempNoEquipGoods as {id, stack size
					// (column 2), row index}; setBaoShi later uses the row index to remove one
					// unit. The list opens even when it is empty: drawUI then shows a notice and
					// confirm is ignored.
					nOffset = 0;
					game.player.HadBaoShiNum = getHadBaoShi();
					if (game.player.HadBaoShiNum > 0)
					{
						game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
						short bx = 0;
						for (int l = 0; l < nTempNoEquipGoods.length; l++)
						{
							if (nTempNoEquipGoods[l][3] == 11)
							{
								game.player.BaoShi[bx][0] = nTempNoEquipGoods[l][0];
								game.player.BaoShi[bx][1] = nTempNoEquipGoods[l][2];
								game.player.BaoShi[bx][2] = (short) l;
								bx++;
							}
						}
					}
					nSelDetailed = 5;
				} else if (nSelDetailed == 4)
				{
					// Same as above for category 12, filling JuanZhou and opening panel 6.
					nOffset = 0;
					game.player.HadJuanZhouNum = getHadJuanZhou();
					if (game.player.HadJuanZhouNum > 0)
					{
						game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
						short bx = 0;
						for (int l = 0; l < nTempNoEquipGoods.length; l++)
						{
							if (nTempNoEquipGoods[l][3] == 12)
							{
								game.player.JuanZhou[bx][0] = nTempNoEquipGoods[l][0];
								game.player.JuanZhou[bx][1] = nTempNoEquipGoods[l][2];
								game.player.JuanZhou[bx][2] = (short) l;
								bx++;
							}
						}
					}
					nSelDetailed = 6;

				} else if (nSelDetailed == 5)
				{
					// Fixes the chosen material into hole nGoodsSelX of the selected gear, using
					// column 2 of its nPotionsData row as the id, then returns to browsing with
					// both cursors reset.
					if (game.player.HadBaoShiNum > 0)
					{
						setBaoShi(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelX = 0;
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				} else if (nSelDetailed == 6)
				{
					if (game.player.HadJuanZhouNum > 0)
					{
						setFM(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				} else if (nSelDetailed == 7)
				{
					// The JingLian table was built by getHadJingLian when action 4 opened this
					// panel.
					if (game.player.HadJingLianNum > 0)
					{
						JingLian(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_SOFTKEY2:
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				// Back from the goods area resets the whole screen state to the slot bar. Because
				// nSelDetailed is still 0, the switch below then closes the UI as well, so back
				// while browsing exits from either layer.
				if (nUILayer == 1 && nSelDetailed == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 0;
					nGoodsSelX = nGoodsSelY = nGoodsSel = 0;//归零
					nGoodsType = 0;
					nUIStatus = 0;
					nTempGoods = null;
					nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
				}
				switch (nSelDetailed)
				{
					case 0:
						game.inUI = false;
						nGoodsSel = 0;
						nGoodsType = 0;
						ExitGameUI();
						return;
					case 1:
						nGoodsSelY = 0;
						resetButton();
						nSelDetailed = 0;
						break;
					case 2:
						nSelDetailed = 0;
						break;
					case 3:
						nGoodsSelX = 0;
						nSelDetailed = 0;
						break;
					case 4:
						nSelDetailed = 0;
						break;
					// Material lists step back to the panel that opened them (5 to 3, 6 to 4);
					// panel 7 was opened straight from the action menu, so it returns to browsing.
					case 5:
						nGoodsSelY = 0;
						nSelDetailed = 3;
						break;
					case 6:
						nGoodsSelY = 0;
						nSelDetailed = 4;
						break;
					case 7:
						nGoodsSelY = 0;
						nSelDetailed = 0;
						break;
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_RIGHT_ARROW:
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM4:
			case MainDisp.KEY_NUM6:
			case MainDisp.KEY_NUM8:
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				if (nUILayer == 0)
				{
					// On the slot bar, left and right go to a neighbouring screen through
					// InterfaceSwitch and down enters the goods layer; up does nothing.
					if (nKey == MainDisp.KEY_RIGHT_ARROW || (nKey == MainDisp.KEY_LEFT_ARROW) || (nKey == MainDisp.KEY_NUM4) || (nKey == MainDisp.KEY_NUM6))
					{
						InterfaceSwitch(nKey, nDrawClass);
					}
					if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)
					{
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						getSetTempGoods(2, this.nGoodsType);
						nGoodsTotal = getTotalGoods(0);

					}
				} else if (nSelDetailed == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
					switch (nUIStatus)
					{
						case 0:
							// In slot mode, down jumps to the first grid cell, and other
							// directions move among the nine slots and reload the list for the new
							// type.
							if (nKey == MainDisp.KEY_DOWN_ARROW || nKey == MainDisp.KEY_NUM8)
							{
								nUIStatus = 1;
								nGoodsSel = 0;
							} else
							{
								this.nGoodsType = (short) MainDisp.runLRUD(this.nGoodsType, 9, nKey, 5);
								getSetTempGoods(2, this.nGoodsType);
								nGoodsTotal = getTotalGoods(0);
							}
							break;
						case 1:
							// Up from the first row of indexes (below one row's width, 8) returns
							// to slot mode; on later pages indexes are 16 or more, so up stays in
							// the grid there.
							if ((nGoodsSel < nByteDataWH[0]) && (nKey == MainDisp.KEY_UP_ARROW || nKey == MainDisp.KEY_NUM2))
							{
								nUIStatus = 0;
								nGoodsSel = 0;
								getSetTempGoods(2, this.nGoodsType);
								nGoodsTotal = getTotalGoods(0);
							} else
							{

								// Row count over all pages, not clamped to one page, so NextSel is
								// given the whole list's rows and last index nGoodsTotal - 1.
								int total = nGoodsTotal / nByteDataWH[0] + (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0];
								nGoodsSel = (short) NextSel(nGoodsSel, total, nByteDataWH[0], nGoodsTotal - 1, nKey);
							}
							break;
					}
				} else if (nSelDetailed == 1)
				{
					nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
				} else if (nSelDetailed == 2)
				{
					int line = 290 / disp.nLineH;
					if (itemInfo.length > line)
					{
						nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - line + 1, nKey, 2);
					}
				} else if (nSelDetailed == 3)
				{
					// The hole cursor is bounded by the hole count of the selected gear.
					byte nCount = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[15 + this.nGoodsType] - 1);
					nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, nCount, nKey, 2);

				} else if (nSelDetailed == 5)
				{
					if (game.player.HadBaoShiNum > 0)
					{
						// Keeps the cursor on one of the four rows drawUI shows. Example: cursor 5
						// gives nOffset 2, so rows 2–5 are drawn with the cursor last; cursors 0–3
						// keep nOffset 0.
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadBaoShiNum, nKey, 2);
						if (nGoodsSelY > 2)
						{
							nOffset = (short) (nGoodsSelY - 3);
						} else
						{
							nOffset = 0;
						}

					}
				} else if (nSelDetailed == 6)
				{

					if (game.player.HadJuanZhouNum > 0)
					{
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadJuanZhouNum, nKey, 2);
						if (nGoodsSelY > 2)
						{
							nOffset = (short) (nGoodsSelY - 3);
						} else
						{
							nOffset = 0;
						}
					}
				} else if (nSelDetailed == 7)
				{
					if (game.player.HadJingLianNum > 0)
					{
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadJingLianNum, nKey, 2);
						if (nGoodsSelY > 2)
						{
							nOffset = (short) (nGoodsSelY - 3);
						} else
						{
							nOffset = 0;
						}
					}
				}
				disp.clearKey();
				break;
			case MainDisp.KEY_NUM1://翻页
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				int nColCounter = nByteDataWH[0];//列
				//(最大总个数+列数-1)/列数	=行数
				int nlineCount1 = nGoodsTotal / nColCounter + (nGoodsTotal % nColCounter + (nColCounter - 1)) / nColCounter;
				if (nlineCount1 > nByteDataWH[1])
					nlineCount1 = nByteDataWH[1];
				if (nUILayer == 1 && nSelDetailed == 0)
				{
					// Previous page is allowed only when the selection is past the first page, and
					// it moves back one full 8 × 2 page. Example: 20 becomes 4.
					if (nGoodsSel >= nlineCount1 * nColCounter)
					{
						MoveStr = 0;
						MoveTime = 0;
						nGoodsSel -= nByteDataWH[0] * nByteDataWH[1];
						disp.clearKey();
					}
				}
				break;
			case MainDisp.KEY_NUM3:
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				nColCounter = nByteDataWH[0];
				//(最大总个数+列数-1)/列数	=行数
				int nlineCount2 = nGoodsTotal / nColCounter + (nGoodsTotal % nColCounter + (nColCounter - 1)) / nColCounter;
				if (nlineCount2 > nByteDataWH[1])
					nlineCount2 = nByteDataWH[1];
				if (nUILayer == 1 && nSelDetailed == 0)
				{
					// Next page is allowed unless the selection is already on the last page, and
					// the result is clamped to the last item. Example: 20 items with 16-cell pages
					// give a limit of 16 × (19 / 16) = 16, so selection 10 moves to 26 and is
					// clamped to 19.
					if (nGoodsSel < nlineCount2 * nColCounter * ((nGoodsTotal - 1) / (nlineCount2 * nColCounter)))
					{
						MoveStr = 0;
						MoveTime = 0;
						nGoodsSel += nByteDataWH[0] * nByteDataWH[1];
						if (nGoodsSel >= nGoodsTotal)
							nGoodsSel = (short) (nGoodsTotal - 1);
						disp.clearKey();
					}
				}
				break;

		}
		// Every call leaves nDrawClass at 1 and sets bit 1 of game.bUpdate to request a redraw,
		// which drawUI clears.
		nDrawClass = 1;
		game.bUpdate |= 1;
	}
	/**
	 * Success thresholds out of 10000, indexed by the current level 0–8. JingLian succeeds when
	 * the random roll is below the entry, so level 0 succeeds for any roll under 10000.
	 */
	protected short[]	JingLianProbability	=
												{
											10000, 8500, 7500, 5000, 3000, 1500, 300, 100, 1
										};

	/**
	 * Carries out one action, numbered like the ButtonType flags set by checkButtonType. Bag
	 * actions work on nTempGoods[nGoodsSel] and expect a valid row, which checkButtonType and the
	 * touch tests check before offering them.
	 */
	void doSelect(int i)
	{
		switch (i)
		{
			case 0:
				// Builds the name for the closing alert: the first '/'-separated field of the
				// item's nFurnishmentData row, with a prefix when column 9 is positive.
				String[] sWeName = {""};
				disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 0, 0, sWeName, false);
				sWeName[0] = MainDisp.splitString(sWeName[0], '/')[0];
				if (nTempGoods[nGoodsSel][9] > 0)
				{
					sWeName[0] = "卓越的" + sWeName[0];
				}
				// Category 1 always goes into slot 0, and other categories into slot category - 1.
				// offloadItem is called with -1 for what the slot holds before the swap and with 1
				// afterwards, around two changeItem calls: flag 1 for the slot record and 0 for
				// the bag row.
				if (nTempGoods[nGoodsSel][3] == 1)
				{
					offloadItem(game.player.nFurnishment[0][0] - 1, nTempGoods[nGoodsSel][3], -1, game.player.nFurnishment[0][1]);
					disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
					changeItem(game.player.nFurnishment[0], 1, 0, false);
					changeItem(nTempGoods[nGoodsSel], 0, 0, false);
					offloadItem(game.player.nFurnishment[0][0] - 1, game.player.nFurnishment[0][3], 1, game.player.nFurnishment[0][1]);
				} else
				{
					offloadItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][0] - 1, nTempGoods[nGoodsSel][3], -1, game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][1]);

					//changeEquip
					changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1], 1, nTempGoods[nGoodsSel][3] - 1, false);
					// The bag row's first four fields are copied before changeItem receives that
					// row, so the final offloadItem uses the values as selected. Slot lookups
					// subtract 1 from the id; bag ids are passed as stored.
					short[] old = {nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][3]};
					changeItem(nTempGoods[nGoodsSel], 0, nTempGoods[nGoodsSel][3] - 1, false);
					offloadItem(old[0], old[3], 1, old[1]);
				}
				Dialog.getInstance(game).alert(game.StrWords[102] + sWeName[0], null, 2);
				MoveStr = 0;
				MoveTime = 0;
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;
			case 2:
				// One unit is removed only when usedItem reports success; the list is rebuilt
				// either way.
				if (game.player.usedItem(nTempGoods[nGoodsSel][0]))
				{
					deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0, 0, 0);
				}
				getSetTempGoods(2, nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;
			case 4:////精炼
				int lv = 0;
				if (nUIStatus == 0)
					lv = game.player.nFurnishment[nGoodsType][8];
				else
					lv = nTempGoods[nGoodsSel][8];
				// Level 9 is the cap: the alert shows, the menu stays open and the JingLian table
				// is not built.
				if (lv == 9)
				{
					Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
					break;
				}
				nOffset = 0;
				// Builds game.player.JingLian as a side effect; panel 7 and JingLian read that
				// table.
				game.player.HadJingLianNum = getHadJingLian();
				nSelDetailed = 7;//精炼界面
				nGoodsSelY = 0;
				resetButton();
				break;

			case 5://镶嵌
				nSelDetailed = 3;//宝石镶嵌界面
				nGoodsSelY = 0;
				resetButton();
				break;
			case 6://附魔
				nSelDetailed = 4;
				nGoodsSelY = 0;
				resetButton();
				break;

			case 8://查看信息
				nOffset = 0;
				nSelDetailed = 2;
				nGoodsSelY = 0;
				resetButton();
				break;
			case 9://丢弃物品
				// Only after confirmation, the whole stack is removed by passing the negative
				// stack size (column 2) together with the row's columns 4–9.
				if (Dialog.getInstance(game).ask(game.StrWords[91], 0))
				{
					deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]);
					getSetTempGoods(2, nGoodsType);
					nSelDetailed = 0;
					nGoodsSelY = 0;
					resetButton();
				}
				break;
			case 10://出售物品
				int nPrice = 0;
				// The unit value from loadMoney is divided by 10 before it is multiplied by the
				// stack size. Example: 125 and 3 units give 12 × 3 = 36. The whole stack is then
				// removed, and money is capped at 99999999.
				nPrice = loadMoney(nTempGoods[nGoodsSel], 0) / 10 * nTempGoods[nGoodsSel][2];
				game.addWord2("出售成功，获得金币" + nPrice);
				game.player.nMoney += nPrice;
				if (game.player.nMoney > 99999999)
				{
					game.player.nMoney = 99999999;
				}
				game.CheckTitleLevel(3, true);
				game.CheckTitleLevel(4, true);
				game.CheckTitleLevel(5, true);
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2, nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;

		}
	}

	/**
	 * Draws the screen in a fixed order: role, stat figures, slot bar, bag grid, item name and
	 * text, then the overlay for nSelDetailed. Besides drawing, it writes pointerX/pointerY and
	 * itemInfo, which doKey reads, and it clamps current HP and MP to their maxima.
	 */
	@Override
	void drawUI(Graphics g, int nParam)
	{
		drawRole(g, nDrawClass, 0);
		// Only equipment in the bag (category below 9) is compared.
		if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 9)
		{
			compareItem(nTempGoods[nGoodsSel]);
		}
		short[] offset = null;
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
		if (game.player.nIntData[0] > game.player.nIntData[1])
			game.player.nIntData[0] = game.player.nIntData[1];
		// Every stat follows one pattern: a positive delta shows the sum with style 17, a negative
		// one with style 18, and no delta shows the plain value with style 14; '@' is appended
		// only to changed figures.
		if (AddHp > 0)
		{
			drawAttribute(g, offset[0], offset[1], game.player.nIntData[1] + AddHp + "@", 17, true);
		} else if (AddHp < 0)
		{
			drawAttribute(g, offset[0], offset[1], game.player.nIntData[1] + AddHp + "@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], game.player.nIntData[1] + "", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		if (game.player.nShortData[4] > game.player.nShortData[6])
			game.player.nShortData[4] = game.player.nShortData[6];
		if (AddMp > 0)
		{
			drawAttribute(g, offset[0], offset[1], game.player.nShortData[6] + AddMp + "@", 17, true);
		} else if (AddMp < 0)
		{
			drawAttribute(g, offset[0], offset[1], game.player.nShortData[6] + AddMp + "@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], game.player.nShortData[6] + "", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		if (AddAtk > 0)
		{
			// Attack adds a pet share while heti is set: (pet [10] + 2 × pet [7]) × nSkill[15][1]
			// / 10. Example: pet values 10 and 5 with skill 3 give 20 × 3 / 10 = 6; with player
			// [23] = 40 and [7] = 5 the figure is 6 + 40 + 10 = 56.
			drawAttribute(g, offset[0], offset[1], (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10 : 0) + game.player.nShortData[23] + game.player.nShortData[7] * 2 + AddAtk + "@", 17, true);
		} else if (AddAtk < 0)
		{
			drawAttribute(g, offset[0], offset[1], (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10 : 0) + game.player.nShortData[23] + game.player.nShortData[7] * 2 + AddAtk + "@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], (game.player.heti ? (game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[15][1] / 10 : 0) + game.player.nShortData[23] + game.player.nShortData[7] * 2 + "", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17);
		if (AddDef > 0)
		{
			// Defence scales the sum of [12], [8] and [9] by a percentage: 100, plus 5 with
			// addDefence, plus 5 per level of nSkill[10]. Example: sum 200, skill 2 and no
			// addDefence give 110 × 200 / 100 = 220. The pet share uses the same skill-15 tenths
			// as attack.
			drawAttribute(g, offset[0], offset[1], (game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[15][1] / 10 : 0) + (100 + (game.player.addDefence ? 5 : 0) + game.player.nSkill[10][1] * 5) * (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + AddDef) / 100 + "@", 17, true);
		} else if (AddDef < 0)
		{
			drawAttribute(g, offset[0], offset[1], (game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[15][1] / 10 : 0) + (100 + (game.player.addDefence ? 5 : 0) + game.player.nSkill[10][1] * 5) * (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + AddDef) / 100 + "@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], (game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[15][1] / 10 : 0) + (100 + (game.player.addDefence ? 5 : 0) + game.player.nSkill[10][1] * 5) * (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9]) / 100 + "", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		// fxsl is the bonus from the column-4 entry of slot 0, read from nPotionsData at that
		// value plus nFMOffset minus 1. Only a positive value counts, and fxsl is 0 when the slot
		// has no entry. This figure reads column 9; the later ones read columns 6, 7, 5 and 8.
		int fxsl = 0;
		if (game.player.nFurnishment[0][4] > 0)
		{
			fxsl = 0;
			if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0)
			{
				fxsl = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false);
			}
		}
		// nShortData[8] contributes one point per 28, so 84 adds 3.
		if (AddMiss > 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[1] + game.player.nShortData[8] / 28 + AddMiss)) + "%@", 17, true);
		} else if (AddMiss < 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[1] + game.player.nShortData[8] / 28 + AddMiss)) + "%@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], fxsl + (game.player.nEspecial[1] + game.player.nShortData[8] / 28) + "%", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		drawAttribute(g, offset[0], offset[1], "85%", 14, true);
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		fxsl = 0;
		if (game.player.nFurnishment[0][4] > 0)
		{
			fxsl = 0;
			if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)
			{
				fxsl = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false);
			}
		}
		// Crit adds the player's Critical, [8] / 28, [24] / 14, nEspecial[0] and skill 9's level,
		// plus the pet's equivalent scaled by skill-15 tenths while heti is set. Example: [24] =
		// 42 contributes 3.
		if (AddCri > 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0]) + AddCri + game.player.nSkill[9][1] + (game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) * game.player.nSkill[15][1] / 10 : 0)) + "%@", 17, true);
		} else if (AddCri < 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0]) + AddCri + game.player.nSkill[9][1] + (game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) * game.player.nSkill[15][1] / 10 : 0)) + "%@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], fxsl + (game.player.Critical + game.player.nShortData[8] / 28 + game.player.nShortData[24] / 14 + game.player.nEspecial[0]) + game.player.nSkill[9][1] + (game.player.heti ? (game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0]) * game.player.nSkill[15][1] / 10 : 0) + "%", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 26);
		fxsl = 0;
		if (game.player.nFurnishment[0][4] > 0)
		{
			fxsl = 0;
			if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0)
			{
				fxsl = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false);
			}
		}
		if (AddPojia > 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[4] + AddPojia)) + "%@", 17, true);
		} else if (AddPojia < 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[4] + AddPojia)) + "%@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], fxsl + (game.player.nEspecial[4]) + "%", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
		if (AddStun > 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (game.player.nEspecial[2] + AddStun) + "%@", 17, true);
		} else if (AddStun < 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (game.player.nEspecial[2] + AddStun) + "%@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], game.player.nEspecial[2] + "%", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
		fxsl = 0;
		if (game.player.nFurnishment[0][4] > 0)
		{
			fxsl = 0;
			if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0)
			{
				fxsl = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false);
			}
		}
		if (AddFreeze > 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[3] + AddFreeze + game.player.nSkill[12][1])) + "%@", 17, true);
		} else if (AddFreeze < 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[3] + AddFreeze + game.player.nSkill[12][1])) + "%@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], fxsl + (game.player.nEspecial[3] + game.player.nSkill[12][1]) + "%", 14, true);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
		fxsl = 0;
		if (game.player.nFurnishment[0][4] > 0)
		{
			fxsl = 0;
			if (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0)
			{
				fxsl = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false);
			}
		}
		if (AddDot > 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[5] + AddDot)) + "%@", 17, true);
		} else if (AddDot < 0)
		{
			drawAttribute(g, offset[0], offset[1], (short) (fxsl + (game.player.nEspecial[5] + AddDot)) + "%@", 18, true);
		} else
		{
			drawAttribute(g, offset[0], offset[1], fxsl + (game.player.nEspecial[5]) + "%", 14, true);
		}
		int j;
		// The first pass only finds the selected slot's centre, so its highlight (part 6) is drawn
		// before the icons; the grid below overwrites pointerX/pointerY when a cell is selected.
		for (int i = 0; i < 9; i++)
		{
			offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2);
			if (i == this.nGoodsType)
			{
				pointerX = offset[0];
				pointerY = offset[1];
			}
		}
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1)
		{
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 6, null);
		}
		// The second pass draws the frame of every other slot, the icon of each occupied slot 0–7
		// from column 10, and slot 8's fixed icon.
		for (int i = 0; i < 9; i++)
		{
			offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 2);
			if (i != this.nGoodsType)
			{
				disp.drawUI(g, disp.uiMenu, offset[0], offset[1], 4, 7, null);
			}
			if(game.player.nShortData[15+i]>0&&i!=8){
				disp.drawUI(g, disp.uiSTRole, offset[0] + 0, offset[1] + 0, 9, game.player.nFurnishment[i][10], null);
			}
			if (i == 8)
				disp.drawUI(g, disp.uiSTRole, offset[0] + 0, offset[1] + 0, 9, 8, null);
		}
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
		disp.drawUI(g, disp.uiSTRole, offset[0], offset[1] - 20, 21, 0, null);
		drawAttribute(g, offset[0] + 50, offset[1] + 4, game.player.nMoney + "", 14, true);
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
		int nParamX = offset[0];
		int nParamY = offset[1];
		int nOut = 0;

		int nColCounter = nByteDataWH[0];

		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
		// nMaxX and nMaxY centre the grid in the box between parts 14 and 15 by halving the space
		// left after the cells. Example: a box 560 wide with 8 cells at 65 pitch gives (560 - 455
		// - 16) / 2 - 2 = 42.
		int nMaxX = ((offset[0] - nParamX - (nColCounter - 1) * nByteDataWH[2] - 16) / 2) - 2;
		int nMaxY = ((offset[1] - nParamY - (nByteDataWH[1] - 1) * nByteDataWH[2] - 16) / 2);
		int nlineCount = nGoodsTotal / nColCounter + (nGoodsTotal % nColCounter + (nColCounter - 1)) / nColCounter;

		if (nlineCount > nByteDataWH[1])
			nlineCount = nByteDataWH[1];
		int reSel = (nGoodsSel / (nlineCount * nColCounter)) * (nlineCount * nColCounter);

		// Draws the page starting at reSel and stops at the first index that reaches nGoodsTotal.
		// Cell backgrounds run up to nGoodsTotal, while icons need a row in nTempGoods, and stack
		// sizes above 9 are drawn further left to fit two digits.
		for (int i = 0; i < nlineCount && nOut == 0; i++)
		{

			for (int j2 = 0; j2 < nColCounter && nOut == 0; j2++)
			{
				j = j2;
				int number = i * nColCounter + j + reSel;
				int x = nMaxX + j * nByteDataWH[2] + nParamX;
				int y = nMaxY + i * nByteDataWH[2] + nParamY;
				if (number < nGoodsTotal)
				{
					disp.drawUI(g, disp.uiMenu, x + 8, y + 8, 4, 4, null);
				} else
				{
					nOut = 1;
					break;
				}
				if (nTempGoods != null && number < nTempGoods.length)
				{
					disp.drawUI(g, disp.uiSTRole, x + 8, y + 8, 9, nTempGoods[number][10], null);
					if (nTempGoods[number][2] > 9)
						game.disp.drawString(g, x + 16, y + 22, nTempGoods[number][2] + "", false, null, 6, 10);
					else
						game.disp.drawString(g, x + 26, y + 22, nTempGoods[number][2] + "", false, null, 6, 10);
				}
				// The selected cell becomes the cursor position, read by the cursor below and by
				// doKey as the action menu's anchor.
				if (number == this.nGoodsSel && nUIStatus == 1 && nUILayer == 1)
				{
					pointerX = x + 8;
					pointerY = y + 8;
				}
			}
		}
		if (pointerX != -1 && pointerY != -1 && nUIStatus == 1 && nUILayer == 1)
		{
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 8, null);
		}
		// The arrows use the same tests as KEY_NUM1 and KEY_NUM3 in doKey, so an arrow shows
		// exactly when that page key would act.
		if (this.nGoodsSel >= nlineCount * nColCounter)
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27, 1, null); //左箭头
		if (this.nGoodsSel < nlineCount * nColCounter * ((nGoodsTotal - 1) / (nlineCount * nColCounter)))
			disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth >> 1, MainDisp.decHeight >> 1, 27, 0, null); //右箭头

		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
		int nXb = offset[0];
		int nYb = offset[1];
		offset = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
		int nXe = offset[0];
		int nYe = offset[1];
		getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType);
		// nColor is column 13 of the selected item's row (nFurnishmentData for categories below 9,
		// otherwise nPotionsData). Values 0–6 pick a colour; other values leave the Graphics
		// colour as it was.
		int nColor = 0;
		if (nUIStatus == 0)
		{
			if (game.player.nShortData[15 + this.nGoodsType] > 0 && this.nGoodsType != 8)
			{
				nColor = disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15 + this.nGoodsType] - 1, 13, 0, null, false);
			}
		} else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 15)
		{
			nColor = disp.vecGetSetData(nTempGoods[nGoodsSel][3] < 9 ? disp.nFurnishmentData : disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
		}
		switch (nColor)
		{
			case 0:
				g.setColor(0xffffff);
				break;
			case 1:
				g.setColor(0xffffff);
				break;
			case 2:
				g.setColor(0x06C919);
				break;
			case 3:
				g.setColor(0x56AAFF);
				break;
			case 4:
				g.setColor(0xC100D8);
				break;
			case 5:
				g.setColor(0xF95217);
				break;
			case 6:
				g.setColor(0xFF0000);
				break;
		}

		// In the goods layer with a valid selection, the item text is rebuilt: the description
		// plus lines for the column-4 entry (weapons only), each hole's gem and the JingLian
		// bonus.
		if (nUILayer == 1 && ((nUIStatus == 0 && game.player.nShortData[15 + this.nGoodsType] > 0 && this.nGoodsType != 8) || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)))
		{
			String sPo = "";
			if (nUIStatus == 0 && this.nGoodsType == 0 || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1))
			{
				String[] sQi = {""};
				short nqi = 0;
				nqi = nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4];
				if (nqi > 0)
				{
					// Column-4 ids and hole ids are shifted by nFMOffset or nBaoshiOffset and
					// reduced by 1 to give the nPotionsData row. The second '/' field is shown, or
					// a fixed word when the id is 0.
					nqi += game.player.nFMOffset;
					disp.vecGetSetData(disp.nPotionsData, nqi - 1, 0, 0, sQi, false);
					sQi[0] = MainDisp.splitString(sQi[0], '/')[1];
				} else
				{
					sQi[0] = "无";
				}
				sPo += "\n" + "附魔：" + sQi[0];
			}
			short ln = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[15 + this.nGoodsType] - 1);
			if ((ln > 0 && nUIStatus == 0) || (ln > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9))
				for (byte p = 0; p < ln; p++)
				{
					String[] sBa = {""};
					short nbao = 0;
					nbao = nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][p + 5] : nTempGoods[nGoodsSel][p + 5];
					if (nbao > 0)
					{
						nbao += game.player.nBaoshiOffset;
						disp.vecGetSetData(disp.nPotionsData, nbao - 1, 0, 0, sBa, false);
						sBa[0] = MainDisp.splitString(sBa[0], '/')[1];
					} else
					{
						sBa[0] = "无";
					}
					sPo += "\n" + "孔" + (p + 1) + "：" + sBa[0];
				}
			if ((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0) || nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0)
			{
				sPo += "\n" + "精炼:+";
				if (nUIStatus == 0)
				{
					// Bonus text: the column-13 value times CountAdd(level), then times 3, for
					// slot 0 or category 1; otherwise the value times the level alone.
					int addHp = disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15 + this.nGoodsType] - 1, 13, 0, null, false);
					addHp *= nGoodsType == 0 ? game.CountAdd(game.player.nFurnishment[nGoodsType][8]) : game.player.nFurnishment[nGoodsType][8];
					sPo += addHp * (nGoodsType == 0 ? 3 : 1) + (nGoodsType == 0 ? "攻击" : "防御");
				} else
				{
					int addHp = disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
					addHp *= nTempGoods[nGoodsSel][3] == 1 ? game.CountAdd(nTempGoods[nGoodsSel][8]) : nTempGoods[nGoodsSel][8];
					sPo += addHp * (nTempGoods[nGoodsSel][3] == 1 ? 3 : 1) + (nTempGoods[nGoodsSel][3] == 1 ? "攻击" : "防御");
				}
			}
			if (nUILayer == 1)
			{
				itemInfo = disp.splitString(getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + sPo, nXe - nXb - 70, false, 0, true);

				g.setClip(nXb, disp.nLineH + nYb + 5, nXe - nXb, nYe - nYb - disp.nLineH - 15);
			}
		}

		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		// In the action menu, each button is drawn active under the same condition doKey tests for
		// it, or else as its greyed part 8–12; parts 5 and 7 are always drawn.
		if (nSelDetailed == 1)
		{
			if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 9)
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 0, null);//装备
			} else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && (nTempGoods[nGoodsSel][3] == 9 || nTempGoods[nGoodsSel][3] == 10 || nTempGoods[nGoodsSel][3] == 14))
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 1, null);//使用
			} else
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 8, null);//不可用

			}
			if (nUIStatus == 0 && nUILayer == 1 && this.nGoodsType < 5 && game.player.nShortData[15 + this.nGoodsType] > 0 || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 6))
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 2, null);//精炼
			} else
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 10, null);//不可用

			}
			if (nUIStatus == 0 && nUILayer == 1 && this.nGoodsType < 8 && game.player.nShortData[15 + this.nGoodsType] > 0 && checkHole(game.player.nShortData[15 + this.nGoodsType] - 1) > 0 || (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 9 && checkHole(nTempGoods[nGoodsSel][0]) > 0))
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 3, null);//镶嵌
			} else
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 11, null);//不可用

			}
			if (nUIStatus == 0 && nUILayer == 1 && this.nGoodsType == 0 && game.player.nShortData[15 + this.nGoodsType] > 0)
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 4, null);//附魔
			} else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] == 1)
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 4, null);//附魔

			} else
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 9, null);//不可用
			}
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 5, null);
			if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 6, null);
			} else
			{
				disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 12, null);//不可用
			}
			disp.drawUI(g, disp.uiSTStatus, pointerX, pointerY, 23, 7, null);
		}
		if (nSelDetailed == 2)
		{
			// The info panel rebuilds itemInfo every frame with the name as a header and 270-pixel
			// lines. Its visible count (300 - 2 × offY) / nLineH equals the 290 / nLineH doKey
			// uses for scrolling, and arrows show when text lies above or below.
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - 150, 290, 300, 0xE7DFB5, 24, 24, 1, 5, 3);

			String sPo = "";
			String[] sQi = {""};
			short nqi = 0;
			if (nUIStatus == 0 && this.nGoodsType == 0 || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1))
			{

				nqi = nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4];
				if (nqi > 0)
				{
					nqi += game.player.nFMOffset;
					disp.vecGetSetData(disp.nPotionsData, nqi - 1, 0, 0, sQi, false);
					sQi[0] = MainDisp.splitString(sQi[0], '/')[1];
				} else
				{
					sQi[0] = "无";
				}
				sPo += "\n" + "附魔：" + sQi[0];
			}
			short ln = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[15 + this.nGoodsType] - 1);
			if ((ln > 0 && nUIStatus == 0) || (ln > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9))
				for (byte p = 0; p < ln; p++)
				{
					String[] sBa = {""};
					short nbao = 0;
					nbao = nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][p + 5] : nTempGoods[nGoodsSel][p + 5];
					if (nbao > 0)
					{
						nbao += game.player.nBaoshiOffset;
						disp.vecGetSetData(disp.nPotionsData, nbao - 1, 0, 0, sBa, false);
						sBa[0] = MainDisp.splitString(sBa[0], '/')[1];
					} else
					{
						sBa[0] = "无";
					}
					sPo += "\n" + "孔" + (p + 1) + "：" + sBa[0];
				}
			if ((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0) || nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0)
			{
				sPo += "\n" + "精炼:+";
				if (nUIStatus == 0)
				{
					int addHp = disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15 + this.nGoodsType] - 1, 13, 0, null, false);
					addHp *= nGoodsType == 0 ? game.CountAdd(game.player.nFurnishment[nGoodsType][8]) : game.player.nFurnishment[nGoodsType][8];
					sPo += addHp * (nGoodsType == 0 ? 3 : 1) + (nGoodsType == 0 ? "攻击" : "防御");
				} else
				{
					int addHp = disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
					addHp *= nTempGoods[nGoodsSel][3] == 1 ? game.CountAdd(nTempGoods[nGoodsSel][8]) : nTempGoods[nGoodsSel][8];
					sPo += addHp * (nTempGoods[nGoodsSel][3] == 1 ? 3 : 1) + (nTempGoods[nGoodsSel][3] == 1 ? "攻击" : "防御");
				}
			}
			itemInfo = disp.splitString(getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType) + "：" + "\n" + getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + sPo, 270, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - 140 + 5, MainDisp.decHeight / 2 - 150 + offY, 270, 300 - offY, itemInfo, nOffset, null, 0xffffff, 0, false);

			int line = (300 - offY * 2) / disp.nLineH;
			if (nOffset > 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 35, 4, 2, null);
			}
			if (nOffset + line < itemInfo.length)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 35, 4, 3, null);
			}
			drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
		}
		if (nSelDetailed == 3)
		{
			// Hole panel: one row per hole, 70 apart, each with the gem's icon (column 14) and
			// name; the description of the gem under the hole cursor goes to the bottom.
			byte nCount = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : game.player.nShortData[15 + this.nGoodsType] - 1);
			nCount += 0;
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - 140, 290, 280, 0xE7DFB5, 24, 24, 1, 5, 3);

			short menuX = (short) (MainDisp.decWidth / 2 - 140 + 35);
			for (int i = 0; i < nCount; i++)
			{
				short menuY = (short) (MainDisp.decHeight / 2 - 140 + 40 + i * 70);
				disp.drawUI(g, disp.uiMenu, menuX, menuY, 4, 4, null);
				if ((nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) > 0)
				{
					short ban = (byte) disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) + game.player.nBaoshiOffset - 1, 14, 0, null, false);
					disp.drawUI(g, disp.uiSTRole, menuX, menuY, 9, ban, null);
					String[] sNa = {""};
					disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5]) + game.player.nBaoshiOffset - 1, 0, 0, sNa, false);
					sNa[0] = MainDisp.splitString(sNa[0], '/')[0];
					MainDisp.drawDString(sNa[0], menuX + 35, menuY - 9, g, 0xffffff, 0, 20);

				} else
				{
					MainDisp.drawDString("无", menuX + 35, menuY - 9, g, 0xffffff, 0, 20);
				}
				if ((nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][nGoodsSelX + 5] : nTempGoods[nGoodsSel][nGoodsSelX + 5]) > 0)
				{

					String[] sNa = {""};
					disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[this.nGoodsType][nGoodsSelX + 5] : nTempGoods[nGoodsSel][nGoodsSelX + 5]) + game.player.nBaoshiOffset - 1, 0, 0, sNa, false);
					sNa[0] = MainDisp.splitString(sNa[0], '/')[1];
					MainDisp.drawDString(sNa[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 140 + 25 + 210 - 9, g, 0xffffff, 0, 17);
				}
				if (i == nGoodsSelX)
				{
					// The cursor bobs with the frame counter: nGameStatus[0] / 2 % 3 + 1 gives 1,
					// 1, 2, 2, 3, 3 for counter values 0–5.
					int moffset = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, menuX + 15 + moffset, menuY + moffset, 5, 2, null);
				}
			}
			drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 140, 3);
		}
		if (nSelDetailed == 4)////附魔 二级面板
		{
			// The column-4 panel shows a single row for slot 0 or the bag item, with its icon,
			// name and description.
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - 70, 290, 140, 0xE7DFB5, 24, 24, 1, 5, 3);
			short menuX = (short) (MainDisp.decWidth / 2 - 140 + 35);
			short menuY = (short) (MainDisp.decHeight / 2 - 70 + 40);
			disp.drawUI(g, disp.uiMenu, menuX, menuY, 4, 4, null);
			if ((nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) > 0)
			{
				short ban = (byte) disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 14, 0, null, false);
				disp.drawUI(g, disp.uiSTRole, menuX, menuY, 9, ban, null);
				String[] sNa = {""};
				disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 0, 0, sNa, false);
				sNa[0] = MainDisp.splitString(sNa[0], '/')[0];
				MainDisp.drawDString(sNa[0], menuX + 35, menuY - 9, g, 0xffffff, 0, 20);
				disp.vecGetSetData(disp.nPotionsData, (nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4]) + game.player.nFMOffset - 1, 0, 0, sNa, false);
				sNa[0] = MainDisp.splitString(sNa[0], '/')[1];
				MainDisp.drawDString(sNa[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 70 + 25 + 70 - 9, g, 0xffffff, 0, 17);
			} else
			{
				MainDisp.drawDString("无", menuX + 35, menuY - 9, g, 0xffffff, 0, 20);
			}
			int moffset = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, menuX + 15 + moffset, menuY + moffset, 5, 2, null);
			drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 70, 3);
		}
		if (nSelDetailed == 5)
		{////宝石镶嵌二级面板
			// Material list: up to four rows, 50 apart, starting at nOffset, each with name and
			// stack size. The selected row's description goes at the bottom, and the cursor moves
			// to that row.
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - 150, 290, 300, 0xE7DFB5, 24, 24, 1, 5, 3);
			if (game.player.HadBaoShiNum != 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150 + 8 + 200, 16, -1, null);
				for (int i = 0; i < game.player.HadBaoShiNum; i++)
				{

					if (i <= 3)
					{
						short nX = (short) (MainDisp.decWidth / 2);
						short nY = (short) (MainDisp.decHeight / 2 - 150 + 8 + i * 50);
						String[] sNa = {""};
						disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset + i][0], 0, 0, sNa, false);
						sNa[0] = MainDisp.splitString(sNa[0], '/')[0];
						MainDisp.drawDString(sNa[0] + "   " + game.player.BaoShi[nOffset + i][1], nX, nY, g, 0xffffff, 0, 17);
						if ((nOffset + i) == nGoodsSelY)
						{
							String[] sNan = {""};
							disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset + i][0], 0, 0, sNan, false);
							sNan[0] = MainDisp.splitString(sNan[0], '/')[1];
							MainDisp.drawDString(sNan[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150 + 18 + 200, g, 0xffffff, 0xffffff, 17);
							pointerX = MainDisp.decWidth / 2 - 5;
							pointerY = nY + 5;
						}
					}
				}
				if (pointerX != -1 && pointerY != -1 && nUILayer == 1)
				{
					int moffset = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, pointerX + moffset, pointerY + moffset, 5, 2, null);
				}
				if (game.player.HadBaoShiNum > 1)
				{
					if (nGoodsSelY > 0)
					{
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 35, 4, 2, null);
					}
					if ((nGoodsSelY + 1) < game.player.HadBaoShiNum)
					{
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 35, 4, 3, null);
					}
				}

				drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
			} else
			{
				// With no material, only a notice and a different button set are shown.
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2, MainDisp.decHeight / 2 - disp.font.getHeight() / 2, g, 0xffffff, 0, 17);
				drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
			}
		}
		if (nSelDetailed == 6)
		{////附魔二级面板
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - 150, 290, 300, 0xE7DFB5, 24, 24, 1, 5, 3);
			disp.RectX = MainDisp.decWidth / 2 - 140;
			disp.RectY = MainDisp.decHeight / 2 - 150 + 4;
			disp.RectW = 280;
			disp.RectH = disp.nLineH + 4;
			if (game.player.HadJuanZhouNum != 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150 + 8 + 200, 16, -1, null);
				for (int i = 0; i < game.player.HadJuanZhouNum; i++)
				{

					if (i <= 3)
					{
						short nX = (short) (MainDisp.decWidth / 2);
						short nY = (short) (MainDisp.decHeight / 2 - 150 + 8 + i * 50);
						String[] sNa = {""};
						disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset + i][0], 0, 0, sNa, false);
						sNa[0] = MainDisp.splitString(sNa[0], '/')[0];
						MainDisp.drawDString(sNa[0] + "   " + game.player.JuanZhou[nOffset + i][1], nX, nY, g, 0xffffff, 0, 17);
						if ((nOffset + i) == nGoodsSelY)
						{
							String[] sNan = {""};
							disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset + i][0], 0, 0, sNan, false);
							sNan[0] = MainDisp.splitString(sNan[0], '/')[1];
							MainDisp.drawDString(sNan[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150 + 18 + 200, g, 0xffffff, 0, 17);
							pointerX = MainDisp.decWidth / 2 - 5;
							pointerY = nY + 5;
						}
					}
				}
				if (pointerX != -1 && pointerY != -1 && nUILayer == 1)
				{
					int moffset = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, pointerX + moffset, pointerY + moffset, 5, 2, null);
				}
				if (game.player.HadJuanZhouNum > 1)
				{
					if (nGoodsSelY > 0)
					{
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 35, 4, 2, null);
					}
					if ((nGoodsSelY + 1) < game.player.HadJuanZhouNum)
					{
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 35, 4, 3, null);
					}
				}

				drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
			} else
			{
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2, MainDisp.decHeight / 2 - disp.font.getHeight() / 2, g, 0xffffff, 0, 17);
				drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
			}
		}
		if (nSelDetailed == 7)
		{////精炼二级面板
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - 150, 290, 300, 0xFFE9BD, 24, 24, 1, 5, 3);
			disp.RectX = MainDisp.decWidth / 2 - 140;
			disp.RectY = MainDisp.decHeight / 2 - 150 + 4;
			disp.RectW = 280;
			disp.RectH = disp.nLineH + 4;
			if (game.player.HadJingLianNum != 0)
			{
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150 + 8 + 200, 16, -1, null);
				for (int i = 0; i < game.player.HadJingLianNum; i++)
				{

					if (i <= 3)
					{
						short nX = (short) (MainDisp.decWidth / 2);
						short nY = (short) (MainDisp.decHeight / 2 - 150 + 8 + i * 50);
						String[] sNa = {""};
						disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset + i][0], 0, 0, sNa, false);
						sNa[0] = MainDisp.splitString(sNa[0], '/')[0];
						MainDisp.drawDString(sNa[0] + "   " + game.player.JingLian[nOffset + i][1], nX, nY, g, 0xffffff, 0, 17);
						if ((nOffset + i) == nGoodsSelY)
						{
							String[] sNan = {""};
							disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset + i][0], 0, 0, sNan, false);
							sNan[0] = MainDisp.splitString(sNan[0], '/')[1];
							MainDisp.drawDString(sNan[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150 + 18 + 200, g, 0xffffff, 0, 17);
							pointerX = MainDisp.decWidth / 2 - 5;
							pointerY = nY + 5;
						}
					}
				}
				if (pointerX != -1 && pointerY != -1 && nUILayer == 1)
				{
					int moffset = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, pointerX + moffset, pointerY + moffset, 5, 2, null);
				}
				if (game.player.HadJingLianNum > 1)
				{
					if (nGoodsSelY > 0)
					{
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 35, 4, 2, null);
					}
					if ((nGoodsSelY + 1) < game.player.HadJingLianNum)
					{
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 35, 4, 3, null);
					}
				}

				drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
			} else
			{
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2, MainDisp.decHeight / 2 - disp.font.getHeight() / 2, g, 0xffffff, 0, 17);
				drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
			}
		}
		// Clears the redraw request set by doKey.
		game.bUpdate = 0;
	}


	/**
	 * Counts category-11 rows of nTempNoEquipGoods and returns 0 when the list is null; doKey
	 * builds the BaoShi table itself after this call.
	 */
	protected short getHadBaoShi()
	{
		short nCount = 0;
		if (nTempNoEquipGoods != null)
		{
			for (int i = 0; i < nTempNoEquipGoods.length; i++)
			{
				if (nTempNoEquipGoods[i][3] == 11)
				{
					++nCount;
				}
			}
		}
		return nCount;
	}
	/**
	 * Counts category-13 rows and, when any exist, rebuilds game.player.JingLian as {id, stack
	 * size, row index}. With none, the old table is left as it was and 0 is returned.
	 */
	protected short getHadJingLian()
	{
		int ncount = 0;
		if (nTempNoEquipGoods != null)
		{
			for (int i = 0; i < nTempNoEquipGoods.length; i++)
			{
				if (nTempNoEquipGoods[i][3] == 13)
				{
					ncount++;
				}
			}

			if (ncount > 0)
			{
				game.player.JingLian = new short[ncount][3];
				short nSubscript = 0;
				for (int i = 0; i < nTempNoEquipGoods.length; i++)
				{
					if (nTempNoEquipGoods[i][3] == 13)
					{
						game.player.JingLian[nSubscript][0] = nTempNoEquipGoods[i][0];
						game.player.JingLian[nSubscript][1] = nTempNoEquipGoods[i][2];
						game.player.JingLian[nSubscript][2] = (short) i;
						nSubscript++;
					}
				}
			}
			return (short) ncount;
		}
		return 0;
	}
	/**
	 * Counts category-12 rows for the JuanZhou table that doKey builds.
	 */
	protected short getHadJuanZhou()
	{
		short nCount = 0;
		if (nTempNoEquipGoods != null)
		{
			for (int i = 0; i < nTempNoEquipGoods.length; i++)
			{
				if (nTempNoEquipGoods[i][3] == 12)
				{
					++nCount;
				}
			}
		}
		return nCount;
	}

	/**
	 * Returns the description field of the item, or the initial empty string when no case applies.
	 * The equipped slot uses its id minus 1. For a bag row, column 1 picks the table: 2 →
	 * nItemData with nGoodsOffset subtracted, 1 → nPotionsData, 0 → nFurnishmentData. Gear with a
	 * positive column 9 shows the third '/' field instead of the second.
	 */
	String getItemInfo(int nSel)
	{
		String[] sTxTTmp = {""};
		if (nUIStatus == 0)
		{
			if (game.player.nShortData[15 + nSel] > 0 && nSel != 8)
			{
				if (game.player.nFurnishment[nSel][9] > 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15 + nSel] - 1, 0, 0, sTxTTmp, false);
					sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[2];
				} else
				{
					disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15 + nSel] - 1, 0, 0, sTxTTmp, false);
					sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[1];
				}
			}
		} else if (nUIStatus == 1 && nTempGoods != null && nSel < nTempGoods.length)
		{
			if (nTempGoods[nSel][1] == 2)
			{
				disp.vecGetSetData(disp.nItemData, nTempGoods[nSel][0] - game.player.nGoodsOffset, 0, 0, sTxTTmp, false);
				sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[1];
			} else if (nTempGoods[nSel][1] == 1)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[nSel][0], 0, 0, sTxTTmp, false);
				sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[1];
			} else if (nTempGoods[nSel][1] == 0)
			{
				if (nTempGoods[nSel][9] > 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nSel][0], 0, 0, sTxTTmp, false);
					sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[2];
				} else
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nSel][0], 0, 0, sTxTTmp, false);
					sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[1];
				}
			}
		}
		return sTxTTmp[0];
	}

	/**
	 * Builds the display name: the first '/' field, with a prefix for a positive column 9, and
	 * then '+level' in front when column 8 is positive. Example: level 3 with column 9 set gives
	 * '+3', then the prefix, then the name. Unlike getItemInfo, any column-1 value other than 1 or
	 * 2 is read as gear.
	 */
	String getItemName(int nSel)
	{
		String[] sTxTTmp = {""};
		if (nUIStatus == 0)
		{
			if (game.player.nShortData[15 + nSel] > 0 && nSel != 8)
			{
				disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15 + nSel] - 1, 0, 0, sTxTTmp, false);
				sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[0];
				if (game.player.nFurnishment[nSel][9] > 0)
				{
					sTxTTmp[0] = "卓越的" + sTxTTmp[0];
				}
				if (game.player.nFurnishment[nSel][8] > 0)
				{
					sTxTTmp[0] = "+" + game.player.nFurnishment[nSel][8] + sTxTTmp[0];
				}
			}
		} else if (nUIStatus == 1 && nTempGoods != null && nSel < nTempGoods.length)
		{
			if (nTempGoods[nSel][1] == 2)
			{
				disp.vecGetSetData(disp.nItemData, nTempGoods[nSel][0] - game.player.nGoodsOffset, 0, 0, sTxTTmp, false);
				sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[0];
			} else if (nTempGoods[nSel][1] == 1)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[nSel][0], 0, 0, sTxTTmp, false);
				sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[0];
			} else
			{
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nSel][0], 0, 0, sTxTTmp, false);
					sTxTTmp[0] = MainDisp.splitString(sTxTTmp[0], '/')[0];
					if (nTempGoods[nSel][9] > 0)
					{
						sTxTTmp[0] = "卓越的" + sTxTTmp[0];
					}
					if (nTempGoods[nSel][8] > 0)
					{
						sTxTTmp[0] = "+" + nTempGoods[nSel][8] + sTxTTmp[0];
					}
				}
			}
		}
		return sTxTTmp[0];
	}

	/**
	 * Puts gem nID into hole nGoodsSelX. For an equipped slot, the old gem's stats are taken off
	 * and the new one's added, reading columns 3–8 of its nPotionsData row: i 0–2 go to
	 * nShortData[7..9] (i 2 also moves nIntData[1] by 5 ×), i 3 to nEspecial[0], i 4 to
	 * nShortData[24] plus 5 × to nShortData[6], and i 5 to nEspecial[4]. Bag gear only stores the
	 * id.
	 */
	public void setBaoShi(int nSel, int nID)
	{
		if (nUIStatus == 0)
		{
			if (game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] > 0)
			{
				for (int i = 0; i < 6; i++)
				{
					short nPre = (short) game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] + game.player.nBaoshiOffset - 1, i + 3, 0, null, false);
					if (nPre != 0)
					{
						if (i < 3)
						{
							game.player.nShortData[i + 7] -= nPre;
							if (i == 2)
								game.player.nIntData[1] -= nPre * 5;
						} else
						{
							if (i == 3)
								game.player.nEspecial[0] -= nPre;
							else if (i == 5)
								game.player.nEspecial[4] -= nPre;
							else
							{
								game.player.nShortData[24] -= nPre;
								game.player.nShortData[6] -= nPre * 5;
							}

						}
					}
				}
			}
			// Written before the add loop, which reads the new id back from the slot. Example: a
			// gem with 4 in column 5 (i = 2) adds 4 to nShortData[9] and 20 to nIntData[1].
			game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] = (short) nID;
			for (int i = 0; i < 6; i++)
			{
				short nPre = (short) game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] + game.player.nBaoshiOffset - 1, i + 3, 0, null, false);
				if (nPre != 0)
				{
					if (i < 3)
					{
						game.player.nShortData[i + 7] += nPre;
						if (i == 2)
							game.player.nIntData[1] += nPre * 5;
					} else
					{
						if (i == 3)
							game.player.nEspecial[0] += nPre;
						else if (i == 5)
							game.player.nEspecial[4] += nPre;
						else
						{
							game.player.nShortData[24] += nPre;
							game.player.nShortData[6] += nPre * 5;
						}
					}
				}
			}
		} else if (nUIStatus == 1)
		{

			// For bag gear, the temporary row and the matching game.player.nGoods entry both
			// receive the id.
			nTempGoods[nSel][nGoodsSelX + 5] = (short) nID;
			for (int i = 0; i < game.player.nGoods.size(); i++)
			{
				if (nTempEquipGoodsID[nSel] == i)
				{
					((short[]) game.player.nGoods.elementAt(i))[nGoodsSelX + 5] = (short) nID;
				}
			}
		}
		// Consumes one gem through the row index stored in BaoShi, before the rebuild.
		deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1], 0, 0, 0, 0, 0, 0);
		getSetTempGoods(2, nGoodsType);
	}

	/**
	 * Writes the column-4 entry of slot 0 in slot mode, whatever nGoodsType is, or of the bag row.
	 * No totals change here because drawUI reads the column-4 bonuses each frame. One JuanZhou
	 * unit is then consumed and the list rebuilt.
	 */
	public void setFM(int nSel, int nID)
	{
		if (nUIStatus == 0)
		{
			game.player.nFurnishment[0][4] = (short) nID;
		} else if (nUIStatus == 1)
		{
			nTempGoods[nSel][4] = (short) nID;
			for (int i = 0; i < game.player.nGoods.size(); i++)
			{
				if (nTempEquipGoodsID[nSel] == i)
				{
					((short[]) game.player.nGoods.elementAt(i))[4] = (short) nID;
				}
			}
		}
		deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1], 0, 0, 0, 0, 0, 0);
		getSetTempGoods(2, nGoodsType);
	}
}
