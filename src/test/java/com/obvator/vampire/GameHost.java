package com.obvator.vampire;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import yc.MainDisp;

// The Android host under Robolectric: starts GameActivity on an 800x480 landscape screen, gives
// it keys and touches, lets real time pass for the game thread and reads what the screen shows.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameHost {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	protected GameSurfaceView view;

	// launch, as the launcher does; the window's surface then exists
	protected void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(com.obvator.ycV12.xly.R.id.gameview);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		idle();
	}

	// ends the game loop by its own stop flag (on a phone the process goes), so that the next test runs alone
	@After
	public void stop() throws Exception {
		if (view != null && view.getThread().mc != null) {
			Field f = MainDisp.class.getDeclaredField("bStopThread");
			f.setAccessible(true);
			f.set(view.getThread().mc, true);
			view.getThread().join(10000);
		}
	}

	// lets ms of real time pass, running the UI thread's messages as they come due
	protected void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		} while (last < end);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// an Android key code, held for holdMs; a dialog showing gets it, as on a phone
	protected void key(int code, long holdMs) {
		Window.Callback to = dialog() != null ? dialog() : activity;
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(holdMs);
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	protected void tap(int x, int y) {
		drag(x, y, x, y, 100);
	}

	// presses at (x1,y1), moves to (x2,y2) over ms, lets go
	protected void drag(int x1, int y1, int x2, int y2, long ms) {
		long t0 = SystemClock.uptimeMillis();
		touch(t0, MotionEvent.ACTION_DOWN, x1, y1);
		int n = Math.max(1, (int) (ms / 50));
		for (int i = 1; i <= n; i++) {
			waitMs(ms / n);
			touch(t0, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
		}
		touch(t0, MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	private void touch(long t0, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	// the dialog showing, or null
	protected Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	// presses a button of the alert showing (AlertDialog.BUTTON_POSITIVE or _NEGATIVE)
	protected void answer(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		idle();
	}

	// the screen: the game's last frame stretched over the view, a dialog on top
	protected Bitmap screen() {
		int w = view.getWidth(), h = view.getHeight();
		Bitmap s = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(s);
		Bitmap f = view.getThread().lastFrame();
		if (f != null) {
			c.drawBitmap(f, null, new Rect(0, 0, w, h), null);
		}
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			c.translate((w - dv.getWidth()) / 2, (h - dv.getHeight()) / 2);
			dv.draw(c);
		}
		return s;
	}

	protected void png(File f) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
