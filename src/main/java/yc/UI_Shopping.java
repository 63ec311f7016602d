/*
 * Runs a shop screen with several modes held in nUIStatus: a main menu, a buy grid, a sell grid, a
 * third goods grid, and an arena where money pays for a fight between the player's pet and a
 * listed monster. doKey turns key codes and packed pointer taps into selection moves, purchases,
 * sales and fights. drawUI paints whichever mode is active and advances the item-description
 * scroll. Goods come from nTempGoods rows filled by getSetTempGoods, and arena data comes from
 * newline-separated '|' records parsed in the constructor. A fight is computed in full inside
 * doKey by PetVsMonster, which fills game.nWord; drawUI replays that log and sets JJCend, and the
 * next doKey call pays out the result and returns to the arena list.
 */
package yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

//商店界面
public class UI_Shopping extends GameUI{
	protected RMSMg Rms;			//记录管理
	/**
	 * Upper bound for the quantity picker: 99 minus the owned count when buying, the owned count
	 * when selling; runLRUD keeps nGoodsSelX inside it.
	 */
	byte itemNum;
	int nOffset;
	short MoveStr = 0;				// 卷轴的绘制开始位置
	short MoveTime = 0;				// 卷轴移动步数
	int showLine = 0;				// 可显示多少行信息，随字体变化
	String[] itemInfo = new String[]{""};// 物品的说明
	String[] itemInfo2 = new String[]{""};// 物品的说明
	//---竞技场用----------
	int PetSkill,PetTotleHp,PetHp,PetAtk,PetDef,PetSpd,PetMiss,PetCri;			//我方（技能，总血，血，攻，防，速，闪，暴）
	int EnemySkill,EnemyTotleHp,EnemyHp,EnemyAtk,EnemyDef,EnemySpd,EnemyMiss,EnemyCri;  //敌方信息
	boolean EnemySpeedUp,EnemyMissUp;	//敌方是否加过闪，加过速

	/**
	 * Sets the grid to 8 columns by 2 rows of 65-pixel cells, so one page holds 16 goods, and
	 * opens in the mode stored in game.shoppingType.
	 */
	public UI_Shopping(Games games){
		super(games);
		disp = games.disp;
		nByteDataWH[2] = 65;//格子大小
		nByteDataWH[1] = 2;//每页行数
		nByteDataWH[0] = 8;//每行列数
		nUIStatus = game.shoppingType;
		nGoodsSel = 0;
		getSetTempGoods(1, 0);
		nGoodsTotal = getTotalGoods(0);
		// Each arena record is a '|' line: field 0 is the name, 1 the cost, 2 to 8 the monster
		// stats read on confirm, 9 and 10 the reward type and index read by BattleWinReward.
		if(nUIStatus==5){//竞技场：读取挑战列表（名称|花费|...）
			JJC = MainDisp.splitString(disp.strGameData[13], '\n');
			StateName = new String[JJC.length];
			StateCost = new short[JJC.length];
			for(int i=0;i<JJC.length;i++){
				StateName[i] = MainDisp.splitString(JJC[i], '|')[0];
				// The cost is cast to short, so a cost above 32767 wraps around.
				StateCost[i] = (short) Integer.parseInt(MainDisp.splitString(JJC[i], '|')[1]);
			}
		}
	}
	//竞技场结束判定和奖励
	public int BattleOver(){
		if(PetHp<=0){
			return 1;//我方挂了
		}else if(EnemyHp<=0){
			return 2;//敌方挂了
		}
		return 0;
	}
	/**
	 * Grants the reward named by fields 9 and 10 of the selected arena record and shows it in a
	 * dialog; it reads nGoodsSel, so the selection must not change between the fight and this
	 * call.
	 */
	public void BattleWinReward(){
		game.JJCWinTime+=1;
		Vector VecReward = new Vector();
		String[] tempStr = new String[]{""};
		int type = Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[9]);//物品类型
		int index = Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[10]);//物品index
		// One more than getRand(3); used as the count for equipment, consumables and pets, but not
		// for furniture, which always gives one.
		int num = game.getRand(3)+1;//数量
		switch(type){
		case 1://家居
			game.player.addObj(index, 0, 1, false);
			game.disp.vecGetSetData(game.disp.nFurnishmentData, index, 0, 0, tempStr, false); tempStr[0]=MainDisp.splitString(tempStr[0], '/')[0];
			VecReward.addElement(tempStr[0]+" X"+1);
			break;
		case 2://装备
			Vector VecIndex=new Vector();
			// Scans the item table for pieces whose type code (field 4) shares the reward index's
			// tens digit; a units digit of 0 in the index accepts any units digit, otherwise it
			// must match. For example index 30 accepts types 31 and 35, while index 32 accepts
			// only 32.
			for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
				int itemType=disp.vecGetSetData(disp.nItemData, i, 4, 0, null, false);
				if(itemType/10==index/10){
					if(index%10==0){
						VecIndex.addElement(i+"");
					}else{
						if(itemType%10==index%10){
							VecIndex.addElement(i+"");
						}
					}
				}
			}
			if (VecIndex.size()>0) {
				// Picks one matching row at random; if no row matched, nothing is added and the
				// dialog below shows the plain success text.
				index = (byte) Integer.parseInt(VecIndex.elementAt((byte)game.getRand(VecIndex.size())).toString());
				game.player.addObj(index, 5, num, false);
				game.disp.vecGetSetData(game.disp.nItemData, index, 0, 0, tempStr, false); tempStr[0]=MainDisp.splitString(tempStr[0], '/')[0];
				VecReward.addElement(tempStr[0]+" X"+num);
			}
			break;
		case 3://消耗品
			game.player.addObj(index, 6, num, false);
			game.disp.vecGetSetData(game.disp.nPotionsData, index, 0, 0, tempStr, false); tempStr[0]=MainDisp.splitString(tempStr[0], '/')[0];
			VecReward.addElement(tempStr[0]+" X"+num);
			break;
		case 4://金钱
			//在基础数额上浮动-20%~+20%
			index= index + index*(game.getRand(41)-20)/100;
			game.player.addObj(index, 4, 0, false);
			VecReward.addElement("金钱"+index);
			break;
		case 5://宠物
			game.player.addObj(index, 7, num, false);
			game.disp.vecGetSetData(game.disp.nPetData, index, 0, 0, tempStr, false); tempStr[0]=MainDisp.splitString(tempStr[0], '/')[0];
			VecReward.addElement(tempStr[0]+" X"+num);
			break;
		}
		//UI文字
		if(VecReward.size()>0){
			String word1 = VecReward.elementAt(0).toString();
			String word2 = "";
			String word3 = "";
			if(VecReward.size()>1){
				word2=","+VecReward.elementAt(1).toString();
			}
			if(VecReward.size()>2){
				word3=","+VecReward.elementAt(2).toString();
			}
			Dialog.getInstance(game).alert("挑战成功，获得"+word1+word2+word3, null, 2);
		}else{
			Dialog.getInstance(game).alert("挑战成功", null, 2);
		}
	}
	/**
	 * Lets the monster take one action. Each of its four skill bits, tested from bit 0 upward,
	 * fires on a roll below 20, and the first that fires wins; if none fires it makes a plain
	 * attack. Speed-up and dodge-up are skipped once used, so each works once per fight.
	 */
	public void MonsterHitPet(){
		int skill=-1;
		for(int i=0;i<4;i++){//0-重击，1-加速，2-治疗，3-灵巧
	    	if(((EnemySkill>>i)&1)==1){
	    		if(i==1&&EnemySpeedUp==true){//加速，本次不可加速
	    			continue;
		    	}
	    		if(i==3&&EnemyMissUp==true){//加闪，本次不可加闪
	    			continue;
		    	}
	    		if(game.getRand(100)<20){
	    			skill=i;break;
	    	    }
	    	}
	    }
		// The floor of 20 keeps every landed monster hit from doing zero, so a pet that is not
		// dodging always loses HP; e.g. attack 50 against defence 40 gives 10, raised to 20, and
		// 40 on a critical.
		int damage = 20;//最低伤害
		switch(skill){
		case -1://攻击
			// Hit chance is 100 minus the pet's dodge, so a dodge of 30 leaves a roll below 70 to
			// land.
			if(game.getRand(100)<100-PetMiss){
				damage = EnemyAtk-PetDef;
				if(damage<20){damage=20;}
				String str="";
				if(game.getRand(100)<EnemyCri){
					damage=damage*2;
					str="暴击";
				}
				PetHp-=damage;
				if(PetHp<0){PetHp=0;}
				addWord("怪物攻击", PetHp, EnemyHp);
				addWord("造成"+damage+"点"+str+"伤害", PetHp, EnemyHp);
				System.out.println("宠血="+PetHp);
			}else{
				addWord("怪物攻击未命中", PetHp, EnemyHp);
				System.out.println("怪物没打中宠物");
			}
			break;
		case 0://重击
			// Heavy strike skips the dodge roll, so it always lands, with double attack minus
			// defence and the same floor of 20.
			damage = (EnemyAtk*2-PetDef);
			if(damage<20){damage=20;}
			System.out.println("怪物双倍攻击");
			String str1=""; 
			if(game.getRand(100)<EnemyCri){
				System.out.println("怪物暴击");
				damage=damage*2;//暴击
				str1="暴击";
			}
			PetHp-=damage;
			if(PetHp<0){PetHp=0;}
			addWord("怪物使用重击", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str1+"伤害", PetHp, EnemyHp);
			System.out.println("宠血="+PetHp);
			break;
		case 1://加速
			// Doubling speed changes who acts first and whether the monster acts twice in later
			// rounds of PetVsMonster.
			EnemySpd=EnemySpd*2;
			EnemySpeedUp=true;
			addWord("怪物使用加速", PetHp, EnemyHp);
			addWord("速度大幅提升", PetHp, EnemyHp);
			System.out.println("加速");
			break;
		case 2://加血
			// Heals a tenth of maximum HP, capped at maximum; with 600 max and 550 current it
			// heals 60 and then clamps to 600.
			EnemyHp=EnemyHp+(EnemyTotleHp/10);
			if(EnemyHp>EnemyTotleHp){EnemyHp=EnemyTotleHp;}
			addWord("怪物使用治疗", PetHp, EnemyHp);
			addWord("恢复10%体力", PetHp, EnemyHp);
			System.out.println("加血，怪血="+EnemyHp);
			break;
		case 3://闪避
			EnemyMiss=EnemyMiss+10;
			EnemyMissUp=true;
			addWord("怪物使用灵巧", PetHp, EnemyHp);
			addWord("闪避值提升", PetHp, EnemyHp);
			System.out.println("加闪避");
			break;
		}
	}
	//宠物技能攻击怪物
