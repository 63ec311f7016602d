/*
 * Runs the game's screen-level loop: it loads packed asset tables, polls keys and touches, steps a
 * status machine and paints each frame in design-canvas coordinates. The constructor reads the
 * master resource index, and the resLoad methods then pull UI sets, data sets, maps and raw blobs
 * from offsets in that index, while resetDib reference-counts images and animation frames so
 * shared pieces stay loaded and unused ones drop at the next sweep. run() drives everything on its
 * own thread: a logo phase, UI loading and game creation, then a loop of updateKeyStates,
 * updateWorld and update paced to 50 ms. Key and pointer callbacks store raw input that getKey and
 * getPointer turn into one key and one packed tap per tick, dispatched by nStatus. PressKey
 * carries a confirm from updateKeyStates to updateWorld, which makes the state change. hideNotify
 * and showNotify pause and wake the loop, and Fin_turnStatus restores the saved status on the next
 * key or tap.
 */
package yc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.snowfish.cn.ganga.offline.helper.SFGameExitListener;
import com.obvator.vampire.GameActivity;
import com.obvator.ycV12.xly.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;
import sevn.android.api.media.VolumeControl;

public class MainDisp implements Runnable {
	/**
	 * Game key codes: the arrow values 19 to 22, KEY_SOFTKEY3 (23) and KEY_SOFTKEY2 (4) equal
	 * Android's D-pad and back key codes, digits and '*' and '#' are their own characters, and
	 * keyTable can remap other raw codes onto these.
	 */
	static final int KEY_CLEAR = -8;
	static final int KEY_MENU = -9;
	public static final int KEY_SOFTKEY1 = -6;//f1
	public static final int KEY_SOFTKEY2 = 4;//f2
	public static final int KEY_SOFTKEY3 = 23;
	public static final int KEY_NUM0 = '0';
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM3 = '3';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM8 = '8';
	public static final int KEY_NUM9 = '9';
	public static final int KEY_STAR = '*';
	public static final int KEY_POUND = '#';

	public static final int KEY_UP_ARROW = 19;
	public static final int KEY_DOWN_ARROW = 20;
	public static final int KEY_LEFT_ARROW = 21;
	public static final int KEY_RIGHT_ARROW = 22;
	/**
	 * Ids 10 to 16 are hit-box ids rather than keys: getMenu gives menu item i the id 10 + i, and
	 * a tap on it comes back through PointerArea as that value.
	 */
	public static final int KEY_Menu0 = 10;
	public static final int KEY_Menu1 = 11;
	public static final int KEY_Menu2 = 12;
	public static final int KEY_Menu3 = 13;
	public static final int KEY_Menu4 = 14;
	public static final int KEY_Menu5 = 15;
	public static final int KEY_Menu6 = 16;

	/**
	 * Synthetic code: keyPressed and pointerPressed substitute it while paused, and Fin_turnStatus
	 * treats it as the resume signal.
	 */
	public static final int KEY_PAUSE = 100;
	public static final int KEY_QQGAMECENTER = 200;
	public static final boolean LiantongVersion = false;
	public static final boolean dianxinVersion = false;
	public static final boolean tencentVersion = false;
	public static final boolean YidongVersion = false;
	public static final boolean MMVersion = false;
	public static final boolean umengSDK = true;
	public static final boolean YijieVersion = true;
	/**
	 * Type codes shared by loadData and writeData: string array, int array, short array and byte
	 * array.
	 */
	static final byte DT_STRING = 0;
	static final byte DT_INT = 1;
	static final byte DT_SHORT = 2;
	static final byte DT_BYTE = 3;
	/**
	 * Indexes into strGameData; the code also uses several as bare numbers, such as 7 for map
	 * names, 9 for tips, 16 for suggested levels, 3 for help and 12 for about text.
	 */
	static final byte IDS_MENUS = 0;
	static final byte IDS_MENUR = 1;
	static final byte IDS_STUDIO = 2;
	static final byte IDS_HELP = 3;
	static final byte IDS_INFO = 4;
	static final byte IDS_CMD = 5;
	static final byte IDS_LOAD = 6;
	static final byte IDS_MAP = 7;
	static final byte IDS_STRING = 8;
	static final byte IDS_TIPS = 9;
	static final byte IDS_SAVEMAP = 10;
	static final byte IDS_MENUS2 = 11;
	static final byte IDS_SMS = 11;
	static final byte IDS_ABOUT = 12;
	static final byte IDS_JJC = 13;
	static final byte IDS_LEVEL = 16;
	static final byte IDS_POINTINFO = 17;
	static final byte IDS_TASK = 18;
	static final byte MOK = 1;
	static final byte MCANCEL = 2;
	static final byte MCLOSE = 4;
	static final byte MUPDATE = 8;
	public static final boolean LogoShow = true;
	public static final boolean AutoSaveMode = LogoShow;

	/**
	 * Design canvas size read from the resource index; all layout and drawing use it, while
	 * screenWidth and screenHeight are the real surface size that isInRect uses to scale hit boxes
	 * to touch coordinates.
	 */
	public static short decWidth, decHeight;
	static byte decID = 0;
	static boolean link_show = false;
	static boolean sound_show;
	public static int screenWidth, screenHeight;
	int num = 0;
	Image exitImg = null,lastImg = null;
	Bitmap bitmap;
	Bitmap qqlogo;
	/**
	 * Reference count per animation frame, paired with nFramePos; a frame whose count is zero or
	 * below is dropped by the next resetDib sweep.
	 */
	private static byte[] nFramCount;
	public static float px, py;

