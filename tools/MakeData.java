/*
 * Builds placeholder game resources. AWT paints solid or labelled images, and each is registered
 * as a draw entry: an image index plus a source rectangle. Frames hold packed parts that point at
 * draw entries, objects hold animation arrays of frame ids, and UI sets, tables and maps refer to
 * those ids. The static lists imgs, draws, frames and objs only grow, and every helper returns the
 * new index, so each id follows the call order in main. Frames, UI sets and tables record their
 * byte offsets as they are written, and the res.png header lists those offsets with all draws and
 * objects.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Writes the game's packed data and placeholder art to src/main/resources/assets, in the order
 * MainDisp reads them. Run from the repository root: java tools/MakeData.java (the words on the
 * buttons need a Chinese font, e.g. Debian's fonts-wqy-microhei)
 */
public class MakeData {
	static final String OUT = "src/main/resources/assets/";
	/**
	 * Direction d steps by (DX[d], DY[d]): 0 is +y, 1 is +x, 2 is -y and 3 is -x. chr and the
	 * skill neighbour strings in main follow this order.
	 */
	static final int[] DX = { 0, 1, 0, -1 }, DY = { 1, 0, -1, 0 };
	/**
	 * Its top byte 0xFF is the same hidden marker H sets, so imagesOf skips this part when it
	 * collects images.
	 */
	static final int FLAG = 0xFF280200; // hidden last part: key data in bits 20-23, 2 = deals damage
	/**
	 * Each list's index is the id handed out by canvas, d, f and obj, and objSpeed runs parallel
	 * to objs.
	 */
	static java.util.List<BufferedImage> imgs = new ArrayList<>();
	static java.util.List<int[]> draws = new ArrayList<>(), frames = new ArrayList<>();
	static java.util.List<short[][]> objs = new ArrayList<>();
	static java.util.List<Integer> objSpeed = new ArrayList<>();

	// ---------------------------------------------------------------- art
	static BufferedImage canvas(int w, int h) {
		// The image's position in imgs becomes its file name, k.png, when main writes the images
		// out.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		imgs.add(b);
		return b;
	}

	static void text(BufferedImage b, String s, int x, int y, int w, int h, int rgb) {
		Graphics2D g = b.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Font size starts at three fifths of the box height, clamped to 8..28, and drops by one
		// until the text fits in w - 4 or size 8 is reached; for h = 50 it starts at 28. The
		// do-while tests the already decremented size, so the last font tried is size 8.
		int size = Math.max(8, Math.min(h * 3 / 5, 28));
		Font f;
		do {
			f = new Font(Font.SANS_SERIF, Font.BOLD, size--);
		} while (size > 7 && g.getFontMetrics(f).stringWidth(s) > w - 4);
		g.setFont(f);
		FontMetrics m = g.getFontMetrics();
		g.setColor(new Color(rgb, true));
		// Centres the text: x adds half the spare width, and y adds half the spare height plus the
		// ascent to reach the baseline.
		g.drawString(s, x + (w - m.stringWidth(s)) / 2, y + (h - m.getHeight()) / 2 + m.getAscent());
		g.dispose();
	}

	static void box(BufferedImage b, int x, int y, int w, int h, int argb, boolean oval, String label) {
		Graphics2D g = b.createGraphics();
		g.setColor(new Color(argb, true));
		if (oval)
			g.fillOval(x, y, w, h);
		else
			g.fillRect(x, y, w, h);
		g.dispose();
		// A label is black on a light fill and white on a dark one, split at luminance 140.
		if (label != null)
			text(b, label, x, y, w, h, lum(argb) > 140 ? 0xFF000000 : 0xFFFFFFFF);
	}

	static int lum(int c) {
		// Luminance on a 0..255 scale, weighted 3:6:1 for red, green and blue. Yellow 0xFFD200
		// gives (765 + 1260 + 0) / 10 = 202, so its label is black; blue 0x3C6FB4 gives 102, so
		// its label is white.
		return ((c >> 16 & 255) * 3 + (c >> 8 & 255) * 6 + (c & 255)) / 10;
	}

	/** One image holding one solid shape (opaque colour unless alpha given), with its draw entry. */
	static int D(int w, int h, int rgb, String label) {
		BufferedImage b = canvas(w, h);
		// A colour whose top byte is 0 is made opaque, so 0x3A7D3A draws as 0xFF3A7D3A, while
		// 0x80000000 keeps its alpha 0x80. A fully transparent fill cannot be asked for this way.
		box(b, 0, 0, w, h, (rgb >>> 24) == 0 ? 0xFF000000 | rgb : rgb, false, label);
		// The draw entry covers the whole new image, from source (0, 0).
		return d(imgs.size() - 1, 0, 0, w, h);
	}

	static int d(int img, int sx, int sy, int w, int h) {
		// Word 0 packs the image index from bit 22 up, sx + 1024 in bits 11-21 and sy + 1024 in
		// bits 0-10, so source offsets must lie in -1024..1023. Word 1 is w << 12 | h, so h must
		// stay below 4096. Glyph 2 (sx 26) gives img << 22 | 1050 << 11 | 1024.
		draws.add(new int[] { img << 22 | (sx + 1024) << 11 | (sy + 1024), w << 12 | h });
		return draws.size() - 1;
	}

	/** A transparent strip of labels, one per row at the given y (relative to the strip centre). */
	static int labels(int w, int h, String[] s, int[] ys) {
		BufferedImage b = canvas(w, h);
		// Each row is a 20-pixel band centred on h / 2 + ys[i]; for h = 440 and ys = -170 the band
		// starts at y 40.
		for (int i = 0; i < s.length; i++)
			text(b, s[i], 0, h / 2 + ys[i] - 10, w, 20, 0xFFFFE9BD);
		return d(imgs.size() - 1, 0, 0, w, h);
	}

	// ---------------------------------------------------------------- frames
	static int P(int d, int x, int y) {
		// A visible part holds the draw id from bit 20 up, x + 512 in bits 10-19 and y + 512 in
		// bits 0-9, so offsets must lie in -512..511. A draw id of 4080 or more would put 0xFF in
		// the top byte and read as hidden. P(5, 0, -16) is 5 << 20 | 512 << 10 | 496.
		return d << 20 | (x + 512) << 10 | (y + 512);
	}

	static int H(int x, int y) {
		// A hidden part carries only a position: the top byte is 0xFF and bits 20-23 are zero, so
		// it names no draw entry and imagesOf ignores it.
		return 0xFF000000 | (x + 512) << 10 | (y + 512);
	}

	static int f(int... parts) {
		// The array is stored, not copied, so it must not change afterwards; the return value is
		// the frame id.
		frames.add(parts);
		return frames.size() - 1;
	}

	/** A UI frame of 70 hidden anchors at (0,0); kv sets part kv[i] to kv[i+1]. */
	static int ui(int... kv) {
		// Slots left unset stay hidden at (0, 0). A key of 70 or more throws
		// ArrayIndexOutOfBoundsException, and for a repeated key the last value wins.
		int[] p = new int[70];
		Arrays.fill(p, H(0, 0));
		for (int i = 0; i < kv.length; i += 2)
			p[kv[i]] = kv[i + 1];
		return f(p);
	}

	static int obj(int kind, int speed, short[][] arrays) {
		objs.add(arrays);
		// Kind sits from bit 4 up and speed in the low four bits, so speed must stay below 16;
		// obj(1, 4, ...) stores 0x14. The house passes a kind that is already packed, and it is
		// shifted up as a whole.
		objSpeed.add(kind << 4 | speed);
		return objs.size() - 1;
	}

	static short[] sa(int... v) {
		// Each value is cut to 16 bits, so values above 32767 would turn negative.
		short[] s = new short[v.length];
		for (int i = 0; i < v.length; i++)
			s[i] = (short) v[i];
		return s;
	}

