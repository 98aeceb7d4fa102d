/*
 * A six-sided piece with twelve face images. Rolls pick among the first six, and getLabel treats
 * number n and n + 6 as the same value.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die6 extends BaseDie {
	/**
	 * Starts unfixed on a face from 0 to 5.
	 */
	public Die6(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(
				lastSampleTime,
				posX,
                posY,
                vel,
                scale,
                context, 6,
				new int[]{
					R.drawable.tex_d6_1, 
					R.drawable.tex_d6_2, 
					R.drawable.tex_d6_3, 
                    R.drawable.tex_d6_4, 
                    R.drawable.tex_d6_5, 
                    R.drawable.tex_d6_6, 
                    R.drawable.tex_d6_7, 
                    R.drawable.tex_d6_8, 
                    R.drawable.tex_d6_9, 
                    R.drawable.tex_d6_10, 
                    R.drawable.tex_d6_11, 
                    R.drawable.tex_d6_12
                },
				tint,
				random.nextInt(6), false);
	}

	/**
	 * Rebuilds a saved piece, with parts[3] as the scale. The image list must stay identical to
	 * the other constructor's so the stored number keeps its picture.
	 */
	public Die6(String[] parts, Context context) {
		super(
			SystemClock.elapsedRealtime(),
		    Float.parseFloat(parts[1]), 
		    Float.parseFloat(parts[2]),
		    0, 
		    Float.parseFloat(parts[3]),
		    context, 
		    6,
			new int[]{
				R.drawable.tex_d6_1, 
				R.drawable.tex_d6_2, 
				R.drawable.tex_d6_3, 
                R.drawable.tex_d6_4, 
                R.drawable.tex_d6_5, 
                R.drawable.tex_d6_6, 
                R.drawable.tex_d6_7, 
                R.drawable.tex_d6_8, 
                R.drawable.tex_d6_9, 
                R.drawable.tex_d6_10, 
                R.drawable.tex_d6_11, 
                R.drawable.tex_d6_12
            },
            Integer.parseInt(parts[4]), 
            Integer.parseInt(parts[5]),
            Boolean.parseBoolean(parts[6]));
	}
	
	/**
	 * create matches this 6 in parts[0] to rebuild the piece as Die6.
	 */
	public int getSides() {
		return 6;
	}

	/**
	 * Number 8 gives "3" (8 - 6 + 1); numbers outside 0 to 11 fall back to "1".
	 */
	@Override
	public String getLabel() {
		switch (getNumber()) {
		case 0: return "1"; case 1: return "2"; case 2: return "3";	case 3: return "4";	case 4: return "5";	case 5: return "6";	
		case 6: return "1"; case 7: return "2"; case 8: return "3";	case 9: return "4"; case 10: return "5"; case 11: return "6";	
		}
		return "1";
	}
}