	/**
	 * Outlines text by drawing it in edgeColor shifted one pixel left, right, up and down, then in
	 * color at the exact point, giving a one-pixel edge on every side.
	 */
	static void draw5DString(String s, int x, int y, Graphics g,
			int color, int edgeColor, int anchor) {
		g.setColor(edgeColor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws a one-pixel drop shadow down and to the right, always with anchor 20.
	 */
	static void drawDString(String s, int x, int y, Graphics g, int color, int shadowColor) {
		g.setColor(shadowColor);
		g.drawString(s, x + 1, y + 1, 20);
		g.setColor(color);
		g.drawString(s, x, y, 20);
	}

	/**
	 * Unlike the six-argument form, the shadow sits one pixel above the text and the caller picks
	 * the anchor.
	 */
	static void drawDString(String s, int x, int y, Graphics g, int color, int shadowColor,
			int anchor) {
		g.setColor(shadowColor);
		g.drawString(s, x, y - 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Small system font shared by all text measuring and drawing; nLineH is its height plus 2 and
	 * is the line step for scrolling and for drag detection in runLoop.
	 */
	protected Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected byte nLineH = (byte) (font.getHeight() + 2);
	protected boolean bSound = false;
	/**
	 * Volume step from 0 to 4; playSound maps 1 to 4 onto levels 20 to 80, and 0 means sound off.
	 */
	protected byte soundLevel = 1;
	protected boolean RmsSave = false;
	protected int savedSoundLevel = 0;

	protected String[] strOpt;
	protected byte nInfoType;
	protected byte nInfoSelect;

	/**
	 * nStatus values: logo and start are 0 and 1, the sub screens reuse the menu ids MOption,
	 * MHelp and MAbout (2 to 4) as status values, and the other screens sit at 100 and above.
	 */
	private final byte STLogo = 0, STStart = 1;
	public final byte STRun = 101, STPause = 102,
			STRms = 103, STLoading = 104, STDialogue = 105, STLink = 106,
			STMusic = 107, STAnimation = 108;
	public final byte MNewGame = 0, MLoadGame = 1, MOption = 2, MHelp = 3,
			MAbout = 4, MMoreGame = 6, MQuit = 5;
	public final boolean SMSMode = true;
	public boolean ShopOpen = true;
	/**
	 * Current screen state, read by paint, updateKeyStates, updateWorld and getPointer; being
	 * static, it is shared by every instance.
	 */
	public static byte nStatus;
	public byte nOldStatus;// 上一个状态
	public byte nSaveMainStatus;
	public byte nSaveStatus;
	public byte nPreDialogStatus;
	public byte nLoadPecent;// 加载百分比
	private String strResource = "/assets/res.png";
	private String strUIResource = "/assets/resUI.bin";
	private String strDataSets = "/assets/resDataSets.bin";
	private String strFiles = "/assets/resFiles.bin";
	private String resFrame = "/assets/resFrame.bin";
	private boolean bLoadShow = true;
	public boolean bDrawLoad = true;// 刷新缺失图
	/**
	 * Four extra UI sets, created empty by the constructor and released by Fin_freeData.
	 */
	private Vector[] vctUI = new Vector[4];
	/**
	 * Pairs of bytes: a raw key code followed by the code it stands for; keyPressed and
	 * keyReleased apply the first matching pair.
	 */
	public byte[] keyTable = null;
	/**
	 * Key state for getKey: nKey is the current key, nPressed holds it back while positive,
	 * nReleased counts down after a release, and nStop marks a release still to be processed.
	 */
	private int nKey = 0;
	private byte nPressed = 0;
	private byte nReleased = 0;
	public int nStop = 0;
	public int nTimer = 0;
	/**
	 * Offset and size tables from the resource index: [1] data set offsets, [2] raw blob offsets,
	 * [3] one entry per image, [4] UI set offsets, [5] one entry per map and [6] frame offsets
	 * into resFrame.bin.
	 */
	private int[][] nResPos;
	protected Image[] drawImg;// 所有图片

	public Vector uiMenu = new Vector();// 通用菜单
	protected Vector uiImg = new Vector();// 起始界面

	private boolean bStopThread = false;// 停止
	public boolean bSleepThread = false;// 是否已休眠线程
	private Thread thread;
	/**
	 * Reference count per image in drawImg; resetDib loads /k.png for counted images and drops the
	 * rest.
	 */
	private byte[] nImgCount;
	/**
	 * Last touch position in screen pixels, or -1 when no tap is pending.
	 */
	private short nPointX, nPointY;
	public short nEndPointX;
	private short nBasicOperateTime = 10;
	public int moveY = -1, moveX = -1;
	public int RectX, RectY, RectW, RectH, RectY2;
	private int arms;
	Player mplayer;
	int nMap;
	public int nMaxH;
	public int nOffset, nOffsetY, nOffsetX1, nOffsetX2, nOffsetX3;
	private String[] strHelp;
	private String[] strAbout;
	private String[] strMenu = null;
	private int nMenuX, nMenuY;

	private byte nMenuLine;
	protected Vector uiSTStatus = new Vector();// 场景状态
	protected Vector uiSTRole = new Vector();
	protected Vector uiNumValue = new Vector();// 数字
	protected Vector uiBigNumValue = new Vector();// 大数字
	protected Vector uiStartMenu = new Vector();// 起始菜单界面
	protected Vector uiStartMenuA = new Vector();// 起始菜单界面2
	protected Vector uiLoading = new Vector();// 加载界面
	protected Vector uiTitle = new Vector();// 场景变换标题
	protected Vector uiAnimation = new Vector();// 短动画
	protected String[] strGameData;// 游戏文本数据
	protected int[] nGameData;
	protected Vector nSkillData = new Vector();
	protected Vector nCharacterData = new Vector();
	protected Vector nAttackData = new Vector();
	protected Vector nItemData = new Vector();
	protected Vector nPotionsData = new Vector();
	protected Vector nFurnishmentData = new Vector();
	protected Vector nCompountData = new Vector();
	protected Vector nTaskData = new Vector();
	protected Vector nPetData = new Vector();
	protected int[] nArea;
	protected short[] nUIRplcmt;// 替代图片
	/**
	 * Two packed ints per draw piece m: entry 2m holds the image id in bits 22 to 31 and source x
	 * and y, each plus 1024, in bits 11 to 21 and 0 to 10; entry 2m+1 holds the transform in bits
	 * 24 to 31, width in bits 12 to 23 and height in bits 0 to 11.
	 */
	private int[] nDrawPos;
	/**
	 * One packed int per part of each animation frame: bits 20 to 31 pick the draw piece, bits 10
	 * to 19 and 0 to 9 hold x and y plus 512 relative to the frame anchor; an entry is null while
	 * the frame is not loaded.
	 */
	protected int[][] nFramePos;
	protected int[] nObjSpeed;// 播放速度
	protected short[][][] nObjPos;
	/**
	 * Swap groups: row i lists image ids with column 0 as the base image, and huanImageIndex[i]
	 * picks the column drawImg substitutes whenever it is above 0.
	 */
	public short[][] huanImageId;
	public short[] huanImageIndex;// 换装ID
	public int nLoadingTime = 0, nAnimationTime = 0, nAnimationLength = 0;
	protected RMSMg Rms;// 存档界面
	/**
	 * Slot 0 plays music; slots 1 to 6 hold players that Fin_LoadMusic creates for indexes 21 to
	 * 26 and playSound2 starts.
	 */
	Player[] nplayer = new Player[7];
	byte nSoundIndex = -1, nSoundCount = -1;
	public Image logo1, logo2, logo3;
	public Image cover;
	private byte startCover = 0;
	protected byte[] nSMSData = new byte[2];
	protected byte[] nSMSEver = new byte[8];
	protected byte[] nSMSSendNum = new byte[12];

	protected byte TipsNum = 0;
	public static Games game;
	boolean Bversion = true;
	boolean BIsLoading = false;
	int nLogoTime = 0;
	final short FRAME_TIME = 50;
	boolean PressKey = false;
	boolean initGame = false;
	boolean initLoading = false;
	boolean isInfoTalk = false;
	int iReturn = 0;
	public final byte TypeWeapon = 1, TypeHead = 2, TypeArmor = 3,
			TypeBoots = 4, TypeShield = 5, TypeRing = 6, TypeNecklace = 7,
			TypeWinds = 8, TypeHp = 9, TypeMp = 10, TypeJewel = 11,
			TypeFm = 12, TypeJinglian = 13, TypeFudai = 14, TypePet = 15,
			TypeSucai = 16;
	public boolean AttackButtonDown = false;
	/**
	 * Music track per map, read as sound[game.TollGate] when sound is switched on during play.
	 */
	public byte[] sound = { 2, 2, 2, 2, 2, 3, 3, 1, 3, 3, 3, 3, 4, 4, 4, 4, 4,
			1, 4, 5, 5, 7, 7, 7, 7, 7, 9, 5, 7, 7, 8, 7, 9, 1, 1, 7, 5, 5, 10,
			7, 7, 7, 7, 9, 5, 7, 7, 8, 9, 7, 8, 1, 7, 4, 4, 4, 4, 4, 1, 4, 2,
			1, 6, 4, 9, 9, 9, 9, 3, 4, 10, 10, 6, 10, -1, -1, -1, -1 };
	public boolean sms_canvas = false;
	boolean GrayScreen = false;
	public int revive = 0;

	public static boolean isDragged = false, isDraggedOld = false,isDragged_Up_Stop = false;
	public static int lastSaveID = -1;
	public static final byte STMenu = 100;

	/**
	 * Reads the binary index at strResource in a fixed order: a header int whose top byte counts
	 * the nResPos tables and whose bit 23 says a canvas size and key table follow, then text and
	 * numeric tables, draw pieces, object tracks and swap groups. Any failure is printed and
	 * construction carries on with whatever was read.
	 */
	public MainDisp() {
		try {
			// 加载游戏资源
			DataInputStream dis = new DataInputStream(getClass()
					.getResourceAsStream(strResource));
			int header = dis.readInt();
			// Bit 23 gates the block that sets decID, the canvas size and keyTable; without it
			// those values are not read here.
			boolean mhxy = (header >> 23 & 0x1) != 0;
			this.nResPos = new int[header >> 24][];
			for (int i = 0; i < this.nResPos.length; i++) {
				this.nResPos[i] = ((int[]) loadData(dis, 0, 1));
			}
			// Image and frame arrays are sized from the index but stay empty; resetDib fills them
			// on demand as reference counts rise.
			drawImg = new Image[this.nResPos[3].length];
			this.nImgCount = new byte[this.drawImg.length];
			for (int i = 0; i < this.nImgCount.length; i++) {
				this.nImgCount[i] = 0;
			}

			// The string stored before the text table is read and discarded to keep the stream
			// aligned.
			dis.readUTF();
			this.strGameData = ((String[]) loadData(dis, 0, 0));
			this.nGameData = ((int[]) loadData(dis, 0, 1));
			this.nArea = ((int[]) loadData(dis, 0, 1));
			this.nUIRplcmt = ((short[]) loadData(dis, 0, 2));

			for (int i = 0; i < this.vctUI.length; i++) {
				this.vctUI[i] = new Vector();
			}
			// The stored count is in pieces and each piece takes two ints, so the length given to
			// loadData is doubled; a positive length stops loadData from reading another prefix.
			this.nDrawPos = new int[dis.readShort() * 2];
			this.nDrawPos = ((int[]) loadData(dis, this.nDrawPos.length, 1));

			int len = this.nResPos[6].length;
			this.nFramePos = new int[len][];
			nFramCount = new byte[len];
			int objCount = dis.readShort();
			// The count is stored as a signed short: a stored 0 becomes 256 and a negative value
			// -n becomes 256 - n.
			if (objCount <= 0) {
				objCount += 256;
			}

			this.nObjSpeed = new int[objCount];
			this.nObjPos = new short[objCount][][];
			for (int i = 0; i < this.nObjPos.length; i++) {
				this.nObjSpeed[i] = dis.readInt();
				len = dis.readByte();
				this.nObjPos[i] = new short[len][];
				for (int j = 0; j < len; j++) {
					this.nObjPos[i][j] = ((short[]) loadData(dis, 0, 2));
				}
			}
			if (mhxy) {
				decID = dis.readByte();
				decWidth = dis.readShort();
				decHeight = dis.readShort();

				Log.e("decWidth/decHeight", decWidth + "," + decHeight);
				len = dis.readByte();
				if (len > 0) {
					// keyTable holds len pairs, so 2 * len bytes are read.
					this.keyTable = ((byte[]) loadData(dis, len * 2, 3));
				}
			}
			// 换装
			int hslen = dis.readShort();
			if (hslen > 0) {
				this.huanImageId = new short[hslen][];
				this.huanImageIndex = new short[hslen];
				for (int i = 0; i < hslen; i++) {
					int nTemp = dis.readShort();
					this.huanImageId[i] = new short[nTemp];
					for (int j = 0; j < nTemp; j++) {
						this.huanImageId[i][j] = dis.readShort();
					}
				}
			}
			dis.close();
			// The title art set is loaded with bFast true, so its images load now instead of at a
			// later sweep.
			resLoadUI(1, this.uiImg, true);
			try {
				logo1 = Image.createImage("/logo1.png");
				logo2 = Image.createImage("/logo1.png");
				logo3 = Image.createImage("/logo1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reads data set 0 into a temporary vector that is then discarded.
			resLoadData(0, new Vector());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 替换颜色
	public int ntestRGB = 0xffff00ff, ntestAlp = 1677215;

	/**
	 * Turns the first startPos pixels of img into a palette key: each is saved and overwritten
	 * with ntestAlp. Every pixel equal to ntestRGB or ntestAlp becomes ntestAlp, and any other
	 * pixel equal to key entry k keeps its colour but takes alpha nCount[k]; pixels matching no
	 * entry keep their alpha. nCount needs at least startPos entries. Example: with startPos 2 and
	 * nCount {128, 255}, a pixel matching the second key pixel becomes fully opaque.
	 */
	private Image Fin_BatLightArray(Image img, int startPos, int[] nCount) {
		int imgw = img.getWidth();
		int imgh = img.getHeight();
		int[] argbData = new int[imgw * imgh];
		int[] nTestRGB_Temp = null;
		try {
			img.getRGB(argbData, 0, imgw, 0, 0, imgw, imgh);
			nTestRGB_Temp = new int[startPos];
			for (int i = 0; i < nTestRGB_Temp.length; i++) {
				nTestRGB_Temp[i] = argbData[i];
				argbData[i] = this.ntestAlp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < argbData.length; i++) {
			if ((argbData[i] == this.ntestRGB) || (argbData[i] == this.ntestAlp)) {
				argbData[i] = this.ntestAlp;
			} else {
				for (int k = 0; k < nTestRGB_Temp.length; k++) {
					if (argbData[i] == nTestRGB_Temp[k]) {
						argbData[i] &= 0xffffff;
						argbData[i] |= nCount[k] << 24;
						break;
					}
				}
			}
		}
		return Image.createRGBImage(argbData, imgw, imgh, true);
	}

	/**
	 * Loads the play-time UI sets and data tables, each only when its vector is empty, so repeat
	 * calls from resLoadMap cost nothing. UI sets are loaded with bFast false and only counted;
	 * their images load at the next resetDib sweep, such as the one resLoadMap runs with bClear
	 * set. Fin_freeData empties the same vectors so the next call reloads them.
	 */
	protected void Fin_LoadData() {
		if (this.uiSTStatus.size() == 0) {
			resLoadUI(5, this.uiSTStatus, false);
		}
		if (this.uiSTRole.size() == 0) {
			resLoadUI(3, this.uiSTRole, false);
		}
		if (this.uiNumValue.size() == 0) {
			resLoadUI(7, this.uiNumValue, false);
		}
		if (this.uiBigNumValue.size() == 0) {
			resLoadUI(8, this.uiBigNumValue, false);
		}
		if (this.uiTitle.size() == 0) {
			resLoadUI(10, this.uiTitle, false);
		}
		if (this.nSkillData.size() == 0) {
			resLoadData(0, this.nSkillData);
		}
		if (this.nCharacterData.size() == 0) {
			resLoadData(1, this.nCharacterData);
		}
		if (this.nAttackData.size() == 0) {
			resLoadData(2, this.nAttackData);
		}
		if (this.nFurnishmentData.size() == 0) {
			resLoadData(3, this.nFurnishmentData);
		}
		if (this.nCompountData.size() == 0) {
			resLoadData(4, this.nCompountData);
		}

		if (this.nItemData.size() == 0) {
			resLoadData(5, this.nItemData);
		}
		if (this.nPotionsData.size() == 0) {
			resLoadData(6, this.nPotionsData);
		}
		if (this.nTaskData.size() == 0) {
			resLoadData(7, this.nTaskData);
		}
		if (this.nPetData.size() == 0) {
			resLoadData(8, this.nPetData);
		}
	}

	
	/**
	 * Indexes above 20 create a player in slot nIndex - 20 from raw ids counted from R.raw.a910;
	 * all others create the music player in slot 0 from ids counted from R.raw.a0, so those raw
	 * resources need consecutive ids. A failure is printed and leaves the slot as it was.
	 */
	void Fin_LoadMusic(int nIndex) {
		try {
			if (nIndex > 20) {
				this.nplayer[(nIndex - 20)] = Manager
						.createPlayer(R.raw.a910
								+ (nIndex - 20));
			} else {
				this.nplayer[0] = Manager.createPlayer(R.raw.a0 + nIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases what Fin_LoadData took: UI sets use mode 0, which only lowers counts, so images
	 * still used by open screens stay loaded, and the data vectors are emptied. Real unloading
	 * happens at the next resetDib sweep.
	 */
	protected void Fin_freeData() {
		freeUI(this.uiSTStatus, 0);
		freeUI(this.uiSTRole, 0);
		freeUI(this.uiNumValue, 0);
		freeUI(this.uiBigNumValue, 0);
		freeUI(this.uiTitle, 0);
		for (int i = 0; i < this.vctUI.length; i++) {
			freeUI(this.vctUI[i], 0);
		}
		this.nSkillData.removeAllElements();
		this.nCharacterData.removeAllElements();
		this.nAttackData.removeAllElements();
		this.nFurnishmentData.removeAllElements();
		this.nCompountData.removeAllElements();
		this.nPotionsData.removeAllElements();
		this.nItemData.removeAllElements();
		this.nTaskData.removeAllElements();
		this.nPetData.removeAllElements();
	}

	/**
	 * Finds part indexA of frame indexB and returns its anchor as {x, y} offset by (mx, my). With
	 * nArray null, the frame list is element 1 of uiParams, and indexB wraps modulo its length.
	 * Example: a part word with x field 612 and y field 500 at (240, 400) gives (340, 388).
	 * Returns null when the frame has no parts or indexA is past its last part.
	 */
	short[] Fin_getFrame(short[] nArray, Vector uiParams, int mx, int my,
			int indexB, int indexA) {
		if (null == nArray) {
			if (uiParams.size() < 2) {
				return null;
			}
			nArray = (short[]) uiParams.elementAt(1);
		}
		int i = nArray[(indexB % nArray.length)];
		int[] nObjInfo = this.nFramePos[i];
		if ((nObjInfo.length > 0) && (indexA <= nObjInfo.length - 1)) {
			i = nObjInfo[indexA];
			int ix = (i >> 10 & 0x3FF) - 512 + mx;
			int iy = ((i & 0x3FF) - 512) + my;
			return new short[] { (short) ix, (short) iy };
		}
		return null;
	}

	// 得到MC宽高
	short[] Fin_getFrameWH(short[] nArray, Vector uiParams, int mx, int my,
			int indexB, int indexA) {
		// Returns {width, height} of the box around part indexA of frame indexB, or around every
		// drawn part when indexA is negative, since a negative index passes the range check. The
		// first drawn part fills nObjYW directly and later ones fill objXYW and widen it. When no
		// part is drawn, the result is {0, 0}.
		short[] nObjYW = new short[4];

		if (null == nArray) {
			if (uiParams.size() < 2) {
				return null;
			}
			nArray = (short[]) uiParams.elementAt(1);
		}
		int i = nArray[(indexB % nArray.length)];
		int[] nObjInfo = this.nFramePos[i];
		boolean bInRange = false;
		if (nObjInfo.length <= 0) {
			return null;
		}
		if (indexA <= nObjInfo.length - 1) {
			bInRange = true;
		}
		if (!bInRange) {
			return null;
		}
		short[] objXYW = new short[4];
		boolean bPart = false;
		for (i = 0; i < nObjInfo.length; i++) {
			if ((indexA < 0) || (i == indexA)) {
				// A top byte of 255 marks a part that is not drawn. Because the image field is
				// bits 20-31, draw ids 0xFF0 and above are never drawn. The box grows over every
				// part drawn.
				if ((nObjInfo[i] >> 24 & 0xFF) != 255) {
					int m = nObjInfo[i] >> 20 & 0xFFF;
					int tempX = (nObjInfo[i] >> 10 & 0x3FF) - 512 + mx;
					int tempY = (nObjInfo[i] & 0x3FF) - 512 + my;
					getItemRect(tempX, tempY, m, bPart ? objXYW : nObjYW);
					if (bPart) {
						nObjYW[0] = (short) Math.min(nObjYW[0], objXYW[0]);
						nObjYW[1] = (short) Math.min(nObjYW[1], objXYW[1]);
						nObjYW[2] = (short) Math.max(nObjYW[2], objXYW[2]);
						nObjYW[3] = (short) Math.max(nObjYW[3], objXYW[3]);
					}
					bPart = true;
				}
			}
		}
		return new short[] { (short) (nObjYW[2] - nObjYW[0]),
				(short) (nObjYW[3] - nObjYW[1]) };
	}

	/**
	 * Every call clears pending key and touch input; only KEY_PAUSE resumes. Resuming restores the
	 * status saved by hideNotify, wakes the loop, restarts music with the index and loop count
	 * that playSound remembered, rebuilds the map buffer, restarts the game timer and sets bit 2
	 * of bUpdate.
	 */
	void Fin_turnStatus(int nIndex) {
		if (!this.Bversion) {
			MainMIDlet.quitApp();
		}
		if (nIndex == KEY_PAUSE) {
			System.gc();
			this.nStatus = this.nSaveMainStatus;
			this.bSleepThread = false;
			playSound(this.nSoundIndex, this.nSoundCount);
			if (this.game != null) {
				if (this.game.bufferMap != null) {
					this.game.bufferMap.init();
					this.game.bufferMap.cntShow = true;
				}
				if (this.game.player != null) {
					this.game.player.GetsetGameTimer(false);
				}
				this.game.bUpdate |= 2;
			}
		}
		clearKey();
		clearPointer();
	}

	/**
	 * Returns the id of the first enabled row of pointerRect containing (px, py), or 0. Row order
	 * decides overlaps, and rows stay enabled until ClearPointerRect or a rewrite, so boxes set by
	 * an earlier screen can still match.
	 */
	int PointerArea(int px, int py) {
		int[] nRect = new int[4];
		for (int i = 0; i < this.pointerRect.length; i++) {
			if (this.pointerRect[i][4] != 0) {
				nRect[0] = this.pointerRect[i][0];
				nRect[1] = this.pointerRect[i][1];
				nRect[2] = this.pointerRect[i][2];
				nRect[3] = this.pointerRect[i][3];
				if (isInRect(nRect, px, py)) {
					return this.pointerRect[i][4];
				}
			}
		}
		return 0;
	}

	/**
	 * Drops the pending key, its debounce counters and any pending tap; getKey returns 0 until a
	 * new press.
	 */
	protected void clearKey() {
		clearPointer();
		this.nStop = 0;
		this.nKey = 0;
		this.nPressed = 0;
		this.nReleased = 0;
	}

	/**
	 * Marks no tap pending (x and y -1) and the finger as up, so getPointer returns 0 until the
	 * next pointerPressed.
	 */
	protected void clearPointer() {
		this.nPointX = -1;
		this.nPointY = -1;
		this.nPoint = 0;
	}

	/**
	 * nArray is {left, top, right, bottom} in design coordinates; each edge is scaled by surface
	 * size over design size before comparing with a point in screen pixels, and edges count as
	 * inside. Example: with decWidth 480 and screenWidth 960, left 100 and right 200 accept x from
	 * 200 to 400.
	 */
	static boolean isInRect(int[] nArray, int px, int py) {
		boolean result = px < nArray[0] * (screenWidth / (float) decWidth);
		if (!result) {
			result = px > nArray[2] * (screenWidth / (float) decWidth);
		}
		if (!result) {
			result = py < nArray[1] * (screenHeight / (float) decHeight);
		}
		if (!result) {
			result = py > nArray[3] * (screenHeight / (float) decHeight);
		}
		return (!result);
	}

	/**
	 * Writes the intersection of a and b into b and returns whether it has positive area. b is
	 * changed even when the result is false.
	 */
	static boolean intersectRect(short[] a, short[] b) {
		boolean result = true;
		b[0] = ((short) Math.max(a[0], b[0]));
		b[2] = ((short) Math.min(a[2], b[2]));
		if (b[2] <= b[0]) {
			result = false;
		}
		if (result) {
			b[1] = ((short) Math.max(a[1], b[1]));
			b[3] = ((short) Math.min(a[3], b[3]));
			if (b[3] <= b[1]) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Moves a selection one step. Bits of loop: 1 enables right and left with keys 6 and 4, 2
	 * enables down and up with keys 8 and 2, 4 wraps at the ends. Example with len 3: index 2 and
	 * down gives 0 with loop 6 but stays 2 with loop 2, and index 0 and left with loop 5 gives 2.
	 * Other keys return index unchanged.
	 */
	static int runLRUD(int index, int len, int keys, int loop) {
		if ((keys == KEY_DOWN_ARROW || keys == KEY_NUM8) && (loop & 0x2) != 0
				|| (keys == KEY_RIGHT_ARROW || keys == KEY_NUM6) && (loop & 0x1) != 0) {
			if (index + 1 < len) {
				index++;
			} else if ((loop & 0x4) != 0) {
				index = 0;
			}
		}
		if ((keys == KEY_UP_ARROW || keys == KEY_NUM2) && (loop & 0x2) != 0
				|| (keys == KEY_LEFT_ARROW || keys == KEY_NUM4) && (loop & 0x1) != 0) {
			if (index > 0) {
				index--;
			} else if ((loop & 0x4) != 0) {
				index = len - 1;
			}
		}
		return index;
	}

	/**
	 * Same as the four-argument runLRUD but steps by length, for grids where one step skips a row.
	 * Example with len 10 and length 4: 7 and down gives 0 with wrap, 2 and up gives 9 with wrap,
	 * and without wrap both stay put.
	 */
	static int runLRUD(int index, int len, int keys, int loop, int length) {
		if ((keys == KEY_DOWN_ARROW || keys == KEY_NUM8) && (loop & 0x2) != 0
				|| (keys == KEY_RIGHT_ARROW || keys == KEY_NUM6) && (loop & 0x1) != 0) {
			if (index + length < len) {
				index += length;
			} else if ((loop & 0x4) != 0) {
				index = 0;
			}
		}
		if ((keys == KEY_UP_ARROW || keys == KEY_NUM2) && (loop & 0x2) != 0
				|| (keys == KEY_LEFT_ARROW || keys == KEY_NUM4) && (loop & 0x1) != 0) {
			if (index > length - 1) {
				index -= length;
			} else if ((loop & 0x4) != 0) {
				index = len - 1;
			}
		}
		return index;
	}

	/**
	 * Splits str at each c. The scan stops when the rest begins with c, so that rest, delimiter
	 * included, becomes the last element: "a,,b" gives "a" and ",b", and a string starting with c
	 * gives one element. The result always has at least one element.
	 */
	static String[] splitString(String str, char c) {
		Vector vctString = new Vector();
		String strInfo = str;
		int i = strInfo.indexOf(c);
		while (i > 0) {
			vctString.addElement(strInfo.substring(0, i));
			strInfo = strInfo.substring(i + 1);
			i = strInfo.indexOf(c);
		}
		vctString.addElement(strInfo);
		String[] strArray = new String[vctString.size()];
		for (i = 0; i < vctString.size(); i++) {
			strArray[i] = ((String) vctString.elementAt(i));
		}
		vctString.removeAllElements();
		return strArray;
	}

	/**
	 * Writes save slot 1 unless cannotSave rules out the current map; after a successful save it
	 * sets the slot label to StrWords[82] and saves settings. The RMSMg instance is dropped either
	 * way.
	 */
	public void AutoSave() {
		if (!cannotSave()) {
			this.Rms = new RMSMg(this.game);
			if (!this.Rms.saveGame(1)) {
				this.Rms = null;
			} else {
				RMSMg.nStrSave[0] = this.game.StrWords[82];
				this.Rms.saveSetting();
				this.Rms = null;
			}
		}
	}

	/**
	 * Disables every hit box by zeroing its id; the coordinates stay but no longer match in
	 * PointerArea.
	 */
	void ClearPointerRect() {
		for (int i = 0; i < this.pointerRect.length; i++) {
			this.pointerRect[i][4] = 0;
		}
	}

	/**
	 * Draws ss one character per part of frame indexB, character i at part i, so characters beyond
	 * the part count are dropped. Each character uses the width of its part's draw piece and a
	 * glyph frame chosen from that piece's image id: 11, 12 or 13 for images 1 to 3, otherwise 7.
	 * The row is shifted left by half of ss's length times that width, plus 7.
	 */
	void Fin_GetXY(Graphics g, Vector uiParams, int mx, int my, int indexB,
			String ss, short[] nClip) {
		if (uiParams.size() < 2) {
			return;
		}
		short[] nArray = (short[]) uiParams.elementAt(1);
		indexB = indexB % nArray.length;
		int i = nArray[indexB];
		int[] nObjInfo = this.nFramePos[i];
		if (nObjInfo.length <= 0) {
			return;
		}
		for (i = 0; (i < nObjInfo.length) && (i < ss.length()); i++) {
			int m = nObjInfo[i] >> 20 & 0xFFF;
			int tempX = (nObjInfo[i] >> 10 & 0x3FF) - 512;
			int tempY = (nObjInfo[i] & 0x3FF) - 512;
			int mw = this.nDrawPos[(m << 1) + 1] >> 12 & 0xFFF;
			int c = 7;
			if ((this.nDrawPos[(m << 1)] >> 22 & 0x3FF) == 1) {
				c = 11;
			}
			if ((this.nDrawPos[(m << 1)] >> 22 & 0x3FF) == 2) {
				c = 12;
			}
			if ((this.nDrawPos[(m << 1)] >> 22 & 0x3FF) == 3) {
				c = 13;
			}
			drawString(g, mx + tempX - ss.length() * mw / 2 - 7, my + tempY, ""
					+ ss.charAt(i), false, nClip, c, mw);
		}
	}

	Image EffectBuffer;
	Graphics gg;

	/**
	 * Renders the game into a new design-size buffer and draws a grey copy: each pixel keeps its
	 * alpha and takes (3r + 6g + b) / 10 in every channel, while pure white becomes fully
	 * transparent. Example: r 200, g 100, b 50 gives 125. A new buffer is made on each call, and
	 * paint calls it every frame while GrayScreen is set.
	 */
	public void Fin_GrayArray(Graphics g) {
		EffectBuffer = Image.createImage(decWidth, decHeight);
		gg = EffectBuffer.getGraphics();
		game.bUpdate |= 1;
		game.draw(gg);
		int w = EffectBuffer.getWidth();
		int h = EffectBuffer.getHeight();
		int[] argb = new int[w * h];

		int a, r, green, b, a1;
		EffectBuffer.getRGB(argb, 0, w, 0, 0, w, h);
		EffectBuffer = null;

		for (int i = 0; i < argb.length; i++) {
			// The shift is signed, so alphas of 128 and above give a negative a, but a << 24
			// restores the same top byte.
			a = (argb[i] & 0xff000000) >> 24;
			r = (argb[i] & 0x00ff0000) >> 16;
			green = (argb[i] & 0x0000ff00) >> 8;
			b = (argb[i] & 0x000000ff);
			a1 = (r * 3 + green * 6 + b) / 10;
			if ((argb[i] & 0x00ffffff) == 0x00ffffff) {
				argb[i] = 0x00ffffff;
			} else {
				argb[i] = (a << 24 | a1 << 16 | a1 << 8 | a1);
			}
		}
		g.drawRGB(argb, 0, decWidth, 0, 0, decWidth, decHeight, true);
	}

	// 特殊效果============================================================================================
	public Image Fin_LightArray(Image img, int alp) {
		// Returns a copy of img where pixels equal to ntestRGB or ntestAlp become ntestAlp and
		// every other pixel keeps its colour with alpha alp. An alp of -1 means full opacity, and
		// in that case a zero ntestAlp or ntestRGB is first taken from the first or second pixel.
		int imgw = img.getWidth();
		int imgh = img.getHeight();
		int[] argbData = new int[imgw * imgh];
		try {
			img.getRGB(argbData, 0, imgw, 0, 0, imgw, imgh);
			if (alp == -1) {
				if (this.ntestAlp == 0) {
					this.ntestAlp = argbData[0];
				}
				if (this.ntestRGB == 0) {
					this.ntestRGB = argbData[1];
				}
				alp = 255;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int andRgbNum = 0;
		for (int i = 0; i < argbData.length; i++) {
			if ((argbData[i] == this.ntestRGB) || (argbData[i] == this.ntestAlp)) {
				argbData[i] = this.ntestAlp;
			} else {
				andRgbNum = 0xffffff & argbData[i];
				argbData[i] = andRgbNum;
				argbData[i] |= alp << 24;
			}
		}
		return Image.createRGBImage(argbData, imgw, imgh, true);
	}

	/**
	 * Draws s with glyphs that are parts of frame `frame` in uiSTRole: digits map to parts 0 to 9,
	 * '%' to 10, '-', '/', ':' and '@' to 11, '*' and '+' to 12, and other characters keep ch -
	 * '0'. Only parts 0 to 17 are drawn, but every character advances by charWidth, so '$' (18)
	 * leaves a gap. With center set, x is the middle: "12" at 100 with width 10 starts at 90.
	 */
	protected void drawString(Graphics g, int x, int y, String s,
			boolean center, short[] nClip, int frame, int charWidth) {
		int drawX = center ? x - s.length() * charWidth / 2 : x;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int index = ch - '0';
			switch (ch) {
			case '$':
				index = 18;
				break;
			case '%':
				index = 10;
				break;
			case '*':
				index = 12;
				break;
			case '+':
				index = 12;
				break;
			case '-':
				index = 11;
				break;
			case '/':
				index = 11;
				break;
			case ':':
				index = 11;
				break;
			case '@':
				index = 11;
				break;
			default:
				break;
			}
			// 只绘制数字与符号帧
			if (index >= 0 && index <= 17) {
				drawUI(g, this.uiSTRole, drawX, y, frame, index, nClip);
				drawX += charWidth;
			} else {
				drawX += charWidth;
			}
		}
	}

	// 用参数替换 %0..%9；其他的 % 原样保留
	String format(String s, String[] args) {
		// Placeholders take one digit only, so "%12" becomes args[1] followed by "2". A
		// placeholder whose arg is missing or null is dropped, and a '%' at the very end is kept.
		// Example with args {"A"}: "%0 has %1" gives "A has ".
		String result = "";
		String str = s;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch != '%' || i + 1 >= str.length()) {
				result = result + ch;
			} else {
				i++;
				int index = str.charAt(i);
				if (index >= '0' && index <= '9') {
					index -= '0';
					if (index < args.length && args[index] != null) {
						result = result + args[index];
					}
				} else {
					result = result + ch + (char) index;
				}
			}
		}
		return result;
	}

	void freeImg() {
	
	}

	/**
	 * Clears the map's object lists and releases its image and frame references with mode 0, which
	 * only lowers counts; resLoadMap relies on this so images the next map also uses are counted
	 * again before any sweep and are not reloaded.
	 */
	void freeMap(Games game) {
		game.drawObjs.removeAllElements();
		game.buildings.removeAllElements();
		game.npcs.removeAllElements();
		resetDib(game.dibInfo, game.frameInfo, 0);
		game.dibInfo = null;
		game.frameInfo = null;
		game.strName = null;
		game.mapInfo = null;
		game.nMask = null;
		game.mapItem = null;
		game.strItemInfo = null;
		game.nItemInfo = null;
		game.nMapData = null;
	}

	/**
	 * UI set layout from resLoadUI: element 0 holds draw ids, 1 the frame list that drawing
	 * indexes into, and 2 frame ids. indexM goes to resetDib, where 0 only lowers counts and 2
	 * also sweeps. The vector is emptied either way, so size() == 0 marks the set as not loaded
	 * for Fin_LoadData and drawUI.
	 */
	void freeUI(Vector uiParams, int indexM) {
		if (uiParams.size() > 0) {
			resetDib((short[]) uiParams.elementAt(0),
					(short[]) uiParams.elementAt(2), indexM);
		}
		uiParams.removeAllElements();
	}

	public int getArea(int index) {
		if ((index < 0) || (index >= this.nArea.length)) {
			return 0;
		}
		return this.nArea[index];
	}

	/**
	 * Writes into nObjYW the {left, top, right, bottom} box around part indexA of frame index, or
	 * around all drawn parts when indexA is negative, with the frame anchored at (mx, my). If no
	 * part is drawn, nObjYW keeps its old contents.
	 */
	void getFrameRect(int mx, int my, int index, short[] nObjYW, int indexA) {
		short[] objXYW = new short[4];
		boolean bFound = false;
		int[] nObjInfo = this.nFramePos[index];
		if (nObjInfo.length <= 0) {
			return;
		}
		for (int i = 0; i < nObjInfo.length; i++) {
			if ((indexA < 0) || (i == indexA)) {
				if ((nObjInfo[i] >> 24 & 0xFF) != 255) {
					index = nObjInfo[i] >> 20 & 0xFFF;
					int tempX = (nObjInfo[i] >> 10 & 0x3FF) - 512;
					int tempY = (nObjInfo[i] & 0x3FF) - 512;
					if (!bFound) {
						getItemRect(tempX + mx, tempY + my, index, nObjYW);
						bFound = true;
					} else {
						getItemRect(tempX + mx, tempY + my, index, objXYW);
						if (nObjYW[0] > objXYW[0])
							nObjYW[0] = objXYW[0];
						if (nObjYW[1] > objXYW[1])
							nObjYW[1] = objXYW[1];
						if (nObjYW[2] < objXYW[2])
							nObjYW[2] = objXYW[2];
						if (nObjYW[3] < objXYW[3])
							nObjYW[3] = objXYW[3];
					}
				}
			}
		}
	}

	/**
	 * Box of draw piece index centred on (mx, my). Example: a 41 by 20 piece at (100, 50) gives
	 * {80, 40, 121, 60}; the odd width puts the extra pixel on the right.
	 */
	void getItemRect(int mx, int my, int index, short[] nObjYW) {
		int ix = this.nDrawPos[(index << 1) + 1] >> 12 & 0xFFF;
		int iy = this.nDrawPos[(index << 1) + 1] & 0xFFF;
		nObjYW[0] = ((short) (mx - (ix >> 1)));
		nObjYW[1] = ((short) (my - (iy >> 1)));
		nObjYW[2] = ((short) (ix + nObjYW[0]));
		nObjYW[3] = ((short) (iy + nObjYW[1]));
	}

	/**
	 * Looks up frame index, modulo the list length, in the set's frame list and boxes all its
	 * drawn parts; a set with fewer than two elements leaves nObjYW untouched.
	 */
	void getItemRect(int mx, int my, Vector uiParams, int index, short[] nObjYW) {
		if (uiParams.size() < 2) {
			return;
		}
		short[] nArray = (short[]) uiParams.elementAt(1);
		getFrameRect(mx, my, nArray[(index % nArray.length)], nObjYW, -1);
	}

	/**
	 * Called once per tick by updateKeyStates. It returns the current key on each poll while held,
	 * unless nPressed is still positive. The key is read before nStop is handled, so a press and
	 * release between two polls is still delivered once; after that the key is cleared and
	 * nReleased starts at 16, counting down each poll.
	 */
	protected int getKey() {
		int nKey = 0;
		if (this.nReleased > 0) {
			this.nReleased = ((byte) (this.nReleased - 1));
		}
		if (this.nPressed > 0) {
			this.nPressed = ((byte) (this.nPressed - 1));
		} else if (this.nKey != 0) {
			nKey = this.nKey;
			if (this.nPressed < 0) {
				this.nPressed = 0;
			}
		}
		if (this.nStop != 0) {
			this.nStop = 0;
			this.nKey = 0;
			this.nPressed = 0;
			this.nReleased = 16;
		}
		return nKey;
	}

	/**
	 * Returns the last word of frame index when its top byte is 255, the marker for a part that is
	 * not drawn, so that word can carry data; otherwise -1. Masking with 0x1FE after a shift of 23
	 * keeps exactly bits 24 to 31.
	 */
	public int getKeyFrameData(int index) {
		int i = this.nFramePos[index][(this.nFramePos[index].length - 1)];
		if ((i >> 23 & 0x1FE) != 510) {
			return -1;
		}
		return i;
	}

	/**
	 * Sums single-character widths, skipping '&', '|' and the character after '&', the same
	 * characters splitString leaves out of line width when clear is set.
	 */
	int getMaxWidth(String s) {
		int maxWidth = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				maxWidth = s.charAt(i) == '&' || s.charAt(i) == '|'
						|| (i > 0 && s.charAt(i - 1) == '&') ? maxWidth
						: maxWidth
								+ this.font.stringWidth(String.valueOf(s
										.charAt(i)));
			}
		}
		return maxWidth;
	}

	/**
	 * s must hold at least one entry because s[0] is read directly. When given, widths must be
	 * at least as long as s and gets each line's width.
	 */
	int getMaxWidth(String[] s, int[] widths) {
		int nwidth = 0;
		if (s != null) {
			nwidth = this.font.stringWidth(s[0]);
			if (widths != null)
				widths[0] = nwidth;
			for (int i = 1; i < s.length; i++) {
				int width = this.font.stringWidth(s[i]);
				if (widths != null) {
					widths[i] = width;
				}
				nwidth = nwidth < width ? width : nwidth;
			}
		}
		return nwidth;
	}

	/**
	 * pointer is a packed tap. When present, each menu item gets a hit box: the first 250 by 82, the
	 * others 200 by 50. Its id is 10 + i, which is KEY_Menu0 to KEY_Menu6, so a tap selects the
	 * item directly.
	 */
	int getMenu(String[] letter, int row, int menuX, int menuY, boolean bVertical,
			int keys, int pointer) {
		// Stores the menu for drawStatus with at most row lines. On the start menu all hit boxes
		// are cleared first; when a tap is given they are rebuilt around the parts of frame 0 of
		// uiStartMenuA, the same parts drawMenu draws.
		int menuHead = letter.length > row ? row : letter.length;
		this.strMenu = letter;
		this.nMenuLine = ((byte) menuHead);
		this.nMenuX = menuX;
		this.nMenuY = menuY;
		if (nStatus == STMenu) {
			ClearPointerRect();
		}
		if (pointer != 0) {
			int mx = pointer >> 16;
			int my = pointer & 0xffff;
			int len = MainMIDlet.MoreGame ? 7 : 6;
			Rms = new RMSMg(game);
			for (int i = 0; i < len; i++) {
				short[] nArrayXY = Fin_getFrame(null, this.uiStartMenuA,
						decWidth / 2, decHeight / 2, 0, i);
				if (i == 0) {
					setPointerRect(i, nArrayXY[0] - 125, nArrayXY[1] - 41, 250,
							82, i + 10);
				} else {
					setPointerRect(i, nArrayXY[0] - 100, nArrayXY[1] - 25, 200,
							50, i + 10);
				}
			}
			// The tap's id replaces the key, so a tap outside every box gives 0 and changes
			// nothing.
			keys = this.PointerArea(mx, my);
		}
		if (keys != 0) {
			// bVertical chooses vertical wrapping (6) over horizontal wrapping (5).
			if (bVertical)
				this.nOffset = runLRUD(this.nOffset, this.strMenu.length, keys,
						6);
			else {
				this.nOffset = runLRUD(this.nOffset, this.strMenu.length, keys,
						5);
			}
			// Confirm keys and item taps set PressKey, which updateWorld turns into
			// doSelect(nOffset, 0) on the same tick.
			switch (keys) {
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY3:
			case KEY_NUM5:
				this.PressKey = true;
				break;
			case KEY_Menu6:
			case KEY_Menu5:
			case KEY_Menu4:
			case KEY_Menu3:
			case KEY_Menu2:
			case KEY_Menu1:
			case KEY_Menu0:
				this.nOffset = (keys - KEY_Menu0);
				this.PressKey = true;
			}
			clearKey();
			clearPointer();
			this.ClearPointerRect();
		}
		return this.nOffset;
	}

	/**
	 * Turns a pending tap into a soft key or a packed pointer. A first region presses
	 * KEY_SOFTKEY1: top right 70 by 70 in play while the game reports GS_RUN, bottom left 60 by 35
	 * on the link screen, bottom left 200 by 200 on other non-menu screens. A second region
	 * presses KEY_SOFTKEY2. Otherwise it returns x << 16 | y, so (300, 200) gives 19661000, and
	 * callers unpack with >> 16 and & 0xffff.
	 */
	protected int getPointer() {
		int nPointer = 0;
		if (this.nPointX >= 0) {
			int left = 0, right = 0, top = 0, bottom = 0;
			if (nStatus == STRun) {
				if (this.game.getSetStatus(0, 0, false) == Games.GS_RUN) {
					left = decWidth - 70;
					right = decWidth;
					top = 0;
					bottom = 70;
				}
			} else if (nStatus == STLink) {
				top = decHeight - 35;
				right = 60;
				bottom = decHeight;
			} else if (nStatus != STMenu) {
				top = decHeight - 200;
				right = 200;
				bottom = decHeight;
			}

			int[] area = { left, top, right, bottom };

			if (isInRect(area, this.nPointX, this.nPointY)) {
				keyPressed(KEY_SOFTKEY1);
				GameUI.nUILayer = 1;
				this.clearPointer();
			} else {
				left = 0;
				right = 0;
				top = 0;
				bottom = 0;
				if (nStatus == STRun) {
					if (this.game.getSetStatus(0, 0, false) == Games.GS_RUN) {
						left = decWidth - 185;
						right = decWidth - 75;
						bottom = 100;
					}
				} else if (nStatus == STLink) {
					left = decWidth - 60;
					right = decWidth;
					top = decHeight - 35;
					bottom = decHeight;
				} else if (nStatus != STMenu) {
					left = decWidth - 25; // 返回
					right = decWidth;
					top = decHeight - 25;
					bottom = decHeight;
				}

				int[] area2 = { left, top, right, bottom };

				if (isInRect(area2, this.nPointX, this.nPointY)) {
					keyPressed(KEY_SOFTKEY2);
					this.clearPointer();
				} else {
					nPointer = this.nPointX << 16 | this.nPointY;
					// While the finger is down the same point returns every poll; once it is up
					// the tap is delivered this one time and cleared.
					if (this.nPoint <= 0) {
						this.clearPointer();
					}
				}
			}
		}
		return nPointer;
	}

	/**
	 * Hit-tests a Lines by Rows grid of nW by nH cells from (startX + offX, startY + offY) and
	 * returns the row-major cell j + i * Rows, or -1. Each cell reaches 5 pixels further left and
	 * up, so neighbours overlap and the earlier cell wins. Example from runOption: rows at y 60
	 * with height 60 span 55 to 120 and 115 to 180, so y 118 picks row 0.
	 */
	int getPointerNum(int EX, int EY, int Lines, int Rows, int startX,
			int startY, int nW, int nH, int offX, int offY) {
		int stYes = -1;
		int i, j;
		int setArray[] = new int[4];
		for (i = 0; i < Lines; i++) {
			for (j = 0; j < Rows; j++) {
				setArray[0] = startX + offX + j * nW - 5;
				setArray[1] = startY + offY + i * nH - 5;
				setArray[2] = setArray[0] + nW + 5;
				setArray[3] = setArray[1] + nH + 5;
				if (isInRect(setArray, EX, EY)) {
					stYes = j + i * Rows;
					return stYes;
				}
			}
		}
		return stYes;
	}

	/**
	 * A negative line returns the whole entry, and otherwise that line. An index outside the
	 * table returns null.
	 */
	String getString(int index, int line) {
		return (index >= 0) && (index < this.strGameData.length) ? line < 0 ? this.strGameData[index]
				: getSubString(this.strGameData[index], line)
				: null;
	}

	/**
	 * Returns line index of s, counting '\n'-separated lines from 0; a negative index gives the
	 * first line, and an index past the end or an empty s gives "". Example: "a\nb" gives "b" for
	 * 1 and "" for 2.
	 */
	String getSubString(String s, int index) {
		String strInfo = s;
		while (strInfo.length() > 0) {
			int i = strInfo.indexOf('\n');
			String str;
			if (i < 0) {
				str = strInfo;
				strInfo = "";
			} else {
				str = strInfo.substring(0, i);
				strInfo = strInfo.substring(i + 1);
			}
			if (index <= 0) {
				return str;
			}
			index--;
		}
		return "";
	}

	/**
	 * Pauses when the app leaves the foreground, unless sms_canvas is set. Music stops through
	 * playSound(-1, 0), which keeps nSoundIndex and nSoundCount for the resume in Fin_turnStatus.
	 * The current status is saved only when it is not already STPause, so a second call does not
	 * overwrite it. The loop then only polls input until a key or tap resumes.
	 */
	public void hideNotify() {
		if (!this.sms_canvas) {
			if ((this.game != null) && (this.game.player != null)) {
				this.game.player.GetsetGameTimer(true);
			}
			playSound(-1, 0);
			if (this.nStatus != STPause) {
				this.nSaveMainStatus = this.nStatus;
			}
			this.nStatus = STPause;
			this.bSleepThread = true;

			if ((this.bSound) && (this.nplayer[0] != null)) {
				this.nplayer[0].stop();
			}
		}
	}

	/**
	 * keyTable entries are bytes, so only raw codes from -128 to 127 can be remapped. A new key
	 * sets nPressed to -1 when nothing was held and no release countdown runs, else to 0; repeats
	 * of the held key change nothing. While paused, any key becomes KEY_PAUSE and resumes at once.
	 */
	public void keyPressed(int keyCode) {
		if (this.keyTable != null) {
			for (int i = 0; i < this.keyTable.length; i += 2) {
				if (keyCode == this.keyTable[i]) {
					keyCode = this.keyTable[(i + 1)];
					break;
				}
			}
		}
		if (this.nKey != keyCode) {
			this.nPressed = (byte) ((this.nKey != 0) || (this.nReleased > 0) ? 0 : -1);
			this.nKey = keyCode;
			this.nStop = 0;
		}
		if (this.nStatus == STPause) {
			this.nKey = KEY_PAUSE;
			Fin_turnStatus(this.nKey);
		}
	}

	/**
	 * Only a release of the current key counts. It sets nStop so the next getKey delivers the key
	 * once more and then clears it, and starts nReleased at 8 unless a countdown is running.
	 */
	public void keyReleased(int keyCode) {
		if (this.keyTable != null) {
			for (int i = 0; i < this.keyTable.length; i += 2) {
				if (keyCode == this.keyTable[i]) {
					keyCode = this.keyTable[(i + 1)];
					break;
				}
			}
		}
		if ((this.nKey != 0) && (this.nKey == keyCode)) {
			this.nStop = -1;
			if (this.nReleased <= 0) {
				this.nReleased = 8;
			}
		}
	}

	/**
	 * Reads one array. A len of 0 or less means a short count comes first from the stream; when
	 * that count is 0 or negative nothing more is read and null is returned, which is how
	 * writeData's empty marker reads back. An unknown type also gives null.
	 */
	protected Object loadData(DataInputStream ds, int len, int nTypes)
			throws Exception {
		Object objData = null;
		len = len <= 0 ? ds.readShort() : len;
		if (len > 0) {
			switch (nTypes) {
			case DT_STRING:
				objData = new String[len];
				for (int i = 0; i < len; i++) {
					((String[]) objData)[i] = ds.readUTF();
				}
				break;
			case DT_INT:
				objData = new int[len];
				for (int i = 0; i < len; i++) {
					((int[]) objData)[i] = ds.readInt();
				}
				break;
			case DT_SHORT:
				objData = new short[len];
				for (int i = 0; i < len; i++) {
					((short[]) objData)[i] = ds.readShort();
				}
				break;
			case DT_BYTE:
				objData = new byte[len];
				ds.read((byte[]) objData);
				break;
			}
		}
		return objData;
	}

	/**
	 * Draws one frame in design coordinates. link_show replaces everything with the exit images.
	 * Otherwise the status picks the screen, then either the loading overlay, when nLoadPecent is
	 * positive and bLoadShow is set, or the current dialog goes on top; STPause returns before
	 * both. Exceptions are printed and end the frame.
	 */
	public void paint(Graphics g) {
		try {
			int k, i = 0;
			g.setFont(this.font);
			if (link_show == true) {
				switch (num) {
				case 0:
					if (exitImg != null)
						g.drawImage(exitImg, 0, 0, 0);
					break;
				case 1:
					if (lastImg != null)
						g.drawImage(lastImg, 0, 0, 0);
					break;
				}
			} else {
				switch (this.nStatus) {
				case STLogo:
					g.setColor(-1);
					// Logo status: a white screen with logo1 centred.
					g.fillRect(0, 0, decWidth, decHeight);
					g.drawImage(logo1, decWidth >> 1, decHeight >> 1, 3);
					break;
				case STStart:
				case STMenu:
					if (this.uiImg.size() > 0) {
						// startCover 0 draws the animated title set and 1 a static cover image
						// loaded on first use; run() switches to 1.
						switch (startCover) {
						case 0:
							drawUI(g, this.uiImg, decWidth / 2, decHeight / 2,
									this.nTimer, -1, null);
							break;
						case 1:
							g.setColor(0);
							g.fillRect(0, 0, decWidth, decHeight);
							try {
								if (cover == null) {
									cover = Image
											.createImage("/cover.png");
								}
								g.drawImage(cover, decWidth / 2, decHeight / 2,
										3);
							} catch (Exception e) {
							}
							break;
						}
					}
					if (this.nStatus == STMenu) {
						drawStatus(g);
					}
					break;
				case MOption:
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130d0d, 24, 24,
							1, 5, 0);
					// k cycles 1, 2, 3 every two ticks; the arrows of the selected row move
					// outward by k.
					k = this.nTimer / 2 % 3 + 1;
					drawDString("音乐", decWidth / 2 - 40
							- this.font.stringWidth("音乐") / 2 - 30, 66, g,
							0xffffff, 0, 20);
					String guanbi = "开";
					// Row 0 shows on or off from nOffsetX1; rows 1 and 2 show the auto-drink
					// percentages, with 0 shown as the none label.
					if (nOffsetX1 == 0) {
						guanbi = "关";
					}
					drawDString(guanbi, decWidth / 2 + 40
							- this.font.stringWidth(guanbi) / 2, 66, g,
							0xffffff, 0xffffff, 20);
					drawUI(g, this.uiMenu, decWidth / 2 + 40 - 22
							- (this.nOffsetY == 0 ? k : 0), 75, 4, 0, null);
					drawUI(g, this.uiMenu, decWidth / 2 + 40 + 22
							+ (this.nOffsetY == 0 ? k : 0), 75, 4, 1, null);
					drawDString("自动补血", decWidth / 2 - 40
							- this.font.stringWidth("自动补血") / 2 - 30, 126, g,
							0xffffff, 0, 20);
					String nNumber = game.AutoDrink[0] + "%";
					if (game.AutoDrink[0] == 0) {
						nNumber = "无";
					}

					drawDString(nNumber, decWidth / 2 + 40
							- this.font.stringWidth(nNumber) / 2, 126, g,
							0xffffff, 0, 20);
					drawUI(g, this.uiMenu, decWidth / 2 + 40 - 22
							- (this.nOffsetY == 1 ? k : 0), 135, 4, 0, null);
					drawUI(g, this.uiMenu, decWidth / 2 + 40 + 22
							+ (this.nOffsetY == 1 ? k : 0), 135, 4, 1, null);
					drawDString("自动补魔", decWidth / 2 - 40
							- this.font.stringWidth("自动补魔") / 2 - 30, 186, g,
							0xffffff, 0, 20);
					nNumber = game.AutoDrink[1] + "%";
					if (game.AutoDrink[1] == 0) {
						nNumber = "无";
					}
					drawDString(nNumber, decWidth / 2 + 40
							- this.font.stringWidth(nNumber) / 2, 186, g,
							0xffffff, 0, 20);
					drawUI(g, this.uiMenu, decWidth / 2 + 40 - 22
							- (this.nOffsetY == 2 ? k : 0), 195, 4, 0, null);
					drawUI(g, this.uiMenu, decWidth / 2 + 40 + 22
							+ (this.nOffsetY == 2 ? k : 0), 195, 4, 1, null);
					drawUI(g, this.uiMenu, decWidth - 35, decHeight - 35, 4, 5,
							null);
					break;
				case MHelp:
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130d0d, 24, 24,
							1, 5, 0);
					Dialog.getInstance(game).drawMessage(g, 10, 4, decWidth - 10,
							decHeight - 25, this.strHelp, this.nOffset,
							null, 0xffffff, 0, true);
					drawUI(g, this.uiMenu, decWidth - 35, decHeight - 35, 4, 5,
							null);
					break;
				case MAbout:
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130d0d, 24, 24,
							1, 5, 0);
					Dialog.getInstance(game).drawMessage(g, 10, 4, decWidth - 10,
							decHeight - 25, this.strAbout, this.nOffset,
							null, 0xffffff, 0, true);
					drawUI(g, this.uiMenu, decWidth - 35, decHeight - 35, 4, 5,
							null);
					break;
				case STRun:
					if (GrayScreen == false) {
						game.draw(g);

						if (game.player.PetGuide) {
							// The pet tutorial marks a control on two steps: one arrow at step 2,
							// and four arrows at step 4 over parts 32 to 35 of frame 6 of
							// uiSTStatus.
							if (game.player.PetGuideTime == nBasicOperateTime * 2) {
								short[] nArray = Fin_getFrame(null,
										this.uiSTStatus, decWidth / 2,
										decHeight / 2, 6, 2);
								k = game.nGameStatus[0] / 2 % 3 + 1;
								drawUI(g, this.uiSTRole, nArray[0] + 10 + k,
										nArray[1] + k, 5, 2, null);
							} else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
								for (; i < 4; i++) {
									short[] nArray = Fin_getFrame(null,
											this.uiSTStatus, decWidth / 2,
											decHeight / 2, 6, i + 32);
									k = game.nGameStatus[0] / 2 % 3 + 1;
									drawUI(g, this.uiSTRole, nArray[0] + k,
											nArray[1] + k, 5, 2, null);
								}
							}
						}

						// The map title banner lasts 36 paints and steps a title frame every 3
						// paints (frames 0 to 11), then turns itself off.
						if (game.showTitle) {
							drawUI(g, this.uiTitle, decWidth / 2,
									decHeight / 2, game.showTitleIndex / 3, -1,
									null);
							drawFrame(g, -20, 200, decWidth + 40, 30, 0x130d0d,
									24, 24, 1, 8, 0);
							draw5DString(game.nTitleName[game.showTitleName],
									decWidth / 2, (30 - this.font.getHeight())
											/ 2 + 200, g, 0xffffff, 0,
									17);

							game.showTitleIndex++;
							if (game.showTitleIndex == 36) {
								game.showTitleIndex = 0;
								game.showTitle = false;
							}
						}
					} else {
						Fin_GrayArray(g);
					}
					// While the game hides its menu and no start menu is stored, the menu layer is
					// skipped.
					if ((this.game.isMenuHide()) && (this.strMenu == null)) {
						break;
					}
					drawStatus(g);
					break;
				case STPause:
					drawMusic(g, (decHeight - this.nLineH * 2) / 2);
					g.setColor(0xffffff);
					g.drawString("点击屏幕继续游戏",
							decWidth / 2
									- this.font.stringWidth("点击屏幕继续游戏")
									/ 2, decHeight / 2 - this.font.getHeight()
									/ 2, 0);
					return;
				case STRms:
					if (this.Rms != null) {
						this.Rms.draw(g);
					}
					break;
				case STMusic:
					// Volume screen: nOffset 0 draws the muted bar; otherwise the full bar is
					// clipped to 4 + (nOffset - 1) * 7 pixels, so level 1 shows 4 and level 4
					// shows 25.
					int lx = (decHeight - 20 - 40) / 2;
					drawMusic(g, lx);
					drawUI(g, this.uiStartMenuA, decWidth / 2, lx - 20, 7, 0,
							null);
					k = this.nTimer / 2 % 3 + 1;
					if (this.nOffset == 0) {
						drawUI(g, this.uiMenu, decWidth / 2, lx + 28, 15, 2,
								null);
					} else {
						short[] BarRect = { (short) (decWidth / 2 - 12),
								(short) (lx + 25),
								(short) (decWidth / 2 - 12 + 4 + (this.nOffset - 1)
										* 7), (short) (lx + 45) };
						drawUI(g, this.uiMenu, decWidth / 2, lx + 28, 15, 0,
								null);
						drawUI(g, this.uiMenu, decWidth / 2, lx + 28, 15, 1,
								BarRect);
					}
					drawUI(g, this.uiMenu, decWidth / 2 - 30 - k, lx + 35, 4,
							0, null);
					drawUI(g, this.uiMenu, decWidth / 2 + 30 + k, lx + 35, 4,
							1, null);
					// The hint is wrapped at screen width only to learn whether it fits on one
					// line; the drawn lines are fixed strings.
					String[] info = splitString("关闭游戏音乐可以提高游戏运行速度", decWidth
							- 20, false, 0, true);
					g.setColor(0xffffff);
					if (info.length > 1) {
						drawDString("关闭游戏音乐可以",
								decWidth / 2
										- this.font.stringWidth("关闭游戏音乐可以")
										/ 2, 225, g, 0xffffff, 0);
						drawDString("提高游戏运行速度",
								decWidth / 2
										- this.font.stringWidth("提高游戏运行速度")
										/ 2, 245, g, 0xffffff, 0);
					} else {
						drawDString("关闭游戏音乐可以提高游戏运行速度",
								decWidth / 2
										- this.font.stringWidth("关闭游戏音乐可以提高游戏运行速度")
										/ 2, 300, g, 0xffffff, 0);
					}
					GameUI.drawCommand(g, "确定", "", 10, decHeight - 4, 0xffffff);
					break;
				case STAnimation:
					drawMusic(g, 0);
					this.nAnimationTime += 1;
					// Each animation frame stays for three paints; updateKeyStates ends the
					// animation at nAnimationLength * 3 - 1.
					k = this.nAnimationTime / 3;
					drawUI(g, this.uiAnimation, decWidth / 2, decHeight / 2, k,
							-1, null);
					GameUI.drawCommand(g, "", "跳过", 10, decHeight - 4, 0xffffff);
					break;
				case STLoading:
				case STDialogue:
				case STLink:
				default:
					break;
				}

				// The loading overlay sits on whatever the status drew. During map loads (TollGate
				// 0 or more) it adds a four-frame spinner, the map name from line TollGate of
				// table 7, a suggested level from table 16 unless it is "0", and tip TipsNum from
				// table 9, wrapped when it needs more than one line.
				if ((this.nLoadPecent > 0) && (this.bLoadShow == true)) {
					drawMusic(g, 0);
					k = decHeight / 4;
					g.setColor(0xffffff);
					g.drawString(this.nLoadPecent + "%", decWidth - 80,
							decHeight - 30, 0);
					if ((this.game != null) && (this.game.TollGate >= 0)) {
						this.nLoadingTime += 1;
						if (this.nLoadingTime > 1000) {
							this.nLoadingTime = 0;
						}
						int m = this.nLoadingTime / 2 % 4;
						drawUI(g, this.uiLoading, decWidth / 2, decHeight - 30,
								m, -1, null);
						String strMapName = getSubString(
								this.strGameData[7], this.game.TollGate);
						i = this.font.stringWidth(strMapName);
						int x = decWidth - i >> 1;
						g.setColor(0xffffff);
						g.drawString(strMapName, x + 2, k
								- this.font.getHeight() / 2, 20);
						String sLv = getSubString(
								strGameData[16], this.game.TollGate);
						if (!sLv.equals("0")) {
							String strMapName2 = "建议等级" + sLv + "级";
							i = this.font.stringWidth(strMapName2);
							x = decWidth - i >> 1;
							g.setColor(0xffffff);
							g.drawString(strMapName2, x + 2,
									k - this.font.getHeight()
											/ 2 + 30, 20);
						}

						String[] listMessage = splitString(getSubString(
								strGameData[9], this.TipsNum), decWidth - 40,
								false, 0, true);
						g.setColor(0xffffff);
						drawDString("小贴士:", decWidth / 2
								- this.font.stringWidth("小贴士:") / 2,
								decHeight / 2 - 15, g, 0xffffff, 0);
						if (listMessage.length > 1) {
							Dialog.getInstance(game).drawMessage(g, 20, decHeight / 2 + 10,
									decWidth - 40, 150, listMessage, 0,
									null, 0xffffff, 0, false);
						} else {
							drawDString(getSubString(strGameData[9], this.TipsNum),
									decWidth / 2
											- this.font.stringWidth(getSubString(
													strGameData[9], this.TipsNum))
											/ 2, decHeight / 2 + 10, g,
									0xffffff, 0);
						}
					}
				} else {
					if (Dialog.strInfo != null) {
						Dialog.getInstance(game).draw(g);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index -1 stops and closes the music player; any other index loads the track when no player
	 * exists or the index changed. A track already STARTED only gets its volume reapplied;
	 * otherwise it is set to count loops, realized, given its volume and started, and index and
	 * count are kept for resuming. soundLevel 1 to 4 gives volume 20 to 80, and other levels leave
	 * it unchanged. Nothing happens while bSound is false.
	 */
	void playSound(int index, int count) {
		if (this.bSound) {
			if (index == -1) {
				if (this.nplayer[0] != null) {
					this.nplayer[0].stop();
					this.nplayer[0].close();
					this.nplayer[0] = null;
				}
			} else {
				if (this.nplayer[0] == null) {
					Fin_LoadMusic(index);
				} else if (this.nSoundIndex != index) {
					this.nplayer[0].deallocate();
					this.nplayer[0].close();
					this.nplayer[0] = null;
					Fin_LoadMusic(index);
				}
				if (this.nplayer[0].getState() == nplayer[0].STARTED) {
					VolumeControl volume = (VolumeControl) this.nplayer[0]
							.getControl("VolumeControl");
					if (volume != null) {
						switch (this.soundLevel) {
						case 1:
							volume.setLevel(20);
							break;
						case 2:
							volume.setLevel(40);
							break;
						case 3:
							volume.setLevel(60);
							break;
						case 4:
							volume.setLevel(80);
							break;
						}
					}
				} else {
					this.nSoundIndex = ((byte) index);
					this.nSoundCount = ((byte) count);
					this.nplayer[0].setLoopCount(count);
					this.nplayer[0].realize();
					VolumeControl volume = (VolumeControl) this.nplayer[0]
							.getControl("VolumeControl");
					if (volume != null) {
						switch (this.soundLevel) {
						case 1:
							volume.setLevel(20);
							break;
						case 2:
							volume.setLevel(40);
							break;
						case 3:
							volume.setLevel(60);
							break;
						case 4:
							volume.setLevel(80);
							break;
						}
					}
					this.nplayer[0].start();
				}
			}
		}
	}

	// 播放声音2:
	void playSound2(int index, int count) {
		// Starts the player in slot index - 20, which Fin_LoadMusic fills for indexes 21 to 26,
		// unless it is already playing; volume follows soundLevel as in playSound. Any exception,
		// including one from a slot never loaded, is printed and ignored.
		try {
			if (this.bSound) {
				if (this.nplayer[(index - 20)]
						.getState() == nplayer[(index - 20)].STARTED) {
					return;
				}

				this.nplayer[(index - 20)]
						.setLoopCount(count);
				this.nplayer[(index - 20)]
						.realize();
				VolumeControl volume = (VolumeControl) this.nplayer[(index - 20)]
						.getControl("VolumeControl");
				if (volume != null) {
					switch (this.soundLevel) {
					case 1:
						volume.setLevel(20);
						break;
					case 2:
						volume.setLevel(40);
						break;
					case 3:
						volume.setLevel(60);
						break;
					case 4:
						volume.setLevel(80);
						break;
					}
				}
				this.nplayer[(index - 20)].start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the drag end point unless resetPoint freezes it; runLoop compares it with the start
	 * point. The tap point follows the finger only while nPoint marks it as down.
	 */
	public void pointerDragged(float x, float y) {
		if (!resetPoint) {
			nEndPointX = (short) x;
			nEndPointY = (short) y;
		}
		if (nPoint <= 0) {
			Log.d("dragged", "nPoint=0");
		} else {
			this.nPointX = (short) x;
			this.nPointY = (short) y;
		}
	}

	/**
	 * Treats taps on two small boxes at the bottom centre as scroll arrows: the left one presses
	 * and releases up when not at the top, the right one presses and releases down while below
	 * nMaxH.
	 */
	void pointerMessage(int px, int py) {
		int mx = decWidth / 2;
		if (this.nOffset > 0) {
			int[] nRect = { mx - 8, decHeight - 8, mx - 1, decHeight };
			if (isInRect(nRect, px, py)) {
				keyPressed(KEY_UP_ARROW);
				keyReleased(KEY_UP_ARROW);
			}
		}
		if (this.nOffset + 1 < this.nMaxH) {
			int[] nRect = { mx + 1, decHeight - 16, mx + 8, decHeight };
			if (isInRect(nRect, px, py)) {
				keyPressed(KEY_DOWN_ARROW);
				keyReleased(KEY_DOWN_ARROW);
			}
		}
	}

	public short nEndPointY = 0, nStartPointX, nStartPointY;
	/**
	 * 1 while a finger is down and 0 after release; getPointer keeps repeating the tap only while
	 * it is 1.
	 */
	private short nPoint = 0;
	public int currentPoint = 0;
	public boolean resetPoint = false;
	/**
	 * Hit boxes: each row holds left, top, right and bottom in design coordinates plus an id; id 0
	 * disables the row, and PointerArea returns the first enabled row containing the tap.
	 */
	public int[][] pointerRect = new int[19][5];

	/**
	 * Records the tap in screen pixels. While paused, a tap inside the scaled screen sets
	 * KEY_PAUSE and Fin_turnStatus resumes and clears input. Otherwise the drag start and end
	 * reset to this point unless resetPoint is set, and the finger is marked down.
	 */
	public void pointerPressed(float x, float y) {
		this.nPointX = (short) x;
		this.nPointY = (short) y;
		if (nStatus == STPause) {
			int[] screenRect = { 0, 0, decWidth, decHeight };
			if (isInRect(screenRect, nPointX, nPointY)) {
				nKey = KEY_PAUSE;
			}
			Fin_turnStatus(nKey);
		} else {
			if (!resetPoint) {
				nStartPointX = nEndPointX = (short) x;
				nStartPointY = nEndPointY = (short) y;
			}
			nPoint = 1;
		}
	}

	/**
	 * Marks the finger up and zeroes the drag points but keeps nPointX and nPointY, so a quick tap
	 * is still delivered by the next getPointer.
	 */
	public void pointerReleased(float x, float y) {
		Log.d("released", "nPoint=0");
		nPoint = 0;
		resetPoint = false;
		MainDisp.isDragged = false;
		nEndPointX = nStartPointX = nEndPointY = nStartPointY = 0;
	}

	/**
	 * Switches swap group indexB to variant indexA: one image reference moves from the old variant
	 * to the new one, then a mode 2 sweep unloads and loads images. bDrawLoad is cleared during
	 * the sweep so it neither shows progress nor repaints. drawImg then draws the new variant in
	 * place of the base image.
	 */
	public void replaceUI(int indexB, int indexA) {
		if (this.huanImageId != null) {
			int indexs = this.huanImageId[indexB][this.huanImageIndex[indexB]];
			int newindexs = this.huanImageId[indexB][indexA];
			this.nImgCount[indexs] = ((byte) (this.nImgCount[indexs] - 1));
			this.nImgCount[newindexs] = ((byte) (this.nImgCount[newindexs] + 1));
			this.huanImageIndex[indexB] = ((short) indexA);
			this.bDrawLoad = false;
			resetDib(null, null, 2);
			this.bDrawLoad = true;
		}
	}

	/**
	 * Reads data set indexA from its offset in resDataSets.bin: [0] lenA column titles, [1] lenA
	 * packed column descriptors, then for each of lenB records a String[strLen] and an
	 * int[intLen], so record r sits at 2r + 2 and 2r + 3 as vecGetSetData expects. Errors are
	 * printed and leave the vector partly filled; the result is true in every case.
	 */
	boolean resLoadData(int indexA, Vector endvector) {
		endvector.removeAllElements();
		DataInputStream dis = new DataInputStream(getClass()
				.getResourceAsStream(this.strDataSets));
		try {
			dis.skip(this.nResPos[1][indexA]);
			int lenA = dis.readShort();
			int lenB = dis.readShort();
			String[] strTitle = (String[]) loadData(dis, lenA, 0);
			int[] nTitle = (int[]) loadData(dis, lenA, 1);
			endvector.addElement(strTitle);
			endvector.addElement(nTitle);
			int strLen = dis.readShort();
			int intLen = dis.readShort();
			for (int i = 0; i < lenB; i++) {
				String[] strData = new String[strLen];
				for (int j = 0; j < strLen; j++) {
					strData[j] = dis.readUTF();
				}
				endvector.addElement(strData);
				int[] nData = new int[intLen];
				for (int j = 0; j < intLen; j++) {
					nData[j] = dis.readInt();
				}
				endvector.addElement(nData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;	
	}

	/**
	 * Loads map indexA from /assets/resmap<indexA>.bin into game. The old map is released first
	 * without a sweep, the new map's pieces are counted, and the sweep at the end (mode 3 when
	 * bClear) unloads only what neither map uses. Returns false only for an index outside
	 * nResPos[5]; read errors are printed and still return true.
	 */
	boolean resLoadMap(int indexA, Games game, boolean bClear) {
		this.nMap = indexA;
		freeMap(game);
		freeImg();
		this.nLoadPecent = -1;
		if ((this.nResPos[5] == null) || (indexA < 0)
				|| (indexA >= this.nResPos[5].length)) {
			return false;
		}
		String strMap = "/assets/resmap" + indexA + ".bin";
		// Past the logo status, a random tip is chosen and the overlay starts at 10 percent.
		if (this.nStatus >= 1) {
			this.TipsNum = (byte) MainDisp.game.getRand(8);
			this.nLoadPecent = 10;
		}
		DataInputStream dis = new DataInputStream(getClass()
				.getResourceAsStream(strMap));
		try {
			game.strName = dis.readUTF();
			game.dibInfo = ((short[]) loadData(dis, 0, 2));
			game.frameInfo = ((short[]) loadData(dis, 0, 2));
			String[] strInfo = (String[]) loadData(dis, 0, 0);
			int[] ix = (int[]) loadData(dis, 0, 1);
			game.mapInfo = new byte[12];
			dis.read(game.mapInfo);
			// The mask table always has 5 ints and is read without a count.
			game.nMask = ((int[]) loadData(dis, 5, 1));
			int i = dis.readShort();
			if (i > 0) {
				game.mapItem = ((short[]) loadData(dis, i * 2, 2));
			}
			for (int n = 0; n < 2; n++) {
				i = dis.readShort();
				game.nObjItem[n] = new short[i];
				for (int k = 0; k < i; k++) {
					game.nObjItem[n][k] = dis.readShort();
				}
			}
			i = dis.readShort();
			// Index 0 of the item tables is the pair read near the start of the file; the counted
			// tables fill indexes 1 to i.
			game.strItemInfo = new String[i + 1][];
			game.nItemInfo = new int[i + 1][];
			game.strItemInfo[0] = strInfo;
			game.nItemInfo[0] = ix;
			for (int k = 0; k < i; k++) {
				game.strItemInfo[k + 1] = ((String[]) loadData(dis, 0, 0));
				game.nItemInfo[k + 1] = ((int[]) loadData(dis, 0, 1));
			}
			// Grid width and height are single bytes taken as unsigned, so a stored -1 means 255.
			i = dis.readByte();
			int j = dis.readByte();
			if (i < 0) {
				i += 256;
			}
			if (j < 0) {
				j += 256;
			}
			game.nMapData = new int[j][];
			for (int k = 0; k < j; k++) {
				game.nMapData[k] = ((int[]) loadData(dis, i, 1));
			}
			// Derived sizes: [8] = mapInfo[6] * width + mapInfo[9] * height and [9] = mapInfo[8] *
			// height + mapInfo[7] * width, then the grid width and height. Example: mapInfo[6] 32,
			// mapInfo[9] 0 and width 20 give 640.
			game.nWorkData[8] = ((short) (game.mapInfo[6] * i + game.mapInfo[9]
					* j));
			game.nWorkData[9] = ((short) (game.mapInfo[8] * j + game.mapInfo[7]
					* i));
			game.nWorkData[10] = ((short) i);
			game.nWorkData[11] = ((short) j);

			dis.close();
			Fin_LoadData();
			resetDib(game.dibInfo, game.frameInfo, bClear ? 3 : 1);
			if (this.nLoadPecent != -1) {
				this.nLoadPecent = 100;
				nLoadPecent = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads a raw blob from resFiles.bin at offset nResPos[2][indexA]; its size is a signed short,
	 * so at most 32767 bytes. Returns null when reading fails before the array exists.
	 */
	byte[] resLoadRes(int indexA) {
		DataInputStream dis = new DataInputStream(getClass()
				.getResourceAsStream(this.strFiles));
		byte[] data = null;
		try {
			dis.skip(this.nResPos[2][indexA]);
			int size = dis.readShort();
			data = new byte[size];
			dis.read(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * For each map, reads only far enough to learn how many item tables it has and sets
	 * game.nNPCStatus[map] to that count plus one entries, all 1. The skipped fields must keep the
	 * same order and sizes as in resLoadMap. Runs only when repeat is true and the map list
	 * exists.
	 */
	void resLoadTri(boolean repeat) {
		if ((this.nResPos[5] == null) || (!repeat)) {
			return;
		}
		for (int index = 0; index < this.nResPos[5].length; index++) {
			String strMap = "/assets/resmap" + index + ".bin";
			DataInputStream dis = new DataInputStream(getClass()
					.getResourceAsStream(strMap));
			try {
				dis.readUTF();
				int i = 0;
				loadData(dis, 0, 2);
				loadData(dis, 0, 2);
				loadData(dis, 0, 0);
				loadData(dis, 0, 1);
				loadData(dis, 12, 3);
				loadData(dis, 5, 1);
				i = dis.readShort();
				if (i > 0) {
					loadData(dis, i * 2, 2);
				}
				for (int n = 0; n < 2; n++) {
					i = dis.readShort();
					for (int k = 0; k < i; k++) {
						dis.readShort();
					}
				}
				i = dis.readShort();
				this.game.nNPCStatus[index] = new byte[i + 1];
				for (int j = 0; j < this.game.nNPCStatus[index].length; j++) {
					this.game.nNPCStatus[index][j] = 1;
				}

				dis.close();
			} catch (Exception e) {
				try {
					e.printStackTrace();
					dis.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces endvector with UI set indexA from resUI.bin, releasing the old contents first with
	 * mode 0. The set is stored as [0] draw ids, [1] frame list, [2] frame ids. bFast picks mode
	 * 3, loading images now, over mode 1, which only counts them until a later sweep. Each load
	 * adds 5 to the shown percentage while that stays under 100.
	 */
	boolean resLoadUI(int indexA, Vector endvector, boolean bFast) {
		freeUI(endvector, 0);

		DataInputStream dis = new DataInputStream(getClass()
				.getResourceAsStream(this.strUIResource));
		short[] nDraw = null;
		short[] nFrame = null;
		try {
			dis.skip(this.nResPos[4][indexA]);
			nDraw = ((short[]) loadData(dis, 0, 2));
			nFrame = ((short[]) loadData(dis, 0, 2));
			short[] nUseful = (short[]) loadData(dis, 0, 2);

			endvector.addElement(nDraw);
			endvector.addElement(nUseful);
			endvector.addElement(nFrame);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if ((this.nStatus >= 1) && (this.bDrawLoad)
					&& (this.nLoadPecent + 5 < 100)) {
				this.nLoadPecent = (byte) (this.nLoadPecent + 5);
			}
			dis.close();
			resetDib(nDraw, nFrame, bFast ? 3 : 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reference counts images and frames. Bit 0 of mode picks the direction: when set, every valid
	 * id in nDraw and nFrame gains one reference, and when clear, each loses one. Bit 1 then frees
	 * every slot whose count is 0 or less and loads every slot that is counted but still null.
	 * Mode 1 only counts, mode 3 counts and loads, mode 2 only frees and loads, and mode 0 only
	 * decrements.
	 */
	void resetDib(short[] nDraw, short[] nFrame, int mode) {
		if (nDraw != null) {
			int j;
			for (j = 0; j < nDraw.length; j++) {
				if ((nDraw[j] >= 0) && (nDraw[j] < this.drawImg.length)) {
					if ((mode & 0x1) != 0) {
						this.nImgCount[nDraw[j]]++;
					} else {
						this.nImgCount[nDraw[j]]--;
					}
				}
			}
		}

		if (nFrame != null) {
			for (int j = 0; j < nFrame.length; j++) {
				if ((nFrame[j] >= 0) && (nFrame[j] < this.nFramePos.length)) {
					if ((mode & 0x1) != 0) {
						nFramCount[nFrame[j]]++;
					} else {
						nFramCount[nFrame[j]]--;
					}
				}
			}
		}

		if ((mode & 0x2) != 0) {
			int indexA = 0;
			// Frames with no references are dropped at once; frames still referenced but not
			// loaded are counted, so the file is opened only when something is missing.
			for (int k = 0; k < nFramCount.length; k++) {
				if (nFramCount[k] <= 0) {
					this.nFramePos[k] = null;
				} else if (this.nFramePos[k] == null) {
					indexA++;
				}
			}

			if (indexA > 0) {
				try {
					DataInputStream dis = new DataInputStream(getClass()
							.getResourceAsStream(this.resFrame));
					// Frames are read in one pass: after skipping to the first frame's offset,
					// each wanted frame is read, which leaves the stream at the next frame, and
					// each unwanted one is skipped by the gap to the next offset. This needs
					// ascending offsets in nResPos[6] whose gaps equal each frame's stored size.
					dis.skipBytes(this.nResPos[6][0]);
					indexA = 0;
					for (int k = 0; k < nFramCount.length; k++) {
						if ((nFramCount[k] > 0) && (this.nFramePos[k] == null)) {
							this.nFramePos[k] = ((int[]) loadData(dis, 0, 1));
							indexA++;
						} else {
							if (k + 1 < nFramCount.length) {
								dis.skipBytes(this.nResPos[6][(k + 1)]
										- this.nResPos[6][k]);
							}
						}
					}
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			indexA = 0;

			for (int k = 0; k < this.nImgCount.length; k++) {
				if (this.nImgCount[k] <= 0) {
					this.drawImg[k] = null;
				} else if (this.drawImg[k] == null) {
					indexA++;
				}
			}

			// Images load from /<k>.png. Progress covers the span above the current percentage:
			// with nLoadPecent 10 and 4 images, indexB is 90 and the bar shows 32, 55, 77 and 100
			// after each image, repainting each time.
			if (indexA > 0) {
				if ((this.nStatus >= 1) && (this.nLoadPecent <= 0)
						&& (this.bDrawLoad)) {
					this.nLoadPecent = 10;
				}
				int indexB = 100 - this.nLoadPecent;
				int indexC = 0;
				try {
					for (int k = 0; k < this.nImgCount.length; k++) {
						if ((this.nImgCount[k] > 0) && (this.drawImg[k] == null)) {
							this.drawImg[k] = Image.createImage("/" + k + ".png");
							indexC++;
							if ((this.nStatus >= 1) && (this.bDrawLoad)) {
								this.nLoadPecent = ((byte) (100 - indexB + indexB
										* indexC / indexA));
								update();
							}
						}
					}
					if ((this.nLoadPecent >= 0) && (this.bDrawLoad)
							&& (!this.BIsLoading)) {
						this.nLoadPecent = -1;
					}
					this.nLoadPecent = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// UI主控============================================================
	@Override
	public void run() {
		// Thread body. A logo phase of 100 ticks only repaints; then it loads the menu, animation,
		// loading and start-menu UI sets, builds Games and RMSMg, loads settings and preselects
		// nOffset from soundLevel, with STMusic as the status and initGame set.
		bLoadShow = false;
		this.nTimer = 100;

		bitmap = BitmapFactory.decodeResource(GameActivity.getInstance()
				.getResources(),R.drawable.logo);
		while (this.nTimer > 0) {
			this.nTimer -= 1;
			nLogoTime++;
			if (this.nTimer <= 0) {
				bitmap = null;
				break;
			}
			update();
		}
		resLoadUI(2, this.uiMenu, false);
		this.nStatus = STStart;
		this.startCover = 1;
		System.gc();
		this.bLoadShow = true;
		resLoadUI(0, this.uiAnimation, false);
		resLoadUI(9, this.uiLoading, false);
		resLoadUI(4, this.uiStartMenuA, true);
		clearKey();
		clearPointer();
		this.nStatus = STMusic;
		logo1 = null;
		logo2 = null;
		logo3 = null;
		int i = this.nResPos[5] != null ? this.nResPos[5].length : 0;

		this.game = new Games(this, i);
		this.Rms = new RMSMg(this.game);
		this.Rms.Fin_init();
		this.Rms.loadSetting();
		this.nOffset = this.soundLevel;
		this.initGame = true;
		try {
			long currenttime = System.currentTimeMillis();
			// Main loop, one pass per tick of at least 50 ms: poll input, then unless asleep step
			// the world and repaint, then sleep for what is left of the 50 ms. nTimer counts ticks
			// and drives blinking and arrow motion.
			while (!this.bStopThread) {
				updateKeyStates();

				// While paused only input is polled, so a key or tap can still resume.
				if (bSleepThread == true) {
					sleep(50);
				} else {
					updateWorld();
					update();
				}
				long nowTime = System.currentTimeMillis();
				if (nowTime - currenttime < 50L) {
					Thread.sleep(50L - (nowTime - currenttime));
				}
				currenttime = System.currentTimeMillis();

				this.nTimer += 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Input for scrolling text screens, where len is the largest scroll offset. A back box in slot
	 * 3 maps to KEY_SOFTKEY2. A drag of more than nLineH becomes one arrow step and restarts from
	 * the current point; dragging down gives KEY_UP_ARROW, so the text follows the finger. Arrows
	 * move nOffset without wrap, and back or clear sets PressKey so updateWorld returns to
	 * nOldStatus, with a full redraw requested.
	 */
	public void runLoop(int len, int keys, int pointer) {
		this.nMaxH = ((short) len);
		setPointerRect(3,decWidth-100,decHeight-50,100,50,KEY_SOFTKEY2);
		if (pointer != 0)
			keys = PointerArea(pointer >> 16, pointer & 0xffff);
		if (nEndPointY > nStartPointY + this.nLineH) {
			keys = KEY_UP_ARROW;
			nStartPointY = nEndPointY;
		} else if (nEndPointY < nStartPointY - this.nLineH) {
			keys = KEY_DOWN_ARROW;
			nStartPointY = nEndPointY;
		}
		if (keys != 0) {
			this.nOffset = runLRUD(this.nOffset, len, keys, 2);
			switch (keys) {
			case KEY_CLEAR:
			case KEY_SOFTKEY2:
				this.PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 0x7f;
			}
		}
	}

	/**
	 * Input for the settings screen. A tap first picks a row through a 3 by 1 grid of 60-high
	 * cells starting at y 60, then places left and right arrow boxes beside that row. Rows move
	 * with wrap; in row 0 left and right toggle sound between 0 and 1, and in rows 1 and 2 they
	 * step 0 to 9 with wrap, giving auto-drink values 0 to 90. Settings are saved after every
	 * handled key.
	 */
	public void runOption(int keys, int pointer) {
		setPointerRect(1,decWidth-100,decHeight-50,100,50,KEY_SOFTKEY2);
		if (pointer != 0) {
			int mx = pointer >> 16;
			int my = pointer & 0xffff;
			PointerArea(mx, my);
			int getnNum = getPointerNum(mx, my, 3, 1, decWidth / 2 - 100, 60,
					200, 60, 0, 0);
			if (getnNum != -1) {
				this.nOffsetY = (short) getnNum;
			}
			setPointerRect(2,decWidth/2-80,nOffsetY*60+50,100,50,KEY_LEFT_ARROW);
			setPointerRect(3,decWidth/2+60,nOffsetY*60+50,100,50,KEY_RIGHT_ARROW);
			keys = PointerArea(mx, my);
		}
		if (keys != 0) {
			this.nOffsetY = runLRUD(this.nOffsetY, 3, keys, 6);
			switch (this.nOffsetY) {
			case 0:
				this.nOffsetX1 = runLRUD(this.nOffsetX1, 2, keys, 5);
				this.soundLevel = ((byte) this.nOffsetX1);
				if (this.soundLevel > 0) {
					this.savedSoundLevel = this.soundLevel;
					this.bSound = true;
					// Turning sound on restarts the title track when the screen was opened from
					// the start menu, or the current map's track in play. Turning it off sets
					// bSound just long enough for playSound(-1) to close the player.
					if (this.nOldStatus == STMenu) {
						playSound(0, -1);
					} else {
						playSound(this.sound[this.game.TollGate], -1);
					}
				} else {
					this.savedSoundLevel = this.soundLevel;
					this.bSound = true;
					playSound(-1, -1);
					this.bSound = false;
				}
				break;
			case 1:
				this.nOffsetX2 = runLRUD(this.nOffsetX2, 10, keys, 5);
				this.game.AutoDrink[0] = ((byte) (nOffsetX2 * 10));
				break;
			case 2:
				this.nOffsetX3 = runLRUD(this.nOffsetX3, 10, keys, 5);
				this.game.AutoDrink[1] = ((byte) (nOffsetX3 * 10));
				break;
			}

			this.Rms = new RMSMg(this.game);
			this.Rms.saveSetting();
			this.Rms = null;

			clearKey();
			clearPointer();
			switch (keys) {
			case KEY_CLEAR:
			case KEY_SOFTKEY2:
				this.PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 0x7f;
			}
		}
	}

	/**
	 * color is 0xRRGGBB, and delta is added to each channel with the result kept in 0 to 255.
	 * 0x808080 with delta 100 gives 228 per channel; with delta -200, it gives 0.
	 */
	void setColor(Graphics g, int color, int delta) {
		int[] rgb = new int[3];
		for (int k = 0; k < 3; k++) {
			rgb[k] = (color >> k * 8 & 0xFF);
			rgb[k] += delta;
			rgb[k] = Math.min(255, Math.max(0, rgb[k]));
		}
		g.setColor(rgb[2], rgb[1], rgb[0]);
	}

	void setPointerRect(int index, int PX, int PY, int PW, int PH, int AreaID) {
		this.pointerRect[index][0] = PX;
		this.pointerRect[index][1] = PY;
		this.pointerRect[index][2] = (PX + PW);
		this.pointerRect[index][3] = (PY + PH);
		this.pointerRect[index][4] = AreaID;
	}

	/**
	 * Called on return to the foreground: wakes the loop, clears sms_canvas, requests a full
	 * redraw (127) and restarts the music player when one exists. The status stays STPause until a
	 * key or tap goes through Fin_turnStatus.
	 */
	public void showNotify() {
		this.bSleepThread = false;
		this.sms_canvas = false;
		if (this.game != null) {
			this.game.bUpdate = 127;
		}
		if ((this.bSound) && (this.nplayer[0] != null)) {
			this.nplayer[0].start();
		}
	}

	void sleep(int sTime) {
		try {
			Thread.sleep(sTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps text into lines no wider than maxWidth. '\n' and '$' always break, and consecutive
	 * breaks produce empty lines. When bMeasure is true, the full running string is measured.
	 * Otherwise each char 1 to 125 counts its width plus 2, and any other char counts the font
	 * height. With clear set, '&', '|' and the char after '&' do not count toward width.
	 * firstExtra is extra width on the first line only.
	 */
	String[] splitString(String str,int maxWidth, boolean clear, int firstExtra, boolean bMeasure) {
		Vector nStrInfo = new Vector();
		int length = str.length();
		String sExpr = "";
		int lineWidth = 0;
		int skipWidth = 0; // 只计算&|等得宽度
		for (int i = 0; i < length; i++) {
			char ch = str.charAt(i);
			if ((ch == '\n') || (ch == '$')) {
				lineWidth = 0;
				nStrInfo.addElement(sExpr);
				sExpr = "";
			} else {
				if (clear
						&& ((ch == '&') || (ch == '|') || ((i > 0) && (str
								.charAt(i - 1) == '&')))) {
					skipWidth += this.font.stringWidth(String.valueOf(ch));
				}
				String sTemp = sExpr + ch;
				int width;
				if (bMeasure) {
					width = this.font.stringWidth(sTemp) - skipWidth + firstExtra;
					if (width >= maxWidth) {
						nStrInfo.addElement(sExpr);
						sExpr = "" + ch;
						skipWidth = 0;
						firstExtra = 0;
					} else {
						sExpr = sTemp;
					}
				} else {
					// Example with bMeasure false, maxWidth 100 and font height 16: six wide
					// characters make 96, and the seventh would reach 112, so it starts the next
					// line. A single character wider than maxWidth still gets its own line.
					if ((ch > 0) && (ch < 126)) {
						width = this.font.charWidth(ch) + 2;
					} else {
						width = this.font.getHeight();
					}
					lineWidth += width;
					if (lineWidth - skipWidth + firstExtra >= maxWidth) {
						nStrInfo.addElement(sExpr);
						sExpr = "" + ch;
						skipWidth = 0;
						firstExtra = 0;
						lineWidth = width;
					} else {
						sExpr = sTemp;
					}
				}
			}
		}
		if (sExpr.length() > 0) {
			nStrInfo.addElement(sExpr);
		}
		String[] sExprs = new String[nStrInfo.size()];
		for (int i = 0; i < nStrInfo.size(); i++) {
			sExprs[i] = ((String) nStrInfo.elementAt(i));
		}
		nStrInfo.removeAllElements();
		return sExprs;
	}

	/**
	 * Asks the surface view's game thread to repaint; resetDib also calls it while loading so
	 * progress shows.
	 */
	void update() {
		GameActivity.getInstance().gameSurfaceView.gameThread.repaint();
	}

	/**
	 * Reads one key and one packed tap per tick and hands them to the handler for the current
	 * status. Handlers mostly set PressKey or move offsets; updateWorld, called right after in
	 * run(), makes the state changes.
	 */
	public void updateKeyStates() {
		int keyState = getKey();
		int iState = 0;
		int nArea = 0;
		iState = getPointer();
		switch (this.nStatus) {
		case MOption:// 游戏设置
			runOption(keyState, iState);
			break;
		case MHelp:// 游戏帮助
			// Largest scroll offset: wrapped lines plus 5 minus the lines that fit, floored at 0.
			// Example: 40 lines, decHeight 800 and nLineH 20 give 5.
			nArea = this.strHelp.length + 5 - decHeight / this.nLineH;
			runLoop(nArea >= 0 ? nArea : 0, keyState, iState);
			break;
		case MAbout:// 关于
			nArea = this.strAbout.length + 5 - decHeight / this.nLineH;
			runLoop(nArea >= 0 ? nArea : 0, keyState, iState);
			break;
		case STMenu:// 起始菜单
			// Menu text comes from table 0 or 11 depending on MainMIDlet.MoreGame, split into
			// lines, with at most 3 rows.
			this.nOffset = getMenu(
					splitString(
							this.strGameData[MainMIDlet.MoreGame ? 0 : 11],
							'\n'),
							3,
							-1,
							decHeight - (3 * this.nLineH)-10,
							false,
							keyState, iState);
			if (iState != 0) {
				keyState = PointerArea(iState>>16, iState&0xffff);
			}

			if (keyState != 0) {
				clearKey();
				clearPointer();
			}
			clearKey();
			clearPointer();
			break;
		case STRun:// 游戏中
			// Tutorials are scripted by tick: each active guide advances its counter every tick
			// and at multiples of nBasicOperateTime (10) shows a hint, injects a key or both; on
			// ticks matching no step it forces keyState to 0, so player keys are ignored between
			// steps. Example: the skill guide alerts at 10, injects KEY_SOFTKEY1 at 20 and
			// KEY_SOFTKEY2 at 30 and 40, and ends with KEY_SOFTKEY2 at 50. A later guide overrides
			// an earlier one's key.
			if (game.player.SkillGuide) {
				if (game.player.SkillGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入技能菜单",
							null, 2);
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("选择技能",
							null, 2);
					keyState = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("打开详细菜单，可以进行加点和设置快捷键",
							null, 2);
					keyState = KEY_SOFTKEY2;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 4) {
					keyState = KEY_SOFTKEY2;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 5) {
					game.player.SkillGuide = false;
					keyState = KEY_SOFTKEY2;
				} else {
					keyState = 0;
				}
				game.player.SkillGuideTime++;
			}

			if (game.player.CombineGuide) {
				if (game.player.CombineGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入合成菜单",
							null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 2) {
					keyState = KEY_NUM8;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("选中想合成的装备",
							null, 2);
					keyState = KEY_SOFTKEY1;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("打开详细菜单，选择合成",
							null, 2);
					keyState = KEY_NUM7;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 5) {
					game.player.CombineGuide = false;
					keyState = KEY_SOFTKEY2;
				} else {
					keyState = 0;
				}
				game.player.CombineGuideTime++;
			}

			if (game.player.EquipGuide) {
				if (game.player.EquipGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入物品菜单",
							null, 2);
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 2) {
					keyState = KEY_NUM8;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("选中装备",
							null, 2);
					keyState = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("打开详细菜单，选择装备",
							null, 2);
					keyState = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 5) {
					game.player.EquipGuide = false;
					keyState = KEY_SOFTKEY2;
				} else {
					keyState = 0;
				}
				game.player.EquipGuideTime++;
			}

			// The enchant and refine guides do nothing on tick 10 itself, so the key read on that
			// tick passes through unchanged.
			if (game.player.FMGuide) {
				if (game.player.FMGuideTime != nBasicOperateTime) {
					if (game.player.FMGuideTime == nBasicOperateTime * 2) {
						Dialog.getInstance(game).alert("进入物品菜单，选择武器",
								null, 2);
						keyState = KEY_SOFTKEY1;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 3) {
						Dialog.getInstance(game).alert("打开详细菜单，选择附魔",
								null, 2);
						keyState = KEY_NUM8;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 4) {
						keyState = KEY_NUM8;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 5) {
						keyState = KEY_SOFTKEY1;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 6) {
						keyState = KEY_SOFTKEY1;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 7) {
						Dialog.getInstance(game).alert("选择卷轴，确认",
								null, 2);
						keyState = KEY_SOFTKEY1;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 8) {
						keyState = KEY_SOFTKEY2;
					} else if (game.player.FMGuideTime == nBasicOperateTime * 9) {
						game.player.FMGuide = false;
						keyState = KEY_SOFTKEY2;
					} else {
						keyState = 0;
					}
				}
				game.player.FMGuideTime++;
			}

			if (game.player.JingLianGuide) {
				if (game.player.JingLianGuideTime != nBasicOperateTime) {
					if (game.player.JingLianGuideTime == nBasicOperateTime * 2) {
						Dialog.getInstance(game).alert("进入物品菜单，选择某件装备",
								null, 2);
						keyState = KEY_SOFTKEY1;
					} else if (game.player.JingLianGuideTime == nBasicOperateTime * 3) {
						Dialog.getInstance(game).alert("打开详细菜单，选择精炼",
								null, 2);
						keyState = KEY_SOFTKEY1;
					} else if (game.player.JingLianGuideTime == nBasicOperateTime * 4) {
						Dialog.getInstance(game).alert("选择精炼石，确认",
								null, 2);
						keyState = KEY_SOFTKEY1;
					} else if (game.player.JingLianGuideTime == nBasicOperateTime * 5) {
						keyState = KEY_SOFTKEY2;
					} else if (game.player.JingLianGuideTime == nBasicOperateTime * 6) {
						game.player.JingLianGuide = false;
						keyState = KEY_SOFTKEY2;
					} else {
						keyState = 0;
					}
				}
				game.player.JingLianGuideTime++;
			}

			if (game.player.StatusGuide) {
				if (game.player.StatusGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入属性菜单",
							null, 2);
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("可选择4属性进行加点",
							null, 2);
					keyState = KEY_NUM8;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 3) {
					keyState = KEY_NUM8;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 4) {
					keyState = KEY_NUM2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 5) {
					keyState = KEY_NUM2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 6) {
					keyState = KEY_SOFTKEY2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 7) {
					game.player.StatusGuide = false;
					keyState = KEY_SOFTKEY2;
				} else {
					keyState = 0;
				}
				game.player.StatusGuideTime++;
			}

			if (game.player.PetJJCGuide) {
				if (game.player.PetJJCGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("这里是可以挑战的怪物名字",
							null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("这里是挑战需要的金币",
							null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("每次打赢都可以获得一定奖励",
							null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game)
							.alert("下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果",
									null, 2);
					game.player.PetJJCGuide = false;
					keyState = KEY_SOFTKEY1;
				} else {
					keyState = 0;
				}
				game.player.PetJJCGuideTime++;
			}

			if (game.player.PetGuide) {
				if (game.player.PetGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入宠物菜单",
							null, 2);
				} else if (game.player.PetGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("这里可以召唤或者解散宠物",
							null, 2);
					keyState = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 3) {
					keyState = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("这里可选择宠物4属性，进行加点",
							null, 2);
					keyState = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 5) {
					game.player.PetGuide = false;
					keyState = KEY_SOFTKEY2;
				} else {
					keyState = 0;
				}
				game.player.PetGuideTime++;
			}

			// When game.run returns true, play is left: the map, buffers, dialog, player and
			// play-time data are released, magic positions are reset, the title music restarts and
			// the start menu sets are reloaded.
			if (this.game.run(keyState, iState)) {
				this.nStatus = STMenu;
				GrayScreen = false;
				freeMap(this.game);
				if (this.game.bufferMap != null) {
					this.game.bufferMap = null;
				}
				if (game.miniMapBuffer1 != null) {
					game.miniMapBuffer1 = null;
				}

				if (game.miniMapBuffer2 != null) {
					game.miniMapBuffer2 = null;
				}

				Dialog.getInstance(game).freeDialog();
				this.game.player = null;
				for (int i = 0; i < this.game.gamesData.magics.size(); i++) {
					((Magic) this.game.gamesData.magics.elementAt(i)).nPos[3] = -1;
				}
				Fin_freeData();
				GameUI.nDrawClass = -1;
				this.game.TollGate = -1;
				playSound(0, -1);
				resLoadUI(4, this.uiStartMenuA, false);
				resLoadUI(1, this.uiImg, true);
				break;
			}

			if ((keyState == 0) || (this.game.isMenuHide())) {
				break;
			}
			// Soft keys open the status or shop screens only while nKey is non-zero, so a key
			// injected by a guide with no real key pending reaches game.run but does not open
			// them.
			switch (keyState) {
			case KEY_MENU:
			case KEY_SOFTKEY1:
				if (this.nKey != 0) {
					this.game.getSetStatus(0, Games.GS_NPCSTATUS, true);
					this.game.nother.removeAllElements();
					this.game.nother.trimToSize();
					this.nSaveStatus = Games.GS_RUN;
					this.game.player.GetsetGameTimer(true);
				}
				clearKey();
				clearPointer();
				break;
			case KEY_SOFTKEY2:
				if ((this.nKey != 0) && (!this.ShopOpen)) {
					Dialog.getInstance(game).alert("游戏商城尚未开放。", null,
							2);
				} else if (this.nKey != 0) {
					UI_SMS.returnStatus = 1;
					this.game.getSetStatus(0, Games.GS_NPCSMS, true);
					this.game.nother.removeAllElements();
					this.game.nother.trimToSize();
					this.nSaveStatus = Games.GS_RUN;
					this.game.player.GetsetGameTimer(true);
				}
				clearKey();
				clearPointer();
				break;
			}
			break;
		case STRms:// 储存存档
			// The save/load screen handles its own input; RmsSave tells it whether it saves or
			// loads.
			this.Rms.runkey(this.RmsSave, keyState, iState);
			break;
		case STDialogue:// 对话
			break;
		case STLink:// 联运
			// Link screen: on the first image music is stopped, soft key 1 moves to the second
			// image and soft key 2 returns to the start menu, restoring sound from
			// savedSoundLevel. On the second image either soft key quits.
			switch (this.num) {
			case 0:
				bSound = true;
				playSound(-1, -1);
				bSound = false;
				if (keyState == KEY_SOFTKEY1) {
					try {
						lastImg = Image.createImage("/logo/last.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					exitImg = null;
					System.gc();
					num = 1;
					clearKey();
					clearPointer();
				}
				if (keyState == KEY_SOFTKEY2) {
					link_show = false;
					exitImg = null;
					System.gc();
					clearKey();
					clearPointer();
					if (savedSoundLevel > 0) {
						bSound = true;
						soundLevel = (byte) savedSoundLevel;
						playSound(0, -1);
					} else {
						bSound = false;
					}
					this.nStatus = STMenu;
				}
				break;
			case 1:
				if (keyState == KEY_SOFTKEY1) {
					MainMIDlet.quitApp();
					clearKey();
					clearPointer();
				}
				if (keyState == KEY_SOFTKEY2) {
					MainMIDlet.quitApp();
					clearKey();
					clearPointer();
				}
				break;
			}
			break;
		case STMusic:// 音乐
			// Volume screen boxes: left and right arrows beside the bar and a confirm box at the
			// bottom left; levels run 0 to 4 with wrap.
			setPointerRect(0,decWidth/2-100,decHeight/2-22,75,50,KEY_LEFT_ARROW);
			setPointerRect(1,decWidth/2+50,decHeight/2-22,75,50,KEY_RIGHT_ARROW);
			setPointerRect(2,0,decHeight-50,100,50,KEY_SOFTKEY1);
			if (iState != 0)
				keyState = PointerArea(iState >> 16, iState & 0xffff);
			if (keyState != 0) {
				this.nOffset = runLRUD(this.nOffset, 5, keyState, 5);
				clearKey();
				clearPointer();
				switch (keyState) {
				case KEY_SOFTKEY1:
				case KEY_SOFTKEY3:
				case KEY_NUM5:
					this.PressKey = true;
					clearKey();
					clearPointer();
					break;
				}
			}
			break;
		case STAnimation:// 动画
			// Ends the animation automatically on its last paint tick, the same as pressing skip.
			if (this.nAnimationTime == this.nAnimationLength * 3 - 1) {
				PressKey = true;
				clearKey();
				clearPointer();
			}
			setPointerRect(0,decWidth-100,decHeight-50,75,50,KEY_SOFTKEY2);

			if (iState != 0) {
				keyState = PointerArea(iState >> 16, iState & 0xffff);
			}

			switch (keyState) {
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Carries out the state changes that updateKeyStates requested through PressKey, then clears
	 * it. The cover image is released on any screen other than start or menu.
	 */
	public void updateWorld() {
		if ((nStatus != STMenu) && (nStatus != STStart)) {
			cover = null;
		}
		switch (this.nStatus) {
		case MOption:
			// Sub screens return to the screen that opened them and set nOffset to their own menu
			// id, so the cursor stays on that item.
			if (this.PressKey) {
				this.nStatus = this.nOldStatus;
				this.nOffset = MOption;
				this.PressKey = false;
			}
			break;
		case MHelp:
			if (this.PressKey) {
				this.nStatus = this.nOldStatus;
				this.nOffset = MHelp;
				this.PressKey = false;
			}
			break;
		case MAbout:
			if (this.PressKey) {
				this.nStatus = this.nOldStatus;
				this.nOffset = MAbout;
				this.PressKey = false;
			}
			break;
		case STMenu:
			if (this.PressKey) {
				doSelect(this.nOffset, 0);
				this.PressKey = false;
			}
			break;
		case STRms:
			if (this.PressKey) {
				this.PressKey = false;
				this.nStatus = this.nOldStatus;
				if (this.nOldStatus == STMenu) {
					this.nOffset = 1;
				}
				// After the load screen (RmsSave false), RMSMg's result decides: 2 starts a new
				// game, falling back to the title art if newGame fails, and 1 enters play and
				// reopens the in-game screen recorded in nSaveStatus when it is set.
				if (!this.RmsSave) {
					byte state = this.Rms.getResult();

					if (state == 2) {// 新游戏
						freeUI(this.uiImg, 0);
						freeUI(this.uiStartMenuA, 2);
						this.strMenu = null;
						System.gc();
						if (!this.game.newGame()) {
							resLoadUI(1, this.uiImg, true);
							break;
						}
						this.nStatus = STRun;
					} else if (state == 1) {// 读到存档
						freeUI(this.uiImg, 0);
						freeUI(this.uiStartMenuA, 2);
						this.strMenu = null;
						System.gc();
						this.nStatus = STRun;
						if (this.nSaveStatus != 0) {
							this.game.getSetStatus(0, this.nSaveStatus, true);
							GameUI.nDrawClass = -1;
							GameUI.nUIOldStatus = 0;
							GameUI.nUILayer = 1;
							this.game.nother.removeAllElements();
							clearKey();clearPointer();
							if (this.game.player != null) {
								this.game.player.GetsetGameTimer(false);
							}
						}
					}
				}
				this.Rms = null;
			}
			break;
		case STMusic:// 音乐
			// STMusic is handled on the first tick that sees it, without waiting for PressKey: at
			// start-up it wraps the help and about text once and frees the source strings, applies
			// nOffset as the sound level, and moves to the intro animation, or straight to the
			// menu when the animation has at most one frame.
			if (this.initGame) {
				this.Rms = null;
				startCover = 1;
				strHelp = splitString(
						this.strGameData[3],
						decWidth - 20, false, 0, true);
				strAbout = splitString(
						this.strGameData[12],
						decWidth - 20, false, 0, true);
				this.strGameData[3] = null;
				this.strGameData[12] = null;
			}
			if (nOffset == 0) {
				bSound = false;
				soundLevel = 0;
				savedSoundLevel = 0;
			} else {
				bSound = true;
				soundLevel = (byte) nOffset;
				savedSoundLevel = nOffset;
				playSound(0,-1);
			}
			nAnimationLength = ((short[]) uiAnimation.elementAt(1)).length;
			if (nAnimationLength <= 1) {
				nStatus = STMenu;
				freeUI(this.uiAnimation, 2);
			} else {
				nStatus = STAnimation;
			}
			if (!this.initGame) {
				nOffset = STMusic;
			} else {
				nOffset = 0;
			}
			this.PressKey = false;
			this.initGame = false;
			break;
		case STAnimation:
			if (this.PressKey) {
				this.PressKey = false;
				nStatus = STMenu;
				freeUI(this.uiAnimation, 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads or writes one field of record indexA in a set built by resLoadData. Descriptor indexB
	 * in element 1 is packed: low byte 0 for a string field, otherwise an int field; bits 8 to 15
	 * the field slot; bits 16 to 23 a bit shift; bits 24 to 31 a bit length, 32 or more meaning
	 * the whole int. bGet true stores indexC or strInfo[0]; false reads into the result or
	 * strInfo[0]. A missing record or descriptor returns 0.
	 */
	int vecGetSetData(Vector endVector, int indexA, int indexB, int indexC,
			String[] strInfo, boolean bGet) {
		int nReturn = 0;
		int index = indexA * 2 + 2;
		if (index + 1 >= endVector.size()) {
			return 0;
		}
		int[] temp = (int[]) endVector.elementAt(1);
		if (indexB >= temp.length) {
			return 0;
		}
		int nTempValue = temp[indexB];
		int offB = nTempValue >> 8 & 0xFF;
		int bits = nTempValue >> 16 & 0xFF;
		int bitLen = nTempValue >> 24 & 0xFF;
		if ((nTempValue & 0xFF) == 0) {
			if (strInfo != null) {
				if (bGet) {
					((String[]) endVector.elementAt(index))[offB] = strInfo[0];
				} else {
					strInfo[0] = ((String[]) endVector.elementAt(index))[offB];
				}

			}
		} else {
			int[] data = (int[]) endVector.elementAt(index + 1);
			if (bGet) {
				if (bitLen >= 32) {
					data[offB] = indexC;
				} else {
					// Example: shift 8 and length 4 give mask 0xF; storing 0x1F clears bits 8 to
					// 11 of data[offB] and sets them to 0xF, and reading returns (data[offB] >> 8)
					// & 0xF.
					int mask = (1 << bitLen) - 1;
					data[offB] &= (mask << bits ^ 0xFFFFFFFF);
					data[offB] |= ((indexC & mask) << bits);
				}

			} else {
				nReturn = data[offB] >> bits;
				if (bitLen < 32) {
					nReturn &= ((1 << bitLen) - 1);
				}

			}

		}
		return nReturn;
	}

	/**
	 * Writes the layout loadData reads: a short count followed by the items; a null array writes
	 * count 0, which loadData reads back as null.
	 */
	protected void writeData(DataOutputStream ds, Object objData, int nTypes)
			throws Exception {
		if (objData == null) {
			ds.writeShort(0);
		} else {
			switch (nTypes) {
			case DT_STRING:
				ds.writeShort(((String[]) objData).length);
				for (int i = 0; i < ((String[]) objData).length; i++) {
					ds.writeUTF(((String[]) objData)[i]);
				}
				break;
			case DT_INT:
				ds.writeShort(((int[]) objData).length);
				for (int i = 0; i < ((int[]) objData).length; i++) {
					ds.writeInt(((int[]) objData)[i]);
				}
				break;
			case DT_SHORT:
				ds.writeShort(((short[]) objData).length);
				for (int i = 0; i < ((short[]) objData).length; i++) {
					ds.writeShort(((short[]) objData)[i]);
				}
				break;
			case DT_BYTE:
				ds.writeShort(((byte[]) objData).length);
				ds.write((byte[]) objData);
			}
		}
	}

	/**
	 * Acts on a menu choice. updateWorld passes index 0 from the start menu; with index 1,
	 * MNewGame opens the save screen, MLoadGame opens the load screen and MAbout quits to the
	 * title. Returns true only for that quit to the title.
	 */
	public boolean doSelect(int menuID, int index) {
		switch (menuID) {
		case MNewGame:
			if (index == 0) {
				// A slot label equal to StrWords[81] is what MLoadGame treats as no save, so a new
				// game starts without asking; otherwise the player confirms overwriting first.
				if (RMSMg.nStrSave[0]
						.equals(this.game.StrWords[81])) {
					freeUI(this.uiImg, 0);
					freeUI(this.uiStartMenuA, 0);
					this.strMenu = null;
					System.gc();
					if (this.game.newGame()) {
						this.nStatus = STRun;
					} else {
						resLoadUI(1, this.uiImg, true);
					}

				} else {
					if (Dialog.getInstance(game)
							.ask("开始新游戏将清除原有存档，是否继续？",
									0)) {
						freeUI(this.uiImg, 0);
						freeUI(this.uiStartMenuA, 0);
						this.strMenu = null;
						System.gc();
						if (this.game.newGame()) {
							this.nStatus = STRun;
						} else {
							resLoadUI(1, this.uiImg, true);
						}
					}
				}

			} else if (index == 1) {
				// These maps refuse saving; cannotSave checks the same ids.
				if ((this.game.TollGate == 7)
						|| (this.game.TollGate == 17)
						|| (this.game.TollGate == 33)
						|| (this.game.TollGate == 34)
						|| (this.game.TollGate == 38)
						|| (this.game.TollGate == 50)
						|| (this.game.TollGate == 51)
						|| (this.game.TollGate == 58)
						|| (this.game.TollGate == 67)) {
					Dialog.getInstance(game).alert("该地图不能保存",
							null, 2);
				} else {
					this.Rms = new RMSMg(this.game);
					this.nOldStatus = this.nStatus;
					this.nStatus = STRms;
					this.RmsSave = true;
				}

			}
			break;
		case MLoadGame:
			if (index == 0) {
				if (RMSMg.nStrSave[0]
						.equals(this.game.StrWords[81])) {
					Dialog.getInstance(game).alert("没有存档",null, 2);
				} else {
					this.Rms = new RMSMg(this.game);
					this.nOldStatus = this.nStatus;
					// Loads slot 1 directly. On success settings are reloaded, the title sets are
					// released and play begins, reopening the in-game screen recorded in
					// nSaveStatus if there is one.
					BIsLoading = true;
					int indexA;//导入存档结果
					if (!this.Rms.loadGame(1)) {//存档失败
						Dialog.getInstance(game).alert(
								"读取存档失败", null, 2);
						indexA = 2;
					} else {
						this.Rms.loadSetting();
						indexA = 1;
					}
					BIsLoading = false;
					this.nStatus = this.nOldStatus;
					if (indexA == 1) {
						// 执行读完档
						freeUI(this.uiImg, 0);
						freeUI(this.uiStartMenuA, 2);
						this.strMenu = null;
						System.gc();
						this.nStatus = STRun;
						if (this.nSaveStatus != 0) {
							this.game.getSetStatus(0, this.nSaveStatus,true);
							GameUI.nDrawClass = -1;
							GameUI.nUIOldStatus = 0;
							GameUI.nUILayer = 1;
							this.game.nother.removeAllElements();
							clearKey();clearPointer();
							if (this.game.player != null) {
								this.game.player.GetsetGameTimer(false);
							}
						}
					}
					this.Rms = null;

				}
			} else if (index == 1) {
				this.Rms = new RMSMg(this.game);
				this.nOldStatus = this.nStatus;
				this.nStatus = STRms;
				this.RmsSave = false;
			}
			break;
		case MOption:
			this.nOldStatus = this.nStatus;
			this.nStatus = MOption;
			this.nOffsetY = 0;
			// The settings screen starts on row 0 with its cursors taken from the sound level and
			// the auto-drink percentages (30 gives 3).
			this.nOffsetX1 = this.soundLevel;
			this.nOffsetX2 = this.game.AutoDrink[0] / 10;
			this.nOffsetX3 = this.game.AutoDrink[1] / 10;
			break;
		case MHelp:
			if ((index == 0) || (index == 1)) {
				this.nOldStatus = this.nStatus;
				this.nStatus = MHelp;
				this.nOffset = 0;
			}
			break;
		case MAbout:
			if (index == 0) {
				this.nOldStatus = this.nStatus;
				this.nStatus = MAbout;
				this.nOffset = 0;
			} else if ((index == 1) && this.game.quitGame()) {
				GameUI.nDrawClass = -1;
				this.game.TollGate = -1;
				resLoadUI(4, this.uiStartMenuA, false);
				resLoadUI(1, this.uiImg, true);
				this.nStatus = STMenu;
				this.nOffset = 0;
				playSound(0, -1);
				GamesData.FlyCrossMap = false;
				return true;
			}
			break;
		case MQuit:
			// Saves settings, then shows the SDK exit dialog on the UI thread; if the player
			// confirms, progress is auto-saved when the status before the last pause was STRun,
			// and the activity finishes.
			this.Rms = new RMSMg(this.game);
			this.Rms.saveSetting();
			this.Rms = null;
			GameActivity.getInstance().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					
					SFCommonSDKInterface.onExit(GameActivity.getInstance(), new SFGameExitListener() {
						@Override
						public void onGameExit(boolean isExit) {
							if (isExit) {
								  	if( MainDisp.this.nSaveMainStatus == STRun ){
								  		MainDisp.this.AutoSave() ;
								  	}
								GameActivity.getInstance().finish();
							}
						}
					}) ;
				}	
			});
			break;
		case MMoreGame:
			if (MainMIDlet.MoreGame) {

				SFCommonSDKInterface.viewMoreGames(GameActivity.getInstance());
				String url = "";
				if (!url.equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					GameActivity.getInstance().startActivity(intent);
				}
			} else {
				this.Rms = new RMSMg(this.game);
				this.Rms.saveSetting();
				this.Rms = null;
				MainMIDlet.quitApp();
			}

			break;
		}
		return false;
	}

	/**
	 * True for the map ids where saving is refused; AutoSave skips them and doSelect's save path
	 * lists the same ids.
	 */
	public boolean cannotSave() {
		return (this.game.TollGate == 7) || (this.game.TollGate == 17)
				|| (this.game.TollGate == 33) || (this.game.TollGate == 34)
				|| (this.game.TollGate == 38) || (this.game.TollGate == 50)
				|| (this.game.TollGate == 51) || (this.game.TollGate == 58)
				|| (this.game.TollGate == 67);
	}

	/**
	 * Draws a panel at (cx, cy) of width by height. Method 0 fills the inside inset by 2 pixels;
	 * method 1 tiles frame IdA of uiMenu over the area. IdB 0 or more then adds a border from
	 * frame IdB: edge parts 4 to 7 every xBorder or yBorder pixels, then corner parts 0 to 3 last
	 * so they cover the edge ends.
	 */
	protected void drawFrame(Graphics graphics, int cx, int cy, int width, int height,
			int color, int xBorder, int yBorder, int method, int IdA, int IdB) {
		int indexA = 0;
		switch (method) {
		case 0:
			graphics.setColor(color);
			graphics.fillRect(cx + 2, cy + 2, width - 4, height - 4);
			break;
		case 1:
			int iw;
			short[] nArray = (short[]) this.uiMenu.elementAt(1);
			int indexB = IdA % nArray.length;
			int[] nObjInfo = nFramePos[nArray[indexB]];
			if (nObjInfo.length <= 0) {
				return;
			}
			indexA = nObjInfo[0];
			indexA = (indexA >> 20 & 0xFFF) << 1;
			iw = nDrawPos[(indexA + 1)] >> 12 & 0xFFF;
			// Frames above 8 tile as bars: the step shrinks by 2 so tiles overlap, the first
			// column uses part 0 and later ones part 1, a clipped last tile is placed 24 pixels in
			// from the right edge, and a bar 24 or narrower draws one tile per row.
			if (indexB > 8) {
				iw -= 2;
			}
			indexA = nDrawPos[(indexA + 1)] & 0xFFF;
			// Tile counts round up: width 100 with 24-wide tiles gives 4 + (4 + 23) / 24 = 5
			// columns. Whole tiles draw plainly and the partial last ones are clipped to the
			// panel.
			int w = width / iw + ((width % iw + iw - 1) / iw);
			int h = height / indexA + ((height % indexA + indexA - 1) / indexA);
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					if (((i + 1) * indexA <= height) && ((j + 1) * iw <= width)) {
						if ((indexB > 8) && (j != 0)) {
							drawUI(graphics, this.uiMenu, cx + j * iw, cy + i
									* indexA, indexB, 1, null);
						} else {
							drawUI(graphics, this.uiMenu, cx + j * iw, cy + i
									* indexA, indexB, 0, null);
							if ((width <= 24) && (indexB > 8)) {
								break;
							}

						}
					} else
						drawUI(
								graphics,
								this.uiMenu,
								indexB > 8 ? cx + width - 24 : cx + j * iw,
								cy + i * indexA,
								indexB,
								0,
								new short[] { (short) (cx + j * iw),
										(short) (cy + i * indexA),
										(short) (cx + width), (short) (cy + height) });
				}

			}

		}

		if (IdB >= 0) {
			int dX2 = width - xBorder;
			int dY2 = height - yBorder;

			for (int x = xBorder; x < dX2; x += xBorder) {
				drawUI(graphics, this.uiMenu, cx + x, cy, IdB, 4, null);
				drawUI(graphics, this.uiMenu, cx + x, cy + height, IdB, 6,
						null);
			}

			for (int y = yBorder; y < dY2; y += yBorder) {
				drawUI(graphics, this.uiMenu, cx, cy + y, IdB, 5, null);
				drawUI(graphics, this.uiMenu, width + cx, cy + y, IdB, 7,
						null);
			}

			drawUI(graphics, this.uiMenu, cx, cy, IdB, 0, null);
			drawUI(graphics, this.uiMenu, cx + width, cy, IdB, 1, null);
			drawUI(graphics, this.uiMenu, cx + width, cy + height, IdB, 2,
					null);
			drawUI(graphics, this.uiMenu, cx, cy + height, IdB, 3, null);
		}

	}

	/**
	 * Draws frame endFrameA of a loaded UI set at (cx, cy), every part when endFrameB is negative
	 * or only that part; a set with fewer than two elements, such as one emptied by freeUI, draws
	 * nothing.
	 */
	void drawUI(Graphics g, Vector drawUI, int cx, int cy,
			int endFrameA, int endFrameB, short[] endClip) {
		if (drawUI.size() >= 2) {
			drawFrame(g, (short[]) drawUI.elementAt(1), cx, cy, endFrameA,
					endFrameB, endClip);
		}
	}

	/**
	 * Resolves the frame through endArray modulo its length and draws each selected part at the
	 * anchor plus its offset, skipping parts whose top byte is 255. The clip's right and bottom
	 * become the drawImg limits; without a clip the design screen is the limit.
	 */
	void drawFrame(Graphics g, short[] endArray, int cx, int cy, int indexA,
			int indexB, short[] endClip) {
		int k = endArray[(indexA % endArray.length)];
		int[] nObjInfo = this.nFramePos[k];
		for (int i = 0; i < nObjInfo.length; i++) {
			if ((indexB < 0) || (i == indexB)) {
				if ((nObjInfo[i] >> 24 & 0xFF) != 255) {
					int m = nObjInfo[i] >> 20 & 0xFFF;
					int tempX = (nObjInfo[i] >> 10 & 0x3FF) - 512;
					int tempY = (nObjInfo[i] & 0x3FF) - 512;
					int mw = decWidth;
					int mh = decHeight;
					if (endClip != null) {
						mw = endClip[2];
						mh = endClip[3];
					}
					drawImg(g, m, cx + tempX, cy + tempY, endClip, 0, mw, mh);
				}
			}
		}
	}

	/**
	 * Draws draw piece index centred on (screenX, screenY). Its image goes through the swap
	 * groups, its source rectangle and transform come from nDrawPos, and drawing is clipped to
	 * endClip and to clipW by clipH. Images not loaded by resetDib are skipped, and the clip is
	 * reset to the design screen afterwards.
	 */
	void drawImg(Graphics g, int index, int screenX, int screenY, short[] endClip,
			int imgDX, int clipW, int clipH) {
		index <<= 1;
		int imgId = this.nDrawPos[index] >> 22 & 0x3FF;

		// The piece whose image is the base of swap group 0 is not drawn while the player exists
		// with nFurnishment[0][0] equal to 0; every other piece is drawn.
		if ((this.game.player == null)
				|| (this.game.player.nFurnishment == null)
				|| (this.game.player.nFurnishment[0][0] != 0)
				|| (huanImageId[0][0] != imgId)) {

			if (this.huanImageId != null) {
				for (int i = 0; i < this.huanImageId.length; i++) {
					// A later matching group overrides an earlier one, since the loop does not
					// stop at the first match.
					if ((this.huanImageIndex[i] > 0)
							&& (this.huanImageId[i][0] == imgId)) {
						imgId = this.huanImageId[i][this.huanImageIndex[i]];
					}
				}
			}

			Image imgTemp = this.drawImg[imgId];
			// Source x and y are stored plus 1024 in 11 bits, giving offsets from -1024 to 1023; a
			// 40 by 20 piece centred at (100, 50) has its top left at (80, 40).
			imgDX += ((this.nDrawPos[index] >> 11 & 0x7FF) - 1024);
			int imgDY = (this.nDrawPos[index] & 0x7FF) - 1024;
			int trans = this.nDrawPos[(index + 1)] >> 24 & 0xFF;
			int iw = this.nDrawPos[(index + 1)] >> 12 & 0xFFF;
			int ih = this.nDrawPos[(index + 1)] & 0xFFF;
			if (imgTemp == null) {
				return;
			}
			int transX = screenX - (iw >> 1);
			int transY = screenY - (ih >> 1);
			int transW = iw + transX;
			int transH = ih + transY;
			// 裁剪后的可见起点
			int clipX = transX;
			int clipY = transY;

			if (endClip != null) {
				short left = (short) Math.max(transX, endClip[0]);
				if ((short) Math.min(transW, endClip[2]) <= left) {
					return;
				}
				short top = (short) Math.max(transY, endClip[1]);
				if ((short) Math.min(transH, endClip[3]) <= top) {
					return;
				}
				clipX = transX < endClip[0] ? endClip[0] : transX;
				clipY = transY < endClip[1] ? endClip[1] : transY;
				transW = transW > endClip[2] ? endClip[2] : transW;
				transH = transH > endClip[3] ? endClip[3] : transH;
			}
			if ((transW <= clipX) || (transH <= clipY) || (clipX >= clipW)
					|| (clipY >= clipH) || (transW <= 0) || (transH <= 0)) {
				return;
			}

			// A negative source offset trims the piece and moves the destination right or down by
			// the same amount, and the size is cut to what the image holds.
			if (imgDX < 0) {
				iw += imgDX;
				transX -= imgDX;
				imgDX = 0;
			}
			if (imgDY < 0) {
				ih += imgDY;
				transY -= imgDY;
				imgDY = 0;
			}
			if (imgDX + iw > imgTemp.getWidth()) {
				iw = imgTemp.getWidth() - imgDX;
			}
			if (imgDY + ih > imgTemp.getHeight()) {
				ih = imgTemp.getHeight() - imgDY;
			}
			// Transforms 1, 3, 6 and 7 turn the piece a quarter, swapping width and height, so the
			// clip is swapped and the destination shifted by half the difference: a 40 by 20 piece
			// moves by +10 in x and -10 in y.
			if ((trans == 3) && (iw != ih)) { // 通用翻转
				g.setClip((iw - ih) / 2 + clipX, (ih - iw) / 2 + clipY, ih,
						iw);
			} else if ((trans == 1) && (iw != ih)) { // 通用翻转
				g.setClip((iw - ih) / 2 + clipX, (ih - iw) / 2 + clipY, ih,
						iw);
			} else if ((trans == 6) && (iw != ih)) { // 通用翻转
				g.setClip((iw - ih) / 2 + clipX, (ih - iw) / 2 + clipY, ih,
						iw);
			} else if ((trans == 7) && (iw != ih)) { // 通用翻转
				g.setClip((iw - ih) / 2 + clipX, (ih - iw) / 2 + clipY, ih,
						iw);
			} else {
				g
						.setClip(clipX, clipY, transW - clipX,
								transH - clipY);
			}
			// Stored transform codes map to drawRegion values: 1 to 6, 2 to 3, 3 to 5, 4 to 2, 5
			// to 1, 6 to 7 and 7 to 4. Codes 1 and 3 first widen the clip to clipW by clipH.
			switch (trans) {
			case 0:// 不被翻转
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih, 0,
						transX, transY, 20);
				break;
			case 1:
				g.setClip(0, 0, clipW, clipH);
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih,
						6, transX + ((iw - ih) / 2), transY
								+ ((ih - iw) / 2), 20);
				break;
			case 2:
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih, 3,
						transX, transY, 20);
				break;
			case 3:
				g.setClip(0, 0, clipW, clipH);
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih,
						5, transX
								+ ((iw - ih) / 2), transY + ((ih - iw) / 2),
						20);
				break;
			case 4:
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih,
						2, transX, transY,
						20);
				break;
			case 5:
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih,
						1, transX, transY, 20);
				break;
			case 6:
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih,
						7, transX
								+ ((iw - ih) / 2), transY + ((ih - iw) / 2),
						20);
				break;
			case 7:
				g.drawRegion(imgTemp, imgDX, imgDY, iw, ih, 4,
						transX + ((iw - ih) / 2), transY + ((ih - iw) / 2),
						20);
				break;

			}
			g.setClip(0, 0, decWidth, decHeight);
		}
	}

	/**
	 * Outside play, the start menu pieces are drawn as frame 0 parts.
	 */
	protected void drawMenu(Graphics g, String[] menu, int x, int y, int line,
			int flick) {
		if (nStatus != STRun) {
			int uiMenuSize = MainMIDlet.MoreGame ? 7 : 6;// 菜单界面元素的个数
			Rms = new RMSMg(game);
			// Draws parts 0 to 5, or 0 to 6 with MoreGame, the same parts getMenu builds its hit
			// boxes from.
			for (int i = 0; i < uiMenuSize; i++) {
				drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
			}
		}
	}

	/**
	 * Draws the stored menu only while getMenu has set strMenu; leaving the menu sets it back to
	 * null.
	 */
	private void drawStatus(Graphics g) {
		if (null != this.strMenu) {
			drawMenu(g, this.strMenu, this.nMenuX, this.nMenuY, this.nMenuLine,
					nTimer);
		}
	}

	/**
	 * Fills the whole design screen with a dark background; the pause, loading and animation
	 * screens draw on top of it.
	 */
	void drawMusic(Graphics g, int y) {
		g.setColor(0x230a04);
		g.fillRect(0, 0, decWidth, decHeight);
	}

}
