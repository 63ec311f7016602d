// Stands in for the J2ME (MIDP) javax.microedition.lcdui.Graphics: draws on an android.graphics.Canvas
// with J2ME meanings (anchors, drawRegion transforms, setClip replacing the clip, opaque colours).
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	private final Canvas canvas;
	private final Paint paint = new Paint();// 图形(无抗锯齿)
	private final Paint textPaint = new Paint();
	private int color;
	private Font font;
	private int tx, ty;
	// 默认字体同游戏所用的小字体
	private static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	Graphics(Bitmap b) {
		canvas = new Canvas(b);
		paint.setAntiAlias(false);
		paint.setFilterBitmap(false);
		paint.setStrokeWidth(0);
		setColor(0);
		setFont(defaultFont);
	}

	// 高字节忽略, 总是不透明
	public void setColor(int rgb) {
		color = rgb & 0xffffff;
		paint.setColor(0xff000000 | color);
		textPaint.setColor(0xff000000 | color);
	}

	public void setColor(int r, int g, int b) {
		setColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
	}

	public void setFont(Font f) {
		font = f;
		textPaint.set(f.paint);
		textPaint.setColor(0xff000000 | color);
	}

	// 替换裁剪区(平移后的坐标)
	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(1);
		canvas.save();
		canvas.translate(tx, ty);
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
		canvas.translate(x, y);
	}

	private static int ax(int x, int w, int a) {
		return (a & HCENTER) != 0 ? x - w / 2 : (a & RIGHT) != 0 ? x - w : x;
	}

	private static int ay(int y, int h, int a) {
		return (a & VCENTER) != 0 ? y - h / 2 : (a & BOTTOM) != 0 ? y - h : y;
	}

	public void drawString(String s, int x, int y, int anchor) {
		Paint.FontMetricsInt fm = font.fm;
		x = ax(x, font.stringWidth(s), anchor);
		if ((anchor & BOTTOM) != 0) {
			y -= fm.descent;
		} else if ((anchor & VCENTER) != 0) {
			y += -fm.ascent - font.getHeight() / 2;
		} else if ((anchor & BASELINE) == 0) {
			y -= fm.ascent;
		}
		canvas.drawText(s, x, y, textPaint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// A null image draws nothing here, whereas MIDP throws NullPointerException.
		if (img == null) {
			return;
		}
		canvas.drawBitmap(img.bmp, ax(x, img.getWidth(), anchor), ay(y, img.getHeight(), anchor), paint);
	}

	// transform: J2ME Sprite 的 TRANS_* (0..7), 锚点作用于变换后的框
	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest,
			int anchor) {
		// A null source returns quietly here, whereas MIDP throws NullPointerException.
		if (src == null || w <= 0 || h <= 0) {
			return;
		}
		boolean swap = transform >= 4;
		int dx = ax(xDest, swap ? h : w, anchor);
		int dy = ay(yDest, swap ? w : h, anchor);
		canvas.save();
		switch (transform) {
		case 1:// MIRROR_ROT180
			canvas.translate(dx, dy + h);
			canvas.scale(1, -1);
			break;
		case 2:// MIRROR
			canvas.translate(dx + w, dy);
			canvas.scale(-1, 1);
			break;
		case 3:// ROT180
			canvas.translate(dx + w, dy + h);
			canvas.rotate(180);
			break;
		case 4:// MIRROR_ROT270
			canvas.translate(dx, dy);
			canvas.rotate(90);
			canvas.scale(1, -1);
			break;
		case 5:// ROT90
			canvas.translate(dx + h, dy);
			canvas.rotate(90);
			break;
		case 6:// ROT270
			canvas.translate(dx, dy + w);
			canvas.rotate(-90);
			break;
		case 7:// MIRROR_ROT90
			canvas.translate(dx + h, dy + w);
			canvas.rotate(90);
			canvas.scale(-1, 1);
			break;
		// A transform outside 0..7 draws untransformed here, while MIDP throws
		// IllegalArgumentException for it.
		default:// NONE
			canvas.translate(dx, dy);
			break;
		}
		canvas.drawBitmap(src.bmp, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new Rect(0, 0, w, h), paint);
		canvas.restore();
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h,
			boolean processAlpha) {
		if (w <= 0 || h <= 0) {
			return;
		}
		if (!processAlpha) {// 不处理透明度: 全部不透明
			int[] d = new int[w * h];
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					d[j * w + i] = rgbData[offset + j * scanlength + i] | 0xff000000;
				}
			}
			rgbData = d;
			offset = 0;
			scanlength = w;
		}
		Bitmap b = Bitmap.createBitmap(rgbData, offset, scanlength, w, h, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(b, x, y, paint);
		b.recycle();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
		canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
	}

	// 覆盖 (w+1) x (h+1) 个像素
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0) {
			return;
		}
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), arcWidth / 2f,
				arcHeight / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	// J2ME 角度: 0 为三点钟, 正为逆时针
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}
}
