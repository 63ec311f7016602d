/*
 * Saves and loads the game and its settings as byte streams in files. saveGame and loadGame write
 * and read game and player fields through Data streams in one fixed order, so the two must change
 * together; saveSetting and loadSetting do the same for options, slot labels and slot summaries.
 * Reads go through readFile and writes through writeFile. runkey runs the slot screen and calls
 * save or load on confirm, and draw shows each label with its level and map. Fin_init must run
 * first, because runkey, draw and loadSetting index nStrSave.
 */
package yc;

import android.content.Context;

import com.obvator.vampire.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;

import sevn.android.api.lcdui.Graphics;

/**
 * Save slots and settings, kept as files in the app's private storage. Arrays use MainDisp's
 * writeData/loadData layout. Creating one does nothing; the labels in nStrSave are shared.
 */
public class RMSMg {
	/**
	 * After Fin_init there is one label per slot. Index i is saved in the file SAVE + (i + 1).
	 */
	static String[] nStrSave;// 存档标签，StrWords[81]=没有存档
	static final String SETTING = "rms_setting";
	static final String SAVE = "rms_save";
	/**
	 * Written as the first int of every save file; loadGame rejects a file whose first int
	 * differs. The settings file carries no version.
	 */
	static final int VERSION = 1;
	private Games game;
	private MainDisp disp;
	private byte nResult;// 0=取消 1=读取成功 2=新游戏
	/**
	 * 0-based selected slot; saveGame and loadGame receive nSel + 1.
	 */
	private int nSel;
	/**
	 * Kept from runkey so draw can pick the save or load title.
	 */
	private boolean bSave;

	RMSMg(Games g) {
		game = g;
		disp = g.disp;
	}

	/**
	 * Every slot starts as "no save" until loadSetting reads the stored labels.
	 */
	void Fin_init() {
		nStrSave = new String[game.RmsLevel.length];
		for (int i = 0; i < nStrSave.length; i++) {
			nStrSave[i] = game.StrWords[81];
		}
	}

	byte getResult() {
		return nResult;
	}

