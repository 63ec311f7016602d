package com.obvator.vampire;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;

import sevn.android.api.lcdui.Image;
import yc.MainDisp;

/**
 * Runs MainDisp's own loop. repaint() draws mc.paint into a back buffer of the design size and
 * stretches it over the surface.
 */
public class GameThread extends Thread {
	public MainDisp mc;
	private final SurfaceHolder holder;
	private volatile boolean running = true;
	private Image buffer;// 后台缓冲, 保留最后一帧
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private long lastPost;// 上一帧显示的时间

	public GameThread(SurfaceHolder holder) {
		this.holder = holder;
	}

	// 新游戏
	public void doStart() {
		if (mc == null) {
			mc = new MainDisp();
		}
	}

	// 游戏自己存档, 这里没有要保存的
	public void saveState(Bundle b) {
	}

	public void restoreState(Bundle b) {
		doStart();
	}

	public void pause() {
		if (mc != null) {
			mc.hideNotify();
		}
	}

	public void unpause() {
		if (mc != null) {
			mc.showNotify();
		}
	}

	// false: MainDisp's loop ends at its next frame (repaint throws on this thread), so join returns
	public void setRunning(boolean b) {
		running = b;
		if (!b && mc != null) {
			mc.bSleepThread = false;
		}
	}

	@Override
	public void run() {
		if (mc != null) {
			mc.run();
		}
	}

	public synchronized void repaint() {
		if (!running && Thread.currentThread() == this) {
			throw new IllegalStateException("game thread stopped");
		}
		if (!running || mc == null || MainDisp.decWidth <= 0 || MainDisp.decHeight <= 0) {
			return;
		}
		try {
			if (buffer == null || buffer.getWidth() != MainDisp.decWidth
					|| buffer.getHeight() != MainDisp.decHeight) {
				buffer = Image.createImage(MainDisp.decWidth, MainDisp.decHeight);
			}
			mc.paint(buffer.getGraphics());
			Canvas c = holder.lockCanvas();
			if (c != null) {
				try {
					c.drawBitmap(buffer.getBitmap(), null,
							new Rect(0, 0, MainDisp.screenWidth, MainDisp.screenHeight), paint);
				} finally {
					holder.unlockCanvasAndPost(c);
				}
			}
			// 屏幕每秒最多显示 60 帧, 手机上 post 等到下一帧; 此处同样等 (logo 的 100 帧约 1.7 秒)
			long d = 16 - (System.currentTimeMillis() - lastPost);
			if (d > 0 && Thread.currentThread() == this) {
				Thread.sleep(d);
			}
			lastPost = System.currentTimeMillis();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// 最后一帧的副本(设计尺寸), 供截图
	public synchronized Bitmap lastFrame() {
		return buffer == null ? null : buffer.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}
}
