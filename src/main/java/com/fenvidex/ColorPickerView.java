/*
 * Holds one picked colour as hue, saturation and alpha, always at full brightness, and shows it as
 * a ring on a hue and saturation field. onSizeChanged builds both gradients from the view's size
 * and onDraw paints them with the ring. A touch or setColor updates the fields and redraws, and
 * can report getColor's result to the listener.
 */
package com.fenvidex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue runs left to right over the width, saturation falls from full at the top to
 * none (white) at the bottom. Touching or dragging picks the colour under the finger.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private final Paint huePaint = new Paint();
	private final Paint whitePaint = new Paint();
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener listener;
	/**
	 * Touch keeps it from 0 up to 359.9 degrees; setColor stores whatever colorToHSV returns.
	 */
	private float hue;
	private float saturation;
	private int alpha = 0xFF;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(3);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		// Brightness is fixed at 1, so a dark colour passed to setColor comes back bright because
		// its value component is dropped.
		return Color.HSVToColor(alpha, new float[] { hue, saturation, 1f });
	}

	/**
	 * Shows the colour's hue and saturation; with callback the listener hears of it.
	 */
	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);
		hue = hsv[0];
		saturation = hsv[1];
		invalidate();
		if (callback && listener != null) {
			listener.onColorChanged(getColor());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			// Seven stops at 0, 60, up to 360 degrees, red round to red, spaced evenly so x maps
			// linearly to hue.
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
		// Runs from transparent white at the top to opaque white at the bottom, so the hues wash
		// out toward white as saturation falls.
		whitePaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), whitePaint);
		// The ring's centre inverts the touch mapping: hue 120 on a 300 px wide view sits at x
		// 100, and saturation 1 sits at y 0.
		canvas.drawCircle(hue / 360f * getWidth(), (1f - saturation) * getHeight(), 10, markerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		float y = Math.max(0, Math.min(event.getY(), getHeight()));
		// Clamped coordinates keep both values in range, and the zero-size checks avoid dividing
		// by zero before layout. A touch at a third of the width gives hue 120, which is green.
		hue = getWidth() == 0 ? 0 : Math.min(359.9f, x / getWidth() * 360f);
		saturation = getHeight() == 0 ? 0 : 1f - y / getHeight();
		invalidate();
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
		// Claiming the event keeps the drag's later move events coming to this view.
		return true;
	}
}
