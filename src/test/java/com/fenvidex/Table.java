package com.fenvidex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Starts DiceActivity as Android does and plays the system's part for its DiceSurface: a holder
 * whose canvas draws into a bitmap, handed to surfaceCreated, so the surface's render thread runs.
 */
class Table implements SurfaceHolder {

	final ActivityController<DiceActivity> controller;
	final DiceActivity activity;
	final DiceSurface surface;
	final Bitmap frame;

	static {
		// Every https request (the promo list and images) goes to the "fenvidex.server" setting on
		// this machine. The factory is set once per run; a class loaded again finds it in place.
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL(System.getProperty("fenvidex.server") + url.getPath()).openConnection();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	Table() {
		// Promo list and image requests go to this machine; a test may name its own server first.
		System.setProperty("fenvidex.server", System.getProperty("fenvidex.server", "http://127.0.0.1:9"));
		controller = Robolectric.buildActivity(DiceActivity.class).setup();
		activity = controller.get();
		idle();
		surface = activity.surface;
		frame = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		surface.surfaceCreated(this);
	}

	/** A started table with the welcome dialog closed and the first roll settled. */
	static Table ready() throws Exception {
		Table table = new Table();
		DiceActivity.currentDialog.dismiss();
		table.settle();
		return table;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the render thread has drawn the last roll's result and paused itself. */
	void settle() throws Exception {
		Field threadField = DiceSurface.class.getDeclaredField("thread");
		threadField.setAccessible(true);
		Object thread = threadField.get(surface);
		Field state = thread.getClass().getDeclaredField("state");
		state.setAccessible(true);
		Thread.sleep(50);
		for (int i = 0; i < 800 && (DiceActivity.diceRolled || state.getInt(thread) != 2); i++) {
			Thread.sleep(25);
		}
		idle();
	}

	/** A tap (down and up) at x, y on the table. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Stops the render thread, then pauses and destroys the activity. */
	void close() {
		surface.surfaceDestroyed(this);
		controller.pause().stop().destroy();
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(frame);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, frame.getWidth(), frame.getHeight());
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
