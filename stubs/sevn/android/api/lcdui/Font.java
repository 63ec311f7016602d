// Stands in for the J2ME (MIDP) javax.microedition.lcdui.Font: a text size on android.graphics.Paint.
package sevn.android.api.lcdui;

import android.graphics.Paint;

public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8, SIZE_MEDIUM = 0, SIZE_LARGE = 16;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint.FontMetricsInt fm;

	private Font(int size) {
		paint.setTextSize(size == SIZE_SMALL ? 15 : size == SIZE_LARGE ? 22 : 18);
		fm = paint.getFontMetricsInt();
	}

	/**
	 * Face and style are ignored and invalid values pass, unlike MIDP, which throws.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font(size);
	}

	public int getHeight() {
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String s) {
		return Math.round(paint.measureText(s));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}
