/*
 * Passes the view's size into MainDisp's static screen size and forwards touches to the game
 * thread's MainDisp as press, drag and release, in view pixels.
 */
package com.obvator.vampire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import sevn.android.api.media.Manager;
import yc.MainDisp;

/**
 * The game's view: gives MainDisp the screen size and the touches (in view pixels), and starts the
 * game thread once its surface exists. Keys are left to GameActivity.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public GameThread gameThread;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application context, not the activity, goes into this static field.
		Manager.context = context.getApplicationContext();
		getHolder().addCallback(this);
		gameThread = new GameThread(getHolder());
	}

	public GameThread getThread() {
		return gameThread;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		MainDisp.screenWidth = w;
		MainDisp.screenHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MainDisp mc = gameThread.mc;
		// Until doStart creates the MainDisp, touches are consumed and dropped.
		if (mc == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mc.pointerPressed(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mc.pointerDragged(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture ends the same way as a lift.
		case MotionEvent.ACTION_CANCEL:
			mc.pointerReleased(event.getX(), event.getY());
			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps Android delivering the rest
		// of the gesture to this view.
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// 只启动一次
		if (gameThread.getState() == Thread.State.NEW) {
			gameThread.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
