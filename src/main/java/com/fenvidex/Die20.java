/*
 * A twenty-sided piece built on BaseDie with exactly twenty face images, one per face. A new piece
 * starts on a random face, and a restored one takes its face from the saved state.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die20 extends BaseDie {
	/**
	 * Starts unfixed on a face from 0 to 19, drawn from the shared generator.
	 */
	public Die20(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(
                lastSampleTime,
                posX,
                posY,
                vel,
                scale,
                context,
                20,
                new int[]{
                    R.drawable.tex_d20_1,
                    R.drawable.tex_d20_13,
                    R.drawable.tex_d20_15,
                    R.drawable.tex_d20_16,
                    R.drawable.tex_d20_17,
                    R.drawable.tex_d20_18,
                    R.drawable.tex_d20_19,
                    R.drawable.tex_d20_20,
                    R.drawable.tex_d20_21,
                    R.drawable.tex_d20_2,
                    R.drawable.tex_d20_3,
                    R.drawable.tex_d20_4,
                    R.drawable.tex_d20_5,
                    R.drawable.tex_d20_6,
                    R.drawable.tex_d20_7,
                    R.drawable.tex_d20_8,
                    R.drawable.tex_d20_9,
                    R.drawable.tex_d20_10,
                    R.drawable.tex_d20_11,
                    R.drawable.tex_d20_14
                },
                tint,
                random.nextInt(20), false);
	}

	/**
	 * toStateString writes this value first and create's case 20 matches it, so it decides which
	 * class restores the piece.
	 */
	public int getSides() {
		return 20;
	}

	/**
	 * Reads parts[1] and parts[2] as the position, parts[3] as the scale, parts[4] as the tint,
	 * parts[5] as the face and parts[6] as the fixed flag. The list must match the other
	 * constructor's so a saved number shows the same image.
	 */
	public Die20(String[] parts, Context context) {
		super(
			SystemClock.elapsedRealtime(),
			Float.parseFloat(parts[1]),
            Float.parseFloat(parts[2]), 0,
            Float.parseFloat(parts[3]), context,
            20,
            new int[]{
                R.drawable.tex_d20_1,
                R.drawable.tex_d20_13,
                R.drawable.tex_d20_15,
                R.drawable.tex_d20_16,
                R.drawable.tex_d20_17,
                R.drawable.tex_d20_18,
                R.drawable.tex_d20_19,
                R.drawable.tex_d20_20,
                R.drawable.tex_d20_21,
                R.drawable.tex_d20_2,
                R.drawable.tex_d20_3,
                R.drawable.tex_d20_4,
                R.drawable.tex_d20_5,
                R.drawable.tex_d20_6,
                R.drawable.tex_d20_7,
                R.drawable.tex_d20_8,
                R.drawable.tex_d20_9,
                R.drawable.tex_d20_10,
                R.drawable.tex_d20_11,
                R.drawable.tex_d20_14
            },
            Integer.parseInt(parts[4]),
            Integer.parseInt(parts[5]),
            Boolean.parseBoolean(parts[6]));
	}

}
