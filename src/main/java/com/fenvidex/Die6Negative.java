/*
 * A six-sided variant with its own twelve images, saved with side code -6 so create restores it as
 * this class rather than as Die6. Its name from getLabel2 is still "d6".
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die6Negative extends BaseDie {
	public Die6Negative(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(
                lastSampleTime,
                posX,
                posY,
                vel,
                scale,
				context,
				6,
				new int[]{
				    R.drawable.tex_d6_negative_1,
                    R.drawable.tex_d6_negative_3,
                    R.drawable.tex_d6_negative_5,
                    R.drawable.tex_d6_negative_7,
                    R.drawable.tex_d6_negative_9,
                    R.drawable.tex_d6_negative_11,
                    R.drawable.tex_d6_negative_2,
                    R.drawable.tex_d6_negative_4,
                    R.drawable.tex_d6_negative_6,
                    R.drawable.tex_d6_negative_8,
                    R.drawable.tex_d6_negative_10,
                    R.drawable.tex_d6_negative_12
                },
                tint,
                random.nextInt(6), false);
	}

	/**
	 * Reads the position from parts[1] and parts[2], the scale from parts[3], the tint from
	 * parts[4], the face number from parts[5] and the fixed flag from parts[6].
	 */
	public Die6Negative(String[] parts, Context context) {
		super(
				SystemClock.elapsedRealtime(),
			    Float.parseFloat(parts[1]), 
			    Float.parseFloat(parts[2]), 
			    0, 
			    Float.parseFloat(parts[3]),
			    context, 
			    6,
				new int[]{
					R.drawable.tex_d6_negative_1,
                    R.drawable.tex_d6_negative_3,
                    R.drawable.tex_d6_negative_5,
                    R.drawable.tex_d6_negative_7,
                    R.drawable.tex_d6_negative_9,
                    R.drawable.tex_d6_negative_11,
                    R.drawable.tex_d6_negative_2,
                    R.drawable.tex_d6_negative_4,
                    R.drawable.tex_d6_negative_6,
                    R.drawable.tex_d6_negative_8,
                    R.drawable.tex_d6_negative_10,
                    R.drawable.tex_d6_negative_12
                }, 
                Integer.parseInt(parts[4]), 
                Integer.parseInt(parts[5]),
                Boolean.parseBoolean(parts[6]));
	}
	
	/**
	 * The negative code keeps this class apart from Die6 in saved state; create maps -6 back here.
	 */
	public int getSides() {
		return -6;
	}
	
	/**
	 * Labels wrap every six numbers, so 7 reads "2"; numbers outside 0 to 11 read "1".
	 */
	@Override
	public String getLabel() {
		switch (getNumber()) {
		case 0: return "1";
		case 1: return "2";
		case 2: return "3";	
		case 3: return "4";	
		case 4: return "5";	
		case 5: return "6";	
		
		case 6: return "1"; 
		case 7: return "2"; 
		case 8: return "3"; 
		case 9: return "4"; 
		case 10: return "5";
		case 11: return "6";	
		}
		return "1";
	}
}
