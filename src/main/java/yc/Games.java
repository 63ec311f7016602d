/*
 * Drives one game session on a map through a per-frame loop. run reads the current stage from byte
 * slot 0 of nGameStatus[1] through getSetStatus. For that stage it ticks timers and auto-potions,
 * updates the player, pet, NPCs and magic, forwards keys to the single open panel kept in nother,
 * or steps the plot stack triggerVector. draw then renders the map buffer, dropped goods, weather,
 * mini map, HUD and that panel from the same shared state. loadMap and newGame must run before run
 * or draw, because they create the player, map data, bufferMap and gamesData that both loops read.
 * Payment callbacks set a billing code, report the purchase to UMGameAgent, grant the reward and
 * autosave.
 */
package yc;

import com.umeng.analytics.game.UMGameAgent;
import com.obvator.vampire.GameActivity;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class Games {
	/**
	 * Stage codes kept in byte slot 0 of nGameStatus[1] and dispatched by the switch in run; each
	 * must fit in 8 bits because getSetStatus masks that slot with 0xff.
	 */
	static final byte GS_LOAD = 0;//预读
	static final byte GS_GOMAP = 1;//进入地图
	static final byte GS_LOADMAP = 2;//读取地图资源(B)
	static final byte GS_LOADGAME = 3;//初始化游戏数据
	public static final byte GS_RUN = 4;//游戏阶段
	static final byte GS_INFO = 5;//显示提示信息
	static final byte GS_NPCSTATUS = 6;
	static final byte GS_NPCGOODS = 7;
	static final byte GS_NPCSKILL = 8;
	static final byte GS_NPCCOMBINING = 9;
	static final byte GS_NPCMAP = 10;
	static final byte GS_NPCTASK = 11;
	static final byte GS_NPCPET = 12;
	static final byte GS_NPCTITLE = 13;
	static final byte GS_NPCSYSTEM = 14;
	static final byte GS_NPCSMS = 15;
	static final byte GS_FIGHTGUT = 16;
	static final byte GS_NPCSHOPPING = 17;
	static final byte GS_TRIGGER = 18;
	static final byte GS_QTE = 19;
	/**
	 * Values of GameShare.runTriggerStatus handled in the GS_TRIGGER branch of run. Codes 1 to 5
	 * each push a follow-up GameShare carrying another code (1→9, 2→10, 3→13, 4→14, 5→11), then
	 * put the current one back to 0 with startTriggerId advanced by one.
	 */
	static final byte TRIGGER_普通 = 0;
	static final byte TRIGGER_询问确定 = 1;
	static final byte TRIGGER_询问否定 = 2;
	static final byte TRIGGER_定制触发1 = 3;
	static final byte TRIGGER_定制触发2 = 4;
	static final byte TRIGGER_多项选择 = 5;
	static final byte TRIGGER_拉黑 = 6;
	static final byte TRIGGER_移屏 = 7;
	static final byte TRIGGER_对话 = 8;
	static final byte TRIGGER_延迟 = 9;
	static final byte TRIGGER_开始移动 = 10;
	static final byte TRIGGER_播放动作 = 11;
	static final byte TRIGGER_接任务 = 12;
	static final byte TRIGGER_接任务2 = 13;
	static final byte TRIGGER_按键检测 = 14;
	static final byte TRIGGER_执行按键 = 15;
	/**
	 * Payment point numbers; fin_send_sms and smsBuyOK switch on the same values, so a new point
	 * needs a case in both.
	 */
	public static final int ACTIVATION = 1;//正版激活
	public static final int RESURRECTION = 2;//原地复活
	public static final int FLIGHT = 3;//飞行
	public static final int LEVELUP = 4;//升级礼包
	public static final int MONEY = 5;//金钱礼包
	public static final int TREASUREBOX = 6;//宝箱解封
	public static final int RMBSET = 7;//龙魂套装
	public static final int COMBINATION = 8;//合成
	public static final int COMBINATION2 = 9;//合成
	public static final int COMBINATION3 = 10;//合成
	public static final int MAPWEAPON = 11;//地图武器
	public static final  int MAPWEAPON2 = 12;//地图武器
	public static final int MAPWEAPON3 = 13;//地图武器
	public static final int MAPWEAPON4 = 14;//地图武器
	public static final int TIYANLIBAO = 15;//体验礼包
	public static final int TIYANLIBAO2 = 16;//体验礼包二
	public static final int CHAOZHILIBAO = 17;//超值礼包
	public static final int SUCAILIBAO = 18;//宿财礼包
	public static final int WANMEIDALIBAO = 19;//完美礼包

	public static int temptriggerCode;//记录调用的对话

	public static boolean temptriggerCodeChange = false;//是否要复制物品到背包

	public static String[] smsPoint_title = new String[11];
	public static String smsPoint_detail = "";
	public static String[] aSmsIntro = new String[11];
	/**
	 * Stays -1 until fin_send_sms records the point being bought.
	 */
	public static int currentSmsPoint = -1;

	public XPlayer player;
	protected XPet pet;
	protected XObj  target;
	protected XObj  target2;
	public GameShare gameshare;// 调用剧情对象
	protected GamesData gamesData;
	protected MainDisp disp;
	protected byte[] gridSize = {16, 16};
	protected int[][] nMapData;
	protected byte[] mapInfo;
	protected short[] mapItem;
	protected short[] frameInfo;
	protected short[] dibInfo;
	/**
	 * Bit flags: bit 1 asks for a repaint and bit 2 asks run to rebuild the depth-sorted drawObjs
	 * list. The start value 127 sets both for the first frame, and draw clears the whole byte only
	 * on frames with no panel open.
	 */
	protected byte bUpdate = 127;
	protected int[] nMask;
	/**
	 * Shared scratch and camera block. [0] and [1] receive the results of gridToPos, posToGrid and
	 * getNewPos, so callers must copy them before the next such call. [2] to [5] hold the visible
	 * cell range and [6],[7] the camera pixel offset, both written by setCenter. [8],[9] are the
	 * map extent the camera is clamped against, and [10],[11] are the map size in columns and
	 * rows.
	 */
	protected short[] nWorkData;
	/**
	 * Two index lists into disp.nObjSpeed/nObjPos. loadMap maps the first packed cell field
	 * through [0] and the object-list field through [1]. [1][0] is used as the player's sprite.
	 */
	protected short[][] nObjItem;
	public boolean bOver = true;
	public boolean bNew = false;
	protected short[] nWorkClip;
	protected short[] nUiWorkClip;
	/**
	 * One status array per map id, null until loadMap first enters that map. It is then filled
	 * with 1s and read or written through getSetNPCStatus.
	 */
	protected byte[][] nNPCStatus;
	protected Vector buildings;
	protected Vector npcs;
	protected Vector drawObjs;
	protected int[][] nItemInfo;
	protected BufferMap bufferMap;

	protected byte[][] nGameTask = new byte[50][5];//任务完成情况 [][0]=status,[1]=1(物品) 2(击杀) 3(复数物品) ,[2]=任务内容id [3]=需求数量:[4]=显示数量
	/**
	 * getSetStatus keeps the stage in slot 0 and the current map id in slot 2 of element [1].
	 */
	protected int[] nGameStatus = new int[3];//游戏当前的环境状态 [0]=运行时间,[1]=存档状态1(byte 1字节,实际用3),[2]=存档状态2(short 2字节,实际用1)
	/**
	 * Used as a stack: run steps only the last element, so a pushed follow-up finishes before the
	 * GameShare that pushed it resumes. When the stack is empty, the stage returns to
	 * disp.nSaveStatus.
	 */
	protected Vector triggerVector = new Vector();//plot
	protected String[][] strItemInfo;
	/**
	 * Holds the open panel object; run creates it at index 0 when the vector is empty, and only
	 * index 0 is ever read.
	 */
	Vector nother = new Vector();//显示在最顶层的对象的ui
	/**
	 * Direction vectors indexed 0..3 by getNewPos and handed to FindRound; any dir outside 0..3
	 * throws.
	 */
	static short[][] nDirXY = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
	protected short killEnemy;//杀敏怪物数量
	protected short combinTime;//合成次数
	protected short JJCWinTime;//击败竞技场次数
	protected byte nTaskCount;//任务数量
	protected byte nSaleArea;//可见区域
	private Random rand = new Random();

	public boolean bHide = false;
	protected FindRound NpcFindRound;
	/**
	 * Id of the loaded map, set by loadMap. It selects the weather kind and the map-name string,
	 * and the value 136 (read as unsigned) skips the per-map setup block.
	 */
	protected byte TollGate = -1;
	public int action;
	public boolean bEnableMagic;
	public String cuccConsumeCode;
	protected byte[] addEspe = {40, 15, 20};//试炼需要对应加成 攻击 移动 防御
	protected boolean inUI = false ;//ui操作状态
	protected boolean isDialog = false;
	protected byte shoppingType;//商店类型 1=火药 2=强化  3=打折
	protected byte nTaskType = -1;
	protected byte nTaskMap = -1;
	protected byte nCGcurrent = 0;//动画次序
	protected byte nCGFrame = 0;
	protected byte nCGFont = 0;
	protected boolean ScreenCenter;// 是否已设定镜头中心
	protected boolean onlyOne = false;//是否为第一次进行剧情
	protected boolean jumpDialog = false;
	protected boolean bActivity;//是否已经开启剧情
	protected boolean inActivity;//是否正在进行动作
	public int saveTaskId;//剧情id(和任务id一致)
	public int wordCount;//记录剧情跳到哪行字了
	public int wordIndex;//记录字符起点
	public int wordType;//字体类型
	public int wordId;
	public int wordChangeTime;//显示时间
	public int countTime;//记录停留时间
	public int delayTime;//停留时间
	public XObj obj;
	public short nMoveX;//触发的镜头移动距离
	public short nMoveY;
	public short nTurn;
	public short nTurnY;
	protected byte[] QTEkey;//QTE按键顺序
	protected byte QTEnum;//按键序列数
	protected byte QTEindex;//按键序列进行到第几个
	protected byte QTEtype;//QTE类型
	protected short QTEtime;//QTE倒计时
	protected boolean isKey = false;
	protected short useRedItemTime;//使用了几次红药水
	protected short useBlueItemTime;//使用了几次蓝药水
	protected short sendSmsNumber;
	protected boolean showTitle;
	protected int showTitleIndex;
	protected int showTitleName;
	protected long startTime;
	protected String strName;

	/**
	 * The three title tables are parallel, with 22 entries each, indexed by the title id that
	 * CheckTitleLevel receives; nTitle has room for 50 flags.
	 */
	protected String[] nTitleName = {"小试身手", "恶魔猎手", "终结者", "积少成多", "财迷", "魔界大亨",
			"探险大师", "初入魔族", "魔族剑客", "彰显实力", "剑术师范", "练级也疯狂", "真的没有作弊", "传说级！", "神匠",
			"我是奶妈", "渴了喝红牛！", "巧夺天工", "绝对神话", "霸气外露", "机械键盘手", "锻造大师"};//称号名字
	protected String[] nTitleInfo = {"杀死50个怪物", "杀死500个怪物", "杀死5000个怪物", "收集1万金币", "收集5万金币",
			"收集25万金币", "探索所有区域", "达到10级", "达到30级", "达到50级", "达到100级", "达到175级", "达到255级",
			"合成圣剑——伊兰卡萨", "合成王者之焰", "使用99瓶红色药水", "使用99瓶蓝色药水", "通过精炼使得王者之焰+9", "合成黑暗双星",
			"获得全部冠军套装","达成200连击","合成50件装备"};//称号描述
	protected short[] nTitlePoint = {100, 100, 100, 100, 100, 500, 200, 100, 100, 100, 200, 500,
			2000, 1000, 1000, 100, 100, 500,300,1000,200,500};//称号点数
	protected byte[] nTitle;//已获得的称号
	protected short TitlePoint;//总称号点数
	protected boolean nDrawHurtUI;//角色受伤效果
	protected boolean nCritical;//暴击是否有效
	public boolean isDynamic;//动画可以进行剧情
	protected short[] RmsLevel = {-1, -1};//存档人物数据的等级;
	protected byte[] RmsMap = {-1, -1};//存档人物数据所在地图
	/**
	 * 70 per-map visited flags: loadMap sets the entered map to 1, newGame clears them and presets
	 * 61 and 62, and title 6 needs every entry to be nonzero.
	 */
	protected byte[] OpenMap;//地图开启
	/**
	 * Eight flags, all of which must be nonzero for title 19.
	 */
	protected byte[] GuanJun;//冠军称号

	private final boolean support_weather=true;//指示是否支持天气
	/**
	 * Null on maps without weather; loadMap allocates it, and run and drawWeather skip it when
	 * null.
	 */
	private Weather[] Weather;//天气数

	protected boolean dynamicMove=false;
	protected boolean dynamicStand=false;

	/**
	 * Percent thresholds for automatic potions: [0] for health and [1] for mana. With max health
	 * 800 and 50, run drinks once health is at or below 400.
	 */
	protected byte[] AutoDrink = {50, 50};//自动加血加蓝数值设置
	protected byte[] WeiDu=new byte[31];
	protected boolean WeiDuJudge=false;
	protected int ClockTime=0;//定时任务
	protected boolean drawClock;
	protected Vector nWord = new Vector();
	protected Vector nMapWord = new Vector();
	protected boolean nDrawMapName = false;
	protected boolean nDrawGetGoods=false;
	protected boolean gameOver=false;
	protected boolean nDrawPromptWord = false;
	protected Vector nPromptWord = new Vector();
	/**
	 * miniMapSize selects the image: 1 draws miniMapBuffer1, 2 draws miniMapBuffer2 at double
	 * scale, and 0 hides the mini map.
	 */
	public int miniMapSize =0;//小地图 0=关 1=小 2=大
	public Image miniMapBuffer1;
	public Image miniMapBuffer2;
	/**
	 * MapBili sets mini-map pixels per cell as MapBili/2. MapBili2 is 1 or 2 for the small or
	 * large image, and createMiniMap and drawMiniMap both rely on these two values.
	 */
	int MapBili=2;
	int MapBili2=1;
	Graphics miniMapgraphicsBuffer1;
	Graphics miniMapgraphicsBuffer2;
	/**
	 * MapX and MapY offset the cells by one pixel so the outline drawn at 0,0 stays clear of them.
	 */
	int MapX,MapY;
	int MapWidth,MapHeight;
	int MapW,MapH;public int nId = 0;
	public String[] StrWords;


	/**
	 * oriId sizes nNPCStatus, giving one slot per map id. Both clip rectangles start as the full
	 * design screen. strGameData[8] is split into StrWords and then dropped, so this constructor
	 * can read it only once.
	 */
	public Games(MainDisp disp, int oriId) {
		this.disp = disp;
		nWorkData = new short[12];
		nObjItem = new short[2][];
		nWorkClip = new short[4];
		nWorkClip[0] = 0;
		nWorkClip[1] = 0;
		nWorkClip[2] = MainDisp.decWidth;
		nWorkClip[3] = MainDisp.decHeight;
		nUiWorkClip = new short[4];
		nUiWorkClip[0] = 0;
		nUiWorkClip[1] = 0;
		nUiWorkClip[2] = MainDisp.decWidth;
		nUiWorkClip[3] = MainDisp.decHeight;

		nNPCStatus = new byte[oriId][];
		buildings = new Vector();
		npcs = new Vector();
		drawObjs = new Vector();
		StrWords=MainDisp.splitString(disp.strGameData[8],'\n');
		disp.strGameData[8]=null;
		// The seed comes from the clock, so getRand gives a different sequence each session.
		rand.setSeed(System.currentTimeMillis());

		OpenMap=new byte[70];
		GuanJun=new byte[8];
		nTitle = new byte[50];

	}

	/**
	 * Walks the string, copying the text before each match of from and appending to. For example,
	 * replace("a-b-c", "-", "+") appends "a+", then "b+", and returns "a+b+c". Identical
	 * references for from and to return s unchanged.
	 */
	public static String replace(String s, String from, String to) {
		if (from == to) {
			return s;
		}
		int index = s.indexOf(from);
		String result = "";
		String rest = s;
		while (index >= 0) {
			result = result + rest.substring(0, index) + to;
			int next = index + from.length();
			// When the match ends the original string, nothing is left to scan.
			if (next >= s.length()) {
				rest = "";
				break;
			}
			rest = rest.substring(next);
			index = rest.indexOf(from);
		}
		return result + rest;
	}

	/**
	 * Clears per-map UI and plot state before a new map is used. loadMap calls it after
	 * bufferMap.init so that no panel, hurt effect, boss bar or fixed camera carries over.
	 */
	void ChangeTheMap()
	{
		nother.removeAllElements();
		GameUI.nDrawClass = -1;
		player.nHurtUi = 0; //角色受伤UI效果
		nDrawHurtUI = false; //是否初始化角色受伤UI效果
		player.drawBossLife = false;
		nCritical = false;
		ScreenCenter = false;
		bActivity = false;
		nTaskCount = 0;
	}

	/**
	 * Returns the triangular number 1+2+...+count. For example, 4 gives 10, and zero or a negative
	 * count gives 0.
	 */
	int CountAdd(int count) {
		int counts = 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				counts += (i + 1);
			}
			return counts;
		}
		return counts;
	}

	/**
	 * Grants title id once its condition holds. nTitle[title] guards against a second grant, the
	 * title's points are added to TitlePoint, and the popup is raised only when tag is true. For
	 * example, with killEnemy at 60, title 0 is granted with 100 points and a repeat call changes
	 * nothing. title must be a valid index into nTitlePoint (0..21).
	 */
	void CheckTitleLevel(int title, boolean tag) {
		switch (title) {
			case 0: {
				if (killEnemy >= 50) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 1: {
				if (killEnemy >= 500) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 2: {
				if (killEnemy >= 5000) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 3: {
				if (player.nMoney >= 10000) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 4: {
				if (player.nMoney >= 50000) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 5: {
				if (player.nMoney >= 250000) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 6: {
				// Title 6 needs every map marked as entered in OpenMap; a single zero blocks it.
				boolean tong = true;
				for (int i = 0; i < OpenMap.length; i++) {
					if (OpenMap[i] == 0) {
						tong = false;
					}
				}
				if (tong) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 7: {
				// player.nShortData[25] is compared against the level thresholds listed in
				// nTitleInfo for titles 7 to 12.
				if (player.nShortData[25] >= 10) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 8: {
				if (player.nShortData[25] >= 30) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 9: {
				if (player.nShortData[25] >= 50) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 10: {
				if (player.nShortData[25] >= 100) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 11: {
				if (player.nShortData[25] >= 175) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 12: {
				if (player.nShortData[25] >= 255) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			// These ids carry no check here, so the caller must have confirmed the achievement
			// before calling.
			case 13:
			case 14:
			case 17:
			case 18:
			case 20:
			{
				if (nTitle[title] == 0) {
					nTitle[title] = 1;
					if (tag) {
						showTitleName = title;
						showTitle = true;
					}
					TitlePoint += nTitlePoint[title];
				}
			}
			break;
			case 15: {
				if (useRedItemTime >= 99) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 16: {
				if (useBlueItemTime >= 99) {
					if(nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			case 19:{
				boolean tong=true;
				for(int i=0;i<GuanJun.length;i++){
					if(GuanJun[i]==0){
						tong=false;
					}
				}
				if(tong){
					if(nTitle[title]==0) {
						nTitle[title] = 1;
						if(tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint+=nTitlePoint[title];
					}
				}
			}break;
			case 21:{
				if (combinTime >= 50) {
					if (nTitle[title] == 0) {
						nTitle[title] = 1;
						if (tag) {
							showTitleName = title;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[title];
					}
				}
			}
			break;
			// Ids without a case are granted without any condition.
			default:
			{
				if (nTitle[title] == 0) {
					nTitle[title] = 1;
					if (tag) {
						showTitleName = title;
						showTitle = true;
					}
					TitlePoint += nTitlePoint[title];
				}
			}
			break;

		}

	}

	/**
	 * Counts item id in one of two ways. With inBag, it counts bag entries whose [0] equals id;
	 * withEquip then adds one if any of the six equipped slots nShortData[15..20] stores id+1,
	 * because those slots hold ids plus one and 0 means empty. Without inBag, it returns the stack
	 * count nArrayGoods[id][2].
	 */
	byte ItemAmount(int id, boolean inBag, boolean withEquip) {
		byte count;
		if (inBag) {
			count = 0;
			for (int i = 0; i < player.nGoods.size(); i++) {
				if (id == ((short[]) player.nGoods.elementAt(i))[0]) {
					count++;
				}
			}
			if (withEquip) {
				// 已装备的物品也计入
				for (int i = 0; i < 6; i++) {
					if (id == player.nShortData[i + 15] - 1) {
						return (byte) (count + 1);
					}
				}
			}
			return count;
		}
		return (byte) player.nArrayGoods[id][2];
	}

	/**
	 * Advances one frame and returns true only while bOver is set, so the caller can tell the
	 * session is not running; the pending game-over alert is shown once. It also returns early
	 * with false for GS_INFO and when player.run reports true, which skips the floating-text and
	 * draw-list bookkeeping for that frame. nGameStatus[0] counts frames and drives animations
	 * such as the QTE prompt.
	 */
	boolean run(int key, int pointer) {
		int i, j, k;
		if (bOver) {
			if(gameOver){
				Dialog.getInstance(this).alert("游戏失败", null, 2);
				gameOver = false;
			}
			return true;
		}
		nGameStatus[0]++;
		int mStyle = getSetStatus(0, 0, false);
		if (bHide) {
			bHide = false;
			disp.clearKey();
		}
		switch (mStyle) {
			// These cases fall through on purpose. A newly created map runs trigger system 0 both
			// ways, then entry trigger 1 as a revisit does, runs each visible NPC's trigger 1,
			// requests a repaint and resort, and finally moves to GS_FIGHTGUT.
			case GS_LOADMAP:
				gameshare.triggerSystem(0, true);
				gameshare.triggerSystem(0, false);
			case GS_GOMAP:
				gameshare.triggerSystem(1, true);
				for (k = 0; k < npcs.size(); k++) {
					if (((XObj) npcs.elementAt(k)).nDrawPos != null) {
						((XObj) npcs.elementAt(k)).runTrigger(1);
					}
				}
				bUpdate |= 1 | 2;
			case GS_LOADGAME:
				getSetStatus(0, GS_FIGHTGUT, true);
				break;
			case GS_INFO:
				return false;
			case GS_RUN:
				// A negative AutoSaveTime never counts down, which turns autosave off. Otherwise a
				// save happens when the count passes below zero, and the count restarts at 200
				// frames.
				if(player.AutoSaveTime>=0)
				{
					player.AutoSaveTime--;
					if(player.AutoSaveTime<0)
					{
						player.AutoSaveTime=200;

						disp.AutoSave();
					}
				}
				// Six skill cooldowns count down by one per frame and stop at 0.
				for(k=0;k<6;k++)
				{
					if(player.SkillTimer[k]>0)
					{
						player.SkillTimer[k]--;

						if(player.SkillTimer[k]<=0)
						{
							player.SkillTimer[k]=0;
						}

					}
				}
				if(player.drawJZXtime>0){
				    player.drawJZXtime--;
				    if(player.drawJZXtime<=0){
				    	player.drawJZXtime=0;
					}
				}
				// The combo counter is reset only when its timer runs out.
				if(player.ComboTime>0){
				    player.ComboTime--;
				    if(player.ComboTime<=0){
				       player.ComboTime=0;
					   player.Combo=0;
					}
				}
				if(player.unHitTime>0){//无敌
					player.unHitTime--;
					if(player.unHitTime <= 0){
						player.unHitTime=0;
					}
				}
				if(player.defenceTime>0){//防御
					player.defenceTime--;
					if(player.defenceTime <= 0){
						player.defenceTime=0;
						player.addDefence = false;
					}
				}
				if(ClockTime>0){
				    ClockTime--;
				    if(ClockTime<=0){
				        ClockTime=0;
					}
				}
				runDownGoods();// 扫描物品掉落
                // The health threshold uses integer percent. At zero health the player is marked
                // dead once, with nByteData[46] set to 7 and action 5. Otherwise the first
                // non-empty potion from id 3 down to 0 is used, and both GoodsCounter and the
                // stack count are lowered.
                if(player.nIntData[0]<=(player.nIntData[1]*AutoDrink[0]/100))//自动吃血瓶
				{

					if(player.nIntData[0]<=0&&!(XPlayer.death))
					{
						player.nByteData[46]=7;
						XPlayer.death=true;
						player.setAction(player.nByteData[9],
								player.nByteData[11], 0x05);

					}
					else if(!(XPlayer.death))
					{

					    if(player.nArrayGoods[3][2]>0){
							player.usedItem(3);
							gamesData.GoodsCounter(3, 0x08, -1, false);
							player.nArrayGoods[3][2]-=1;
						}else if(player.nArrayGoods[2][2]>0){
							player.usedItem(2);
							gamesData.GoodsCounter(2, 0x08, -1, false);
							player.nArrayGoods[2][2]-=1;
						}else if(player.nArrayGoods[1][2]>0){
							player.usedItem(1);
							gamesData.GoodsCounter(1, 0x08, -1, false);
							player.nArrayGoods[1][2]-=1;
						}else if(player.nArrayGoods[0][2]>0){
							player.usedItem(0);
							gamesData.GoodsCounter(0, 0x08, -1, false);
							player.nArrayGoods[0][2]-=1;
						}
					}
				}
				// The mana check uses a strict less-than and tries potion ids 7 down to 4.
				if(player.nShortData[4]<(player.nShortData[6]*AutoDrink[1]/100))//自动吃蓝瓶
				{
					if(player.nArrayGoods[7][2]>0){
						player.usedItem(7);
						gamesData.GoodsCounter(7, 0x08, -1, false);
						player.nArrayGoods[7][2]-=1;
					}else if(player.nArrayGoods[6][2]>0){
						player.usedItem(6);
						gamesData.GoodsCounter(6, 0x08, -1, false);
						player.nArrayGoods[6][2]-=1;
					}else if(player.nArrayGoods[5][2]>0){
						player.usedItem(5);
						gamesData.GoodsCounter(5, 0x08, -1, false);
						player.nArrayGoods[5][2]-=1;
					}else if(player.nArrayGoods[4][2]>0){
						player.usedItem(4);
						gamesData.GoodsCounter(4, 0x08, -1, false);
						player.nArrayGoods[4][2]-=1;
					}

				}

				if (player.run(key, pointer)) {
					return false;
				}

				// The pet is updated only while shown and while the player is not hidden.
				if(player.petDraw&&!(player.nDraw)) {
					pet.run(key, pointer);	//宠物是直接跟随主角
				}

				runNPC(key, 0);

				runMagic();

				// The weather kind is recomputed each frame from TollGate: 2 for maps 5 to 11, 1
				// for maps 19, 20, 27, 36, 37 and 44, otherwise 0. It must match the choice in
				// drawWeather.
				if(Weather!=null){
					int weather=0;
					if(TollGate>=5&&TollGate<=8||TollGate>=9&&TollGate<=11){
						weather=2;
					}
					if(TollGate==19||TollGate==20||TollGate==27||TollGate==36||TollGate==37||TollGate==44){
						weather=1;
					}
					for(i=0;i<Weather.length;i++){
						Weather[i].run(weather);
					}
				}

				// The camera follows the player unless a plot step has fixed the screen center.
				if (!ScreenCenter) {// 自动设置镜头
					bufferMap.PlayerCenter(player);
				}
              break;
			// Each panel stage builds its UI object on the first frame, when nother is empty, and
			// sets the nDrawClass value that draw uses to pick it. After that, keys go to the same
			// object every frame until the panel removes itself.
			case GS_NPCTITLE:
				if (nother.size() == 0){
					GameUI.nDrawClass = 7;
					UI_Title uiTitle=new UI_Title(this);
					nother.addElement(uiTitle);
				}
				((UI_Title)nother.elementAt(0)).doKey(key,mStyle,pointer);
				break;
			case GS_NPCCOMBINING:
				if (nother.size() == 0){
					GameUI.nDrawClass = 3;
					UI_Combining uiCombining=new UI_Combining(this);
					nother.addElement(uiCombining);
				}
				((UI_Combining)nother.elementAt(0)).doKey(key,mStyle,pointer);
				break;
			case GS_NPCSKILL://技能栏
				if (nother.size() == 0){
					GameUI.nDrawClass = 2;
					UI_Skill uiSkill=new UI_Skill(this);
					nother.addElement(uiSkill);
				}
				((UI_Skill)nother.elementAt(0)).doKey(key,mStyle,pointer);
				break;
			case GS_NPCSTATUS://角色面板
				if (nother.size() == 0){
					GameUI.nDrawClass = 0;
					UI_Status uiStatus=new UI_Status(this);
					nother.addElement(uiStatus);
				}
				((UI_Status)nother.elementAt(0)).doKey(key,mStyle,pointer);
				break;
			case GS_NPCGOODS://背包界面
				if (nother.size() == 0){
					GameUI.nDrawClass = 1;
					UI_Goods uiGoods=new UI_Goods(this);
					nother.addElement(uiGoods);
				}
				((UI_Goods)nother.elementAt(0)).doKey(key,mStyle,pointer);
				break;
			case GS_NPCMAP://地图
				if (nother.size() == 0){
					GameUI.nDrawClass = 4;
					UI_Map uiMap=new UI_Map(this);
					nother.addElement(uiMap);
				}
				((UI_Map)(nother.elementAt(0))).doKey(key,mStyle,pointer);
				break;
			case GS_NPCSHOPPING://商店界面
				if (nother.size() == 0){
					GameUI.nDrawClass = 10;
					UI_Shopping uiShopping=new UI_Shopping(this);
					nother.addElement(uiShopping);
				}
				((UI_Shopping)nother.elementAt(0)).doKey(key,mStyle,pointer);
				break;
			case GS_NPCTASK://任务界面
				if(nother.size()==0){
					GameUI.nDrawClass = 5;
					UI_Task uiTask=new UI_Task(this);
					nother.addElement(uiTask);
				}
				((UI_Task)(nother.elementAt(0))).doKey(key,mStyle,pointer);
				break;
			case GS_NPCPET://宠物界面
				if (nother.size() == 0){
					GameUI.nDrawClass = 6;
					UI_Pet uiPet=new UI_Pet(this);
					nother.addElement(uiPet);
				}
				((UI_Pet)(nother.elementAt(0))).doKey(key,mStyle,pointer);
				break;
			case GS_NPCSYSTEM://菜单界面
				if (nother.size() == 0){
					GameUI.nDrawClass = 8;
					UI_System uiSystem=new UI_System(this);
					nother.addElement(uiSystem);
				}
				((UI_System)(nother.elementAt(0))).doKey(key,mStyle,pointer);
				break;
			// The payment panel's draw class depends on UI_SMS.returnStatus: 1→9, 0→28, 2→30,
			// 3→31, 4→29, 5→32. Any other value leaves the previous nDrawClass in place.
			case GS_NPCSMS://支付界面
				if (nother.size() == 0){
					if (UI_SMS.returnStatus==1){
						GameUI.nDrawClass = 9;
					}else if(UI_SMS.returnStatus==0){
						GameUI.nDrawClass = 28;
					}else if(UI_SMS.returnStatus==2){
						GameUI.nDrawClass = 30;
					}else if(UI_SMS.returnStatus==3){
						GameUI.nDrawClass = 31;
					}else if(UI_SMS.returnStatus==4){
						GameUI.nDrawClass = 29;
					}else if(UI_SMS.returnStatus==5){
						GameUI.nDrawClass = 32;
					}
					UI_SMS uiSMS=new UI_SMS(this);
					nother.addElement(uiSMS);
				}
			    ((UI_SMS)(nother.elementAt(0))).doKey(key,mStyle,pointer);
			    break;
			case GS_FIGHTGUT://丹炉战斗剧情
				// Pushes trigger 1 of the current map, with status 12, together with that map's
				// status byte for entry 1. GS_RUN is saved as the stage to return to, and the
				// stage switches to GS_TRIGGER.
				GameShare share=new GameShare(1,TRIGGER_接任务,getSetNPCStatus(-1,1,0,false),null);
				triggerVector.addElement(share);
				disp.nSaveStatus = GS_RUN;
				getSetStatus(0, GS_TRIGGER, true);
				break;
			case GS_TRIGGER://plot
				GameShare gShare;
				if (triggerVector.size()>0){
					// Only the top of the stack runs; changeRun is called on it every frame before
					// its status is examined.
					gShare=(GameShare)triggerVector.elementAt(triggerVector.size()-1);
					gShare.changeRun();
				}else
					gShare=null;
				if(gShare==null){//为空时
				    getSetStatus(0,disp.nSaveStatus,true);//跳到保存的状态
					break;
				}
				switch(gShare.runTriggerStatus){
					case TRIGGER_普通://执行剧情事件
						gameshare.trigger(gShare);
						break;
					case TRIGGER_询问确定:
						GameShare gameShareDelay=new GameShare(gShare.triggerId,TRIGGER_延迟
								,gShare.triggerStatus,gShare.obj);
						triggerVector.addElement(gameShareDelay);
						gShare.runTriggerStatus=TRIGGER_普通;
						gShare.startTriggerId++;
						break;
					case TRIGGER_询问否定:
						GameShare gameShareMove=new GameShare(gShare.triggerId,TRIGGER_开始移动
								,gShare.triggerStatus,gShare.obj);
						triggerVector.addElement(gameShareMove);
						gShare.runTriggerStatus=TRIGGER_普通;
						gShare.startTriggerId++;
						break;
					case TRIGGER_定制触发1:
						GameShare gameShareTask2=new GameShare(gShare.triggerId,TRIGGER_接任务2
								,gShare.triggerStatus,gShare.obj);
						triggerVector.addElement(gameShareTask2);
						gShare.runTriggerStatus=TRIGGER_普通;
						gShare.startTriggerId++;
						break;
					case TRIGGER_定制触发2:
						GameShare gameShareKey=new GameShare(gShare.triggerId,TRIGGER_按键检测
								,gShare.triggerStatus,gShare.obj);
						triggerVector.addElement(gameShareKey);
						gShare.runTriggerStatus=TRIGGER_普通;
						gShare.startTriggerId++;
						break;
					case TRIGGER_多项选择:
						GameShare gameShareAct=new GameShare(gShare.triggerId,TRIGGER_播放动作
								,gShare.triggerStatus,gShare.obj);
						triggerVector.addElement(gameShareAct);
						gShare.runTriggerStatus=TRIGGER_普通;
						gShare.startTriggerId++;
						break;
					// Waits for the fade to finish before resuming: with cntBswitch, until
					// cntBlackVaule reaches 40 and cntShow is off; without it, until the value is
					// back at 0.
					case TRIGGER_拉黑://黑幕
						bUpdate |= 1;
						if(bufferMap.cntBswitch) {
							if (bufferMap.cntBlackVaule >= 40&&!bufferMap.cntShow) {
								gShare.runTriggerStatus=TRIGGER_普通;
								gShare.startTriggerId++;
							}
						}else{
							if(bufferMap.cntBlackVaule==0){
								gShare.runTriggerStatus=TRIGGER_普通;
								gShare.startTriggerId++;
							}
						}
						break;
					case TRIGGER_移屏://移屏开始
						if (gameshare.runMoveScreen(nTurn, nTurnY, nMoveX, nMoveY,8)) {
							bActivity = false;
							gShare.runTriggerStatus=TRIGGER_普通;
							gShare.startTriggerId++;
						}
						break;
					// Dialog lines are split again from strItemInfo every frame, so the prefix
					// parsing and camera pan below repeat until the line is passed. wordCount is
					// the index of the current line. wordType 6 shows a fixed pause prompt and
					// counts as a single line.
					case TRIGGER_对话:{
						String[] temp;
						int length;
						if(wordType!=6) {
							temp = MainDisp.splitString(strItemInfo[gShare.triggerId][wordId], '\n');
							length = temp.length;
						} else {
							temp=null;
							length=1;
						}
						int tempWord=0;
						switch (wordType) {
							case 1:
							// For wordType 1, jumpDialog skips the line without showing it; the
							// skip still counts as one line further down.
							case 2:
								//遍历对话
								if(jumpDialog&&wordType==1)
									break;
								char qin=temp[wordCount].charAt(0);
								// Only lines that begin with '@' or '^' are shown. '^' carries no
								// portrait, and other lines reach the counters below without an
								// alert.
								if(qin!='@'&&qin!='^') {
									break;
								}
								temp[wordCount]=temp[wordCount].substring(1);
								short[] imgRect = null;
								int biaoqing=0;
								if(qin=='@'){
									//表情是啥
									biaoqing=Integer.parseInt(temp[wordCount].substring(0,1));
									temp[wordCount]=temp[wordCount].substring(1);
									//头像在左或右
									int step=Integer.parseInt(temp[wordCount].substring(0,1));
									temp[wordCount]=temp[wordCount].substring(1);
									//头像编号
									int head=Integer.parseInt(temp[wordCount].substring(0,2));
									Dialog.getInstance(this).imgHeadType =(byte)step;
									temp[wordCount]=temp[wordCount].substring(2);
									if(head>0) {
										int headIndex=0;
										// Portraits come from the first listed object whose type
										// bits equal 51, falling back to index 0, and portrait
										// number n uses frame n-1.
										for (k = 0; k < nObjItem[1].length; k++) {
											if ((disp.nObjSpeed[nObjItem[1][k]] >> 4 & 0x3f) == 51) {
												headIndex=k;
												break;
											}
										}
										imgRect = disp.nObjPos[nObjItem[1][headIndex]][head - 1];
									}
								}
								//转镜头
								if(temp[wordCount].charAt(0)=='$') {
									temp[wordCount]=temp[wordCount].substring(1);
									//转镜头条件
									String s1=temp[wordCount].substring(0, 2);
									byte lenlen;
									try {
										lenlen = (byte) Integer.parseInt( s1);
										temp[wordCount]=temp[wordCount].substring(2);
									} catch (Exception e) {
										lenlen=(byte) Integer.parseInt( temp[wordCount].substring(0, 1));
										temp[wordCount]=temp[wordCount].substring(1);
									}
									if(lenlen==1) {
										boolean over = gameshare.runMoveScreen(nTurn, nTurnY, player.nShortData[0], player.nShortData[1], 8);
										if (over) {
											tempWord=1;
										}
										if(biaoqing>0){
											player.biaoQingId=(byte)biaoqing;
										}
									}else{
										for (i = 0; i < npcs.size(); i++) {
											XObj oc = (XObj) npcs.elementAt(i);
											if (lenlen != 0) {
												if(oc.nByteData[13]==lenlen) {
													boolean over2 = gameshare.runMoveScreen(nTurn, nTurnY, oc.nShortData[0], oc.nShortData[1], 8);
													if (over2) {
														tempWord=1;
													}
													if(biaoqing>0){
														oc.biaoQingId=(byte)biaoqing;
													}
												}
											}
										}

									}
								}
								// Text before the first ':' becomes the speaker name and is cut
								// from the shown line.
								for(i=0;i<temp[wordCount].length();i++) {
									if(temp[wordCount].charAt(i)==':'){
										Dialog.getInstance(this);
										Dialog.nName=temp[wordCount].substring(0,i);
										temp[wordCount]=temp[wordCount].substring(i+1);
										break;
									}
								}
								isDialog=true;//对话框开启了
								// A wordType 1 line is shown only once its camera pan reports
								// done; other types are shown at once.
								if(tempWord!=0||wordType!=1) {
									Dialog.getInstance(this).alert(temp[wordCount], imgRect, wordType);
								}
								break;
							case 3:
								Dialog.getInstance(this).alert(temp[wordCount], null, 4);
								tempWord = 0;
								break;
							case 4:
								Dialog.getInstance(this).alert(temp[wordCount], null, 5);
								tempWord = 0;
								break;
							case 5:
								Dialog.getInstance(this).alert(temp[wordCount], null, 6);
								tempWord = 0;
								break;
							case 6://暂停执行剧情
								Dialog.getInstance(this).alert("1$2", null, 7);
								tempWord = 0;
								break;
						}

						// The line advances for every type except 1, which advances only after its
						// pan finished or when jumpDialog is set. After the last line, the owning
						// GameShare resumes.
						if(tempWord != 0 || wordType != 1 || jumpDialog){
							wordCount++;
						}
						if(wordCount>=length){
							jumpDialog=false;
							gShare.runTriggerStatus=0;
							gShare.startTriggerId++;
						}
					}
						break;
					case TRIGGER_延迟://动画剧情可执行
						// Holds the plot for delayTime frames while the scripted movement keeps
						// running. Magic runs only when isDynamic is set, and dropped goods keep
						// moving toward the player.
						if(countTime<delayTime){
							countTime++;
							gameshare.runDynamic(true,true);
							if(this.isDynamic) {
								runMagic();
							}
							runDownGoods();// 扫描物品掉落
						}else {
							gShare.runTriggerStatus=TRIGGER_普通;
							gShare.startTriggerId++;
						}
						break;
					case TRIGGER_开始移动://移动镜头
						// When the scripted move completes, every visible NPC and the player drop
						// their center lock and flight. A resort is requested and the camera is
						// released.
						if (gameshare.startMove()) {
							for (k = 0; k < npcs.size(); k++) {
								XObj O = (XObj) npcs.elementAt(k);
								if (O.nDrawPos != null) {
									O.center = false;
								}
							}
							player.center = false;
							player.isfly = false;
							bUpdate |= 2;
							ScreenCenter = false;
							bActivity = false;
							gShare.runTriggerStatus=TRIGGER_普通;
							gShare.startTriggerId++;
						}
						break;
					case TRIGGER_播放动作://播放剧情中的动作
						if(gameshare.doAction()){
							this.inActivity = false;
							this.bActivity = false;
							obj.nKeepAction = false;
							gShare.runTriggerStatus=TRIGGER_普通;
							gShare.startTriggerId++;
						}
						break;
					case TRIGGER_接任务:{
						// While a task is chosen, keys go to the task panel expected at nother[0],
						// and the frame counter gets one extra tick. Without a task, the step
						// changes itself to status 13.
						if(nTaskType!=-1) {
							nGameStatus[0]++;
							((UI_Task) nother.elementAt(0)).doKey(key, GS_NPCTASK, pointer,1);
						}
						else
							gShare.runTriggerStatus = 13;
				    	}break;
					case TRIGGER_接任务2:{
						// With a task map chosen, keys go to the map panel expected at nother[0].
						// Otherwise the accepted task's shown count is refreshed and control
						// returns to the stage GS_RUN.
						if(nTaskMap!=-1) {
							nGameStatus[0]++;
							GameUI.nDrawClass = 4;
							((UI_Map)(nother.elementAt(0))).doKey(key,GS_NPCMAP,pointer,1);
						}else{
							if(nGameTask[saveTaskId][0]==1){
								if(nGameTask[saveTaskId][1]==1){//获取当前显示的指定物品数量
									// Task type 1 counts a consumable stack, and nGoodsOffset is
									// added because item ids start after the potions in
									// nArrayGoods. Type 3 counts bag copies plus an equipped one,
									// and other types show 0.
									nGameTask[saveTaskId][4]=ItemAmount(nGameTask[saveTaskId][2]+player.nGoodsOffset,false,false);
									Fin_GameTask(saveTaskId);
								}else if(nGameTask[saveTaskId][1]==3){
									nGameTask[saveTaskId][4]=ItemAmount(nGameTask[saveTaskId][2],true,true);
									Fin_GameTask(saveTaskId);
								}else{
									nGameTask[saveTaskId][4]=0;
								}
							}
							disp.nSaveStatus=GS_RUN;
							gShare.runTriggerStatus=TRIGGER_普通;
							gShare.startTriggerId++;
						}
					}break;
				}
				break;
			case GS_QTE://检测按键情况来进行对应操作
				runMagic();
				// runQTE returns 0 while pending, 1 when the whole sequence was entered and 2 on
				// timeout. Type 0 makes target2 play action 42 on timeout. Type 1 sets
				// player.nEspecial[9] to 0 on success and 40 on timeout, and type 2 clears it on
				// success.
				int state=runQTE(key,pointer);
				if(state>0){
					switch (QTEtype){
						case 0:
							if(state==2){
								target2.setAction(target2.nByteData[9],target2.nByteData[11],42);
							}
							break;
						case 1:
							if(state==1){
								player.nEspecial[9]=0;
							}else if(state==2){
								player.nEspecial[9]=40;
							}
							break;
						case 2:
							if(state==1){
								player.nEspecial[9]=0;
							}
							break;
					}
					// Every finished QTE goes back to GS_RUN and drops any pending key and touch
					// input, so the last press does not also reach the player.
					getSetStatus(0,GS_RUN, true);
					disp.clearKey();
					disp.clearPointer();
					disp.ClearPointerRect();
				}
				break;
		}

		if (bUpdate != 0) {
			if ((bUpdate & 2) != 0) {
				// The draw list is rebuilt from scratch through insert, which skips off-screen
				// objects and keeps the list sorted.
				drawObjs.removeAllElements();
				insert(player);
				insert(pet);
				for (j = 0; j < npcs.size(); j++) {
					insert(((XObj) npcs.elementAt(j)));
				}
			}

			// Floating-text vectors store pairs: a String, then int[]{y, value}. Each pair rises 2
			// pixels per frame until y reaches decHeight-80 and is then removed. Below
			// decHeight-60 the second value is recomputed; for example, with decHeight 480 and y
			// 418, (418-400)*255/30+140 gives 293.
			j = MainDisp.decHeight - 30 - 50;
			for(i = 0; i < player.nGoodsWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] temp1 =  ((int[])player.nGoodsWord.elementAt(i*2+1));
				if (temp1[0] > j){
					temp1[0] -= 2;
					if (temp1[0] < (MainDisp.decHeight - 60)){
						temp1[1] = ((temp1[0] - j) * 255 / 30) + 140;
					}
				}else{
					// Removing index i*2 twice drops both halves of the pair. The next pair shifts
					// into this slot and is handled on the following frame.
					player.nGoodsWord.removeElementAt(i*2);
					player.nGoodsWord.removeElementAt(i*2);
				}
			}

			j = MainDisp.decHeight - 30 - 50;
			for(i = 0; i < nMapWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] temp1 =  ((int[])nMapWord.elementAt(i*2+1));
				if (temp1[0] > j){
					temp1[0] -= 2;
					if (temp1[0] < (MainDisp.decHeight - 60)){
						temp1[1] = ((temp1[0] - j) * 255 / 30) + 140;
					}
				}else{
					nMapWord.removeElementAt(i*2);
					nMapWord.removeElementAt(i*2);
				}
			}

			// Prompt texts stop 50 pixels higher, at decHeight-130.
			j = MainDisp.decHeight - 30 - 100;
			for(i = 0; i < nPromptWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] temp1 =  ((int[])nPromptWord.elementAt(i*2+1));
				if (temp1[0] > j){
					temp1[0] -= 2;
					if (temp1[0] < (MainDisp.decHeight - 60)){
						temp1[1] = ((temp1[0] - j) * 255 / 30) + 140;
					}
				}else{
					nPromptWord.removeElementAt(i*2);
					nPromptWord.removeElementAt(i*2);
				}
			}

			// Entries in nWord only have their counter raised each frame.
			for(i = 0; i < nWord.size() / 2; i++) {
				bUpdate |= 1;
				((int[])nWord.elementAt(i*2+1))[0]++;
			}

		}

		return false;
	}

	/**
	 * Turns a touch into a virtual-joystick direction around HUD frame 14, scaled from design to
	 * screen pixels. ox 0 becomes 1 to avoid dividing by zero. Touches farther than 300 pixels, or
	 * inside a 30-pixel dead zone when bAround is false, return 0. Accepted touches are also
	 * stored in disp.moveX/moveY.
	 */
	private int move(int x, int y, boolean bAround) {
		int ox = 0;
		int oy = 0;
		short [] temp = disp.Fin_getFrame(null, disp.uiSTRole, 0, MainDisp.decHeight, 0,
				14);
		ox=(int) (x-(temp[0]*((float)MainDisp.screenWidth/MainDisp.decWidth)));
		oy=(int) (y-(temp[1]*((float)MainDisp.screenHeight/MainDisp.decHeight)));
		if (ox == 0) {
			ox = 1;
		}
		if (Math.pow(ox, 2) + Math.pow(oy, 2) < Math
				.pow(300, 2)
				&& Math.pow(ox, 2) + Math.pow(oy, 2) > Math
				.pow(((bAround) ? 0 : 30), 2)) {
			disp.moveX = ox;
			disp.moveY = oy;
			GameShare.isShowDialog = false;

		}else{
			return 0;
		}
		// oy/ox is integer division, so the angle is coarse. For example, (100,20) gives atan(0),
		// which is horizontal, so 0x36. (10,50) gives atan(5) above π/4 with oy positive, so 0x38.
		// The results are keypad codes 2, 4, 6 and 8.
		double temps = (Math.atan(oy / ox));
		if (ox >= 0) {
			if (temps < Math.PI / 4 && temps > -(Math.PI / 4)) {
				return 0x36;//右
			} else {
				if (oy > 0) {
					return 0x38;//下
				} else {
					return 0x32;//上
				}
			}
		} else {
			if (temps < Math.PI / 4 && temps > -(Math.PI / 4)) {
				return 0x34;//左
			} else {
				if (oy > 0) {
					return 0x38;//下
				} else {
					return 0x32;//上
				}
			}
		}

	}

	/**
	 * The pointer packs x in the high 16 bits and y in the low 16. Hit rectangles for the HUD
	 * buttons are set again every call from their current frames, and a touch on no button falls
	 * back to the joystick with the dead zone on.
	 */
	int getKey(int pointer) {
		int x = pointer >> 16;
		int y = pointer & 0xffff;
		short[] p0 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		disp.setPointerRect(0, p0[0] - 32, p0[1] - 32, 64, 64, MainDisp.KEY_NUM1);
		short[] p1 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		disp.setPointerRect(1, p1[0] - 32, p1[1] - 32, 64, 64, MainDisp.KEY_NUM3);
		short[] p2 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		disp.setPointerRect(2, p2[0] - 32, p2[1] - 32, 64, 64, MainDisp.KEY_NUM7);
		short[] p3 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		disp.setPointerRect(3, p3[0] - 32, p3[1] - 32, 64, 64, MainDisp.KEY_NUM9);
		short[] p4 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 11);
		disp.setPointerRect(4, p4[0] - 32, p4[1] - 32, 64, 64, MainDisp.KEY_NUM0);
		short[] p5 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 7);
		disp.setPointerRect(5, p5[0] - 32, p5[1] - 32, 64, 64, MainDisp.KEY_STAR);
		short[] p6 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 8);
		disp.setPointerRect(6, p6[0] - 32, p6[1] - 32, 64, 64, MainDisp.KEY_POUND);
		short[] p7 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
		disp.setPointerRect(7, p7[0] - 50, p7[1] - 50, 100, 100, MainDisp.KEY_NUM5);
		short[] p8 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 28);
		disp.setPointerRect(8, p8[0] - 71, p8[1] - 57, 142, 114, 124);
		short[] p9 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 29);
		disp.setPointerRect(9, p9[0] - 59, p9[1] - 37, 118, 74, 125);
		disp.setPointerRect(12, MainDisp.decWidth - 190, 0, 50, 50, 123);
		int area = disp.PointerArea(x, y);
		// Area 53 also latches the attack button as held.
		if (area == 53) {
			disp.AttackButtonDown = true;
		}
		return area == 0 ? move(x, y, false) : area;
	}

	/**
	 * Uses the same eight button rectangles except a 64-pixel attack area, and calls the joystick
	 * with no dead zone.
	 */
	public int getKey(int x, int y) {
		short[] p0 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		disp.setPointerRect(0, p0[0] - 32, p0[1] - 32, 64, 64, MainDisp.KEY_NUM1);
		short[] p1 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		disp.setPointerRect(1, p1[0] - 32, p1[1] - 32, 64, 64, MainDisp.KEY_NUM3);
		short[] p2 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		disp.setPointerRect(2, p2[0] - 32, p2[1] - 32, 64, 64, MainDisp.KEY_NUM7);
		short[] p3 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		disp.setPointerRect(3, p3[0] - 32, p3[1] - 32, 64, 64, MainDisp.KEY_NUM9);
		short[] p4 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 11);
		disp.setPointerRect(4, p4[0] - 32, p4[1] - 32, 64, 64, MainDisp.KEY_NUM0);
		short[] p5 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 7);
		disp.setPointerRect(5, p5[0] - 32, p5[1] - 32, 64, 64, MainDisp.KEY_STAR);
		short[] p6 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 8);
		disp.setPointerRect(6, p6[0] - 32, p6[1] - 32, 64, 64, MainDisp.KEY_POUND);
		short[] p7 = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
		disp.setPointerRect(7, p7[0] - 32, p7[1] - 32, 64, 64, MainDisp.KEY_NUM5);
		int area = disp.PointerArea(x, y);
		return area == 0 ? move(x, y, true) : area;
	}

	/**
	 * Converts a pixel position to a cell index for the projection described by mapInfo[6..9].
	 * When bReal is false the input is first scaled by gridSize. With bReal, negative coordinates
	 * yield -1. Results go into pData, or into nWorkData when pData is null, overwriting [0] and
	 * [1].
	 */
	short[] posToGrid(int x, int y, short[] pData, boolean bReal) {
		if (pData == null) {
			pData = nWorkData;
		}
		int ny = mapInfo[7] * x + mapInfo[6] * y -
				nWorkData[10] * mapInfo[7] * mapInfo[6];
		if (!bReal) {
			ny *= gridSize[1];
		}
		if (ny < 0 && bReal) {
			pData[1] = -1;
		}
		else {
			pData[1] = (short) (ny / (mapInfo[7] * mapInfo[9] +
									  mapInfo[6] * mapInfo[8]));
		}

		if (mapInfo[0] == 5) {
			if ((pData[1] % 2) == 0) {
			}
			// Projection type 5 shifts x left by half a tile width before the column is computed;
			// gridToPos adds the same half width back.
			x -= mapInfo[10] >> 1;
		}
		int nx = mapInfo[8] * x -
				 mapInfo[9] * y +
				 mapInfo[9] * mapInfo[7] * nWorkData[10];
		if (!bReal) {
			nx *= gridSize[0];
		}
		if (nx < 0 && bReal) {
			pData[0] = -1;
		}
		else {
			pData[0] = (short) (nx / (mapInfo[6] * mapInfo[8] +
									  mapInfo[9] * mapInfo[7]));
		}

		return pData;
	}

	/**
	 * Returns the pixel center of a cell. For example, with mapInfo[6] and [8] at 16, [7] and [9]
	 * at 0 and 16-pixel tiles, cell (3,2) gives 48+8=56 and 32+8=40. Results overwrite nWorkData
	 * when pData is null.
	 */
	short[] gridToPos(int x, int y, short[] pData) {
		if (pData == null) {
			pData = nWorkData;
		}

		pData[0] = (short) (mapInfo[6] * x + mapInfo[9] * y);
		pData[1] = (short) (mapInfo[8] * y +
							mapInfo[7] * (nWorkData[10] - x - 1));

		if (mapInfo[0] == 5) {
			if ((y % 2) == 0) {
			}
			pData[0] += mapInfo[10]>>1;
		}

		pData[0] += mapInfo[10]>>1;
		pData[1] += mapInfo[11]>>1;
		return pData;
	}

	/**
	 * Loads map nId and rebuilds its state in a fixed order. Per-map text and flags are reset,
	 * weather is chosen, resources are loaded, grid size, player and pet placement are set,
	 * objects are built from packed cells, and then the mini map, camera buffer, magic pool and
	 * pathfinder are set up. Returns false, with bOver set, when resources fail to load.
	 */
	public boolean loadMap(int nId, int nTurn, int nTurnY, int nRetAction,
						   boolean bMapVille) {
		if (player.resetPlayer){
			player.resetPlayer = false;
			player.reset();
		}
		disp.nLoadingTime = 0;
		this.player.nByteData[75] = this.player.nByteData[31];
        this.player.nByteData[22] = this.player.nByteData[32];
        player.drawJZXtime=0;
        player.nGoodsWord.removeAllElements();
        nMapWord.removeAllElements();
        nPromptWord.removeAllElements();
        nWord.removeAllElements();
		TollGate = (byte) nId;
		// On these maps GamesData.FlyCrossMap is cleared, which changes the arrival action below
		// from 0x0c to 0.
		if (TollGate==7||TollGate==17||TollGate==19||TollGate==20||TollGate==21||TollGate==30||
				TollGate==33||TollGate==34||TollGate==36||TollGate==37||TollGate==38||
				TollGate==47||TollGate==50||TollGate==51||TollGate==58||TollGate==59||
				TollGate==60||TollGate==63||TollGate==64||TollGate==65||TollGate==66||
				TollGate==67){
			GamesData.FlyCrossMap=false;//是否有传送门
		}
		Weather=null;

		int weather = 0;
		// Maps 5 to 8 always get weather kind 2 and maps 9 to 11 get it half the time. Maps 19,
		// 20, 36 and 37 always get kind 1, and 27 and 44 get it half the time, because && binds
		// tighter than ||.
		if(TollGate>=5&&TollGate<=8){
			weather=2;
		}else if(TollGate>=9&&TollGate<=11&&getRand(100)<50){
			weather=2;
		}
		if(TollGate==19||TollGate==20||TollGate==36||TollGate==37||(TollGate==27||TollGate==44)&&getRand(100)<50){
			weather=1;
		}

		if(weather>0){
			// 1=雨 2=雪 3=云
			// 4=树上飘 5=红叶
			switch (weather){
				case 1:
				case 2:
				case 3:
					Weather = new Weather[100];
					break;

				case 4:
					Weather = new Weather[5];
					break;

				case 5:
					Weather = new Weather[1];
					break;

			}

			for(int i=0;i<Weather.length;i++){
				Weather[i]= new Weather(16,2,this,weather);
			}
		}


		if (!disp.resLoadMap(nId, this, true)){
			String[] temp={nId+""};
			Dialog.getInstance(this).alert(disp.format(disp.strGameData[10],temp), null, 0);
			bOver = true;
			return false;
		} else {
			System.gc();
		}
		// Grid size comes from tile width mapInfo[10]. For example, type 2 with width 44 gives
		// 44*24/44 = 24. Type 5 uses the width directly, and other types use width and height.
		switch (mapInfo[0]) {
			case 2:
				gridSize[0] = gridSize[1] = (byte) ((mapInfo[10] * 24) / 44);
				break;
			case 3:
				gridSize[0] = gridSize[1] = (byte) ((mapInfo[10] * 24) / 42);
				break;
			case 4:
				gridSize[0] = gridSize[1] = (byte) ((mapInfo[10] * 24) / 33);
				break;
			case 5:
				gridSize[0] = gridSize[1] = mapInfo[10];
				break;
			default:
				gridSize[0] = mapInfo[10];
				gridSize[1] = mapInfo[11];
				break;
		}
		// The map id goes to slot 2, which getSetNPCStatus reads when given a negative id; both
		// 16-bit slots in nGameStatus[2] are cleared.
		getSetStatus(2, nId, true);
		nGameStatus[2] = 0;
		int i, j;
		short shFindLength;
		short shFindIndex;
		int objSpeed;
		short[][] pData;

		if (nObjItem[1].length > 0) {
			shFindIndex = nObjItem[1][0];
			// A non-negative nTurn places the player at that cell. A negative one keeps the
			// current position and only reattaches the new map's sprite data.
			if (nTurn >= 0) {
				player.setData(nTurn, nTurnY, disp.nObjPos[shFindIndex], disp.nObjSpeed[shFindIndex], 0, shFindIndex);
				if(!(GamesData.FlyCrossMap)) {
					player.setAction(nRetAction, nRetAction, 0);
				}else{
					player.setAction(nRetAction, nRetAction, 0x0c);
				}
			} else {
				player.nDrawPos = disp.nObjPos[shFindIndex];
				player.nObjSpeed = disp.nObjSpeed[shFindIndex];
			}
		}

		if(player.petId>0){
			this.pet.nByteData[40] = 0; //宠物是否死亡
			// The pet sprite is the listed object whose type bits equal petId, falling back to the
			// first entry when none matches.
			for(shFindLength = 0; shFindLength < nObjItem[1].length; shFindLength ++) {
				shFindIndex = nObjItem[1][shFindLength];
				if ( (disp.nObjSpeed[shFindIndex] >> 4 & 63) == player.petId){
					break;
				}
			}
			if (shFindLength >= nObjItem[1].length) {
				shFindLength = 0;
			}
			shFindIndex = nObjItem[1][shFindLength];
			objSpeed = disp.nObjSpeed[shFindIndex];
			pData = disp.nObjPos[shFindIndex];
			if (nTurn >= 0) {
				pet.setData(nTurn, nTurnY, pData, objSpeed, 0, shFindIndex);
				pet.setAction(nRetAction, nRetAction, 0);
			} else {
				pet.nDrawPos = disp.nObjPos[shFindIndex];
				pet.nObjSpeed = disp.nObjSpeed[shFindIndex];
			}
		}

		// Objects are rebuilt unless bMapVille is set. The first visit fills the map's status
		// array with 1s and starts at GS_LOADMAP; later visits start at GS_GOMAP.
		if (!bMapVille) {
			buildings.removeAllElements();
			npcs.removeAllElements();
			if (nNPCStatus[nId] == null) {
				nNPCStatus[nId] = new byte[nItemInfo.length + 1];
 				for (j = 0; j < nNPCStatus[nId].length; j++) {
					nNPCStatus[nId][j] = 1;
				}
				getSetStatus(0, GS_LOADMAP, true);
			} else {
				getSetStatus(0, GS_GOMAP, true);
			}

			int npcOffset;
			int objListIndex;
			int flipFlag;
			for (i = 0; i < nMapData.length; i++) {
				for (j = 0; j < nMapData[i].length; j++) {
					// Each cell packs three fields, found with the shifts mapInfo[2..4] and masks
					// nMask[1..3]. The two index fields are one-based, and a cell whose fields are
					// all zero is skipped.
					npcOffset = (nMapData[i][j] >> mapInfo[2]) & nMask[1];
					objListIndex = (nMapData[i][j] >> mapInfo[3]) & nMask[2];
					flipFlag = (nMapData[i][j] >> mapInfo[4]) & nMask[3];
					if (objListIndex <= 0 && flipFlag <= 0 &&
						npcOffset <= 0) {
						continue;
					}
					objSpeed = 0;
					pData = null;
					if (objListIndex > 0) {
						objListIndex = nObjItem[1][objListIndex - 1];
						objSpeed = disp.nObjSpeed[objListIndex];
						pData = disp.nObjPos[objListIndex];
					}
					if (npcOffset > 0) {
						int mapEntityIndex = nObjItem[0][npcOffset - 1];
						objSpeed = disp.nObjSpeed[mapEntityIndex];
						pData = disp.nObjPos[mapEntityIndex];
						npcOffset = mapEntityIndex;
					}
					// Types 50 and 40 are static and get no action state. A cell whose first field
					// is set is kept only if it has one of those types, as a building with
					// nByteData[7] cleared. Cells with only an object index or flip flag become
					// NPCs.
					boolean bHasAction = !(pData == null ||
										   ((objSpeed >> 4) & 63) == 50 || ((objSpeed >> 4) & 63) == 40);

					XObj obj = new XObj(this);
					obj.init(bHasAction);
					obj.setData(j, i, pData, objSpeed, flipFlag,
								objListIndex);

					if (npcOffset > 0) {
						if (((objSpeed >> 4) & 63) == 50 || ((objSpeed >> 4) & 63) == 40) {
							obj.nByteData[7] = 0;
							buildings.addElement(obj);
						}
					} else {
						npcs.addElement(obj);
					}
				}
			}
		}
		createMiniMap();
		// Map 136 skips this block, so it keeps the previous camera buffer, magic pool and
		// pathfinder.
		if((TollGate&0xff)!=136){
			if (bufferMap == null)
				bufferMap = new BufferMap(this);
			bufferMap.init();
			ChangeTheMap();
			player.setVillage(nId);
			gamesData.downGoods.removeAllElements();
			// Ten Magic objects are pooled per map, and runMagic updates only those whose nPos[3]
			// is not -1.
			gamesData.magics = new Vector(20);
			for (j = 0; j < 10; j++) {
				Magic magic = new Magic(this);
				gamesData.magics.addElement(magic);
			}
			nDrawMapName=false;
			// The map name is queued as floating text, the map is marked visited, and only then is
			// the all-maps title checked.
			addWord(disp.getSubString(disp.strGameData[7], TollGate));
			if ((TollGate&0xff)<OpenMap.length){
				OpenMap[TollGate]=1;
			}
			CheckTitleLevel(6,true);
			NpcFindRound = new FindRound(this,(short) 0, (short) 0,(short) 0, (short) 0, nDirXY, nMapData[0].length,nMapData.length);
      		NpcFindRound.setMapInit(nMapData);
		}

		return true;
	}

	/**
	 * Packs small fields into nGameStatus. Slots 0 to 3 are bytes in [1] at bit slot*8. Larger
	 * slots are 16-bit fields in [2], and since Java uses only the low five bits of an int shift,
	 * slot 4 lands on bits 0–15 and slot 5 on bits 16–31. par is OR'ed in unmasked, so it must fit
	 * its slot. For example, writing 7 to slot 2 clears bits 16–23 and then reads back as 7.
	 */
	public int getSetStatus(int slot, int par, boolean bFin) {
		int temp = 0;

		if (bFin) {
			if (slot < 4) {
				nGameStatus[1] &= ~(0xff << (slot << 3));
				nGameStatus[1] |= par << (slot << 3);
			} else {
				nGameStatus[2] &= ~(0xffff << (slot << 4));
				nGameStatus[2] |= par << (slot << 4);
			}
		} else {
			if (slot < 4) {
				temp = nGameStatus[1];
				temp = (temp >> (slot << 3)) & 0xff;
			} else {
				temp = nGameStatus[2];
				temp = (temp >> (slot << 4)) & 0xffff;
			}
		}
		return temp;
	}

	/**
	 * Reads or writes entry whos of a map's status array, with a negative nid meaning the current
	 * map. A missing array or out-of-range entry returns 7 and writes nothing. A write returns 0.
	 */
	byte getSetNPCStatus(int nid, int whos, int par, boolean bFin) {
		byte b = 0;
		int temp = (nid < 0) ? getSetStatus(2, 0, false) : nid;
		byte[] pData = nNPCStatus[temp];
		if (pData == null || whos < 0 || whos >= pData.length) {
			b = 7;
		} else if (pData != null) {
			if (bFin) {
				pData[whos] = (byte) par;
			} else {
				b = pData[whos];
			}
		}
		return b;
	}

	/**
	 * Keeps drawObjs sorted by getInsertY so that draw order follows depth, and skips objects that
	 * are off-screen or have no sprite. For example, with keys [10,20,30,40], inserting 25 probes
	 * 20, then 30, settles on index 1 and inserts at 2. Equal keys go after the match.
	 */
	public boolean insert(XObj obj) {
		if (!obj.isOnScreen(nWorkClip)) {
			return false;
		}
		if (obj.nDrawPos == null) {
			return false;
		}
		if(this.drawObjs.size() == 0) {
			drawObjs.addElement(obj);
			return true;
		}

		int shY = obj.getInsertY(mapInfo[0]);
		int max = this.drawObjs.size()-1;
		if(shY <= ((XObj)drawObjs.elementAt(0)).getInsertY(mapInfo[0])) {
			drawObjs.insertElementAt(obj, 0);
			return true;
		}
		if(shY >= ((XObj)drawObjs.elementAt(max)).getInsertY(mapInfo[0])) {
			drawObjs.insertElementAt(obj, max + 1);
			return true;
		}
		// 二分查找插入位置
		int min = 0;
		int mid = max / 2;
		while (true) {
			if (max - min <= 1) {
				mid = min;
				break;
			}
			int flag = ((XObj)drawObjs.elementAt(mid)).getInsertY(mapInfo[0]);
			if (shY == flag) {
				break;
			}
			if (shY > flag) {
				min = mid;
			} else {
				max = mid;
			}
			mid = (min + max) / 2;
		}
		drawObjs.insertElementAt(obj, mid + 1);
		return true;
	}

	public void runMagic() {
		// Only pooled magics whose nPos[3] is not -1 are active.
		for(short j=0;j<gamesData.magics.size();j++) {
			if(((Magic)(gamesData.magics.elementAt(j))).nPos[3] != -1){
				((Magic)(gamesData.magics.elementAt(j))).run();
			}
		}
	}

	public void runNPC(int key, int pointer) {
		// The first NPC whose run returns true ends the loop, so NPCs after it skip that frame.
		for (int j = 0; j < npcs.size(); j++){
			if (((XObj)(npcs.elementAt(j))).nDrawPos != null){
				if (((XObj)(npcs.elementAt(j))).run(key, pointer)){
					break;
				}
			}
		}
	}

	/**
	 * Dropped goods are short[] entries: [0] item id, [1] and [2] map position, [3] kind, [4] the
	 * third argument to addObj. Each drifts 8 pixels per axis toward the player while more than 7
	 * pixels away, and is picked up when a 14-pixel box around it touches the player and addObj
	 * accepts it.
	 */
	public void runDownGoods(){
		for(int i=0;i<gamesData.downGoods.size();i++){
			short[] temp=(short[])(gamesData.downGoods.elementAt(i));
			short x=player.nShortData[0];
			short y=player.nShortData[1];
			if(temp[1]+7<x){
				temp[1]+=8;
			}else if(temp[1]-7>x){
				temp[1]-=8;
			}
			if(temp[2]+7<y){
				temp[2]+=8;
			}else if(temp[2]-7>y){
				temp[2]-=8;
			}
			short[] temp2={(short)(temp[1]-7),(short)(temp[2]-7),(short)(temp[1]+7),(short)(temp[2]+7)};
			if(player.hitObj(temp2)){
				// After a removal the next entry shifts into index i and waits until the next
				// frame.
				if(player.addObj(temp[0],temp[3],temp[4],true))
				gamesData.downGoods.removeElementAt(i);
			}
		}
	}
	protected boolean isMenuHide() {
		return getSetStatus(0, 0, false) != GS_RUN;
	}

	/**
	 * Resets every piece of progress for a fresh game. Fin_AllRest must run before the player is
	 * created and before gameshare.triggerSystem, since it creates gameshare and gamesData.
	 */
	boolean newGame() {
		int i, j;

		for (i = 0; i < nNPCStatus.length; i++) {
			nNPCStatus[i] = null;
		}
		for(i = 0; i < nGameStatus.length; i++) {
			nGameStatus[i] = 0;
		}

		bOver = false;
		getSetStatus(0, GS_FIGHTGUT, true);

		Fin_AllRest();
		player = new XPlayer(this);//初始化角色
		pet = new XPet(this);

		gameshare.triggerSystem(0, false);// 更新剧情

		// Each data table gives size()/2-1 records. nArrayGoods holds potions first and then
		// items, and nGoodsOffset marks where items begin.
		player.nPetGoods = new short[disp.nPetData.size()/2-1][5];//物品指针
		player.nArrayGoods = new short[(disp.nPotionsData.size()/2-1)+(disp.nItemData.size()/2-1)][5];// 消耗品
		player.nGoodsOffset=(short)(disp.nPotionsData.size()/2-1);// 消耗品指针
		player.nGoodsOffset2=(short)(disp.nFurnishmentData.size()/2-1);// 装备指针
		player.nGoodsOff = new short[disp.nCompountData.size()/2-1][5];//合成指针
		player.reset();

		pet.reset();
		GameUI.nUILayer = 1;

		for (i = 0; i < nGameTask.length; i++) {
			nGameTask[i][0] = 0;
            // Task slots take their type, target id and required count from the task record whose
            // column 0 equals the slot number; slots with no record keep their old values apart
            // from status 0.
            for (j = 0; j <= (disp.nTaskData.size() / 2 - 2); j++) {
				if ((disp.vecGetSetData(disp.nTaskData, j, 0, 0, null, false)) == i) {
					nGameTask[i][0] = 0;
					nGameTask[i][1] = (byte) disp.vecGetSetData(disp.nTaskData, j, 1, 0, null, false);
					nGameTask[i][2] = (byte) disp.vecGetSetData(disp.nTaskData, j, 2, 0, null, false);
					nGameTask[i][3] = (byte) disp.vecGetSetData(disp.nTaskData, j, 3, 0, null, false);
					nGameTask[i][4] = 0;
				}
			}
		}

		disp.Fin_LoadMusic(21);
		disp.Fin_LoadMusic(22);
		disp.Fin_LoadMusic(23);
		disp.Fin_LoadMusic(24);
		disp.Fin_LoadMusic(25);
		disp.Fin_LoadMusic(26);

		for (i=0;i<disp.nSMSData.length;i++)
		disp.nSMSData[i]=0;//清除计费标签

		killEnemy=0;//杀敏敌人为0
		combinTime=0;
		JJCWinTime=0;
		useRedItemTime=0;
		useBlueItemTime=0;

        for (i=0;i<OpenMap.length;i++){
        	OpenMap[i]=0;
		}
		// Maps 61 and 62 start marked as entered.
		OpenMap[61]=1;
		OpenMap[62]=1;

		for (i=0;i<GuanJun.length;i++){
			GuanJun[i]=0;
		}

		for (i=0;i<nTitle.length;i++){
			nTitle[i]=0;
		}
		TitlePoint = 0;

		for (i=0;i<player.nGoodsOff.length;i++){
		    byte tempId=(byte) disp.vecGetSetData(disp.nCompountData, i, 0, 0, null, false);//0=没物品 1=装备 2=技能 3=消耗品
		    // The id column is read as a byte and raised back into 0..255; for example, -56
		    // becomes 200.
		    int tempId2=(byte)disp.vecGetSetData(disp.nCompountData, i, 1, 0, null, false);
		    if(tempId2<0){
		    	tempId2+=256;
		    	tempId2=(short)tempId2;
			}
		    byte tempCount=(byte)disp.vecGetSetData(disp.nCompountData, i, 2, 0, null, false);
		    player.nGoodsOff[i][0]=tempId;
		    if(player.nGoodsOff[i][0]!=0){
	            player.nGoodsOff[i][1]=(short) tempId2;
	            player.nGoodsOff[i][2]=tempCount;
	            // Kind 1 takes type and image from the equipment table, kind 2 from the item
	            // table's columns 2 and 6, and kind 3 from the potion table.
	            if (player.nGoodsOff[i][0]==1){
	            	player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 1, 0, null, false);//type
	            	player.nGoodsOff[i][4]=(short)disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 14, 0, null, false);//image
				}else if(player.nGoodsOff[i][0]==2){
					player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 2, 0, null, false);
					player.nGoodsOff[i][4]=(short)disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 6, 0, null, false);//image
				}else if(player.nGoodsOff[i][0]==3){
					player.nGoodsOff[i][3]=(short)disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 1, 0, null, false);
					player.nGoodsOff[i][4]=(short)disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 14, 0, null, false);//image
				}
		    }
		}

		disp.ShopOpen = true;
		player.TryFlyTime = 10;
		player.petZhaohuan =false;

		for(i=0;i<WeiDu.length;i++){
			WeiDu[i]=0;
		}
		player.nDrawUI=true;
		showTitle=false;

		disp.resLoadTri(true);//加载plot差异
		return true;
	}

	/**
	 * Asks for confirmation first. Only on yes does it autosave, free the map, buffers, dialog and
	 * player, and return true; otherwise it returns false with nothing changed.
	 */
	boolean quitGame(){
		if (Dialog.getInstance(this).ask(
						  disp.getString(6, -1), 0))
		{
			disp.AutoSave();
			disp.freeMap(this);
			if(bufferMap!=null)
				bufferMap=null;
			if(miniMapBuffer1!=null)
				miniMapBuffer1=null;
			if(miniMapBuffer2!=null)
				miniMapBuffer2=null;
			Dialog.getInstance(this).freeDialog();
			player=null;
			disp.Fin_freeData();
			System.gc();
			return true;
		}
		return false;
	}


	/**
	 * Draws one frame. The map layer is drawn when not inUI and a bufferMap exists, and an active
	 * white or black screen effect replaces the map buffer. HUD layers follow, then the open
	 * panel, or the QTE prompt when no panel is open.
	 */
	void draw(Graphics g) {
		int i;
		if (bHide){
			return;
		}



		if(!inUI&&bufferMap!=null) {
			g.setColor(0);
			g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		    bufferMap.runVibrate(g);
			if(!bufferMap.runWhiteScreen(g)&&!bufferMap.runBlackScreen(g)){
				bufferMap.drawBuffer(g);
			}
			for (i = 0; i < gamesData.downGoods.size(); i++) {
				byte id;
				short[] temp=((short[])gamesData.downGoods.elementAt(i));
				// The icon for a dropped good depends on its kind [3]: 4 uses fixed icon 21, 5 the
				// item table, 6 the potion table, 7 the pet table, and any other kind the
				// equipment table.
				id=(temp[3]==4?21:(temp[3]==5?(byte)disp.vecGetSetData(disp.nItemData, temp[0], 6, 0, null, false)
						:(temp[3]==6?(byte)disp.vecGetSetData(disp.nPotionsData, temp[0], 14, 0, null, false)
						:(temp[3]==7?(byte)disp.vecGetSetData(disp.nPetData, temp[0], 10, 0, null, false)
						:(byte)disp.vecGetSetData(disp.nFurnishmentData, temp[0], 14, 0, null, false)))));
				disp.drawUI(g, disp.uiSTRole, temp[1]+nWorkData[6]-8, temp[2]
						+nWorkData[7]-8, 9, id, nWorkClip);
			}

			bufferMap.drawItem(g);
			if(bufferMap.cntWScreen>0){
				bufferMap.cntWScreen--;
			}
			// While vibration frames remain, the origin shifts by minus cntX/cntY before weather
			// and HUD are drawn.
			if(bufferMap.cntVibrate>0){
                g.translate(-bufferMap.cntX,-bufferMap.cntY);
			}

			if (support_weather) {
				drawWeather(g);
			}


			drawMiniMap(g);
			player.drawUI(g);
			drawMapName(g);
			drawPromptWord(g);
			if(player.drawBossLife){
                // The boss bar is 358 pixels wide from x 240, scaled by current over max life. For
                // example, 250 of 1000 ends at 240+89 = 329.
                short[] temp_b={240,60,(short)(player.enemyUI[1]*358/player.enemyUI[0]+240),68};//设置Rect
                disp.drawUI(g , disp.uiSTRole, 240, 60,1,14,null);//画Boss血量底
                disp.drawUI(g , disp.uiSTRole, 240, 60,1,15,temp_b);//画Boss血量条
                g.setFont(disp.font);
                MainDisp.drawDString(player. drawBossName, 270-(disp.font.stringWidth(player. drawBossName)/2), 58, g, 0xffffff , 0, 36);
			}

		    bufferMap.runPullBlackScreen(g);
		}


		// Every payment draw class (9 and 28 to 32) goes to the same UI_SMS object, which receives
		// the class number to choose its layout.
		if (GameUI.nDrawClass != -1) {
			if (nother != null && nother.size() != 0) {
				inUI = false;
				switch (GameUI.nDrawClass){//ui类型
					case 0:
						((UI_Status)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//人物状态
						break;
					case 1:
						((UI_Goods)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//物品
						break;
					case 2:
						((UI_Skill)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//技能
						break;
					case 3:
						((UI_Combining)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//合成
						break;
					case 4:
						((UI_Map)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//地图
						break;
					case 5:
						((UI_Task)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//任务
						break;
					case 6:
						((UI_Pet)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//宠物
						break;
					case 7:
						((UI_Title)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//称号
						break;
					case 8:
						((UI_System)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//菜单
						break;
					case 9:
						((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//计费
						break;
					case 10:
						((UI_Shopping)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//商店
						break;
					case 28:
						((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//计费
						break;

					case 29:
						((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//计费
						break;
					case 30:
						((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//计费
						break;
					case 31:
						((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//计费
						break;
					case 32:
						((UI_SMS)nother.elementAt(0)).drawUI(g,GameUI.nDrawClass);//计费
						break;

				}
			}
			drawPromptWord(g);

		} else {
			// The prompt uses frame QTEkey+3, which is the frame whose button rectangle getKey
			// registers for the key runQTE expects. The animation cycles through 6 images, one
			// step every 2 frames.
			if(((short)getSetStatus(0, 0, false))==GS_QTE){
				short[] p=disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0,
						QTEkey[QTEindex]+3);
				int xwave=(nGameStatus[0]/2)%6;
				disp.drawUI(g,disp.uiSTRole,p[0]-1,p[1]+1,1,8+xwave,null);
			}
			// The update flags are cleared only on frames without a panel.
			bUpdate = 0;
		}
	}

	void Fin_GameTask(int tid) {
	}

	/**
	 * Queues a map-name text as a (String, int[]{y, color}) pair. Nothing is added while the last
	 * queued text equals StrWords[39]. Each pending entry starts one line height lower so the
	 * entries stack.
	 */
	void addWord(String s){
		if (nMapWord.size()>1){
			if(StrWords[39].equals(nMapWord.elementAt(nMapWord.size()-2).toString())){
				return;
			}
		}

		int temp[]={MainDisp.decHeight-30+nMapWord.size()/2*(disp.nLineH),0xffffff};
		nMapWord.addElement(s);
		nMapWord.addElement(temp);

	}

	void addWord2(String s){
		// Clearing nDrawPromptWord lets drawPromptWord show the new entry.
		nDrawPromptWord = false;
		int temp[]={MainDisp.decHeight-30+nPromptWord.size()/2*(disp.nLineH),0xffffff};
		nPromptWord.addElement(s);
		nPromptWord.addElement(temp);

	}

	/**
	 * Only the first queued name is drawn, in a banner at y 75. The banner is drawn even when the
	 * text has not risen to decHeight-30 yet, and nothing is drawn while player.nDrawUI is set.
	 */
	void drawMapName(Graphics g) {
		if (!player.nDrawUI) {
			if (!nDrawMapName) {
				int[] temp;
				for(int i = 0; i < nMapWord.size() / 2; i++) {
					if (i == 0) {
						disp.drawFrame(g, -20, 75, MainDisp.decWidth + 40, 30, 0x130d0d, 24, 24, 1, 0x8, 0);
					}

					if(i>0){
						return;
					}
					temp=(int[])(nMapWord.elementAt(i*2+1));
					if (temp[0] > MainDisp.decHeight-30) {
						continue;
					}
					MainDisp.
						draw5DString(nMapWord.elementAt(i*2).toString(), MainDisp.decWidth/2,75+(30-disp.font.getHeight())/2,
					g,0xffffff,0,17);
				}
			}

		}
	}
	/**
	 * Works the same way as drawMapName but reads the prompt queue and respects nDrawPromptWord.
	 */
	void drawPromptWord(Graphics g) {
	    if (!player.nDrawUI) {
	        if (!nDrawPromptWord) {
	            int[] temp;
	            for (int i = 0; i < nPromptWord.size() / 2; i++) {
	                if (i == 0) {
	                    disp.drawFrame(g, -20, 75, MainDisp.decWidth + 40, 30, 0x130d0d, 24, 24, 1, 0x8, 0);
					}
	                if (i > 0) {
	                    return;
	                }
	                temp = (int[]) (nPromptWord.elementAt(i * 2 + 1));
	                if (temp[0] > MainDisp.decHeight - 30) {
	                    continue;
	                }
	                MainDisp.draw5DString(nPromptWord.elementAt(i * 2).toString(), MainDisp.decWidth / 2, 75 + (30 - disp.font.getHeight()) / 2, g, 0xffffff, 0, 17);
	            }
	        }

	    }
	}


	/**
	 * Marks type-50 buildings in red and the player in blue. The position is
	 * cell*MapBili2*MapBili/2; for example, cell 10 on the large image with MapBili 4 lands at 40
	 * pixels. Markers are 4 pixels only on the large image with MapBili above 2.
	 */
	protected void drawMiniMap(Graphics g){
		if (!player.nDrawUI) {
			if(miniMapSize !=0) {
				if(miniMapSize ==1){
					g.drawImage(miniMapBuffer1,0,90,0);
				}else {
					g.drawImage(miniMapBuffer2, 0, 90, 0);
				}
				g.setColor(0xff0000);
				for (int i = 0; i < buildings.size(); i++) {
					XObj oc=(XObj)buildings.elementAt(i);
					if ( (oc.nObjSpeed >> 4 & 63) == 50) {
						g.fillRect(MapX + oc.nByteData[0] * MapBili2 * (MapBili)
								/2, MapY + 90 +
								oc.nByteData[1] * MapBili2 *(MapBili)
								/2, (MapBili>2&&MapBili2==2)?4:2,(MapBili>2&&MapBili2==2)?4:2);
					}
				}
				g.setColor(0x0000ff);
				g.fillRect(MapX + player.nByteData[0] * MapBili2 * MapBili
							/2,MapY + 90 +
							player.nByteData[1] * MapBili2 * MapBili
							/2,(MapBili>2&&MapBili2==2)?4:2,(MapBili>2&&MapBili2==2)?4:2);

			}
		}
	}


	/**
	 * Picks the scale for the selected image; size 0 keeps the last value.
	 */
	protected void initMiniMap() {
		if(miniMapSize !=0){
			if(miniMapSize ==1){
				MapBili2=1;
			}else{
				MapBili2=2;
			}

		}

	}

	/**
	 * Renders both mini-map images once per map. Maps of at most 40 cells per side use 2 pixels
	 * per cell, maps up to 80 use 1, and larger maps use half a pixel. For example, a 60x30 map
	 * gives a 62x32 small image and a 122x62 large one.
	 */
	protected void createMiniMap() {

		if(nMapData[0].length<=80&&nMapData.length<=80&&(nMapData[0].length>40||nMapData.length>40)){
			MapBili=2;
		}else if(nMapData[0].length<=80&&nMapData.length<=80&&(nMapData[0].length<=40&&nMapData.length<=40)){
			MapBili=4;
		}else{
			MapBili=1;
		}
		MapWidth=(nMapData[0].length)*(MapBili)/2;
		MapHeight=(nMapData.length)*(MapBili)/2;
		MapX=1;
		MapY=1;
		MapW=MapWidth;
		MapH=MapHeight;
		miniMapBuffer1= Image.createImage(MapW + 2, MapH + 2);
		miniMapgraphicsBuffer1= miniMapBuffer1.getGraphics();
		MapW=MapWidth*2;
		MapH=MapHeight*2;
		miniMapBuffer2= Image.createImage(MapW + 2,MapH+2);
		miniMapgraphicsBuffer2= miniMapBuffer2.getGraphics();

		miniMapgraphicsBuffer1.setColor(0x00000000);
		miniMapgraphicsBuffer2.setColor(0x00000000);

		// The loop bounds undo the scale, so every map row and column is visited.
		for (int row = 0; row < ((MapHeight)*2)/(MapBili); row++) {
			for (int col = 0; col < ((MapWidth)*2)/(MapBili); col++) {
				// The tile field is doubled to index mapItem, whose entry z-1 holds four corner
				// flags in its low bits. Tile 0 marks all four quarters, while tiles with no flags
				// are left blank.
				int z =  ( (nMapData[row][col] >> mapInfo[1]) & nMask[0]) * 2;
				if (z >= 2 && (mapItem[z - 1] & 0xf) == 0) {
					continue;
				}

				for (int io = 0; io < 4; io++) {
					if (z < 2 || ( (mapItem[z - 1] >> io) & 1) == 1) {
						switch (io) {
							case 0:
							miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*col)/2+0, MapY + ((MapBili)*row)/2+0, 0 , 0 );
							miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(col*2))/2)+0,
							MapY + (((MapBili)*(row*2))/2)+0, (MapBili>2)?2:0 ,
							(MapBili>2)?2:0 );
							break;
							case 1:
							miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*col)/2+1+0,
							MapY+((MapBili)*row)/2+0,  0 , 0 );
							miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(col*2))/2)+1+0,
							MapY+(((MapBili)*(row*2))/2)+0, (MapBili>2)?0:2 , (MapBili>2)?2:0 );
							break;
							case 2:
							miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*col)/2+1+0,
							MapY+((MapBili)*row)/2+1+0, 0, 0 );
							miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(col*2))/2)+1+0, MapY+(((MapBili)*(row*2))/2)+1+0,
							(MapBili>2)?2:0 ,(MapBili>2)?2:0 );
							break;
							case 3:
							miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*col)/2+0,
							MapY+((MapBili)*row)/2+1+0, 0 , 0 );
							miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(col*2))/2)+0,
							MapY+(((MapBili)*(row*2))/2)+1+0, (MapBili>2)?2:0,(MapBili>2)?2:0 );
							break;
						}
					}
				}

			}

		}
		// Type-40 buildings are marked by quarter according to the signs of their nDefRect edges.
		for(int i=0;i<buildings.size();i++){
			XObj oc=(XObj)buildings.elementAt(i);
			if ( (oc.nObjSpeed >> 4 & 63) == 40) {
				if(oc.nDefRect[0]<0&&oc.nDefRect[1]<0){
					miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*oc.nByteData[0])/2+0,
					MapY+((MapBili)*oc.nByteData[1])/2+0, 0 , 0 );
					miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(oc.nByteData[0]*2))/2)+0,
					MapY+(((MapBili)*(oc.nByteData[1]*2))/2)+0, (MapBili>2)?2:0 ,(MapBili>2)?2:0 );
				}
				if(oc.nDefRect[2]>0&&oc.nDefRect[1]<0){
					miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*oc.nByteData[0])/2+1+0, MapY+((MapBili)*oc.nByteData[1])/2+0,
					 0,0 );
					miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(oc.nByteData[0]*2))/2)+1+0,
					MapY+(((MapBili)*(oc.nByteData[1]*2))/2)+0,(MapBili>2)?2:0  ,(MapBili>2)?2:0  );
				}
				if(oc.nDefRect[2]>0&&oc.nDefRect[3]>0){
					miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*oc.nByteData[0])/2+1+0,
					MapY+((MapBili)*oc.nByteData[1])/2+1+0,
				   0, 0 );
					miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(oc.nByteData[0]*2))/2)+1+0,
					MapY+(((MapBili)*(oc.nByteData[1]*2))/2)+1+0,(MapBili>2)?2:0 ,(MapBili>2)?2:0 );
				}
				if(oc.nDefRect[0]<0&&oc.nDefRect[3]>0){
					miniMapgraphicsBuffer1.drawRect(MapX+((MapBili)*oc.nByteData[0])/2+0,
					MapY+((MapBili)*oc.nByteData[1])/2+1+0, 0, 0 );
					miniMapgraphicsBuffer2.drawRect(MapX+(((MapBili)*(oc.nByteData[0]*2))/2)+0, MapY+(((MapBili)*(oc.nByteData[1]*2))/2)+1+0,
					 (MapBili>2)?2:0, (MapBili>2)?2:0);
				}
			}
		}
		miniMapgraphicsBuffer1.drawRect(0, 0, MapWidth + 1, MapHeight + 1);
		miniMapgraphicsBuffer2.drawRect(0, 0, MapW + 1, MapH + 1);
		// Both images are converted so that disp.ntestRGB becomes transparent and every other
		// pixel gets alpha 100.
		miniMapBuffer1=changeImage(miniMapBuffer1,100,disp.ntestRGB);
		miniMapBuffer2=changeImage(miniMapBuffer2,100,disp.ntestRGB);
		initMiniMap();
	}
		/**
		 * Rewrites each pixel's alpha. Pixels equal to bg become fully transparent and the rest
		 * keep their color with alpha alp, where -1 means 255; for example, 0xFF123456 with 100
		 * becomes 0x64123456. getRGB returns ARGB, so bg must include the alpha byte to match.
		 */
		public Image changeImage(Image img, int alp, int bg){

			int w = img.getWidth();
			int h = img.getHeight();
			int[] data = new int [w * h];
			img.getRGB(data, 0, w, 0, 0, w, h);
			if (alp==-1) alp=255;
			for (int i=0; i<data.length; i++) {
				if (data[i]!=bg) {
					data[i] &= 0x00ffffff;
					data[i] |= alp << 24;
				} else {
					data[i]=0x0;
				}
		}
          Image a=   Image.createRGBImage(data, w, h, true);
		return  a;
	}
	/**
	 * Uses the same map-to-kind mapping as run and draws nothing during a black screen.
	 */
	void drawWeather(Graphics g){
		if(support_weather) {
			if(Weather!=null){
				if(!bufferMap.cntBlackScreen) {
					int weather = 0;
					if (TollGate >= 5 && TollGate <= 8 || TollGate >= 9 && TollGate <= 11) {
						weather = 2;
					}
					if (TollGate == 19 || TollGate == 20 || TollGate == 27 || TollGate == 36 || TollGate == 37 || TollGate == 44) {
						weather = 1;
					}

					for (int i = 0; i < Weather.length; i++) {
						Weather[i].draw(g, weather);
					}
				}
			}

		}
	}

	/**
	 * Stores nId for smsBuyOK's map-weapon rewards and sets the billing code for the point. Points
	 * 9 and 10 share a code, as do 11 to 14, and unlisted points keep the previous code. The send
	 * is posted with runOnUiThread so that it runs on the Android UI thread; smspoint is final so
	 * the Runnable can capture it.
	 */
	public void fin_send_sms(final int smspoint, int nId) {
		this.nId = nId;
		currentSmsPoint = smspoint;
		switch (smspoint) {
			case 2:
				GameActivity.billingCode = "000";
				break;
			case 3:
				GameActivity.billingCode = "001";
				break;
			case 4:
				GameActivity.billingCode = "002";
				break;
			case 5:
				GameActivity.billingCode = "003";
				break;
			case 6:
				GameActivity.billingCode = "004";
				break;
			case 7:
				GameActivity.billingCode = "005";
				break;
			case 8:
				GameActivity.billingCode = "006";
				break;
			case 9:
			case 10:
				GameActivity.billingCode = "007";
				break;
			case 11:
			case 12:
			case 13:
			case 14:
				GameActivity.billingCode = "008";
				break;
			case 15:
				GameActivity.billingCode = "009";
				break;
			case 16:
				GameActivity.billingCode = "010";
				break;
			case 17:
				GameActivity.billingCode = "011";
				break;
			case 18:
				GameActivity.billingCode = "012";
				break;
			case 19:
				GameActivity.billingCode = "013";
				break;
		}
		disp.hideNotify();
		GameActivity.getInstance();
		GameActivity.isSend = true;
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameActivity.getInstance().sendMessage(smspoint);
			}
		});
	}

	/**
	 * Moves diff units from (x,y) in direction dir through the projection. For example, with
	 * mapInfo[6], [8] and [11] at 16 and [7], [9] at 0, dir 1 and diff 10 give (x+10, y). The
	 * result overwrites nWorkData[0..1].
	 */
	short[] getNewPos(int x, int y, int diff, int dir)
	{
		int dx = nDirXY[dir][0] * diff;
		int dy = nDirXY[dir][1] * diff;
		int px = mapInfo[6] * dx / mapInfo[11] + mapInfo[9] * dy / mapInfo[11];
		int py = -dx * mapInfo[7] / mapInfo[11] + dy * mapInfo[8] / mapInfo[11];
		nWorkData[0] = (short) (px + x);
		nWorkData[1] = (short) (py + y);
		return nWorkData;
	}

	/**
	 * Reads layer type of a cell: 0 is the tile, and 1 to 3 are the fields loadMap decodes. An
	 * unused layer (mask 0), a bad type or a cell off the map reads as 0.
	 */
	int getLayerData(int x, int y, int type) {
		if (type < 0 || type > 4 || nMask[type] == 0 || y < 0 ||
			y >= nMapData.length || x < 0 || x >= nMapData[y].length) {
			return 0x0;
		}
		return ( (nMapData[y][x] >> mapInfo[type + 1]) & nMask[type]);
	}

	/**
	 * Clears the field before writing and masks val to its width; with mask 0xff, for example,
	 * 0x1ff stores 0xff. Returns false without writing under the same conditions that make
	 * getLayerData return 0.
	 */
	boolean setLayerData(int x, int y, int type, int val) {
		if (type < 0 || type > 4 || nMask[type] == 0 || y < 0 ||
			y >= nMapData.length || x < 0 || x >= nMapData[y].length) {
			return false;
		}
		nMapData[y][x] &= ~ (nMask[type] << mapInfo[type + 1]);
		nMapData[y][x] |= (val & nMask[type]) << mapInfo[type + 1];
		return true;
	}

	/**
	 * Takes the absolute value of a random int modulo max; a max of zero or less gives 0.
	 */
	protected int getRand(int max) {
		int rt = rand.nextInt();
		rt = Math.abs(rt);
		if (max > 0) {
			rt %= max;
		}
		else {
			rt = 0;
		}
		return rt;
	}

	/**
	 * Builds count random keys in 0..4 and gives 50 frames per key. Pending input is cleared so
	 * that an earlier press does not count.
	 */
	void initQTE(int count,int type) {
		QTEkey=new byte[count];
		QTEnum= (byte) count;
		QTEtype=(byte)type;
		QTEtime=50;
		QTEindex=0;
		for(int i=0;i<count;i++){
			QTEkey[i]=(byte)getRand(5);
		}
		disp.clearKey();
	}

	/**
	 * A touch is first turned into a key code by getKey. Codes 49, 51, 55, 57 and 42 map to
	 * sequence keys 0 to 4. A correct key advances the sequence and refills the timer, and the
	 * correct last key returns 1. A wrong key is ignored apart from clearing input, and the timer
	 * still ticks every call until it returns 2.
	 */
	int runQTE(int keynum,int pointer){
		if(pointer!=0){
			keynum=getKey(pointer);
		}
		if(keynum!=0){
			int key=-1;
			switch (keynum){//0=上 1=右 2=下 3=左 4=攻
				case 49:{//上
					key=0;
				}break;
				case 51:{//右
					key=1;
				}break;
				case 55:{//下
					key=2;
				}break;
				case 57:{//左
					key=3;
				}break;
				case 42:{//攻
					key=4;
				}break;
			}
			if(key==QTEkey[QTEindex]){
				if(QTEindex<(QTEnum-1)) {
					QTEindex++;
					QTEtime=50;
				}else{
					return 1;//特例为单一时需要
				}
			}
			disp.clearKey();
			disp.clearPointer();
			disp.ClearPointerRect();
		}
		QTEtime--;
		if(QTEtime<=0){
			QTEtime=0;
			return 2;
		}else {
			bUpdate |= 1;
		}
		return 0;
	}

	/**
	 * Recreates gameshare and gamesData and rewinds the animation counters; newGame relies on this
	 * happening before the player exists.
	 */
	void Fin_AllRest(){
		gameshare=new GameShare(this);
		gamesData=new GamesData(this);
		nCGcurrent = 0;
		nCGFont = 0;
		nCGFrame = 0;
	}

	/**
	 * Centers the camera on (x,y), in cells when bOff is set, and clamps so the map edge stays on
	 * screen. With a 480-pixel view and 1000-pixel map, x 100 gives 140, clamped to 0; x 900 gives
	 * -660, clamped to -520. Returns true and requests a repaint when the offset changed or bForce
	 * is set.
	 */
	boolean setCenter(int x, int y, boolean bOff, boolean bForce){
		short oldX = nWorkData[6];
		short oldY = nWorkData[7];
		if (bOff) {
			gridToPos(x, y, nWorkData);
			x = nWorkData[0];
			y = nWorkData[1];
		}

		nWorkData[6] = (short) ((nWorkClip[2] + nWorkClip[0] >> 1) - x);
		if (nWorkData[6] > nWorkClip[0]) {
			nWorkData[6] = nWorkClip[0];
		}
		if (nWorkClip[2] - nWorkData[6] > nWorkData[8]) {
			nWorkData[6] = (short) (nWorkClip[2] - nWorkData[8]);
		}

		nWorkData[7] = (short) ((nWorkClip[3] + nWorkClip[1] >> 1) - y);
		if (nWorkData[7] > nWorkClip[1]) {
			nWorkData[7] = nWorkClip[1];
		}
		if (nWorkClip[3] - nWorkData[7] > nWorkData[9]) {
			nWorkData[7] = (short) (nWorkClip[3] - nWorkData[9]);
		}

		if (bForce || oldX != nWorkData[6] || oldY != nWorkData[7]) {
			// Projection types 0 and 1 compute the visible cell range, rounding the far edge up.
			// Other types keep the whole map in range.
			if (mapInfo[0] < 2) {
				nWorkData[2] = (short) ( (nWorkClip[0] - nWorkData[6]) /
										mapInfo[10]);
				nWorkData[4] = (short) ( (nWorkClip[2] - nWorkData[6] +
										 mapInfo[10] - 1) / mapInfo[10]);
				nWorkData[3] = (short) ( (nWorkClip[1] - nWorkData[7]) /
										mapInfo[11]);
				nWorkData[5] = (short) ( (nWorkClip[3] - nWorkData[7] +
										 mapInfo[11] - 1) / mapInfo[11]);
				if (nWorkData[2] < 0) {
					nWorkData[2] = 0;
				}
				if (nWorkData[3] < 0) {
					nWorkData[3] = 0;
				}
				if (nWorkData[5] > nWorkData[11]) {
					nWorkData[5] = nWorkData[11];
				}
				if (nWorkData[4] > nWorkData[10]) {
					nWorkData[4] = nWorkData[10];
				}
			}else {
				nWorkData[2] =nWorkData[3] = 0;
				nWorkData[4] = nWorkData[10];
				nWorkData[5] = nWorkData[11];
			}
			bUpdate |= 1;

			return true;
		} else {
			return false;
		}
	}
	/**
	 * Tests the collision box of objc, or of magic when given, at (x,y); the pet uses a zero-size
	 * box. Returns objc when the box leaves the map or hits a blocking tile, returns the object
	 * hit, and returns null when free. Flag bit 1 enables object checks and bit 2 tile checks. For
	 * the player, touching a hidden object can start its trigger 4 as plot and stage.
	 */
	XObj passAble(int x,int y,int x2,int y2,XObj objc, boolean look,
					 Magic magic,int flag){
		byte x3;
		byte x4;
		byte x5;
		byte x6;
		if(magic!=null) {
			x3 = magic.nDefRect[0];
			x4 = magic.nDefRect[1];
			x5 = magic.nDefRect[2];
			x6 = magic.nDefRect[3];
		}else if(objc==this.pet){
			x3 = 0;
			x4 = 0;
			x5=0;
			x6=0;
		}else{
			x3 = objc.nDefRect[0];
			x4 = objc.nDefRect[1];
			x5=objc.nDefRect[2];
			x6=objc.nDefRect[3];
		}
		short [] chabuRect={(short)(x3+x),(short)(x4+y),(short)(x5+x),(short)(x6+y)};
		int gridx=x/gridSize[0];
		int grixy=y/gridSize[1];
		if(magic!=null){
			if(chabuRect[0]<0||chabuRect[1]<0
					||chabuRect[2]>=(this.nWorkData[10]*gridSize[0])
					||chabuRect[3]>=(this.nWorkData[11]*gridSize[1])){
				return objc;
			}
			// With nPos[12] equal to 1, magic hits on-screen objects other than the player;
			// otherwise it hits only the player.
			if(magic.nPos[12]!=1&&player.hitObj(chabuRect)){
				return player;
			}
			if(magic.nPos[12]==1) {
				for (int k = 0; k < drawObjs.size(); k++) {
					XObj oc = (XObj) drawObjs.elementAt(k);
					if (oc.bScreen && oc != player && oc.hitObj(chabuRect) && oc.nDrawPos!=null) {
						return oc;
					}
				}
			}
		}else{
			if(chabuRect[0]<0||chabuRect[1]<0
					||chabuRect[2]>=(this.nWorkData[10]*gridSize[0])
					||chabuRect[3]>=(this.nWorkData[11]*gridSize[1])){
				return objc;
			}
			if((flag&1)!=0){
				// For anything other than the player, the player, type-49 NPCs and every building
				// all block, and each case is reported as the player.
				if(objc!=this.player) {
					if(player.hitObj(chabuRect)) {
						return player;
					}
					for (int b = 0; b < npcs.size(); b++) {
						XObj temp=(XObj)npcs.elementAt(b);
						if((temp.nObjSpeed>>4&0x3f)==49&& temp.hitObj(chabuRect)){
							return player;
						}
					}
					for (int b = 0; b < buildings.size(); b++) {
						if(((XObj)(buildings.elementAt(b))).hitObj(chabuRect)){
							return player;
						}
					}
				}

				if(objc==this.player) {
					for (int b = 0; b < npcs.size(); b++) {
						XObj temp=(XObj)npcs.elementAt(b);
						if(temp.bScreen&&temp!=this.player&&temp.hitObj(chabuRect)) {
							if(!look||temp.nDrawPos!=null){
								// Player states 11 and 12 pass through visible objects unless
								// isKey is set.
								if(objc.nByteData[10]!=11&&objc.nByteData[10]!=12||isKey){
									return temp;
								}
								return null;
							}
							// A hidden object blocks in most states of 2 and up; otherwise it
							// starts its trigger 4, returning it once a plot was pushed.
							if(objc.nByteData[10]>=2&&objc.nByteData[10]!=11 && objc.nByteData[10]!=12&& objc.nByteData[10]!=18&& objc.nByteData[10]!=17&& objc.nByteData[10]!=14){
								return temp;
							}
							objc.nByteData[42]=0;
							if (temp.runTrigger(TRIGGER_定制触发2,0)) {
								GameShare share=new GameShare(temp.nByteData[8],TRIGGER_定制触发2,
										getSetNPCStatus(-1,temp.nByteData[8],0,false),temp);
								triggerVector.addElement(share);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return temp;
							}
						}
					}
					for (int b = 0; b < buildings.size(); b++) {
						XObj temp=(XObj)buildings.elementAt(b);
						if(temp.hitObj(chabuRect)){
							if(!look||temp.nDrawPos!=null){
								if(objc.nByteData[10]!=11&&objc.nByteData[10]!=12||isKey
										||(temp.nObjSpeed>>4&0x3f)==50){
									return temp;
								}
								return null;
							}
							if (objc.nByteData[10]>=2&&objc.nByteData[10]!=11 &&
									objc.nByteData[10]!=12) {
								return temp;
							}
							objc.nByteData[42]=0;
							if (temp.runTrigger(TRIGGER_定制触发2,0)) {
								GameShare share=new GameShare(temp.nByteData[8],TRIGGER_定制触发2,
										getSetNPCStatus(-1,temp.nByteData[8],0,false),temp);
								triggerVector.addElement(share);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return temp;
							}
						}
					}
					//拾取地图上的物品
					for(int i=0;i<gamesData.downGoods.size();i++){
						short [] temp=(short[])gamesData.downGoods.elementAt(i);
						short[] temp2= {(short) (temp[1]-7),(short) (temp[2]-7),(short) (temp[1]+7),(short) (temp[2]+7)};
						if(player.hitObj(temp2)&&objc.nByteData[10]!=11&&objc.nByteData[10]!=12
								&&player.addObj(temp[0], temp[3], temp[4], true)) {
							gamesData.downGoods.removeElementAt(i);
						}
					}
				}
			}
		}
		if((flag&2)!=0){
			if(objc.nByteData[10]!=11&&objc.nByteData[10]!=12||isKey){
				// Type-47 movers ignore tiles.
				if ((objc.nObjSpeed >> 4 & 0x3f) == 47) {
					return null;
				}
				byte gridx2=(byte)(gridSize[0]>>1);
				byte gridy2=(byte)(gridSize[1]>>1);
				// Which 2x2 cell block is checked depends on the side of the cell center the point
				// lies on. With 16-pixel cells, x 37 is 3 pixels left of center 40, so columns 1
				// and 2 are checked; x 45 checks columns 2 and 3.
				int ox = x-(gridSize[0]*gridx+gridx2);
				int oy = y-(gridSize[1]*grixy+gridy2);
				int xp;
				int yp=-1;
				int cellX=gridSize[0] * (gridx - 1);
				int cellY=(grixy-1) * gridSize[1];
				if(ox > 0){
					cellX+=gridSize[0];
					xp=0;
				}else{
					xp=-1;
				}
				if(oy > 0){
					yp=0;
					cellY+=gridSize[1];
				}
				byte[][] corner = {
									{0, 0},
									{gridx2, 0},
									{gridx2, gridy2},
									{0, gridy2}
							   };
				for (int j = 0; j < 2; j++) { // 触点类型
					for (int i = 0; i < 2; i++) {
						int xe = gridx + xp + i;
						if (xe < 0 || xe >= this.nWorkData[10]) {
							continue;
						}
						int ye = grixy + yp + j;
						if (ye < 0 || ye >= this.nWorkData[11]) {
							continue;
						}
						short[] temps={(short) (gridSize[0]*i+cellX),
									   (short) cellY,
									   (short) (gridSize[0]*i+cellX+gridSize[0]),
									   (short) (cellY+gridSize[1])};
						if(MainDisp.intersectRect(chabuRect,temps)){
							int ff = ((nMapData[ye][xe] >> mapInfo[1]) & nMask[0]) * 2;
							// Tile 0 and tiles with all four corner flags block the whole cell,
							// and tiles with no flags are open. Otherwise each flagged quarter,
							// shrunk by 2 pixels per side, blocks.
							if(ff<2){
								return objc;
							}
						    if ((mapItem[ff-1] & 0xf) == 15) {
								return objc;
							}
							if ( (mapItem[ff-1] & 0xf) == 0) {
								continue;
							}
							for (int io = 0; io < 4; io++) {
								if ( ( (mapItem[ff-1] >> io) & 1) == 0) {
									continue;
								}
								short left=(short)(gridSize[0] * i+cellX+corner[io][0]+2);
								short top=(short) (corner[io][1]+cellY+2);
								temps=new short[]{left,top,(short)(left + gridx2 - 4),(short)(top + gridy2 - 4)};
								if(MainDisp.intersectRect(chabuRect,temps)){
									// When objc has nByteData[13] equal to 1 and no magic is
									// tested, tile bits 4–9 and 10–15 minus 31 give a slide
									// offset. That offset is added to the facing and wrapped mod 4
									// into player.nAutoDir; for example, offset 1 with facing 2
									// gives 3, and a negative result becomes 3.
									if(objc.nByteData[13]==1&&magic==null) {
										int dirX = ((mapItem[ff-1] >> 4) & 0x3f)-31;
										int dirY = ((mapItem[ff-1] >> 10) & 0x3f)-31;
										if(dirX!=0||dirY!=0) {
											if (objc.nByteData[9] % 2 == 0) {
												player.nAutoDir = (byte) ((dirX + objc.nByteData[9]) % 4);
											} else {
												player.nAutoDir = (byte) ((dirY + objc.nByteData[9]) % 4);
											}
											if (player.nAutoDir < 0) player.nAutoDir = 3;
										}
									}
									return objc;
								}
							}
						}
					}
					// Moves to the next row of the checked block.
					cellY+=gridSize[1];
				}
				return null;
			}
			return null;
		}
		return null;
	}

	/**
	 * Reports the point's amount and label to UMGameAgent, then grants the reward. Points 11 to 14
	 * depend on the nId stored by fin_send_sms: 0 calls payForWeapon, and the other values add a
	 * fixed item and restart the player. Every point ends with an autosave.
	 */
	public void smsBuyOK(int smspoint) {
		switch (smspoint) {
			case 1:
				UMGameAgent.pay(6.0, "activation", 1, 100.0, 5);
				break;
			case 2:
				UMGameAgent.pay(2.0, "resurrection", 1, 100.0, 5);
				break;
			case 3:
				UMGameAgent.pay(2.0, "flight", 1, 100.0, 5);
				break;
			case 4:
				UMGameAgent.pay(2.0, "levelUp", 1, 100.0, 5);
				break;
			case 5:
				UMGameAgent.pay(2.0, "money", 1, 100.0, 5);
				break;
			case 6:
				UMGameAgent.pay(4.0, "treasureBox", 1, 100.0, 5);
				break;
			case 7:
				UMGameAgent.pay(5.0, "rmbset", 1, 100.0, 5);
				break;
			case 8:
				UMGameAgent.pay(2.0, "combination", 1, 100.0, 5);
				break;
			case 9:
				UMGameAgent.pay(4.0, "combination2", 1, 100.0, 5);
				break;
			case 10:
				UMGameAgent.pay(8.0, "combination3", 1, 100.0, 5);
				break;
			case 11:
				UMGameAgent.pay(1.0, "mapweapon", 1, 100.0, 5);
				break;
			case 12:
				UMGameAgent.pay(2.0, "mapweapon2", 1, 100.0, 5);
				break;
			case 13:
				UMGameAgent.pay(4.0, "mapweapon3", 1, 100.0, 5);
				break;
			case 14:
				UMGameAgent.pay(8.0, "mapweapon4", 1, 100.0, 5);
				break;
			case 15:
				UMGameAgent.pay(0.1, "tiyanlibao", 1, 100.0, 5);
				break;
			case 16:
				UMGameAgent.pay(3.0, "tiyanlibao2", 1, 100.0, 5);
				break;
			case 17:
				UMGameAgent.pay(10.0, "chaozhilibao", 1, 100.0, 5);
				break;
			case 18:
				UMGameAgent.pay(6.0, "sucailibao", 1, 100.0, 5);
				break;
			case 19:
				UMGameAgent.pay(29.0, "wanmeidalibao", 1, 100.0, 5);
				break;
		}
		switch (smspoint) {
			case 1:
				gameshare.payForGame();
				break;
			case 2:
				player.restart();
				break;
			case 3: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForFly();
				break;
			}
			case 4: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForLevel();
				break;
			}
			case 5: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForGold();
				break;
			}
			case 6:
				gameshare.payForBox();
				break;
			case 7: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForLonghun();
				break;
			}
			case 8:
			case 9:
			case 10: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_Combining(MainDisp.game).payForCombine();
				break;
			}
			case 11:
				if (nId == 0) {
					gameshare.payForWeapon();
				} else if (nId == 1) {
					player.addObj(2, 0, 1, true);
					player.restart();
				} else if (nId == 2) {
					player.addObj(18, 0, 1, true);
					player.restart();
				}
				break;
			case 12:
				if (nId == 0) {
					gameshare.payForWeapon();
				} else if (nId == 1) {
					player.addObj(19, 0, 1, true);
					player.restart();
				} else if (nId == 2) {
					player.addObj(6, 0, 1, true);
					player.restart();
				}
				break;
			case 13:
				if (nId == 0) {
					gameshare.payForWeapon();
				} else if (nId == 1) {
					player.addObj(8, 0, 1, true);
					player.restart();
				} else if (nId == 2) {
					player.addObj(9, 0, 1, true);
					player.restart();
				}
				break;
			case 14:
				if (nId == 0) {
					gameshare.payForWeapon();
				} else if (nId == 1) {
					player.addObj(28, 0, 1, true);
					player.restart();
				} else if (nId == 2) {
					player.addObj(30, 0, 1, true);
					player.restart();
				} else if (nId == 3) {
					player.addObj(12, 0, 1, true);
					player.restart();
				}
				break;
			case 15: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForTiyanlibao();
				break;
			}
			case 16: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForTiyanlibao2();
				break;
			}
			case 17: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForChaozhilibao();
				break;
			}
			case 18: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForSucailibao();
				break;
			}
			case 19: {
				MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
				new UI_SMS(MainDisp.game).payForWanmeidalibao();
				break;
			}
		}
		disp.AutoSave();
	}

	/**
	 * Fills the title and description texts by payment point number, using the same numbering as
	 * fin_send_sms.
	 */
	public void smsDetailInit() {
		aSmsIntro[1] = "\u7acb\u5373\u5f00\u542f\u5168\u90e8\u5267\u60c5\uff0c\u4eab\u53d7\u672c\u5e74\u5ea6\u6b63\u7248\u6e38\u620f\u76db\u5bb4\uff0c";
		aSmsIntro[2] = "\u7acb\u5373\u6ee1\u8840\u6ee1\u9b54\u539f\u5730\u590d\u6d3b\uff0c\u5f00\u542f\u77ed\u65f6\u95f4\u65e0\u654c\uff0c\u5171\u4e09\u6b21\u590d\u6d3b\u673a\u4f1a\uff0c\u5e76\u4e14\u8d60\u9001\u4e00\u4e07\u91d1\u94b1\uff0c";
		aSmsIntro[3] = "\u7acb\u5373\u5f00\u542f\u7fc5\u8180\u98de\u884c\u529f\u80fd\uff0c\u65e0\u89c6\u5730\u5f62\u9650\u5236\uff0c\u8eb2\u907f\u602a\u7269\uff0c\u62fe\u53d6\u5b9d\u7bb1\uff0c";
		aSmsIntro[4] = "\u7acb\u5373\u8fde\u53475\u7ea7\uff0c\u9996\u6b21\u70b9\u64ad\u8d60\u9001\u53cc\u500d\u7ecf\u9a8c\u529f\u80fd\uff0c\u4eba\u7269\u5927\u4e8e250\u7ea7\u70b9\u64ad\u65f6\u7acb\u5373\u5347\u7ea7\u5230\u4e0a\u9650255\u7ea7\uff0c";
		aSmsIntro[5] = "\u7acb\u5373\u83b7\u5f973\u4e07\u91d1\u94b1\uff0c\u9996\u6b21\u70b9\u64ad\u8d60\u9001\u53cc\u500d\u91d1\u94b1\u529f\u80fd(\u602a\u7269\u6389\u843d)\uff0c\u8ba9\u4f60\u83b7\u53d6\u91d1\u94b1\u66f4\u8f7b\u677e\uff0c";
		aSmsIntro[11] = "\u7acb\u5373\u4e0e\u5951\u7ea6\u6b66\u5668\u5b9a\u4e0b\u8a93\u8a00\uff0c\u89e3\u9664\u6240\u6709\u5951\u7ea6\u6b66\u5668\u7684\u5c01\u5370\uff0c\u5404\u79cd\u5730\u56fe\u6b66\u5668\u4f60\u6765\u62ff\uff0c";
		aSmsIntro[6] = "\u7acb\u5373\u83b7\u5f97\u89e3\u5c01\u6280\u80fd\uff0c\u89e3\u9664\u6240\u6709\u9ad8\u7ea7\u5b9d\u7bb1\u7684\u5c01\u5370\uff0c\u5404\u79cd\u9ad8\u7ea7\u5b9d\u7269\u968f\u4f60\u62ff\uff0c";
		aSmsIntro[7] = "\u8d85\u503c\u5927\u7529\u5356\uff0c\u7acb\u5373\u83b7\u5f97\u9650\u91cf\u7248\u9f99\u9b42\u56db\u4ef6\u5957\u88c5\uff0c\u89e3\u51b3\u4e00\u5207\u62b5\u6321\u5728\u4f60\u9762\u524d\u7684\u6076\u9b54\uff0c";
		aSmsIntro[8] = "\u7acb\u5373\u5408\u6210\u88c5\u5907\uff0c\u6b66\u5668\u5fc5\u51fa\u5353\u8d8a\uff0c\u6253\u9020\u60a8\u7684\u795e\u88c5\u4eba\u7269\uff0c";
		smsPoint_title[1] = "\u6b63\u7248\u6fc0\u6d3b";
		smsPoint_title[2] = "\u539f\u5730\u590d\u6d3b";
		smsPoint_title[3] = "\u98de\u884c";
		smsPoint_title[4] = "\u5347\u7ea7\u793c\u5305";
		smsPoint_title[5] = "\u91d1\u94b1\u793c\u5305";
		smsPoint_title[11] = "\u5730\u56fe\u6b66\u5668";
		smsPoint_title[6] = "\u5b9d\u7bb1\u89e3\u5c01";
		smsPoint_title[7] = "\u9f99\u9b42\u5957\u88c5";
		smsPoint_title[8] = "\u5408\u6210";
	}


}
