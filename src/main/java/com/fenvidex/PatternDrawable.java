/*
 * Fills its bounds with alternating white and light grey squares, starting white at the top left,
 * and cuts the last row and column to the bounds.
 */
package com.fenvidex;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A grey and white checkerboard of squareSize pixel squares, drawn under translucent colours.
 */
public class PatternDrawable extends Drawable {

	private final int squareSize;
	private final Paint paint = new Paint();

	public PatternDrawable(int squareSize) {
		// At least 1, so both drawing loops always advance.
		this.squareSize = Math.max(1, squareSize);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		for (int y = bounds.top, row = 0; y < bounds.bottom; y += squareSize, row++) {
			for (int x = bounds.left, column = 0; x < bounds.right; x += squareSize, column++) {
				paint.setColor((row + column) % 2 == 0 ? 0xFFFFFFFF : 0xFFCBCBCB);
				// Squares at an edge are clipped: 25 px bounds with size 10 give squares of 10, 10
				// and 5.
				canvas.drawRect(x, y, Math.min(x + squareSize, bounds.right),
						Math.min(y + squareSize, bounds.bottom), paint);
			}
		}
	}

	/**
	 * Alpha and colour filters have no effect, and the squares are always drawn fully opaque, as
	 * getOpacity reports.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
