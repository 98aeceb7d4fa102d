/*
 * An eight-sided piece with exactly eight images, one per face. It does not override getLabel, and
 * its name from getLabel2 is "d8".
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die8 extends BaseDie {
	/**
	 * Starts unfixed on a random face from 0 to 7.
	 */
	public Die8(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(
                lastSampleTime,
                posX,
                posY,
                vel,
                scale,
                context,
                8,
				new int[]{
				    R.drawable.tex_d8_1,
                    R.drawable.tex_d8_2,
                    R.drawable.tex_d8_3,
                    R.drawable.tex_d8_4,
                    R.drawable.tex_d8_5,
                    R.drawable.tex_d8_6,
                    R.drawable.tex_d8_7,
                    R.drawable.tex_d8_8
                },
                tint,
                random.nextInt(8), false);
	}

	/**
	 * Restores from create's split state line; parts[5] picks the face image directly by its
	 * index.
	 */
	public Die8(String[] parts, Context context) {
		super(
			SystemClock.elapsedRealtime(),
			Float.parseFloat(parts[1]),
            Float.parseFloat(parts[2]),
            0,
            Float.parseFloat(parts[3]),
            context,
            8,
			new int[]{
			    R.drawable.tex_d8_1,
                R.drawable.tex_d8_2,
                R.drawable.tex_d8_3,
                R.drawable.tex_d8_4,
                R.drawable.tex_d8_5,
                R.drawable.tex_d8_6,
                R.drawable.tex_d8_7,
                R.drawable.tex_d8_8
            },
            Integer.parseInt(parts[4]),
            Integer.parseInt(parts[5]),
            Boolean.parseBoolean(parts[6]));
	}
	
	/**
	 * toStateString writes this first, and create's case 8 reads it to choose Die8.
	 */
	public int getSides() {
		return 8;
	}
}
