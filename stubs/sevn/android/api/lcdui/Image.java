// Stands in for the J2ME (MIDP) javax.microedition.lcdui.Image, on android.graphics.Bitmap.
// PNGs come from the class-path folder /assets, like the game's packed data.
package sevn.android.api.lcdui;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image {
	final Bitmap bmp;// 绘制用(预乘)
	private final int[] argb;// 不可变图的原始ARGB, getRGB 用

	private Image(Bitmap bmp, int[] argb) {
		this.bmp = bmp;
		this.argb = argb;
	}

	public static Image createImage(String name) throws IOException {
		// Names are looked up under /assets on the class path, unlike MIDP, which reads the
		// resource name as given.
		InputStream in = Image.class.getResourceAsStream("/assets" + name);
		if (in == null) {
			throw new IOException(name);
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		o.inPremultiplied = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
		if (b == null) {
			throw new IOException(name);
		}
		int w = b.getWidth(), h = b.getHeight();
		int[] argb = new int[w * h];
		b.getPixels(argb, 0, w, 0, 0, w, h);
		b.recycle();
		return new Image(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888), argb);
	}

	// 可变图, 初始全白
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffffffff);
		return new Image(b, null);
	}

	public static Image createRGBImage(int[] rgb, int w, int h, boolean processAlpha) {
		int[] argb = new int[w * h];
		System.arraycopy(rgb, 0, argb, 0, w * h);
		if (!processAlpha) {
			for (int i = 0; i < argb.length; i++) {
				argb[i] |= 0xff000000;
			}
		}
		return new Image(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888), argb);
	}

	public Graphics getGraphics() {
		return new Graphics(bmp);
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h) {
		if (argb == null) {
			bmp.getPixels(rgb, offset, scanlength, x, y, w, h);
			return;
		}
		int iw = bmp.getWidth();
		for (int j = 0; j < h; j++) {
			System.arraycopy(argb, (y + j) * iw + x, rgb, offset + j * scanlength, w);
		}
	}

	// 供 GameThread 绘到屏幕
	public Bitmap getBitmap() {
		return bmp;
	}
}