	static int[] cat(int[] a, int... b) {
		int[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/**
	 * Draw ids read by chr; main must set all five before its first chr call.
	 */
	static int face, weapon, slash, spark, shadow;

	/** 64 animation arrays (action*4+dir) for a body of height h; weapon -1 for none. */
	static short[][] chr(int body, int lie, boolean armed, int h) {
		// One frame id per direction for each pose: standing, stepping, wind-up, hit, hurt and
		// flying.
		int[][] st = new int[4][], step = new int[4][], wind = new int[4][], hit = new int[4][], hurt = new int[4][], fly = new int[4][];
		for (int d = 0; d < 4; d++) {
			int[][] pose = new int[3][];
			for (int k = 0; k < 3; k++) {
				// Lift raises the whole figure: 0 when standing, 3 when stepping and 16 when
				// flying.
				int lift = k == 0 ? 0 : k == 1 ? 3 : 16;
				// The body is centred h / 2 above the anchor, so its bottom rests on y 0. The face
				// moves 8 pixels by DX and 4 by DY. For h = 48 facing d 0, the body sits at (0,
				// -24) and the face at (0, -34).
				int[] p = { P(body, 0, -h / 2 - lift), P(face, DX[d] * 8, -h + 10 - lift + DY[d] * 4) };
				// The weapon goes 16 pixels to the facing side, or 14 to the right when DX is 0,
				// and 6 pixels along DY.
				if (armed)
					p = cat(p, P(weapon, DX[d] * 16 + (DX[d] == 0 ? 14 : 0), -h / 2 - lift + DY[d] * 6));
				pose[k] = p;
			}
			// The slash sits 28 pixels along DX and 24 along DY from the body centre; the wind-up
			// spark uses half the horizontal offset.
			int sx = DX[d] * 28, sy = -h / 2 + DY[d] * 24;
			st[d] = new int[] { f(pose[0]) };
			step[d] = new int[] { f(pose[1]) };
			wind[d] = new int[] { f(cat(pose[0], P(spark, sx / 2, sy))) };
			// Only the hit frame ends with the FLAG part.
			hit[d] = new int[] { f(cat(pose[0], P(slash, sx, sy), FLAG)) };
			// The hurt frame shows the bare body, pushed 4 pixels against the facing direction,
			// with a spark 6 pixels above its top; it has no face and no weapon.
			hurt[d] = new int[] { f(P(body, -DX[d] * 4, -h / 2 - DY[d] * 4), P(spark, 0, -h - 6)) };
			// The shadow comes first, at ground level, so the raised pose is drawn over it.
			fly[d] = new int[] { f(cat(new int[] { P(shadow, 0, 0) }, pose[2])) };
		}
		// One lying frame, shared by every direction, places the swapped-size image a quarter of
		// the height up.
		int lying = f(P(lie, 0, -h / 4));
		// Index i = action * 4 + direction over 16 actions, so i = 13 is action 3 facing d 1 (+x).
		short[][] a = new short[64][];
		for (int i = 0; i < 64; i++) {
			int act = i / 4, d = i % 4;
			switch (act) {
			case 1: a[i] = sa(step[d][0], st[d][0]); break;
			// Action 2 ignores the direction and runs the hit frames of directions 0, 3, 2 and 1
			// in turn.
			case 2: a[i] = sa(hit[0][0], hit[3][0], hit[2][0], hit[1][0]); break; // whirlwind (18 % 16)
			// Actions 3, 4 and 6 play stand, wind-up, hit, then stand again.
			case 3: case 4: case 6: a[i] = sa(st[d][0], wind[d][0], hit[d][0], st[d][0]); break;
			case 5: case 10: a[i] = sa(hurt[d][0], lying); break; // death, QTE failure (42 % 16)
			case 8: a[i] = sa(hurt[d][0], hurt[d][0]); break;
			case 11: a[i] = sa(fly[d][0], fly[d][0]); break;
			case 12: a[i] = sa(fly[d][0]); break;
			// Actions 0, 7, 9, 13, 14 and 15 hold the single standing frame.
			default: a[i] = sa(st[d][0]);
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- output
	static DataOutputStream out(String name) throws IOException {
		// The OUT folder must exist, and main creates it first. Callers must close the stream so
		// the buffer is flushed.
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(OUT + name)));
	}

	static void shorts(DataOutputStream o, short[] s) throws IOException {
		// Every list is prefixed by a 16-bit count, and ints and utfs do the same, so a list of
		// more than 65535 items would be miscounted.
		o.writeShort(s.length);
		for (short v : s)
			o.writeShort(v);
	}

	static void ints(DataOutputStream o, int[] s) throws IOException {
		o.writeShort(s.length);
		for (int v : s)
			o.writeInt(v);
	}

	static void utfs(DataOutputStream o, String[] s) throws IOException {
		o.writeShort(s.length);
		for (String v : s)
			o.writeUTF(v);
	}

	/** Images drawn by the visible parts of the given frames. */
	static short[] imagesOf(Collection<Integer> fr) {
		// Each visible part gives its draw id (bits 20 up), whose word 0 gives the image index
		// (bits 22 up); the TreeSet returns these sorted and without duplicates.
		TreeSet<Integer> s = new TreeSet<>();
		for (int k : fr)
			for (int p : frames.get(k))
				if ((p >>> 24) != 0xFF)
					s.add(draws.get(p >>> 20)[0] >>> 22);
		return sa(s.stream().mapToInt(Integer::intValue).toArray());
	}

	static short[] framesOf(int... o) {
		// Joins every frame id of every animation array of the given objects, sorted and without
		// duplicates.
		TreeSet<Integer> s = new TreeSet<>();
		for (int k : o)
			for (short[] a : objs.get(k))
				for (short v : a)
					s.add((int) v);
		return sa(s.stream().mapToInt(Integer::intValue).toArray());
	}

	// ---------------------------------------------------------------- tables
	/** Descriptor: string column j, or int column j (full 32 bits). */
	static int S(int j) {
		// S(1) is 0x100 and I(3) is 0x20000301; in both, the column number sits from bit 8 up.
		return j << 8;
	}

	static int I(int j) {
		return 0x20000001 | j << 8;
	}

	/**
	 * Every table is appended to this one buffer. tableOff keeps each table's starting byte, which
	 * is later listed in the res.png header.
	 */
	static ByteArrayOutputStream tables = new ByteArrayOutputStream();
	static java.util.List<Integer> tableOff = new ArrayList<>();

	/**
	 * Writes the column count, row count, names c0, c1 and so on, the descriptors, then the string
	 * and int counts; each row gives strLen strings, then intLen ints. A row shorter than strLen +
	 * intLen is padded with zero ints, and extra values are dropped. Values must be String, then
	 * Integer, or the casts throw.
	 */
	static void table(int[] desc, int strLen, int intLen, Object[][] rows) throws IOException {
		tableOff.add(tables.size());
		// A fresh wrapper for each table is enough: DataOutputStream keeps no buffer of its own,
		// so every write lands in tables at once.
		DataOutputStream o = new DataOutputStream(tables);
		o.writeShort(desc.length);
		o.writeShort(rows.length);
		for (int i = 0; i < desc.length; i++)
			o.writeUTF("c" + i);
		for (int v : desc)
			o.writeInt(v);
		o.writeShort(strLen);
		o.writeShort(intLen);
		for (Object[] r : rows) {
			for (int i = 0; i < strLen; i++)
				o.writeUTF((String) r[i]);
			for (int i = 0; i < intLen; i++)
				o.writeInt(i + strLen < r.length ? (Integer) r[i + strLen] : 0);
		}
	}

	/** Descriptors 0..n-1 where those in strs are string columns 0,1,.. and the rest int column = index. */
	static int[] descs(int n, int... strs) {
		// Every column starts as int column i, then the listed positions become string columns in
		// order, so int column numbers skip the string positions. descs(11, 0, 6, 7, 10) makes
		// columns 0, 6, 7 and 10 strings 0-3, and column 1 int column 1.
		int[] d = new int[n];
		for (int i = 0; i < n; i++)
			d[i] = I(i);
		for (int k = 0; k < strs.length; k++)
			d[strs[k]] = S(k);
		return d;
	}

	static Object[] row(String[] s, int... v) {
		// Strings come first, then the ints boxed as Integer, matching the casts in table.
		Object[] r = new Object[s.length + v.length];
		System.arraycopy(s, 0, r, 0, s.length);
		for (int i = 0; i < v.length; i++)
			r[s.length + i] = v[i];
		return r;
	}

	// ---------------------------------------------------------------- maps
	// Map script commands (SPEC.md)
	static final int TALK = 1, BLACK = 2, PAN = 3, DELAY = 4, STATUS = 5, GOMAP = 6, SHOP = 7, TASK = 8, QTE = 9,
			FLY = 10, GUIDE = 11, ASK = 12, GET = 16, OPENMAP = 17;

	static int[] sec(int kind, int status, int... cmds) {
		// The third header value counts ints, not commands: sec(7, 0, TALK, 0, 2, SHOP, 0) yields
		// {7, 0, 5, 1, 0, 2, 7, 0}.
		return cat(new int[] { kind, status, cmds.length }, cmds);
	}

	static int[] secs(int[]... s) {
		// Joins sections end to end, and each section keeps its own header.
		int[] r = {};
		for (int[] x : s)
			r = cat(r, x);
		return r;
	}

	static int cell(int tile, int ent, int chr, int flip, int rec) {
		// Tile takes bits 0-7, ent bits 8-13, chr bits 14-19, flip bits 20-22 and rec bits 23 up,
		// matching the masks 0xFF, 0x3F, 0x3F, 0x7 and 0xFF written in map. A value wider than its
		// field spills into the next one.
		return tile | ent << 8 | chr << 14 | flip << 20 | rec << 23;
	}

	static void map(int id, String name, int w, int h, short[] ent, short[] chr, String[] sys, int[] sysInts,
			Object[][] recs, int[][] cells) throws IOException {
		// Border cells get tile 2 and inner cells tile 1.
		int[][] m = new int[h][w];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				m[y][x] = x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 2 : 1;
		// Listed cells become tile 1 even on the border. Flip is three bits wide, so a record
		// number of 8 or more would also set rec bits; the maps here use 0..6. For example, {10,
		// 12, 0, 4, 2} becomes 1 | 4 << 14 | 2 << 20 | 2 << 23.
		for (int[] c : cells) // {x, y, ent, chr, rec}: the record goes in field 3 (XObj id) and field 4
			m[c[1]][c[0]] = cell(1, c[2], c[3], c[4], c[4]);
		// The ent objects, then the chr objects, so framesOf covers both.
		int[] used = new int[ent.length + chr.length];
		for (int i = 0; i < ent.length; i++)
			used[i] = ent[i];
		for (int i = 0; i < chr.length; i++)
			used[ent.length + i] = chr[i];
		short[] fr = framesOf(used);
		// Frames 0 and 1, the two tiles, are always included.
		TreeSet<Integer> all = new TreeSet<>(Arrays.asList(0, 1));
		for (short v : fr)
			all.add((int) v);
		DataOutputStream o = out("resmap" + id + ".bin");
		o.writeUTF(name);
		// The images used by those frames come first, then the frame ids themselves, both sorted.
		shorts(o, imagesOf(all));
		shorts(o, sa(all.stream().mapToInt(Integer::intValue).toArray()));
		utfs(o, sys);
		ints(o, sysInts);
		o.write(new byte[] { 0, 0, 8, 14, 20, 23, 32, 0, 32, 0, 32, 32 });
		for (int v : new int[] { 0xFF, 0x3F, 0x3F, 0x7, 0xFF })
			o.writeInt(v);
		o.writeShort(2); // tile 1 grass (graphic 0, open), tile 2 wall (graphic 1, solid)
		for (int v : new int[] { 0, 0, 1, 15 })
			o.writeShort(v);
		shorts(o, ent);
		shorts(o, chr);
		// Each record gives its strings, then its script ints.
		o.writeShort(recs.length);
		for (Object[] r : recs) {
			utfs(o, (String[]) r[0]);
			ints(o, (int[]) r[1]);
		}
		// Width and height are written as single bytes, so values above 255 would be cut.
		o.writeByte(w);
		o.writeByte(h);
		// Cells go row by row, with y outer, one int each.
		for (int[] r : m)
			for (int v : r)
				o.writeInt(v);
		o.close();
	}

	// ---------------------------------------------------------------- main
	public static void main(String[] args) throws Exception {
		// Headless mode lets AWT draw text without a display.
		System.setProperty("java.awt.headless", "true");
		new File(OUT).mkdirs();
		// tiles first: tile graphic t is draw id t and frame id t
		D(32, 32, 0x3A7D3A, null);
		// The second tile must also come before any other draw, so that it gets draw id 1 and
		// frame id 1.
		D(32, 32, 0x6B4F2A, null);
		f(P(0, 0, 0));
		f(P(1, 0, 0));

		// ---- characters, effects, portraits
		face = D(8, 8, 0x202020, null);
		// The weapon's image index. The variant drawn next is weaponImg + 1, and both go into the
		// costume list at the end.
		weapon = D(8, 24, 0x9A9A9A, null); // costume set 0 entry 0: only the weapon layer
		int weaponImg = imgs.size() - 1;
		D(8, 24, 0x30E0E0, null); // costume set 0 entry 1: weapon variant
		slash = D(28, 28, 0xCCFFF4A0, null);
		spark = D(12, 12, 0xFFFF3030, null);
		// A non-zero top byte keeps the alpha, so this shadow is half-transparent black.
		shadow = D(24, 8, 0x80000000, null);
		int fxS = D(32, 32, 0xC0FFF0A0, null), fxL = D(48, 48, 0x90FFE060, null), ring = D(40, 12, 0xFFFFD200, null);
		// Rows of {width, height, rgb}. Row i becomes anim[i], and the obj calls below use rows
		// 0-7.
		int[][] body = { { 32, 48, 0xF0F0F0 }, { 32, 32, 0xFF9A30 }, { 32, 48, 0x30A040 }, { 32, 48, 0x20A0A0 },
				{ 28, 40, 0x8A6A3A }, { 32, 48, 0x6060C0 }, { 32, 24, 0xE03030 }, { 40, 32, 0x902020 } };
		short[][][] anim = new short[body.length][][];
		for (int i = 0; i < body.length; i++) {
			int b = D(body[i][0], body[i][1], body[i][2], null);
			// The lying image swaps width and height and halves each channel. Masking with
			// 0xFEFEFE first stops a low bit from moving into the next channel, so 0xF0F0F0
			// becomes 0x787878.
			int l = D(body[i][1], body[i][0], (body[i][2] & 0xFEFEFE) >> 1, null);
			// Only row 0 carries the weapon; the body height is the figure height chr works from.
			anim[i] = chr(b, l, i == 0, body[i][1]);
		}
		int oPlayer = obj(1, 4, anim[0]), oPet = obj(47, 4, anim[1]);
		int oShop = obj(49, 0, anim[2]), oElder = obj(49, 0, anim[3]), oDummy = obj(49, 0, anim[4]), oArena = obj(49, 0, anim[5]);
		int oSlime = obj(2, 2, anim[6]), oWolf = obj(3, 3, anim[7]);
		int fx1 = f(P(fxS, 0, -16)), fx2 = f(P(fxL, 0, -16));
		// Four arrays, each alternating the small and the large glow frame.
		int oFx = obj(0, 0, new short[][] { sa(fx1, fx2, fx1, fx2), sa(fx1, fx2, fx1, fx2), sa(fx1, fx2, fx1, fx2), sa(fx1, fx2, fx1, fx2) });
		short[] lv = new short[8];
		// Eight frames, each raising the ring 8 pixels more, so k = 7 sits at y -56.
		for (int k = 0; k < 8; k++)
			lv[k] = (short) f(P(ring, 0, -8 * k));
		// Both arrays are the same lv array, written out twice.
		int oLevel = obj(0, 0, new short[][] { lv, lv });
		int oHouse = obj(50 | 60 << 12 | 40 << 20, 0, new short[][] { sa(f(P(D(64, 64, 0x7A4A2A, null), 0, -16))) });
		String[] heads = { "P", "S", "E", "A" };
		int[] headRgb = { 0xE0E0E0, 0x30A040, 0x20A0A0, 0x6060C0 };
		short[][] hd = new short[4][];
		for (int k = 0; k < 4; k++)
			hd[k] = sa(f(P(D(96, 96, headRgb[k], heads[k]), 0, -48))); // sits on the dialog box's top edge
		int oHeads = obj(51, 0, hd);

		// ---- UI art (blue = button, yellow = selected/cursor, grey = disabled, red = back/close)
		int BLUE = 0x3C6FB4, GREY = 0x707070, YEL = 0xFFD200, RED = 0xB03030, GREEN = 0x2E8B3E;
		int bg = D(760, 440, 0x2B2118, null);
		int full = D(800, 480, 0x201810, null);
		int fill = D(24, 24, 0x2E2219, null), banner = D(24, 24, 0x1E3A5A, null), edge = D(6, 6, 0xC8A060, null);
		int[] arrow = { D(16, 16, YEL, "<"), D(16, 16, YEL, ">"), D(16, 16, YEL, "^"), D(16, 16, YEL, "v") };
		int cellBg = D(56, 56, 0x4A3A2A, null), back = D(58, 58, RED, "X"), cur = D(12, 12, YEL, null);
		int tabOn = D(76, 40, YEL, null), tabOff = D(76, 40, BLUE, null);
		int hpBar = D(129, 13, 0xD02020, null), mpBar = D(129, 13, 0x2050D0, null), expBar = D(161, 13, 0x30B030, null);
		int bossBg = D(358, 8, 0x505050, null), bossFill = D(358, 8, 0xE02020, null);
		// stick takes index imgs.size() before its image exists. The canvas call on the next line
		// creates exactly that image, so the two lines must stay together and in this order.
		int hudPanel = D(260, 70, 0xC0201810, null), stick = d(imgs.size(), 0, 0, 120, 120);
		// A translucent white disc with alpha 0x60.
		box(canvas(120, 120), 0, 0, 120, 120, 0x60FFFFFF, true, null);
		int atk = D(100, 100, BLUE, "攻击"), atkOn = D(100, 100, YEL, "攻击");
		int[] sk = new int[5];
		for (int k = 0; k < 5; k++)
			sk[k] = D(64, 64, BLUE, null);
		int hMap = D(64, 64, BLUE, "地图"), hFly = D(64, 64, BLUE, "飞行"), hGift = D(118, 74, 0xC06020, "礼包");
		int hSms = D(142, 60, 0xC06020, "特惠"), hMenu = D(56, 56, BLUE, "菜单"), hIcon = D(24, 24, YEL, "!");
		int noMp = D(60, 60, 0xA0404040, null);
		// glyphs: parts 0-17 = "0123456789%/+" then '=' (x) '>' '?' '@' 'A'
		BufferedImage gl = canvas(18 * 13, 16);
		String glyph = "0123456789%/+x>?@A";
		// The strip holds 18 cells, each 13 pixels wide; glyph k is draw glyph0 + k, cut from x =
		// 13 * k.
		int glyph0 = draws.size();
		for (int k = 0; k < 18; k++) {
			text(gl, glyph.substring(k, k + 1), k * 13, 0, 13, 16, 0xFFFFFFFF);
			d(imgs.size() - 1, k * 13, 0, 13, 16);
		}
		// icons: 64 cells of 32x32, numbered
		BufferedImage ic = canvas(256, 256);
		// Icon k is draw icon0 + k, cut from the 8 x 8 grid at column k % 8 and row k / 8.
		int icon0 = draws.size();
		for (int k = 0; k < 64; k++) {
			// Hue moves by a fixed step per icon and wraps with % 1. Icon 21 alone is drawn in
			// yellow 0xFFD200, and the money frame below uses it.
			int c = Color.HSBtoRGB(k * 0.381966f % 1, 0.7f, k == 21 ? 1f : 0.8f);
			// Each square is inset 1 pixel inside its 32 x 32 cell, leaving a transparent edge,
			// and is labelled with its number.
			box(ic, k % 8 * 32 + 1, k / 8 * 32 + 1, 30, 30, k == 21 ? 0xFFFFD200 : c, false, "" + k);
			d(imgs.size() - 1, k % 8 * 32, k / 8 * 32, 32, 32);
		}
		String[] titleWords = { "新游戏", "读取", "设置", "帮助", "关于", "退出" };
		int[] titleBtn = new int[6];
		// The first title button is 250 x 82; the other five are 200 x 50.
		for (int k = 0; k < 6; k++)
			titleBtn[k] = k == 0 ? D(250, 82, BLUE, titleWords[0]) : D(200, 50, BLUE, titleWords[k]);
		int music = D(200, 50, 0x1E3A5A, "音乐");
		int volBg = D(100, 20, 0x404040, null), volFill = D(60, 16, 0x30B030, null), volOff = D(40, 16, RED, "关");
		int line = D(400, 2, 0xC8A060, null), dot = D(12, 12, 0xFFFFFF, null), mapDot = D(12, 12, YEL, "!");
		int titleArt = D(300, 60, 0xC09020, "新称号");
		int wide = D(124, 38, BLUE, "重置"), lvBuy = D(124, 38, 0xC06020, "升级"), add = D(40, 40, GREEN, "+");
		int row = D(292, 44, 0x4A3A2A, null), ok = D(75, 75, GREEN, "确定");
		int togOff = D(38, 20, GREY, "关"), togOn = D(38, 20, GREEN, "开"), mini = D(16, 16, 0xFF9A30, null);
		int[] shopLbl = { D(150, 30, BLUE, "商店"), D(150, 30, BLUE, "出售"), D(150, 30, BLUE, "退出") };
		int exp1 = D(40, 16, YEL, "EXP1"), exp2 = D(40, 16, YEL, "EXP2");
		String[] pop = { "装备", "使用", "精炼", "镶嵌", "附魔", "信息", "出售" };
		int[] popOn = new int[7], popOff = new int[7];
		for (int k = 0; k < 7; k++) {
			popOn[k] = D(70, 70, BLUE, pop[k]);
			popOff[k] = D(70, 70, GREY, pop[k]);
		}
		int close = D(60, 60, RED, "X"), pLv = D(70, 70, BLUE, "升级"), pKey = D(70, 70, BLUE, "快捷"), pKeyOff = D(70, 70, GREY, "快捷");
		int pMake = D(70, 70, BLUE, "合成"), next = D(30, 40, YEL, ">"), prev = D(30, 40, YEL, "<");
		int buy = D(184, 62, 0xC06020, "购买"), giveUp = D(180, 54, GREY, "放弃");
		int revW = D(220, 120, 0xC06020, "复活+"), rev = D(200, 120, 0xC06020, "复活");
		String[] offers = { "飞行", "等级", "金币", "套装", "礼包", "材料" };
		String[] sys = { "设置", "帮助", "主菜单", "退出" };

		// ---- frames of the UI sets
		int dummy = ui();
		int border = ui(0, P(edge, 0, 0), 1, P(edge, 0, 0), 2, P(edge, 0, 0), 3, P(edge, 0, 0), 4, P(edge, 0, 0),
				5, P(edge, 0, 0), 6, P(edge, 0, 0), 7, P(edge, 0, 0));
		int widgets = ui(0, P(arrow[0], 0, 0), 1, P(arrow[1], 0, 0), 2, P(arrow[2], 0, 0), 3, P(arrow[3], 0, 0),
				4, P(cellBg, 0, 0), 5, P(back, 0, 0), 6, P(tabOn, 0, 0), 7, P(tabOff, 0, 0), 8, P(cur, -24, -24));
		int fillF = ui(0, P(fill, 12, 12), 1, P(fill, 12, 12)), bannerF = ui(0, P(banner, 12, 12));
		int mc1 = ui(0, P(cur, 0, 0)), mc2 = ui(0, P(cur, 2, 2));
		int vol = ui(0, P(volBg, 0, 0), 1, P(volFill, 18, 7), 2, P(volOff, 0, 0)), sep = ui(0, P(line, 0, 0));
		// resUI.bin keeps these array positions as written, so reordering or removing an entry
		// shifts every later slot.
		short[] set2 = sa(border, dummy, dummy, border, widgets, fillF, dummy, dummy, bannerF, dummy, dummy, mc1, mc2,
				dummy, dummy, vol, sep);

		// Hidden positions (H) and visible art (P) share one frame; part numbers that are not
		// listed stay hidden at (0, 0).
		int hud = ui(0, H(70, 14), 1, H(70, 32), 2, H(70, 50), 13, H(20, 30), 17, P(hudPanel, 130, 35),
				3, P(sk[0], -185, -40), 4, P(sk[1], -170, -120), 5, P(sk[2], -110, -170), 6, P(sk[3], -40, -190),
				7, P(sk[4], -255, -40), 8, P(hMap, -35, -265), 11, P(hFly, -110, -265), 12, H(-75, -75),
				29, P(hGift, -70, -340), 9, P(cellBg, 220, -40), 10, P(cellBg, 290, -40), 14, P(stick, 100, -100),
				15, P(hIcon, -240, 40), 16, P(hMenu, -35, 35), 28, P(hSms, -160, 40));
		int bars = ui(0, P(hpBar, 64, 6), 1, P(mpBar, 64, 6), 2, P(expBar, 80, 6), 8, P(cur, 0, 0), 9, P(cur, 2, 0),
				10, P(cur, 4, 0), 11, P(cur, 2, 2), 12, P(cur, 0, 2), 13, P(cur, -2, 0), 14, P(bossBg, 179, 4),
				15, P(bossFill, 179, 4), 18, P(atk, 0, 0), 19, P(atkOn, 0, 0));
		int cursor = ui(2, P(cur, -20, -20));
		int[] g = new int[36];
		for (int k = 0; k < 18; k++) {
			// Pairs part k with glyph k, so ui(g) shows glyph k as part k, for k from 0 to 17.
			g[2 * k] = k;
			g[2 * k + 1] = P(glyph0 + k, 0, 0);
		}
		int glyphs = ui(g);
		// Parts 0-63 show icons 0-63, and parts 64-69 stay hidden.
		int[] ip = new int[70];
		for (int k = 0; k < 70; k++)
			ip[k] = k < 64 ? P(icon0 + k, 0, 0) : H(0, 0);
		int iconF = f(ip);
		int[] sp = new int[70];
		for (int k = 0; k < 70; k++)
			sp[k] = k < 16 ? P(icon0 + 32 + k, 0, 0) : k == 16 ? P(cellBg, 0, 0) : H(0, 0);
		int skillIcons = f(sp);
		int[] hp = new int[70];
		for (int k = 0; k < 70; k++)
			hp[k] = k < 10 ? P(icon0 + 32 + k, 0, 0) : k == 10 ? P(noMp, 0, 0) : H(0, 0);
		int hudSkills = f(hp);
		int markers = ui(0, P(dot, 0, 0), 1, P(mapDot, 0, 0));
		int misc = ui(0, P(togOff, 19, 10), 1, P(togOn, 19, 10), 2, P(mini, 0, 0), 22, P(cur, 0, 0), 25, P(cur, 0, 0));
		// Icon 21, the yellow one, is the only part.
		int money = ui(0, P(icon0 + 21, 0, 0));
		int shopF = ui(10, P(shopLbl[0], 0, 0), 11, P(shopLbl[1], 0, 0), 12, P(shopLbl[2], 0, 0));
		// Parts 2-6 show icons 2-6, all at the same offset.
		int gift = ui(0, P(exp1, 0, -30), 1, P(exp2, 0, -30), 2, P(icon0 + 2, -44, -22), 3, P(icon0 + 3, -44, -22),
				4, P(icon0 + 4, -44, -22), 5, P(icon0 + 5, -44, -22), 6, P(icon0 + 6, -44, -22));
		short[] set3 = sa(hud, bars, dummy, dummy, dummy, cursor, glyphs, glyphs, skillIcons, iconF, hudSkills, glyphs,
				glyphs, glyphs, glyphs, markers, misc, glyphs, glyphs, dummy, dummy, money, shopF, dummy, gift);

		int[] tk = new int[12];
		for (int k = 0; k < 6; k++) {
			tk[2 * k] = k;
			// Button 0 sits at y -120; the others step down 55 pixels, from -45 for k = 1 to 175
			// for k = 5.
			tk[2 * k + 1] = P(titleBtn[k], 0, k == 0 ? -120 : -100 + 55 * k);
		}
		short[] set4 = sa(ui(tk), dummy, dummy, dummy, dummy, dummy, dummy, ui(0, P(music, 0, 0)));

		// panels (uiSTStatus), anchors relative to the screen centre
		int[] st = { 0, P(bg, 0, 0), 1, H(0, -190), 2, H(-250, -170), 5, H(-250, -135), 10, H(-250, 150),
				29, P(back, 355, -165), 31, H(-100, -150), 65, P(wide, -100, 190), 67, P(lvBuy, 100, 190),
				50, P(labels(110, 440, new String[] { "等级", "经验", "回复", "近战", "守护", "速度", "点数" },
						new int[] { -170, -135, -90, -25, 40, 105, 150 }), -310, 0),
				51, P(labels(110, 440, new String[] { "攻击", "防御", "生命上限", "法力上限", "暴击", "暴伤",
						"吸血", "幸运", "防御%", "吸魔", "回复%" }, new int[] { -170, -140, -110, -80, -50, -20, 10,
						40, 70, 100, 130 }), 40, 0) };
		// Parts 6-9 and 46-49 form four rows 65 pixels apart, from y -90 to 105.
		for (int k = 0; k < 4; k++) {
			st = cat(st, 6 + k, H(-250, -90 + 65 * k), 46 + k, H(-170, -90 + 65 * k));
		}
		// Parts 15-25 step 30 pixels, from y -170 to 130.
		for (int j = 0; j <= 10; j++)
			st = cat(st, 15 + j, H(120, -170 + 30 * j));
		int pStatus = ui(st);
		// Tab parts 2-10 step 75 pixels, from x -340 to 260, and are shared by pGoods and pComb.
		int[] tabs = {};
		for (int i = 0; i < 9; i++)
			tabs = cat(tabs, 2 + i, H(-340 + 75 * i, -165));
		int[] gd = cat(tabs, 0, P(bg, 0, 0), 11, H(60, 200), 12, H(-380, 70), 13, H(-40, 210), 14, H(-370, -110),
				15, H(219, -15), 28, P(back, 355, -165), 40, P(labels(110, 440, new String[] { "攻击", "防御",
						"生命上限", "法力上限", "暴击", "暴伤", "闪避", "眩晕", "冰冻", "持续伤害", "破甲" },
						new int[] { 10, 29, 48, 67, 86, 105, 124, 143, 162, 181, 200 }), 190, 0));
		// Parts 16-26 step 19 pixels from y 10 to 200, the same y values as the label rows above.
		for (int j = 0; j <= 10; j++)
			gd = cat(gd, 16 + j, H(300, 10 + 19 * j));
		int pGoods = ui(gd);
		int[] skl = { 0, P(bg, 0, 0), 2, H(-380, 80), 3, H(380, 200), 4, H(250, -170), 22, P(back, 355, -165),
				25, P(wide, 250, 20) };
		// Sixteen parts, 5-20, form a 4 x 4 grid 80 pixels across and 60 down, so k = 5 lands at
		// (-170, -95).
		for (int k = 0; k < 16; k++)
			skl = cat(skl, 5 + k, H(-250 + 80 * (k % 4), -155 + 60 * (k / 4)));
		int pSkill = ui(skl);
		int pComb = ui(cat(tabs, 0, P(bg, 0, 0), 11, H(-380, 70), 12, H(380, 70), 13, H(-370, -110), 14, H(219, -15),
				16, P(back, 355, -165)));
		int pMap = ui(0, H(-380, -220), 1, H(380, 220), 2, P(bg, 0, 0), 3, H(0, 0), 5, P(back, 355, -165));
		int[] rows = {};
		// Six row parts, 12-17, lie 55 pixels apart from y -150; the same list goes into pTask and
		// pTitle.
		for (int r = 0; r < 6; r++)
			rows = cat(rows, 12 + r, P(row, -220, -150 + 55 * r));
		int pTask = ui(cat(rows, 0, P(bg, 0, 0), 2, H(-380, -200), 3, H(-220, 180), 4, H(-40, -160), 5, H(370, 190),
				7, P(back, 355, -165)));
		int[] pt = { 0, P(bg, 0, 0), 2, H(-360, -175), 7, H(-200, 85), 14, H(-300, 120), 15, H(94, 150),
				17, P(back, 355, -165), 19, H(-40, -120), 46, P(wide, 250, 190),
				50, P(labels(110, 440, new String[] { "回复", "近战", "守护", "速度", "点数" },
						new int[] { -150, -85, -20, 45, 85 }), -290, 0),
				51, P(labels(110, 440, new String[] { "等级", "攻击", "防御", "生命上限", "暴击", "闪避" },
						new int[] { -160, -120, -80, -40, 0, 40 }), 80, 0) };
		// Parts 3-6 and 32-35 form four rows 65 pixels apart, starting at y -150.
		for (int k = 0; k < 4; k++)
			pt = cat(pt, 3 + k, H(-200, -150 + 65 * k), 32 + k, H(-130, -150 + 65 * k));
		// Parts 8-13 step 40 pixels, from y -160 to 40.
		for (int j = 0; j < 6; j++)
			pt = cat(pt, 8 + j, H(180, -160 + 40 * j));
		int pPet = ui(pt);
		// The same layout as pTask, but a frame of its own.
		int pTitle = ui(cat(rows, 0, P(bg, 0, 0), 2, H(-380, -200), 3, H(-220, 180), 4, H(-40, -160), 5, H(370, 190),
				7, P(back, 355, -165)));
		int[] sy = { 0, P(bg, 0, 0), 3, P(back, 355, -165), 8, H(0, 120) };
		// Each system button image is made inline, with rows 60 pixels apart from y -120.
		for (int r = 0; r < 4; r++)
			sy = cat(sy, 4 + r, P(D(292, 48, BLUE, sys[r]), 0, -120 + 60 * r));
		int pSys = ui(sy);
		int[] sm = { 0, P(bg, 0, 0), 3, P(back, 355, -165) };
		// Two columns at x -170 and 170 and three rows 120 apart from y -120, so offer k = 5 sits
		// at (170, 120).
		for (int k = 0; k < 6; k++)
			sm = cat(sm, 9 + k, P(D(300, 78, 0xC06020, offers[k]), k % 2 == 0 ? -170 : 170, -120 + 120 * (k / 2)));
		int pSms = ui(sm);
		int pShop = ui(0, P(bg, 0, 0), 2, H(-380, -170), 3, H(275, -25), 4, H(-380, 20), 5, H(380, 200),
				6, H(0, 40), 7, H(0, 70), 8, P(ok, 330, 180), 10, P(back, 355, -165));
		int shopArrow = ui(1, P(arrow[3], 0, 0));
		int addF = ui(0, P(add, 0, 0), 1, P(add, 0, 0), 2, P(add, 0, 0), 3, P(add, 0, 0));
		int popG = ui(0, P(popOn[0], -35, 75), 1, P(popOn[1], -35, 75), 8, P(popOff[0], -35, 75),
				2, P(popOn[2], 35, 75), 10, P(popOff[2], 35, 75), 3, P(popOn[3], 105, 75), 11, P(popOff[3], 105, 75),
				4, P(popOn[4], 175, 75), 9, P(popOff[4], 175, 75), 5, P(popOn[5], -35, 145),
				6, P(popOn[6], 35, 145), 12, P(popOff[6], 35, 145), 7, P(close, 105, 145));
		int popS = ui(0, P(pLv, 0, 70), 1, P(pKey, 70, 70), 2, P(popOn[5], 140, 70), 3, P(close, 210, 70),
				4, P(pKeyOff, 70, 70));
		int popC = ui(0, P(pMake, 0, 70), 1, P(popOn[5], 70, 70), 2, P(close, 140, 70));
		int popP = ui(0, P(popOn[1], -70, -70), 1, P(popOn[5], 0, -70), 2, P(close, 70, -70));
		int pages = ui(0, P(next, 360, 60), 1, P(prev, -360, 60));
		int sms28 = ui(0, P(bg, 0, 0), 1, P(back, 355, -165), 2, P(buy, 0, 150));
		int sms29 = ui(0, P(bg, 0, 0), 1, P(giveUp, -150, 170), 2, P(revW, -150, -20), 3, P(rev, 150, -20), 4, H(-250, -200));
		int sms32 = ui(0, P(bg, 0, 0), 1, H(0, 0));
		// sms28 fills three of these slots.
		short[] set5 = sa(pStatus, pGoods, pSkill, pComb, pMap, pTask, pPet, pTitle, pSys, pSms, pShop, shopArrow, dummy,
				addF, dummy, dummy, dummy, dummy, dummy, dummy, dummy, dummy, dummy, popG, popS, popC, popP, pages,
				sms28, sms29, sms28, sms28, sms32);
		// Frame k shows a dot 20 pixels from the centre in direction k.
		short[] set9 = new short[4];
		for (int k = 0; k < 4; k++)
			set9[k] = (short) ui(0, P(dot, DX[k] * 20, DY[k] * 20));
		// The index into sets is the number whose offset uiOff records in resUI.bin.
		short[][] sets = { sa(dummy), sa(ui(0, P(full, 0, 0))), set2, set3, set4, set5, sa(dummy), sa(glyphs),
				sa(glyphs), set9, sa(ui(0, P(titleArt, 0, -40))) };

		// ---- resFrame.bin
		ByteArrayOutputStream fb = new ByteArrayOutputStream();
		DataOutputStream fo = new DataOutputStream(fb);
		int[] frameOff = new int[frames.size()];
		for (int k = 0; k < frames.size(); k++) {
			// fo.size() counts the bytes written so far, so frameOff[k] is frame k's byte position
			// in resFrame.bin.
			frameOff[k] = fo.size();
			ints(fo, frames.get(k));
		}
		// resFrame.bin holds only the frames, back to back, and their offsets go in the res.png
		// header.
		try (FileOutputStream o = new FileOutputStream(OUT + "resFrame.bin")) {
			o.write(fb.toByteArray());
		}
		// ---- resUI.bin: images counted, frames counted, frame list
		DataOutputStream uo = out("resUI.bin");
		int[] uiOff = new int[sets.length];
		for (int k = 0; k < sets.length; k++) {
			// For each set, the file gets the sorted images, the sorted distinct frame ids, then
			// the slot list with its repeats.
			uiOff[k] = uo.size();
			TreeSet<Integer> fr = new TreeSet<>();
			for (short v : sets[k])
				fr.add((int) v);
			shorts(uo, imagesOf(fr));
			shorts(uo, sa(fr.stream().mapToInt(Integer::intValue).toArray()));
			shorts(uo, sets[k]);
		}
		uo.close();
		DataOutputStream ro = out("resFiles.bin");
		// resFiles.bin holds only a zero count.
		ro.writeShort(0);
		ro.close();

		// ---- tables (resDataSets.bin)
		Object[][] skills = new Object[20][];
		String[] skn = { "重斩", "旋风斩", "冲击波", "火球术", "突刺", "裂地击", "冰霜新星", "雷霆一击", "烈焰风暴", "致命一击",
				"铁壁", "狂暴", "寒冰之心", "闪避", "冷却精通", "合体", "剑气", "护盾", "旋风", "疾风" };
		for (int i = 0; i < 20; i++) {
			boolean passive = i == 9 || i == 10 || i == 12 || i == 14;
			// Skills 0-15 form a 4 x 4 grid with column c and row r; skills 16-19 lie outside it.
			int c = i % 4, r = i / 4;
			// Neighbours in DX/DY order (next row, next column, previous row, previous column),
			// falling back to the skill itself at an edge. Skill 5 gives 9/6/1/4 and skill 0 gives
			// 4/1/0/0; skills 16-19 get an empty string.
			String nb = i < 16 ? (r < 3 ? i + 4 : i) + "/" + (c < 3 ? i + 1 : i) + "/" + (r > 0 ? i - 4 : i) + "/" + (c > 0 ? i - 1 : i) : "";
			// The fourth string names the skill one row up, with 1: 2/1 for skill 6; row 0 and
			// skills 16-19 get -1/0. Passive skills 9, 10, 12 and 14 take 1, 1 and 0 in ints 1, 2
			// and 4, where active ones take 120 + 10 * i, 0 and 3; only skill 14 ends with 2
			// instead of 10.
			skills[i] = row(new String[] { skn[i], nb, skn[i] + "：" + (passive ? "被动技能，提升角色能力。" : "主动技能，对前方敌人造成伤害。"),
					i > 0 && i < 16 && r > 0 ? (i - 4) + "/1" : "-1/0" },
					0, passive ? 1 : 120 + 10 * i, passive ? 1 : 0, 5 + i, passive ? 0 : 3, 0, 0, 0, 1, i == 14 ? 2 : 10);
		}
		// Columns 0, 6, 7 and 10 are the four strings, and the other columns are ints 1-5, 8 and
		// 9. All 11 ints of each row are still written.
		table(descs(11, 0, 6, 7, 10), 4, 11, skills);
		String[] cn = { "主角/勇敢的少年。", "小狐/忠实的宠物。", "史莱姆/软软的怪物。", "野狼/凶猛的野兽。" };
		int[][] ch = { { 200, 50, 20, 5, 30, 10, 4, 2, 0, -1, 0, 0, 0, 40, 0, 0 }, { 150, 30, 10, 3, 20, 5, 2, 1, 0, -1, 0, 0, 6, 40, 0, 0 },
				{ 60, 0, 8, 2, 10, 0, 2, 1, 40, 0, 50, 20, 5, 36, 0, 0 }, { 100, 0, 14, 4, 15, 0, 3, 1, 60, 4, 40, 35, 6, 40, 3, 1 } };
		Object[][] chars = new Object[4][];
		for (int i = 0; i < 4; i++)
			chars[i] = row(new String[] { cn[i] }, ch[i]);
		int[] d1 = descs(17, 16); // ints 0..15 (14 enemy skill + 1, 15 boss), 16 name
		// Each character row has one name string and 16 ints.
		table(d1, 1, 16, chars);
		Object[][] atks = new Object[20][];
		// The fourth int is 8 when i % 3 == 2 and 0 otherwise; the string is read through the last
		// descriptor, S(0).
		for (int i = 0; i < 20; i++)
			atks[i] = row(new String[] { skn[i] + "/技能效果。" }, 100 + 10 * i, 40 + 4 * i, 12, i % 3 == 2 ? 8 : 0, 0);
		table(new int[] { I(0), I(1), I(2), I(3), I(4), S(0) }, 1, 5, atks);
		String[] en = { "剑", "头盔", "铠甲", "战靴", "披风", "戒指", "项链", "翅膀" }, tier = { "铁", "钢", "银", "金" };
		Object[][] eq = new Object[31][];
		for (int i = 0; i < 31; i++) {
			// t is one of eight types and q the tier. With 31 rows, tiers 0-2 have all eight types
			// and tier 3 only the first seven, so row 30 is tier 3, type 6.
			int t = i % 8, q = i / 8;
			eq[i] = row(new String[] { tier[q] + en[t] + "/一件" + tier[q] + "制的" + en[t] + "。/卓越：攻击提升。" }, 0,
					t + 1, 100 * (q + 1), q, t == 0 ? 10 * (q + 1) : 0, t == 0 ? 0 : 3 * (q + 1), 20, 5 * (q + 1), 1 << t,
					3 * (q + 1), q + 1, q, q, q + 1, t, t == 0 && q > 0 ? 1 : 0, q, q, q);
		}
		// One string and 19 ints per row.
		table(descs(19, 0), 1, 19, eq);
		table(descs(13), 0, 13, new Object[][] { row(new String[0], 1, 8, 1, 2, 0, 2, 2, 1, 1, 0, 0, 0, 3),
				row(new String[0], 3, 1, 1, 3, 0, 2, 0, 0, 0, 0, 0, 0, 3) });
		table(descs(7, 0), 1, 7, new Object[][] { row(new String[] { "木材/合成用的材料。" }, 0, 0, 16, 10, 11, 0, 14),
				row(new String[] { "铁矿/合成用的材料。" }, 0, 0, 16, 20, 12, 0, 15) });
		Object[][] po = new Object[46][];
		String[] hpn = { "小红药", "中红药", "大红药", "特效红药" }, mpn = { "小蓝药", "中蓝药", "大蓝药", "特效蓝药" };
		int[] amt = { 10, 20, 50, 100 };
		for (int i = 0; i < 46; i++) {
			// Rows 0-3 restore health and rows 4-7 mana, by 10, 20, 50 or 100 chosen by i % 4. The
			// text shows ten times that, since amt[i % 4] * 10 is worked out before the string
			// join, so row 2 reads 500.
			if (i < 8)
				po[i] = row(new String[] { (i < 4 ? hpn[i] : mpn[i - 4]) + "/恢复" + amt[i % 4] * 10 + (i < 4 ? "生命。" : "法力。") }, 0,
						i < 4 ? 9 : 10, 0, amt[i % 4], 0, 0, 0, 0, 0, 0, 0, 10 * amt[i % 4], 0, 1, i < 4 ? 8 : 9);
			else if (i == 9)
				po[i] = row(new String[] { "精炼石/精炼装备必定成功。" }, 0, 13, 2, 0, 0, 0, 0, 0, 0, 0, 0, 200, 0, 3, 12);
			else if (i == 10)
				po[i] = row(new String[] { "福袋/打开获得金币和药品。" }, 0, 14, 4, 100, 100, 3, 0, 50, 0, 0, 0, 100, 0, 2, 13);
			else if (i >= 44)
				po[i] = row(new String[] { "附魔卷轴" + (i - 43) + "/附魔效果提升1%。" }, 0, 12, i - 43, 0, 0, 1, 1, 1, 1, 1, 0, 300, 0, 3, 11);
			else {
				// Gem rows are 8 and 11-43. Rows 9 and 10 are taken above, so gem names 2 and 3
				// are skipped. The stat v[3 + (i - 8) % 6] cycles through six slots and rises by
				// one every six rows, so i = 14 sets v[3] = 2.
				int[] v = new int[15];
				v[1] = 11; v[2] = i - 7; v[3 + (i - 8) % 6] = 1 + (i - 8) / 6; v[11] = 150; v[13] = 2; v[14] = 10;
				po[i] = row(new String[] { "宝石" + (i - 7) + "/镶嵌后提升属性。" }, v);
			}
		}
		// One string and 15 ints per row.
		table(descs(15, 0), 1, 15, po);
		table(descs(4), 0, 4, new Object[][] { row(new String[0], 0, 2, 2, 3), row(new String[0], 1, 1, 0, 3) });
		table(descs(11, 0), 1, 11, new Object[][] { row(new String[] { "宠物饼干/提升宠物自然回复力。" }, 0, 15, 50, 0, 2, 0, 1, 0, 0, 0, 16),
				row(new String[] { "宠物肉/提升宠物速度。" }, 0, 15, 80, 0, 2, 0, 0, 0, 0, 1, 17) });
		// All tables go into one file, back to back, at the offsets kept in tableOff.
		try (FileOutputStream o = new FileOutputStream(OUT + "resDataSets.bin")) {
			o.write(tables.toByteArray());
		}

		// ---- maps: 1 village, 5 field, the rest small dummies
		short[] ent = sa(oFx, oLevel, oHouse);
		map(1, "新手村", 30, 30, ent, sa(oPlayer, oPet, oHeads, oShop, oElder, oDummy, oArena),
				new String[] { "新手村" }, sec(0, 0, OPENMAP, 1), new Object[][] {
					{ new String[] { "@0001$01主角:这是哪里……我怎么睡在村口？\n@0103$03村长:年轻人，你终于醒了。\n@0103$03村长:最近荒野里的怪物越来越多，村子很不安宁。\n@0001$01主角:我去看看吧！",
							"@0103$03村长:有事就来村子中间找我。" },
						sec(12, 1, BLACK, 1, DELAY, 10, BLACK, 0, TALK, 0, 1, PAN, 16, 12, DELAY, 15, TALK, 1, 1, PAN, -1, 0, STATUS, -1, 1, 2) },
					{ new String[] { "@0102老板:欢迎光临！看看需要些什么？" }, sec(7, 0, TALK, 0, 2, SHOP, 0) },
					{ new String[] { "@0103村长:荒野里的史莱姆经常来村子捣乱。\n@0103村长:你能帮我消灭它们吗？", "愿意接受村长的委托吗？",
							"@0103村长:那你再考虑考虑吧。", "@0103村长:多谢你！我再传授你飞行之术，按0键即可起飞。", "@0103村长:荒野的出口在村子东边，路上小心。",
							"@0103村长:这些木材和铁矿拿去合成一把钢剑，再用附魔卷轴和精炼石强化它。" },
						secs(sec(7, 1, TALK, 0, 2, ASK, 1), sec(9, 0, TASK, 0, STATUS, -1, 3, 2), sec(10, 0, TALK, 2, 2),
								sec(7, 2, TALK, 3, 2, FLY, GUIDE, 0, GUIDE, 5, STATUS, -1, 3, 3),
								sec(7, 3, TALK, 5, 2, GET, 1, 0, 2, GET, 1, 1, 1, GET, 0, 44, 1, GET, 0, 9, 1, GUIDE, 1, GUIDE, 2, GUIDE, 3,
										GUIDE, 4, STATUS, -1, 3, 4),
								sec(7, 0, TALK, 4, 2)) },
					{ new String[] { "村口" }, sec(4, 0, GOMAP, 5, 3, 10, 3) },
					{ new String[] { "^木桩:按照提示快速按键！" }, sec(7, 0, TALK, 0, 2, QTE, 5, 2) },
					{ new String[] { "@0104武师:想让宠物来竞技场试试身手吗？", "@0104武师:送你一只小狐做伙伴，在宠物界面召唤它吧。" },
						secs(sec(7, 1, TALK, 1, 2, GUIDE, 7, STATUS, -1, 6, 2), sec(7, 2, TALK, 0, 2, GUIDE, 6, STATUS, -1, 6, 3),
								sec(7, 0, TALK, 0, 2, SHOP, 5)) } },
				new int[][] { { 8, 6, 3, 0, 0 }, { 20, 6, 3, 0, 0 }, { 10, 12, 0, 4, 2 }, { 16, 12, 0, 5, 3 },
					{ 28, 15, 0, 0, 4 }, { 20, 20, 0, 6, 5 }, { 22, 12, 0, 7, 6 } });
		// Records 2-5 carry only a name and an empty script, which is written as a zero count.
		map(5, "荒野", 30, 20, ent, sa(oPlayer, oPet, oHeads, oSlime, oWolf), new String[] { "荒野" }, sec(0, 0, OPENMAP, 5),
				new Object[][] { { new String[] { "@0001主角:这里就是荒野，小心怪物。" }, sec(12, 1, TALK, 0, 2, STATUS, -1, 1, 2) },
					{ new String[] { "回村" }, sec(4, 0, GOMAP, 1, 26, 15, 1) },
					{ new String[] { "史莱姆" }, new int[0] }, { new String[] { "史莱姆" }, new int[0] },
					{ new String[] { "史莱姆" }, new int[0] }, { new String[] { "野狼" }, new int[0] } },
				new int[][] { { 1, 10, 0, 0, 2 }, { 10, 5, 0, 4, 3 }, { 12, 14, 0, 4, 4 }, { 20, 8, 0, 4, 5 },
					{ 24, 14, 0, 5, 6 } });
		String[] mapNames = { "神秘之地", "新手村", "林间小道", "山洞", "河岸", "荒野" };
		// Maps 0, 2, 3 and 4 are 12 x 10, each with an opening record and a record that leads back
		// to map 1.
		for (int id : new int[] { 0, 2, 3, 4 })
			map(id, mapNames[id], 12, 10, ent, sa(oPlayer, oPet, oHeads), new String[] { mapNames[id] }, sec(0, 0, OPENMAP, id),
					new Object[][] { { new String[] { mapNames[id] }, sec(12, 1, STATUS, -1, 1, 2) },
						{ new String[] { "回村" }, sec(4, 0, GOMAP, 1, 15, 18, 2) } },
					new int[][] { { 1, 5, 0, 0, 2 } });

		// ---- images
		for (int k = 0; k < imgs.size(); k++)
			ImageIO.write(imgs.get(k), "png", new File(OUT + k + ".png"));
		// cover.png and logo1.png are not in imgs, so they get no number and no draw id.
		BufferedImage cover = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		box(cover, 0, 0, 800, 480, 0xFF14284A, false, null);
		box(cover, 200, 40, 400, 90, 0xFF2E5C9A, false, null);
		ImageIO.write(cover, "png", new File(OUT + "cover.png"));
		BufferedImage logo = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
		box(logo, 0, 0, 240, 120, 0xFF505050, false, "标志");
		ImageIO.write(logo, "png", new File(OUT + "logo1.png"));

		// ---- res.png: header
		StringBuilder words = new StringBuilder();
		// Builds 110 lines joined by newlines: each id listed in known gets its text, and every
		// other id gets the placeholder 文本 followed by its number.
		Map<Integer, String> w = new HashMap<>();
		String[] known = { "39", "背包已满", "40", "物品数量已达上限", "41", "金币", "81", "无存档", "82", "自动存档", "85", "金钱不足",
				"86", "出售成功，获得金币", "87", "材料不足", "88", "合成成功，", "91", "是否丢弃？", "93", "需要技能点：", "94", "技能已达最高等级",
				"96", "请先学习前置技能", "99", "恭喜升到", "100", "级", "102", "装备了" };
		for (int i = 0; i < known.length; i += 2)
			w.put(Integer.parseInt(known[i]), known[i + 1]);
		for (int i = 0; i < 110; i++)
			words.append(i > 0 ? "\n" : "").append(w.getOrDefault(i, "文本" + i));
		// Newlines separate the entries inside each string; the eighth string is the map names,
		// joined in id order.
		String[] str = { "新游戏\n读取进度\n游戏设置\n游戏帮助\n关于\n退出游戏\n更多游戏", "确定\n返回", "工作室",
				"操作说明：\n方向键或左下方摇杆移动角色。\n5键或攻击按钮攻击，连续按可打出连击。\n1、3、7、9、*键或技能按钮释放技能。\n0键飞行，#键开关小地图。\n左软键或右上角按钮打开菜单。\n面对人物按攻击键与其对话。\n属性：升级获得属性点，在属性界面分配。\n物品：装备、使用药品、精炼、镶嵌宝石、附魔、出售。\n技能：消耗技能点学习和升级技能，可设为快捷键。\n合成：收集材料，在合成界面制作装备和药品。\n地图：查看已开启的地图和任务所在地。\n任务：村民会委托任务，完成后领取奖励。\n宠物：召唤宠物一起战斗，喂食可提升属性。\n称号：达成条件获得称号，提升能力。\n系统：游戏设置、帮助和返回主菜单。\n战斗：\n连击越多，伤害越高。\n技能消耗法力，释放后需要冷却。\n敌人被打败后会掉落金币和物品，靠近即可拾取。\n生命耗尽时可以选择复活。\n存档：\n游戏会自动存档，也可在退出时保存。",
				"信息", "确定\n返回", "返回主菜单？", String.join("\n", mapNames), words.toString(),
				"打败怪物可以获得经验和金币。\n等级提升后记得分配属性点。\n技能点可以在技能界面学习技能。\n血量不足时记得喝药。\n在设置里可以开启自动补血补魔。\n商店可以购买药品和出售物品。\n宠物可以在竞技场挑战怪物。\n完成村长的任务可以学会飞行。",
				"地图%0读取失败", "新游戏\n读取进度\n游戏设置\n游戏帮助\n关于\n退出游戏",
				"关于本游戏：\n一款二维动作角色扮演游戏。\n本版本的美术均为占位图。\n游戏特色：\n即时动作战斗，连击与技能组合。\n丰富的装备、宝石与附魔。\n宠物伙伴与竞技场。\n剧情任务与称号收集。\n操作：\n方向键或摇杆移动。\n5键或攻击按钮攻击。\n1、3、7、9、*键释放技能。\n0键飞行。\n画面与声音：\n画面为占位图，声音为静音片段。\n感谢游玩！",
				"史莱姆王|100|200|20|5|10|5|5|0|4|500\n野狼首领|200|400|35|10|12|5|8|0|3|1\n山贼|300|600|50|15|12|8|10|0|4|1500\n石像|400|900|60|30|8|0|5|0|3|2\n黑骑士|500|1200|80|35|14|10|12|0|1|8\n魔王|800|2000|120|50|16|12|15|0|4|5000",
				"备用", "备用", "0\n1\n0\n0\n0\n3", "自然回复力：提升生命恢复速度。\n近战攻击：提升攻击力。\n强化防御：提升防御力。\n速度：提升暴击和闪避。",
				"消灭史莱姆\n村长请你消灭荒野里的史莱姆。\n击败史莱姆", "收集木材\n帮村长收集木材。\n木材" };
		DataOutputStream h = out("res.png");
		h.writeInt(0x07800000);
		// Zero for every image.
		int[] images = new int[imgs.size()];
		// Seven int lists, each with a 16-bit count: {0}, the table offsets, {0}, one zero per
		// image, the UI set offsets, six zeros and the frame offsets.
		int[][] resPos = { { 0 }, tableOff.stream().mapToInt(Integer::intValue).toArray(), { 0 }, images, uiOff,
				new int[6], frameOff };
		for (int[] t : resPos)
			ints(h, t);
		h.writeUTF("yc");
		utfs(h, str);
		// These are the same values the small maps' GOMAP command uses to return to map 1.
		ints(h, new int[] { 1, 15, 18, 2 }); // nGameData: start map, cell x, cell y, direction
		ints(h, new int[] { 0 });
		shorts(h, sa(0));
		// Every draw entry, as its two packed words, in draw id order.
		h.writeShort(draws.size());
		for (int[] dr : draws) {
			h.writeInt(dr[0]);
			h.writeInt(dr[1]);
		}
		h.writeShort(objs.size());
		// For each object: its packed kind and speed, the number of arrays as one byte, then each
		// counted array.
		for (int k = 0; k < objs.size(); k++) {
			h.writeInt(objSpeed.get(k));
			h.writeByte(objs.get(k).length);
			for (short[] a : objs.get(k))
				shorts(h, a);
		}
		h.writeByte(0);
		// 800 x 480, the size of the full image made for UI set 1.
		h.writeShort(800);
		h.writeShort(480);
		byte[] keys = new byte[24];
		// Twelve pairs of code 7 + k and a character: '0'-'9' for k 0-9, '*' for 10 and '#' for
		// 11, so k = 10 gives (17, '*').
		for (int k = 0; k < 12; k++) {
			keys[2 * k] = (byte) (7 + k);
			keys[2 * k + 1] = (byte) (k < 10 ? '0' + k : k == 10 ? '*' : '#');
		}
		h.writeByte(12);
		h.write(keys);
		h.writeShort(1); // costume set 0: weapon layer, variant
		// The image indices of the weapon and its variant, which are adjacent because they were
		// drawn one after the other.
		shorts(h, sa(weaponImg, weaponImg + 1));
		h.close();
		System.out.println(imgs.size() + " images, " + draws.size() + " draws, " + frames.size() + " frames, " + objs.size() + " objects");
	}
}