/**宠物的技能
*普通（攻击）
*0-雷鸣（伤害*12/10（1.2倍））
*1-天罚（*15/10（1.5倍））
*2-光爆（*20/10（2倍））
*3-冰刺（*12/10（1.2倍））
*4-噬魂（*15/10（1.5倍））
*5-雷爆（*20/10（2倍））
*/
	public void PetHitMonster(){
		int skill=-1;
		for(int i=0;i<6;i++){//技能触发判定
	    	if(((PetSkill>>i)&1)==1){
		    	if(game.getRand(100)<20){//概率决定
	    			skill=i;break;
	    	    }
	    	}
	    }
		int damage=0;//伤害
		switch(skill){
		case -1://普通攻击
			if (game.getRand(100) < 100 - EnemyMiss) {
				String str = "";
				// The critical doubling runs before the clamp to zero, so a negative base stays
				// negative when doubled and then becomes 0.
				damage = PetAtk - EnemyDef;
				if(game.getRand(100)<PetCri){//暴击
					System.out.println("宠物暴击");
					damage=damage*2;
					str="暴击";
				}
				if(damage<0){damage=0;}
				EnemyHp-=damage;
				if(EnemyHp<0){EnemyHp=0;}
				addWord("宠物攻击", PetHp, EnemyHp);
				addWord("造成"+damage+"点"+str+"伤害", PetHp, EnemyHp);
				System.out.println("怪血="+EnemyHp);
			}else{
				addWord("宠物攻击未命中", PetHp, EnemyHp);
				System.out.println("宠物没打中怪物");
			}
			break;
		case 0://雷鸣
			// Skills skip the dodge roll. The multiplier is applied in tenths with integer
			// division, e.g. attack 100 against defence 35 gives 65*12/10 = 78.
			damage = ((PetAtk - EnemyDef)*12)/10;//1.2倍
			System.out.println("宠物释放雷鸣");
			String str = "";
			if(game.getRand(100)<PetCri){//暴击
				System.out.println("宠物暴击");
				damage=damage*2;
				str="暴击";
			}
			if(damage<0){damage=0;}
			EnemyHp-=damage;
			if(EnemyHp<0){EnemyHp=0;}
			addWord("宠物使用雷鸣", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str+"伤害", PetHp, EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 1://天罚
			// Worked case: 65*15/10 = 97, the fraction dropped.
			damage = ((PetAtk - EnemyDef)*15)/10;//1.5倍
			System.out.println("宠物释放天罚");
			String str1 = "";
			if(game.getRand(100)<PetCri){//暴击
				System.out.println("宠物暴击");
				damage=damage*2;
				str1="暴击";
			}
			if(damage<0){damage=0;}
			EnemyHp-=damage;
			if(EnemyHp<0){EnemyHp=0;}
			addWord("宠物使用天罚", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str1+"伤害", PetHp, EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 2://光爆
			// Worked case: 65*20/10 = 130, exactly double.
			damage = ((PetAtk - EnemyDef)*20)/10;//2倍
			System.out.println("宠物释放光爆");
			String str2 = "";
			if(game.getRand(100)<PetCri){//暴击
				System.out.println("宠物暴击");
				damage=damage*2;
				str2="暴击";
			}
			if(damage<0){damage=0;}
			EnemyHp-=damage;
			if(EnemyHp<0){EnemyHp=0;}
			addWord("宠物使用光爆", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str2+"伤害", PetHp, EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 3://冰刺
			damage = ((PetAtk - EnemyDef)*12)/10;//1.2倍
			System.out.println("宠物释放冰刺");
			String str3 = "";
			if(game.getRand(100)<PetCri){//暴击
				System.out.println("宠物暴击");
				damage=damage*2;
				str3="暴击";
			}
			if(damage<0){damage=0;}
			EnemyHp-=damage;
			if(EnemyHp<0){EnemyHp=0;}
			addWord("宠物使用冰刺", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str3+"伤害", PetHp, EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 4://噬魂
			damage = ((PetAtk - EnemyDef)*15)/10;//1.5倍
			System.out.println("宠物释放噬魂");
			String str4 = "";
			if(game.getRand(100)<PetCri){//暴击
				System.out.println("宠物暴击");
				damage=damage*2;
				str4="暴击";
			}
			if(damage<0){damage=0;}
			EnemyHp-=damage;
			if(EnemyHp<0){EnemyHp=0;}
			addWord("宠物使用噬魂", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str4+"伤害", PetHp, EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 5://雷爆
			damage = ((PetAtk - EnemyDef)*20)/10;//2倍
			System.out.println("宠物释放雷爆");
			String str5 = "";
			if(game.getRand(100)<PetCri){//暴击
				System.out.println("宠物暴击");
				damage=damage*2;
				str5="暴击";
			}
			if(damage<0){damage=0;}
			EnemyHp-=damage;
			if(EnemyHp<0){EnemyHp=0;}
			addWord("宠物使用雷爆", PetHp, EnemyHp);
			addWord("造成"+damage+"点"+str5+"伤害", PetHp, EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		}
	}
	/**
	 * Plays rounds until BattleOver reports a loser, checking after every single action so a dead
	 * side never acts. The side with speed equal or higher goes first, a tie going to the pet; a
	 * side more than twice as fast as the other acts twice before the other acts. For example pet
	 * speed 50 against 20 gives pet, pet, monster each round.
	 */
	public void PetVsMonster(){
	    //速度比较
	    while(BattleOver()==0){
	    	if(PetSpd>=EnemySpd){
	    		PetHitMonster();
	    		if(BattleOver()>0){break;}
	    		if(PetSpd>EnemySpd*2){
	    			PetHitMonster();
		    		if(BattleOver()>0){break;}
	    		}
	    		MonsterHitPet();
	    		if(BattleOver()>0){break;}
	    	}else{
	    		MonsterHitPet();
	    		if(BattleOver()>0){break;}
	    		if(EnemySpd>PetSpd*2){
	    			MonsterHitPet();
		    		if(BattleOver()>0){break;}
	    		}
	    		PetHitMonster();
	    		if(BattleOver()>0){break;}
	    	}
	    }
	}
	/**
	 * Raw arena records, one per challenge, parsed again on each use by splitting on '|'.
	 */
	String[] JJC;
	String[] StateName;
	short[] StateCost;
	/**
	 * Set by drawUI when the battle log has been fully shown; doKey checks it to pay out the
	 * result.
	 */
	boolean JJCend = false;
	
	//------------------------
	// index : 物品index
	byte checkItemNumInPack(int index, int ShopType) {
		byte findCounts = 0;
		if (ShopType == 3) {
			for (int i = 0; i < game.player.nPetGoods.length; i++) {
				if (i == index) {
					findCounts= (byte) game.player.nPetGoods[i][2];
				}
			}
		} else {
			for (int i = 0; i < game.player.nArrayGoods.length; i++) {
				if (i == index) {
					findCounts= (byte) game.player.nArrayGoods[i][2];
				}
			}
		}
		return findCounts;
	}

	/**
	 * Handles one input. A finished arena playback is resolved first. A pointer tap is then mapped
	 * to a key code through hit rectangles, and the key is applied to the current mode. It ends by
	 * forcing nDrawClass to 10 and flagging a redraw.
	 */
	void doKey(int key,int gameStatus,int pointer){
		// JJCend is only set by drawUI during playback, so a key press after the log has finished
		// is what grants the reward or shows the loss and returns to the arena list.
		if(nUIStatus==6&&JJCend){
			JJCend=false;
			if(BattleOver()==1){
				Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
				//失败没有奖励
			}else{
				//挑战成功奖励
				BattleWinReward();
			}
			nUIStatus=5;//结束随机获得后消除改变界面
			disp.clearKey();
			return;
		}
		disp.ClearPointerRect();
		//=========================
		if(pointer!=0){
			//屏幕偏移值（左、上）
			int dX = (MainDisp.decWidth - 640) / 2;
			int dY = (MainDisp.decHeight - 360) / 2;
			// The pointer arrives packed as x in the high 16 bits and y in the low 16 bits.
			int pX = pointer>>16;
			int pY = (pointer&0xffff);
			disp.clearPointer();
			short[] DrawXY = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2,nDrawClass, 0);
			//dialog
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass, 1);
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass, 10);
			// Back and confirm rectangles are centered on frame points 10 and 8 of the current
			// layout, 58 and 75 pixels square.
			disp.setPointerRect(1, DrawXY[0] - 29, DrawXY[1]-29,58, 58, MainDisp.KEY_SOFTKEY2);//返回
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass, 8);
			disp.setPointerRect(0, DrawXY[0] -37, DrawXY[1]-37,75, 75, MainDisp.KEY_SOFTKEY1);//确定
			
			key=disp.PointerArea(pX, pY);//update key
			
			//=================================================
			if (nUIStatus >= 2 && nUIStatus <= 4) {
				// In list mode, when the first hit test yields 0, the page arrows are tested and
				// then the goods grid. The grid offset of 70 must match the drawing layout, or
				// taps land on the wrong cell.
				if(nSelDetailed==0){
					if(key==0){
						DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,27, 0);
						disp.setPointerRect(0, DrawXY[0]-30, DrawXY[1]-40,60,80, MainDisp.KEY_NUM3);//下一页
						DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,27, 1);
						disp.setPointerRect(1, DrawXY[0]-30, DrawXY[1]-40,60,80, MainDisp.KEY_NUM1);//上一页
						key=disp.PointerArea(pX, pY);
						
						DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass, 2);
						byte p = nByteDataWH[0];
						// Row count rounded up: 13 goods at 8 per row gives 13/8 + (5+7)/8 = 2
						// rows, while 16 gives 2 + 0 = 2; it is then capped at the 2 rows of one
						// page.
						int PageTall = nGoodsTotal / p
								+ (nGoodsTotal % p + p - 1) / p;
						if (PageTall > nByteDataWH[1]) {
							PageTall = nByteDataWH[1];
						}
						// First index of the page holding the selection; with 16 per page a
						// selection of 21 gives page start 16, so a tapped cell 3 maps to item 19.
						int i = nGoodsSel / (PageTall * p) * (PageTall * p);// 页
						int getPointerNum=disp.getPointerNum(pX, pY, PageTall, p, DrawXY[0]+70,//偏移量
								DrawXY[1], nByteDataWH[2], nByteDataWH[2], 0, 0);
						if(getPointerNum!=-1){
							if (getPointerNum+i<nGoodsTotal){
								// The description scroll restarts only when the tapped cell is a
								// different item.
								if(getPointerNum+i!=nGoodsSel){
									MoveStr=0;//重置物品说明的绘制起点
								}
								nGoodsSel = (short) (getPointerNum+i);
							}
						}
					}
				}else if (nSelDetailed==1||nSelDetailed==2){
					// These rectangles match the quantity dialog drawn by drawUI: confirm and back
					// in its bottom corners and the minus and plus arrows beside the count.
					int x1 = (MainDisp.decWidth /2-120)+35;
					int y1 = (MainDisp.decHeight /2-125)+38;
					disp.setPointerRect(0, MainDisp.decWidth /2-120, MainDisp.decHeight /2+125-50, 50,50, MainDisp.KEY_SOFTKEY1);
					disp.setPointerRect(1, MainDisp.decWidth /2+120-50, MainDisp.decHeight /2+125-50, 50, 50, MainDisp.KEY_SOFTKEY2);
					disp.setPointerRect(2, x1+101+25-45, y1-18, 35, 35, MainDisp.KEY_NUM4);
					disp.setPointerRect(3, x1+131+25-2, y1-18, 35, 35, MainDisp.KEY_NUM6);
					key=disp.PointerArea(pX, pY);
				}
			} else {
				// Menus and the arena list use three 27-pixel rows, 100 pixels wide, centered on
				// screen, for tap selection.
				short dialogy = (short) ((MainDisp.decHeight - 3 * 27 - 12) / 2);
				disp.setPointerRect(0, dX+241, dY+227+8,40,40, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, dX+359, dY+227+8, 40, 40, MainDisp.KEY_SOFTKEY2);
				key=disp.PointerArea(pX, pY);//update key
				
				int px = (MainDisp.decWidth / 2-50);
				int py = (dialogy + 8);
				int getPointerNum=disp.getPointerNum(pX, pY, 3,1, px, py, 100, 27, 0, 0);
				if(getPointerNum!=-1){
					if(getPointerNum==nGoodsSel){
						key = 53;//再次点击已选项视为确定
					}
					nGoodsSel=(short)getPointerNum;
				}
			}
		}
		//=====================================================
		switch (key) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5://确定
			switch (nUIStatus) {
			// Main menu: row 0 opens the buy grid, row 1 the sell grid loaded with
			// getSetTempGoods(2, 10), row 2 leaves the screen.
			case 0:
				switch (nGoodsSel) {
				case 0://商店
					nUIStatus = 2;
					nGoodsSel = 0;
					getSetTempGoods(1, 0);
					nGoodsTotal = (short) (nTempGoods.length);
					break;
				case 1://回收商店
					nUIStatus = 3;
					nGoodsSel = 0;
					getSetTempGoods(2, 10);
					nGoodsTotal = getTotalGoods(0);
					break;
				case 2://退出
					ExitGameUI();
					return;
				}
				break;
			// Second menu: row 0 opens the goods grid loaded with getSetTempGoods(3, 0), row 1
			// leaves the screen.
			case 1:
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 4;
					nGoodsSel = 0;
					getSetTempGoods(3, 0);
					nGoodsTotal = (short) (nTempGoods.length);
					break;
				case 1://退出
					ExitGameUI();
					return;
				}
				break;
			case 2:
				if(nSelDetailed==0){
					//================================================================
					if(nTempGoods==null||nGoodsSel>=nTempGoods.length){
					}else{
						//获取当前物品单个价钱
						int singleMoney = loadMoney(nTempGoods[nGoodsSel], 0)/(disp.nSMSEver[0] + 1);
						// Rows whose column 3 is below 9 are bought one at a time; the others open
						// the quantity picker.
						if(nTempGoods[nGoodsSel][3]<9){
							//金钱足够
							if(game.player.nMoney>=singleMoney){
								// Money is taken only when addGoods reports success, so a failed
								// add leaves the purse unchanged.
								if (addGoods(nTempGoods[nGoodsSel],1) == true) {
									game.player.nMoney -= singleMoney;
									Dialog.getInstance(game).alert("成功购买" + getItemName(nGoodsSel,0), null,
											2);
								}
							}else{
								Dialog.getInstance(game).alert(game.StrWords[85], null, 2);
							}
						}else{//可多选购买
							// Worked case: with 40 already owned the picker allows up to 59 more;
							// with 99 owned it shows the full-bag message instead.
							itemNum = (byte)(99 - checkItemNumInPack(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1]));
							if(itemNum==0){
								Dialog.getInstance(game).alert(game.StrWords[40]+",不能购买", null,
										2);
							}else{
								nSelDetailed=1;//进入多选购买界面
							}
						}
					}
				}else if(nSelDetailed==1){
					//XX物品   金钱数量
					int singleMoney = loadMoney(nTempGoods[nGoodsSel], 0)/(disp.nSMSEver[0] + 1);
					// nGoodsSelX counts from zero, so the quantity is nGoodsSelX+1; picking 4 at
					// 100 each needs 500.
					if(game.player.nMoney>=(nGoodsSelX+1)*singleMoney){
						if(addGoods(nTempGoods[nGoodsSel],nGoodsSelX+1) == true){
							game.player.nMoney -= singleMoney*(nGoodsSelX+1);
							Dialog.getInstance(game).alert("成功购买" + getItemName(nGoodsSel,0), null,
									2);
							//==========================================
							nSelDetailed=0;
							nGoodsSelX=0;
						}
					}else{
						Dialog.getInstance(game).alert(game.StrWords[85], null, 2);
						//==========================================
						nSelDetailed=0;
						nGoodsSelX=0;
					}
				}
				break;
			case 3:
				if(nSelDetailed==0){
					//================================================================
					if(nTempGoods==null||nGoodsSel>=nTempGoods.length){
					}else{
						if(nTempGoods[nGoodsSel][3]<9){
							int money = loadMoney(nTempGoods[nGoodsSel], 0);
							// Selling pays a tenth of the listed price, rounded down, and the
							// purse is capped at 99999999.
							game.player.nMoney += money / 10;
							if (game.player.nMoney > 99999999) {
								game.player.nMoney = 99999999;
							}
							// Title levels 3, 4 and 5 are rechecked after the purse changes.
							game.CheckTitleLevel(3, true);
							game.CheckTitleLevel(4, true);
							game.CheckTitleLevel(5, true);
							deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3], -1,
									nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
							Dialog.getInstance(game).alert(game.StrWords[86] + (money / 10), null,
									2);
							// The list is rebuilt after removal so the grid no longer shows the
							// sold item.
							getSetTempGoods(2, 10);
							MoveStr=0;
							MoveTime=0;
						}else{
							//多选出售，与商店买类似
							itemNum = checkItemNumInPack(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1]);
							nSelDetailed=2;//进入多选出售界面（影响UI）
						}
					}
				}else if(nSelDetailed==2){
					int money = loadMoney(nTempGoods[nGoodsSel], 0);
					// The tenth is taken before multiplying: price 255 gives 25 each, so three
					// sell for 75.
					game.player.nMoney += (money /10)*(nGoodsSelX + 1);
					if (game.player.nMoney > 99999999) {
						game.player.nMoney = 99999999;
					}
					game.CheckTitleLevel(3, true);
					game.CheckTitleLevel(4, true);
					game.CheckTitleLevel(5, true);
					deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -(nGoodsSelX + 1),
							nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
					Dialog.getInstance(game).alert(game.StrWords[86] + ((money /10)*(nGoodsSelX + 1)), null,
							2);
					getSetTempGoods(2, 10);
					MoveStr=0;
					MoveTime=0;
					//==========================================
					nSelDetailed=0;
					nGoodsSelX=0;
				}
				break;
			// Arena confirm: pays the challenge cost, loads the monster from fields 2 to 8 and the
			// pet from its current stats, and then runs the whole fight at once.
			case 5:
				short money = StateCost[nGoodsSel];
				
				if(game.player.nMoney>=money){
					game.player.nMoney -= money;
					// The seven values in order are monster HP, attack, defence, speed, dodge,
					// critical chance and skill bits.
					int[] tempPetData = new int[7];
					for(int i=0;i<7;i++){
						tempPetData[i]=Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[i+2]);
					}
					EnemyHp=tempPetData[0];//怪物
					EnemyTotleHp=tempPetData[0];//怪物
					EnemyAtk=tempPetData[1];
					EnemyDef=tempPetData[2];
					EnemySpd=tempPetData[3];
					EnemyMiss=tempPetData[4];
					EnemyCri=tempPetData[5];
					EnemySkill=tempPetData[6];
					// These flags and the fresh stats reset the one-use monster skills and any
					// boosts from the previous fight.
					EnemySpeedUp=false;
					EnemyMissUp=false;
					PetHp=game.pet.nIntData[1];//宠物
					PetTotleHp=game.pet.nIntData[1];//宠物
					PetAtk=game.pet.nShortData[10]+game.pet.nShortData[7]*2;
					PetDef=game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9];
					PetSpd=game.pet.nShortData[8];
					// Dodge and critical gain from nShortData[8] in steps of 28, so a value of 84
					// adds 3.
					PetMiss=game.pet.nEspecial[1]+game.pet.nShortData[8]/28;
					PetCri=game.pet.Critical+game.pet.nShortData[8]/28+game.pet.nShortData[24]/14+game.pet.nEspecial[0];
					PetSkill=0;
					// Builds a bit mask where bit i is set when skill slot i+12 has a positive
					// level; slots 0 and 2 learned give 1 + 4 = 5.
					for(int i=0;i<6;i++){
						if(game.player.nSkill[i+12][1]>0){
							switch(i){
							case 0:PetSkill+=1;break;
							case 1:PetSkill+=2;break;
							case 2:PetSkill+=4;break;
							case 3:PetSkill+=8;break;
							case 4:PetSkill+=16;break;
							case 5:PetSkill+=32;break;
							}
						}
					}
					//战斗判定============================
					game.nWord.removeAllElements();
					JJCend=false;
					nUIStatus=6;
					PetVsMonster();
					if(BattleOver()==1){
						addWord("宠物死亡", PetHp, EnemyHp);
						addWord("宠物挑战失败", PetHp, EnemyHp);
					}else{
						addWord("怪物死亡", PetHp, EnemyHp);
						addWord("宠物挑战成功。", PetHp, EnemyHp);
					}
					//======================
				}else{
					Dialog.getInstance(game).alert(game.StrWords[85], null, 2);
				}
				break;
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_SOFTKEY2:// 返回
			// Back first closes an open quantity picker; only with no picker open does it leave
			// the screen or skip playback.
			if(nSelDetailed==1){
				nSelDetailed=0;
				nGoodsSelX=0;
			}else if(nSelDetailed==2){
				nSelDetailed=0;
				nGoodsSelX=0;
			}else{
				switch (nUIStatus) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					ExitGameUI();
					return;
				case 6:
					//跳过战斗文字滚动
					for(int i=0;i<game.nWord.size()/2;i++){
						int[] temp = (int[])game.nWord.elementAt(1+2*i);
						temp[0]=100000+temp[0];
						
					}
					if(BattleOver()==1){
						Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
						//失败没有奖励
					}else{
						//挑战成功奖励
						BattleWinReward();
					}
					nUIStatus=5;//结束随机获得后消除改变界面
					disp.clearKey();
					return;
				}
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
		case MainDisp.KEY_NUM8://方向
			switch (nUIStatus) {
			case 0:
				// The menus wrap through 3 or 2 rows; the cast to byte fits these small lists.
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 3, key, 2);
				break;
			case 1:
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 2, key, 2);
				break;
			case 2:
			case 3:
			case 4:
				if(nSelDetailed==0){
					MoveStr = 0;// 重置卷轴移动位置
					MoveTime = 0;// 重置卷轴移动步数
					// This row count is not capped at one page, so NextSel can move across page
					// boundaries.
					int PageTall = nGoodsTotal / nByteDataWH[0]
							+ (nGoodsTotal % nByteDataWH[0] + nByteDataWH[0] - 1)
							/ nByteDataWH[0];
						nGoodsSel = (short) (NextSel(nGoodsSel, PageTall, nByteDataWH[0],
							nGoodsTotal - 1, key));	
				}else if(nSelDetailed==1){
					//选择多少个
					nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, itemNum, key, 5);
				}else if(nSelDetailed==2){
					//选择多少个
					nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, itemNum, key, 5);
				}
				break;
			case 5:
				// The cast to byte limits the arena list to 127 entries.
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, JJC.length, key, 2);
				break;
			}
			disp.clearKey();
			break;
		case MainDisp.KEY_NUM0:
			disp.clearKey();
			break;
		case MainDisp.KEY_NUM1:// 前翻指令
			// The Add fields come from GameUI and are reset on each page turn.
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			int p = nByteDataWH[0];
			int PageTall = nGoodsTotal / p + (nGoodsTotal % p + p - 1) / p;
			if (PageTall > nByteDataWH[1]) {
				PageTall = nByteDataWH[1];
			}
			if(nSelDetailed==0){
				// Goes back a page only when the selection is past the first page; it moves by a
				// whole page of 16.
				if (nGoodsSel >= PageTall * p) {
					MoveStr = 0;// 重置卷轴移动位置
					MoveTime = 0;// 重置卷轴移动步数
					nGoodsSel -= nByteDataWH[0] * nByteDataWH[1];
					disp.clearKey();						
				}
			}
			break;
		case MainDisp.KEY_NUM3:// 后翻指令
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;
			// p and PageTall were declared in the KEY_NUM1 case; switch scope lets this case
			// assign them again before use.
			p = nByteDataWH[0];
			PageTall = nGoodsTotal / p + (nGoodsTotal % p + p - 1) / p;
			if (PageTall > nByteDataWH[1]) {
				PageTall = nByteDataWH[1];
			}
			if(nSelDetailed==0){
				// Moves forward only when not on the last page: with 20 goods and 16 per page the
				// limit is 16*(19/16) = 16, so selection 5 becomes 21 and is clamped to 19.
				if (nGoodsSel < PageTall * p
						* ((nGoodsTotal - 1) / (PageTall * p))) {
					MoveStr = 0;// 重置卷轴移动位置
					MoveTime = 0;// 重置卷轴移动步数
					nGoodsSel += nByteDataWH[0] * nByteDataWH[1];
					if (nGoodsSel >= nGoodsTotal) {
						nGoodsSel = (short) (nGoodsTotal - 1);
					}
					disp.clearKey();						
				}
			}
			break;
		default:
			break;
		}
		// =====================================================

		nDrawClass = 10;
		game.bUpdate |= 1;
	}
	@Override
	void drawUI(Graphics g, int DCount){
		int highX = -1;// 高亮坐标
		int highY = -1;// 高亮坐标
		//==============================
		byte item = nByteDataWH[2];
		// //显示选择框==========================================================
		byte p = nByteDataWH[0];
		switch (nUIStatus) {
		case 0:
		case 1:
			// Menu mode 0 shows three rows and mode 1 two, each 40 pixels tall; the highlight
			// position is remembered and drawn after the switch.
			int dialogWH = 3;
			if (nUIStatus == 1) {
				dialogWH = 2;
			}
			short dialogx = (short) ((MainDisp.decWidth - 170) / 2);
			short dialogy = (short) ((MainDisp.decHeight - dialogWH * 40+1)/ 2);
			disp.drawFrame(g, dialogx, dialogy, 170, MainDisp.decHeight-dialogy*2+30,0xFFE9BD, 24, 24, 1, 5, 3);// 背景
			highX = -1;// 高亮坐标
			highY = -1;// 高亮坐标
			for (int j = 0; j < dialogWH; j++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2, dialogy + 8 + j * 40 + 5+5, 22,10+j, null);
				if (j == nGoodsSel) {
					highX = MainDisp.decWidth/2 + 8;
					highY = dialogy + 8 + j * 40+10+5;
				}
			}
			dialogx+=5;
			drawButton(g, dialogx, MainDisp.decHeight-dialogy+30,3);//返回退出
			break;
		case 2:
		case 3:
		case 4:
			drawRole(g, nDrawClass,0);
			//===============================================================
			short[] DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,2);
			short bagX = DrawXY[0];
			short bagY = DrawXY[1];
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,3);
			// Rows rounded up and then capped at one page, as in doKey, so drawing and tap mapping
			// agree on page starts.
			int PageTall = nGoodsTotal / p + (nGoodsTotal % p + p - 1) / p;//总行数
			int drawX = (DrawXY[0]-bagX-(p-1)*item-16)/2;//画东西起点（相对背包起点而言）
			int drawY = (DrawXY[1]-bagY-(nByteDataWH[1]-1)*item-16)/2-10;
			if (PageTall > nByteDataWH[1]) {
				PageTall = nByteDataWH[1];
			}
			int currentSel = nGoodsSel / (PageTall * p) * (PageTall * p);// 页首ID
			int id = 0;// 分页绘制，存储最后一个绘制的打开id
			int tempDX = drawX + bagX;
			int tempDY = drawY + bagY;
			highX = -1;
			highY = -1;
			// Cells stop at nGoodsTotal; the outer check leaves the row loop once the inner loop
			// has broken on the last item.
			for (int j = 0; j < PageTall; j++) {//行
				for (int k = 0; k < p; k++) {//列
					id = currentSel + (j * p + k);
					int tempOY = tempDX + k * item;
					if (id >= nGoodsTotal) {
						break;
					}
					disp.drawUI(g, disp.uiMenu, tempOY+8, tempDY+8, 4, 4, null);
					if(nTempGoods==null||id>=nTempGoods.length){
					}else{
						disp.drawUI(g, disp.uiSTRole, tempOY+8, tempDY+8, 9, nTempGoods[id][10], null);
						// In the sell grid the stack count is drawn in the cell, shifted left when
						// it has two or more digits.
						if(nUIStatus==3){
							if(nTempGoods[id][2]>9){
								game.disp.drawString(g, tempOY+16, tempDY+22,nTempGoods[id][2] + "", false,null, 6,10);
							}else{
								game.disp.drawString(g, tempOY+26, tempDY+22,nTempGoods[id][2] + "", false,null, 6,10);
							}							
						}
					}
					if (id == nGoodsSel) {
						highX = tempOY+8;
						highY = tempDY+8;
					}
				}
				if (id >= nGoodsTotal) {// 中断绘制列表时跳出
					break;
				}
				tempDY += item;
			}
			// Page arrows use the same tests as the page keys: back when past the first page,
			// forward when not on the last.
			if (nGoodsSel >= PageTall * p) {//三角在左上
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth>>1, MainDisp.decHeight>>1, 27, 1, null);
			}
			if (nGoodsSel < PageTall * p * ((nGoodsTotal - 1)/ (PageTall * p))) {//三角在右下
				disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth>>1, MainDisp.decHeight>>1, 27, 0, null);
			}
			if (nUIStatus == 2||nUIStatus == 3||nUIStatus == 4) {
				disp.drawUI(g, disp.uiSTRole, bagX+10, DrawXY[1]-22, 21, 0, null);
				game.disp.drawString(g, bagX+60, DrawXY[1]+0, game.player.nMoney + "", false, null,
						14,10);
			}
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,6);// 标题
			short nameY = DrawXY[1];
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,7);// 名称
			short s0 = DrawXY[1];
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,4);// 物品信息
			short itemInfoX = DrawXY[0];
			short itemInfoY = DrawXY[1];
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,5);
			if(nTempGoods==null||nGoodsSel>=nTempGoods.length){				
			}else{
				String str=getItemName(nGoodsSel,0);
				short ColorType = nTempGoods[nGoodsSel][1];
				int ColorId=0;
				// Quality comes from field 13 of the furniture or potion table, or field 4 of the
				// pet table; other kinds keep quality 0, drawn white like quality 1.
				if(ColorType<2){
					ColorId=disp.vecGetSetData(ColorType==0?disp.nFurnishmentData:disp.nPotionsData, nTempGoods[nGoodsSel][0],13,0, null, false);
				}
				if(ColorType==3){ColorId=disp.vecGetSetData(disp.nPetData, nTempGoods[nGoodsSel][0],4,0, null, false);}
				//品质1：白，2：绿色，3：蓝色，4：紫色，5：橙色，6：红色
				int ColorValue=0;
				switch(ColorId){
				case 0:case 1:g.setColor(0xffffff);ColorValue=0xffffff;break;
				case 2:g.setColor(0x06C919);ColorValue=0x06C919;break;//绿色
				case 3:g.setColor(0x56AAFF);ColorValue=0x56AAFF;break;//蓝色
				case 4:g.setColor(0xC100D8);ColorValue=0xC100D8;break;//紫色
				case 5:g.setColor(0xF95217);ColorValue=0xF95217;break;//橙
				case 6:g.setColor(0xff0000);ColorValue=0xff0000;break;//红
				}
				
				MainDisp.draw5DString(str,MainDisp.decWidth/2, nameY+2, g,ColorValue, 0x000000,17);
			}
			if(nUIStatus == 2||nUIStatus == 3){
				if(nTempGoods==null||nGoodsSel>=nTempGoods.length){
				}else{
					g.setColor(0x000000);
					// The shown price uses the same rules as the purchase and sale code: divided
					// by nSMSEver[0]+1 when buying, by 10 when selling.
					int singleMoney = loadMoney(nTempGoods[nGoodsSel], 0);
					if(nUIStatus == 2){
						singleMoney = singleMoney/ (disp.nSMSEver[0] + 1);//商店
					}
					if(nUIStatus == 3){
						singleMoney = singleMoney/10;//回收
					}
					String temp0 ="";
					if(singleMoney==1){temp0 ="价格："+singleMoney +"\n";}else{temp0 ="价格："+singleMoney +"\n";}
					//附魔信息
					String enchant = "";
					// Rows with column 3 equal to 1 list their enchantment, looked up in the
					// potion table at column 4 plus nFMOffset minus 1.
					if(nTempGoods[nGoodsSel][3]==1){
						String[] enchants = new String[]{""};
						//=========================
						if(nTempGoods[nGoodsSel][4]>0){
							disp.vecGetSetData(disp.nPotionsData,
									nTempGoods[nGoodsSel][4] +
									game.player.nFMOffset - 1, 0, 0, enchants, false);
							enchants[0]=MainDisp.splitString(enchants[0], '/')[1];
						}else{
							enchants[0]="无";
						}
						//=========================
						enchant+="\n附魔："+enchants[0];}
					//宝石信息
					if(nTempGoods[nGoodsSel][3]<9){
						// One line per socket reported by checkHole, read from columns 5 onward
						// and shifted by nBaoshiOffset.
						byte GemNum = checkHole(nTempGoods[nGoodsSel][0]);
						if(GemNum>0){
						for(int i=0;i<GemNum;i++){
							String[] temp = new String[]{""};
							if(nTempGoods[nGoodsSel][5+i]>0){
								disp.vecGetSetData(disp.nPotionsData, nTempGoods[nGoodsSel][5+i]+ game.player.nBaoshiOffset - 1, 0, 0, temp, false);
								temp[0]=MainDisp.splitString(temp[0], '/')[1];
							}else{
								temp[0]="无";}
							enchant+="\n孔"+(i+1)+"："+temp[0];
							}
						}
					}
					//精炼信息
					if(nTempGoods[nGoodsSel][8]>0){
						enchant+="\n精炼:+";
						int Add=0;
						int n1 = disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0],13,0, null, false);
						// The refine bonus is field 13 of the furniture table times the refine
						// level, or times CountAdd of it when column 3 is 1; in that case the
						// bonus is shown tripled as attack, otherwise as defence.
						int n2 = nTempGoods[nGoodsSel][3]==1 ? game.CountAdd(nTempGoods[nGoodsSel][8]) : nTempGoods[nGoodsSel][8];
						Add=n1*n2;
						enchant+=(nTempGoods[nGoodsSel][3]==1 ? Add*3 : Add)+"";
						enchant+= (nTempGoods[nGoodsSel][3]==1 ? "攻击" : "防御");			
					}
					// The description is wrapped to the info box width and clipped, so scrolled
					// lines outside the box are hidden.
					itemInfo = disp.splitString(temp0 + getItemInfo(nGoodsSel)+enchant, DrawXY[0] - itemInfoX-70,false, 0, true);
					g.setClip(MainDisp.decWidth/2-(DrawXY[0] - itemInfoX)/2+5, s0+2, DrawXY[0] - itemInfoX-10, DrawXY[1] - s0-10);
					showLine = (DrawXY[1] - s0) / disp.nLineH;
					int lineh2 = DrawXY[1] - itemInfoY;// 最多绘制的行数
					// Centers the visible lines in the box; MoveStr then shifts them upward while
					// scrolling.
					int y2 = s0 + (DrawXY[1] - s0 - disp.nLineH * showLine) / 2;// 首行绘制Y

					int i2 = 0;
					for (i2 = 0; i2 < lineh2 && i2 < itemInfo.length; i2++) {
						MainDisp.draw5DString(itemInfo[i2], itemInfoX + 35,y2 - MoveStr, g,
								0xffffff, 0, 20);
						y2 += disp.nLineH;
					}
					//下箭头
					DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,8);
					disp.drawUI(g, disp.uiSTStatus, DrawXY[0], DrawXY[1], 11, 1, null);
				}
				//===============================================================
				if (itemInfo.length > showLine
						&& nSelDetailed==0
						) {
					MoveTime++;
					if (MoveTime > disp.nLineH) {
						if (MoveTime <= disp.nLineH * 2) {
							MoveStr++;
						} else {
							MoveTime = 0;
						}
					}
					// Once the last line has scrolled into view, the text jumps back to the top.
					if (MoveStr > (itemInfo.length - showLine) * disp.nLineH) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
				// =================================
				// 绘制物品选择框
				if (highX != -1 && highY != -1) {
					disp.drawUI(g, disp.uiMenu, highX, highY, 4, 8, null);
				}
			}
			if(nSelDetailed==1){//多选购买界面
				disp.drawFrame(g, MainDisp.decWidth/2-120-5, MainDisp.decHeight/2-125, 250, 250, 0xFFE9BD, 24, 24, 1, 5, 3);
				int x1 = (MainDisp.decWidth/2-120)+35;
				int y1 = (MainDisp.decHeight/2-125)+38;
				disp.drawUI(g, disp.uiMenu, x1, y1, 4, 4, null);
				disp.drawUI(g, disp.uiSTRole, x1, y1, 9, nTempGoods[nGoodsSel][10], null);
				disp.drawUI(g, disp.uiSTRole, x1+48+20, y1-5, 6, 13, null);
				// A small offset from 1 to 3, taken from the game tick, moves the arrows apart and
				// together.
				int bounce = game.nGameStatus[0]/2%3+1;
				disp.drawUI(g, disp.uiMenu, x1+101+25-bounce, y1, 4, 0, null);
				disp.drawUI(g, disp.uiMenu, x1+131+25+bounce, y1, 4, 1, null);
				if(nGoodsSelX+1>9){
					game.disp.drawString(g, x1+107+25, y1-7, ""+(nGoodsSelX+1), false, null, 14, 10);
				}else{
					game.disp.drawString(g, x1+107+25+5, y1-7, ""+(nGoodsSelX+1), false, null, 14, 10);
				}
				g.setColor(0xffffff);
				g.drawString("金钱", x1+5, y1+36+10, 20);
				// Matches the buy price used in doKey, so the total shown equals what is charged.
				int singleMoney = loadMoney(nTempGoods[nGoodsSel], 0)/(disp.nSMSEver[0] + 1);
				game.disp.drawString(g, disp.font.stringWidth("金钱")+x1+27, y1+41+10, ""+(nGoodsSelX+1)*singleMoney, false, null, 14, 10);
				g.drawString("单价", x1+5, y1+61+20, 20);
				game.disp.drawString(g, disp.font.stringWidth("单价")+x1+27, y1+66+20, ""+singleMoney, false, null, 14, 10);
				drawButton(g, MainDisp.decWidth/2-120, MainDisp.decHeight/2+125, 3);
			}
			if(nSelDetailed==2){//多选出售界面
				disp.drawFrame(g, MainDisp.decWidth/2-80-5, MainDisp.decHeight/2-80, 170, 160, 0xFFE9BD, 24, 24, 1, 5, 3);
				int x1 = (MainDisp.decWidth/2-80)+25;
				int y1 = (MainDisp.decHeight/2-80)+28;
				disp.drawUI(g, disp.uiMenu, x1, y1+7, 4, 4, null);
				disp.drawUI(g, disp.uiSTRole, x1, y1, 9, nTempGoods[nGoodsSel][10], null);
				disp.drawUI(g, disp.uiSTRole, x1+25, y1-5, 6, 13, null);
				int bounce = game.nGameStatus[0]/2%3+1;
				disp.drawUI(g, disp.uiMenu, x1+71-bounce, y1, 4, 0, null);
				disp.drawUI(g, disp.uiMenu, x1+91+bounce, y1, 4, 1, null);
				if(nGoodsSelX+1>9){
					game.disp.drawString(g, x1+72, y1-8, ""+(nGoodsSelX+1), false, null, 14, 10);
				}else{
					game.disp.drawString(g, x1+78, y1-8, ""+(nGoodsSelX+1), false, null, 14, 10);
				}
				g.setColor(0xffffff);
				g.drawString("金钱", x1+5, y1+36+10, 20);
				// Matches the sale price in doKey, a tenth of the listed price.
				int singleMoney = loadMoney(nTempGoods[nGoodsSel], 0)/10;
				game.disp.drawString(g, disp.font.stringWidth("金钱")+x1+27, y1+41+10, ""+(nGoodsSelX+1)*singleMoney, false, null, 14, 10);
				g.drawString("单价", x1+5, y1+61+20, 20);
				game.disp.drawString(g, disp.font.stringWidth("单价")+x1+27, y1+66+20, ""+singleMoney, false, null, 14, 10);
				drawButton(g, MainDisp.decWidth/2-80, MainDisp.decHeight/2+80, 3);
			}
			break;
		case 5://显示状态
			drawRole(g, nDrawClass,1);
			//===============================================================
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,2);
			bagX = DrawXY[0];
			bagY = DrawXY[1];
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,5);
			int temptem;
			// Shows a six-row window. Once the selection passes row 5 the window slides so the
			// selection stays on the last row: selection 8 shows entries 3 to 8.
			if(nGoodsSel>=6){
				temptem = nGoodsSel-6+1;
			}else{temptem=0;}
			MainDisp.drawDString("金钱",bagX+105,bagY+2, g, 5912108, 13669736, 20);
			for (int j = 0; j < 6; j++) {
				// Always reads six entries, so the arena list needs at least six records.
				MainDisp.drawDString(StateName[j+temptem],bagX+30,bagY+2+20+j*25, g, 5912108, 13669736, 20);
				game.disp.drawString(g, bagX+105, bagY+2+25+j*25, StateCost[j+temptem]+ "", false, null,
						14,6);
			}
			disp.drawUI(g, disp.uiSTRole, bagX+98, bagY+21+150, 21, 0, null);
			game.disp.drawString(g, bagX+115, bagY+26+150, game.player.nMoney + "", false, null,
					14,6);
			disp.drawUI(g, disp.uiMenu, bagX+10, bagY+31+(nGoodsSel>=6?5:nGoodsSel)*25, 4,1, null);
			g.setColor(0xAF7B4A);
			g.drawRoundRect(bagX+25, bagY+21+(nGoodsSel>=6?5:nGoodsSel)*25, 125, disp.nLineH, 10, 10);
			if(nGoodsSel>=6){
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth>>1)-4, bagY+8,4,2, null);//上箭
			}
			// The down arrow is hidden only on the last record.
			if(nGoodsSel!=JJC.length-1){
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth>>1)-4, DrawXY[1]+4-22,4,3, null);//下箭
			}
			break;
		case 6:// 开始判定绘制
			drawRole(g, nDrawClass,1);
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,2);
			bagX = DrawXY[0];
			bagY = DrawXY[1];
			DrawXY = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,5);//使用画布宽度
			//==循环滑动判定
			// The battle log in game.nWord is stored as pairs: the text at an even index, then an
			// int[] at the next odd index. This drawUI uses element [0] of the first int[] as the
			// playback counter, one log line per 10 ticks. Elements [1] and [2] of each int[] hold
			// the pet and enemy HP after that line.
			int[] temp = (int[])game.nWord.elementAt(1);
			int startid;
			if(temp[0]>=50){
				startid = (temp[0]/10)-5+1;
			}else{
				startid =0;
			}
			// When the window reaches the last five lines it stops there, and playback is marked
			// finished.
			if(startid>=game.nWord.size()/2-5&&game.nWord.size()/2-5>=0){//结束
				startid = game.nWord.size()/2-5;
				JJCend=true;
			}
			// For a log of fewer than five lines, playback ends when the counter reaches the last
			// line.
			if(game.nWord.size()/2-5<0){//不足5条文字
				if(temp[0]/10+1>=game.nWord.size()/2){//结束
					startid = 0;
					JJCend=true;
				}
			}
			for(int i=0;i<5;i++){//显示几个词
				if(5>game.nWord.size()/2 && i==game.nWord.size()/2){
					break;
				}
				// Each line is drawn only once its own counter value has reached its position
				// times 10.
				if(((int[])game.nWord.elementAt(1+2*(i+startid)))[0]>=(i+startid)*10){
					MainDisp.drawDString((game.nWord.elementAt((i+startid)*2)).toString(),MainDisp.decWidth / 2-(DrawXY[0]-bagX)/2+6,bagY+40+i*25, g, 5912108, 13669736, 20);
				}
			}
			//当前显示到的文字对应的血量
			int currentWordLength = temp[0]/10;
			if(currentWordLength>=game.nWord.size()/2-1){
				currentWordLength = game.nWord.size()/2-1;
			}
			int[] temp2 = (int[])game.nWord.elementAt(1+2*(currentWordLength));
			int heheYPet2 = temp2[1];
			int heheYEnemy2 = temp2[2];
			MainDisp.drawDString(StateName[nGoodsSel],bagX+105,bagY+2+8, g, 5912108, 13669736, 20);
			//怪物
			disp.drawUI(g, disp.uiSTRole, bagX+25, bagY+10+5, 16,2, null);
			// Bars are 55 pixels for full HP; 300 of 600 gives 27.
			int longY = heheYEnemy2*55/EnemyTotleHp;//敌方血
			g.setColor(0x000000);g.drawRect(bagX+37, bagY+12+5, 56,4);//黑框
			g.setColor(0xff0000);g.fillRect(bagX+38, bagY+13+5, longY  ,3);//血条
			
			//Pet
			MainDisp.drawDString("秋秋",bagX+30,DrawXY[1]-3-27, g, 5912108, 13669736, 20);
			disp.drawUI(g, disp.uiSTRole, bagX+70, DrawXY[1]-25, 16,2, null);
			int longX = heheYPet2*55/PetTotleHp;//宠物血
			g.setColor(0x000000);g.drawRect(bagX+82, DrawXY[1]-3-20, 56,4);//黑框
			g.setColor(0xff0000);g.fillRect(bagX+83, DrawXY[1]-2-20, longX  ,3);//血条

			break;
		default:
			break;
		}
