/*
 * A four-sided piece with eight face images. Rolls use only the first four, and getLabel reads
 * numbers 4 to 7 the same as 0 to 3.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die4 extends BaseDie {
	/**
	 * Starts unfixed on a face from 0 to 3.
	 */
	public Die4(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(lastSampleTime, 
				posX,
				posY,
				vel, 
				scale, 
				context, 
				4, 
				new int[]{
					R.drawable.tex_d4_1, 
                    R.drawable.tex_d4_2, 
                    R.drawable.tex_d4_3,
                    R.drawable.tex_d4_4, 
                    R.drawable.tex_d4_5, 
                    R.drawable.tex_d4_6, 
                    R.drawable.tex_d4_7, 
                    R.drawable.tex_d4_8
                },
                tint,
                random.nextInt(4), false);
	}
	
	/**
	 * Restores from a split state line in toStateString's order. The image list matches the other
	 * constructor's, so a saved number keeps its image.
	 */
	public Die4(String[] parts, Context context) {
		super(
				SystemClock.elapsedRealtime(),
			    Float.parseFloat(parts[1]), 
			    Float.parseFloat(parts[2]), 
			    0, 
			    Float.parseFloat(parts[3]),
			    context, 
			    4,
				new int[]{
					R.drawable.tex_d4_1,
                    R.drawable.tex_d4_2,
                    R.drawable.tex_d4_3, 
                    R.drawable.tex_d4_4, 
                    R.drawable.tex_d4_5, 
                    R.drawable.tex_d4_6, 
                    R.drawable.tex_d4_7, 
                    R.drawable.tex_d4_8
                }, 
                Integer.parseInt(parts[4]),
                Integer.parseInt(parts[5]),
                Boolean.parseBoolean(parts[6]));
	}

	@Override
	public int getSides() {
		return 4;
	}
	
	/**
	 * Maps each number to its value modulo four plus one, so 5 gives "2" and 7 gives "4"; any
	 * other number gives "1".
	 */
	@Override
	public String getLabel() {
		switch (getNumber()) {
		case 0: return "1"; case 1: return "2"; case 2: return "3";	case 3: return "4";	
		case 4: return "1"; case 5: return "2"; case 6: return "3";	case 7: return "4";		
		}
		return "1";
	}

}
