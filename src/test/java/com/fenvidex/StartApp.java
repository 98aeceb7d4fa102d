package com.fenvidex;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app, lets the render thread run for a few seconds and
 * writes what the screen shows to the PNG named by -Dscreen. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Table table = new Table();
		Thread.sleep(Long.getLong("seconds", 4) * 1000);
		Table.idle();

		Bitmap screen;
		synchronized (table) {
			screen = table.frame.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(screen);
		ViewGroup root = (ViewGroup) table.surface.getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child != table.surface && child.getVisibility() == View.VISIBLE) {
				draw(canvas, child, child.getLeft(), child.getTop());
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View decor = dialog.getWindow().getDecorView();
			draw(canvas, decor, (screen.getWidth() - decor.getWidth()) / 2, (screen.getHeight() - decor.getHeight()) / 2);
		}
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "screen.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		table.close();
	}

	private static void draw(Canvas canvas, View view, int x, int y) {
		canvas.save();
		canvas.translate(x, y);
		view.draw(canvas);
		canvas.restore();
	}
}