//以上UI内容
		 //绘制选择框
        if (highX != -1 && highY != -1) {
        	// The bouncing pointer is drawn only in the two menus; the grids and the arena draw
        	// their own selection marks.
        	if(nUIStatus<2){
        		int bounce = game.nGameStatus[0]/2%3+1;
        		disp.drawUI(g, disp.uiSTRole, highX+bounce, highY+bounce, 5, 2, null);
        	}
		}
		game.bUpdate = 0;
	}
	/**
	 * Returns the description text of a list row. Column 1 selects the table: 3 pets, 2 items
	 * offset by nGoodsOffset, 1 potions, 0 furniture. It returns an empty string for an index
	 * outside the list or when not in a goods mode.
	 */
	String getItemInfo(int sel) {
		String[] iinfo = new String[] { "" };
		if (nUIStatus == 2 || nUIStatus == 3|| nUIStatus == 4) { // 商店
			if(nTempGoods==null||sel>=nTempGoods.length){}else{//================================================================
				if (nTempGoods[sel][1] == 3) {
					disp.vecGetSetData(disp.nPetData, nTempGoods[sel][0], 0, 0, iinfo, false);
					iinfo[0] =MainDisp.splitString(iinfo[0], '/')[1];
				} else if (nTempGoods[sel][1] == 2) {
					disp.vecGetSetData(disp.nItemData, nTempGoods[sel][0]-game.player.nGoodsOffset
							,0, 0, iinfo, false);
					iinfo[0] =MainDisp.splitString(iinfo[0], '/')[1];
				} else if (nTempGoods[sel][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[sel][0]
							, 0, 0, iinfo, false);
					iinfo[0] =MainDisp.splitString(iinfo[0], '/')[1];
				} else if (nTempGoods[sel][1] == 0) {
					// Furniture with column 9 above 0 uses the third '/' field of its record as
					// the description instead of the second.
					if(nTempGoods[sel][9]>0){
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[sel][0]
							, 0, 0, iinfo, false);
					iinfo[0] =MainDisp.splitString(iinfo[0], '/')[2];
					}else{
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[sel][0]
								, 0, 0, iinfo, false);
						iinfo[0] =MainDisp.splitString(iinfo[0], '/')[1];
					}
				}
			}
		}
		return iinfo[0];
	}
	/**
	 * Returns a display name: with type 1 or 2, sel is a direct furniture or item table index;
	 * with type 0 it is a row of the current list. Furniture names get the quality prefix when
	 * column 9 is above 0 and then "+level" when column 8 is above 0, so the level comes first.
	 */
	String getItemName(int sel,int type/*0：当前列表，1：家居,2：装备*/) {
		String[] iinfo = new String[] { "" };
		if(type==1){
			disp.vecGetSetData(disp.nFurnishmentData, sel, 0, 0, iinfo, false); iinfo[0] = MainDisp.splitString(iinfo[0], '/')[0];
		}else if(type==2){			
			disp.vecGetSetData(disp.nItemData, sel, 0, 0, iinfo, false); iinfo[0] = MainDisp.splitString(iinfo[0], '/')[0];
		}else if (nUIStatus == 2 || nUIStatus == 3|| nUIStatus == 4) { // 商店
			if(nTempGoods==null||sel>=nTempGoods.length){}else{//================================================================
				if (nTempGoods[sel][1] == 3) {
					disp.vecGetSetData(disp.nPetData, nTempGoods[sel][0], 0, 0, iinfo, false); iinfo[0] = MainDisp.splitString(iinfo[0], '/')[0];
				} else if (nTempGoods[sel][1] == 2) {
					disp.vecGetSetData(disp.nItemData, nTempGoods[sel][0]-game.player.nGoodsOffset
							,0, 0, iinfo, false); iinfo[0] = MainDisp.splitString(iinfo[0], '/')[0];
				} else if (nTempGoods[sel][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData,nTempGoods[sel][0], 0,0, iinfo, false); iinfo[0] = MainDisp.splitString(iinfo[0], '/')[0];
				} else if (nTempGoods[sel][1] == 0) {
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[sel][0]
							, 0, 0, iinfo, false); iinfo[0] =MainDisp.splitString(iinfo[0], '/')[0];
					if(nTempGoods[sel][9]>0){
					iinfo[0] = "卓越的"+iinfo[0];}
					 if(nTempGoods[sel][8]>0){
					iinfo[0] ="+"+nTempGoods[sel][8] + iinfo[0];
					 }
				}
			}
		}
		return iinfo[0];
	}
}