	/**
	 * Reads the whole file into memory 1024 bytes at a time. Any exception, including a missing
	 * file, gives null, which callers treat as an empty slot or no settings.
	 */
	static synchronized byte[] readFile(String name) {
		try {
			InputStream in = GameActivity.getInstance().openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes a temporary file and renames it, so a cut-off write leaves the old file.
	 */
	static synchronized boolean writeFile(String name, byte[] data) {
		try {
			GameActivity a = GameActivity.getInstance();
			FileOutputStream out = a.openFileOutput(name + ".tmp", Context.MODE_PRIVATE);
			out.write(data);
			out.close();
			File f = a.getFileStreamPath(name);
			// The result of the rename is returned. On false, saveGame leaves the slot summary and
			// lastSaveID as they were.
			return a.getFileStreamPath(name + ".tmp").renameTo(f);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Anything that is not a byte[] or short[], null included, is treated as an int array; for
	 * example, an int[] gives DT_INT.
	 */
	int typeOf(Object a) {
		return a instanceof byte[] ? MainDisp.DT_BYTE : a instanceof short[] ? MainDisp.DT_SHORT : MainDisp.DT_INT;
	}

	void write1(DataOutputStream ds, Object a) throws Exception {
		disp.writeData(ds, a, typeOf(a));
	}

	void write2(DataOutputStream ds, Object[] a) throws Exception {
		// The short count comes first, and read2 relies on it to know how many rows follow.
		ds.writeShort(a.length);
		for (int i = 0; i < a.length; i++) {
			write1(ds, a[i]);
		}
	}

	/**
	 * Reads an array into a, which keeps its length and type.
	 */
	void read1(DataInputStream ds, Object a) throws Exception {
		Object o = disp.loadData(ds, 0, typeOf(a));
		if (o != null && a != null) {
			// Only the overlap is copied. A stored array of 5 read into an array of 3 fills those
			// 3; a shorter stored array leaves the tail of a unchanged.
			System.arraycopy(o, 0, a, 0, Math.min(Array.getLength(o), Array.getLength(a)));
		}
	}

	void read2(DataInputStream ds, Object[] a) throws Exception {
		int n = ds.readShort();
		for (int i = 0; i < n; i++) {
			if (i < a.length) {
				read1(ds, a[i]);
			} else {
				// Stored rows beyond a.length are still read and dropped, so the fields after them
				// stay aligned in the stream.
				disp.loadData(ds, 0, typeOf(a.length > 0 ? a[0] : null));
			}
		}
	}

	void writeObj(DataOutputStream ds, XObj o) throws Exception {
		write1(ds, o.nShortData);
		write1(ds, o.nByteData);
		write1(ds, o.nIntData);
		write1(ds, o.nEspecial);
		write2(ds, o.nSkill);
		ds.writeInt(o.Critical);
		ds.writeBoolean(o.heti);
		ds.writeBoolean(o.addDefence);
	}

	void readObj(DataInputStream ds, XObj o) throws Exception {
		// Must mirror writeObj field by field, or every later field is read from the wrong offset.
		read1(ds, o.nShortData);
		read1(ds, o.nByteData);
		read1(ds, o.nIntData);
		read1(ds, o.nEspecial);
		read2(ds, o.nSkill);
		o.Critical = (byte) ds.readInt();
		o.heti = ds.readBoolean();
		o.addDefence = ds.readBoolean();
	}

	/**
	 * Sound level, auto-potion thresholds, slot labels and summaries, purchase records.
	 */
	void saveSetting() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bo);
			// This order must match loadSetting exactly.
			ds.writeByte(disp.soundLevel);
			disp.writeData(ds, game.AutoDrink, MainDisp.DT_BYTE);
			disp.writeData(ds, nStrSave, MainDisp.DT_STRING);
			disp.writeData(ds, game.RmsLevel, MainDisp.DT_SHORT);
			disp.writeData(ds, game.RmsMap, MainDisp.DT_BYTE);
			disp.writeData(ds, disp.nSMSEver, MainDisp.DT_BYTE);
			disp.writeData(ds, disp.nSMSData, MainDisp.DT_BYTE);
			disp.writeData(ds, disp.nSMSSendNum, MainDisp.DT_BYTE);
			// A failed write is ignored here; the previous settings file remains.
			writeFile(SETTING, bo.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadSetting() {
		byte[] b = readFile(SETTING);
		if (b == null) {
			return;
		}
		try {
			DataInputStream ds = new DataInputStream(new ByteArrayInputStream(b));
			disp.soundLevel = ds.readByte();
			// The saved level and the sound on/off flag both follow from the level just read.
			disp.savedSoundLevel = disp.soundLevel;
			disp.bSound = disp.soundLevel > 0;
			read1(ds, game.AutoDrink);
			String[] s = (String[]) disp.loadData(ds, 0, MainDisp.DT_STRING);
			if (s != null) {
				System.arraycopy(s, 0, nStrSave, 0, Math.min(s.length, nStrSave.length));
			}
			read1(ds, game.RmsLevel);
			read1(ds, game.RmsMap);
			read1(ds, disp.nSMSEver);
			read1(ds, disp.nSMSData);
			read1(ds, disp.nSMSSendNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the game into slot (1-based): map and cell, story and task states, titles, opened
	 * maps, the player's bag, equipment, points, skills and stats, and the pet's stats.
	 */
	boolean saveGame(int slot) {
		try {
			XPlayer p = game.player;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bo);
			// Header: version, map, cell x and y, then direction; loadGame reads them back in this
			// order.
			ds.writeInt(VERSION);
			ds.writeByte(game.TollGate);
			ds.writeByte(p.nByteData[0]);
			ds.writeByte(p.nByteData[1]);
			ds.writeByte(p.nByteData[9]);
			// On load these rows replace the current ones whole, so their lengths come from the
			// file.
			write2(ds, game.nNPCStatus);
			write2(ds, game.nGameTask);
			// Seven counters in a fixed order; loadGame unpacks them as s[0] to s[6].
			disp.writeData(ds, new short[] { game.killEnemy, game.combinTime, game.JJCWinTime, game.useRedItemTime,
					game.useBlueItemTime, game.sendSmsNumber, game.TitlePoint }, MainDisp.DT_SHORT);
			disp.writeData(ds, game.nTitle, MainDisp.DT_BYTE);
			disp.writeData(ds, game.OpenMap, MainDisp.DT_BYTE);
			disp.writeData(ds, game.GuanJun, MainDisp.DT_BYTE);
			disp.writeData(ds, game.WeiDu, MainDisp.DT_BYTE);
			ds.writeBoolean(game.WeiDuJudge);
			ds.writeInt(game.ClockTime);
			ds.writeInt(game.miniMapSize);
			ds.writeBoolean(GamesData.FlyCrossMap);
			// 角色
			write2(ds, p.nArrayGoods);
			write2(ds, p.nPetGoods);
			write2(ds, p.nFurnishment);
			// The goods list is stored as a short count followed by one short array per entry.
			ds.writeShort(p.nGoods.size());
			for (int i = 0; i < p.nGoods.size(); i++) {
				disp.writeData(ds, p.nGoods.elementAt(i), MainDisp.DT_SHORT);
			}
			disp.writeData(ds, p.nShortcut, MainDisp.DT_BYTE);
			ds.writeInt(p.nMoney);
			disp.writeData(ds, p.nLevelExp, MainDisp.DT_INT);
			disp.writeData(ds, new short[] { p.nStatusPoint, p.nPetStatusPoint, p.nSkillValue, p.TryFlyTime,
					p.AutoSaveTime, p.nCurrentTotal }, MainDisp.DT_SHORT);
			disp.writeData(ds, p.nAddStatusPoint, MainDisp.DT_SHORT);
			disp.writeData(ds, p.nAddPetStatusPoint, MainDisp.DT_SHORT);
			disp.writeData(ds, p.SkillValue, MainDisp.DT_SHORT);
			ds.writeByte(p.nLatestVillage);
			write2(ds, p.Village);
			ds.writeByte(p.petId);
			ds.writeBoolean(p.petDraw);
			ds.writeBoolean(p.petZhaohuan);
			writeObj(ds, p);
			writeObj(ds, game.pet);
			if (!writeFile(SAVE + slot, bo.toByteArray())) {
				return false;
			}
			// Summary of the slot that draw shows: the level from nShortData[25] and the map
			// TollGate.
			game.RmsLevel[slot - 1] = p.nShortData[25];
			game.RmsMap[slot - 1] = game.TollGate;
			MainDisp.lastSaveID = slot;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Starts a new game, puts the saved state over it and loads the saved map, whose loading
	 * then runs the map's triggers as on any entry. False when the slot is missing or unreadable.
	 */
	boolean loadGame(int slot) {
		byte[] b = readFile(SAVE + slot);
		if (b == null) {
			return false;
		}
		try {
			DataInputStream ds = new DataInputStream(new ByteArrayInputStream(b));
			// newGame runs only after the version matches. It resets the state that the fields
			// below then overwrite, so an exception later leaves a partly loaded game.
			if (ds.readInt() != VERSION || !game.newGame()) {
				return false;
			}
			XPlayer p = game.player;
			int map = ds.readByte();
			// Read as unsigned, so cells 0 to 255 come back as written; direction stays signed.
			int x = ds.readByte() & 0xff;
			int y = ds.readByte() & 0xff;
			int dir = ds.readByte();
			int n = ds.readShort();
			for (int i = 0; i < n; i++) {
				byte[] row = (byte[]) disp.loadData(ds, 0, MainDisp.DT_BYTE);
				if (i < game.nNPCStatus.length) {
					game.nNPCStatus[i] = row;
				}
			}
			read2(ds, game.nGameTask);
			short[] s = (short[]) disp.loadData(ds, 0, MainDisp.DT_SHORT);
			game.killEnemy = s[0];
			game.combinTime = s[1];
			game.JJCWinTime = s[2];
			game.useRedItemTime = s[3];
			game.useBlueItemTime = s[4];
			game.sendSmsNumber = s[5];
			game.TitlePoint = s[6];
			read1(ds, game.nTitle);
			read1(ds, game.OpenMap);
			read1(ds, game.GuanJun);
			read1(ds, game.WeiDu);
			game.WeiDuJudge = ds.readBoolean();
			game.ClockTime = ds.readInt();
			game.miniMapSize = ds.readInt();
			GamesData.FlyCrossMap = ds.readBoolean();
			read2(ds, p.nArrayGoods);
			read2(ds, p.nPetGoods);
			read2(ds, p.nFurnishment);
			// Cleared first, so the new game's goods list doesn't remain under the saved entries.
			p.nGoods.removeAllElements();
			n = ds.readShort();
			for (int i = 0; i < n; i++) {
				p.nGoods.addElement(disp.loadData(ds, 0, MainDisp.DT_SHORT));
			}
			read1(ds, p.nShortcut);
			p.nMoney = ds.readInt();
			read1(ds, p.nLevelExp);
			s = (short[]) disp.loadData(ds, 0, MainDisp.DT_SHORT);
			p.nStatusPoint = s[0];
			p.nPetStatusPoint = s[1];
			p.nSkillValue = s[2];
			p.TryFlyTime = s[3];
			p.AutoSaveTime = s[4];
			p.nCurrentTotal = s[5];
			read1(ds, p.nAddStatusPoint);
			read1(ds, p.nAddPetStatusPoint);
			read1(ds, p.SkillValue);
			p.nLatestVillage = ds.readByte();
			read2(ds, p.Village);
			p.petId = ds.readByte();
			p.petDraw = ds.readBoolean();
			p.petZhaohuan = ds.readBoolean();
			readObj(ds, p);
			readObj(ds, game.pet);
			// 武器外观
			if (p.nFurnishment[0][0] > 0) {
				// The weapon slot holds row + 1, with 0 meaning empty; column 15 of that row gives
				// the look passed to replaceUI.
				disp.replaceUI(0, disp.vecGetSetData(disp.nFurnishmentData, p.nFurnishment[0][0] - 1, 15, 0, null, false));
			}
			// Task markers are reset to -1.
			game.nTaskType = -1;
			game.nTaskMap = -1;
			// The state comes from loadMap, so MainDisp keeps it.
			disp.nSaveStatus = 0;
			// The load succeeds only if the map loads.
			return game.loadMap(map, x, y, dir, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The slot screen: up and down choose, confirm saves or loads, back leaves. Leaving sets
	 * disp.PressKey; in load mode getResult then says what happened.
	 */
	void runkey(boolean bSave, int key, int pointer) {
		this.bSave = bSave;
		int w = MainDisp.decWidth;
		disp.ClearPointerRect();
		for (int i = 0; i < nStrSave.length; i++) {
			// Slot hit areas get ids 30 + i, stacked 80 px apart; the back button's id is
			// KEY_SOFTKEY2.
			disp.setPointerRect(i, w / 2 - 200, 70 + i * 80, 400, 60, 30 + i);
		}
		disp.setPointerRect(nStrSave.length, w - 100, MainDisp.decHeight - 50, 100, 50, MainDisp.KEY_SOFTKEY2);
		if (pointer != 0) {
			// x is packed in the high 16 bits and y in the low 16; for example, (120 << 16) | 300
			// gives x 120 and y 300.
			key = disp.PointerArea(pointer >> 16, pointer & 0xffff);
			if (key >= 30 && key < 30 + nStrSave.length) {
				// 再次点击已选的存档视为确定
				key = key - 30 == nSel ? MainDisp.KEY_SOFTKEY1 : key;
				// A first tap only moves nSel, and key stays 30 + i, which matches no case below.
				nSel = key >= 30 ? key - 30 : nSel;
			}
		}
		switch (key) {
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM8:
			nSel = MainDisp.runLRUD(nSel, nStrSave.length, key, 6);
			break;
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_NUM5:
			nResult = 0;
			if (bSave) {
				if (saveGame(nSel + 1)) {
					// Marks the slot as used. saveSetting then stores this label together with the
					// RmsLevel and RmsMap values saveGame just set.
					nStrSave[nSel] = game.StrWords[82];
					saveSetting();
				}
			} else if (nStrSave[nSel].equals(game.StrWords[81])) {
				// An empty slot in load mode reports 2 and reads no file.
				nResult = 2;
			} else if (loadGame(nSel + 1)) {
				// Settings are read again after a successful load.
				loadSetting();
				nResult = 1;
			} else {
				// nResult stays 0 and PressKey is still set, so a failed load also leaves the
				// screen.
				Dialog.getInstance(game).alert("读取存档失败", null, 2);
			}
			disp.PressKey = true;
			break;
		case MainDisp.KEY_SOFTKEY2:
		case MainDisp.KEY_CLEAR:
			nResult = 0;
			disp.PressKey = true;
			break;
		}
		if (key != 0) {
			// Any nonzero key, handled or not, is cleared so it isn't processed again next frame.
			disp.clearKey();
			disp.clearPointer();
		}
	}

	void draw(Graphics g) {
		int w = MainDisp.decWidth;
		disp.drawFrame(g, 0, 0, w, MainDisp.decHeight, 0x130d0d, 24, 24, 1, 5, 0);
		MainDisp.drawDString(bSave ? "保存进度" : "读取进度", w / 2, 20, g, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < nStrSave.length; i++) {
			int y = 100 + i * 80;
			String s = nStrSave[i];
			// A negative level or map means that part of the summary is left out.
			if (game.RmsLevel[i] >= 0) {
				s += "  Lv" + game.RmsLevel[i];
			}
			if (game.RmsMap[i] >= 0) {
				s += "  " + disp.getSubString(disp.strGameData[7], game.RmsMap[i]);
			}
			// Subtracting half the font height centres the text on y; the selected slot is drawn
			// yellow.
			MainDisp.drawDString(s, w / 2, y - disp.font.getHeight() / 2, g, i == nSel ? 0xffff00 : 0xffffff, 0,
					Graphics.TOP | Graphics.HCENTER);
			if (i == nSel) {
				disp.drawUI(g, disp.uiMenu, w / 2 - 220, y, 4, 1, null);
			}
		}
		disp.drawUI(g, disp.uiMenu, w - 35, MainDisp.decHeight - 35, 4, 5, null);
	}
}
