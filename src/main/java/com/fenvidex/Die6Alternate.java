/*
 * A six-sided variant with its own twelve images, in a different order from Die6. It saves itself
 * with side code -7 so create restores it as this class, while getLabel2 still reads "d6" from
 * faceCount.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die6Alternate extends BaseDie {
	public Die6Alternate(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(
                lastSampleTime,
                posX,
				posY,
				vel,
				scale,
				context, 
				6,
				new int[]{
				    R.drawable.tex_d6_alternate_1,
                    R.drawable.tex_d6_alternate_3,
                    R.drawable.tex_d6_alternate_5,
                    R.drawable.tex_d6_alternate_7,
                    R.drawable.tex_d6_alternate_9,
                    R.drawable.tex_d6_alternate_11,
                    R.drawable.tex_d6_alternate_2,
                    R.drawable.tex_d6_alternate_4,
                    R.drawable.tex_d6_alternate_6,
                    R.drawable.tex_d6_alternate_8,
                    R.drawable.tex_d6_alternate_10,
                    R.drawable.tex_d6_alternate_12
                },
                tint,
                random.nextInt(6), false);
	}

	/**
	 * Restores from a state line split on commas; the angle argument passed to BaseDie is 0 here.
	 */
	public Die6Alternate(String[] parts, Context context) {
		super(
			SystemClock.elapsedRealtime(),
		    Float.parseFloat(parts[1]),
			Float.parseFloat(parts[2]),
			0,
			Float.parseFloat(parts[3]),
			context, 
			6,
			new int[]{
				R.drawable.tex_d6_alternate_1,
                R.drawable.tex_d6_alternate_3,
                R.drawable.tex_d6_alternate_5,
                R.drawable.tex_d6_alternate_7,
                R.drawable.tex_d6_alternate_9,
                R.drawable.tex_d6_alternate_11,
                R.drawable.tex_d6_alternate_2,
                R.drawable.tex_d6_alternate_4,
                R.drawable.tex_d6_alternate_6,
                R.drawable.tex_d6_alternate_8,
                R.drawable.tex_d6_alternate_10,
                R.drawable.tex_d6_alternate_12
            },
            Integer.parseInt(parts[4]),
            Integer.parseInt(parts[5]),
            Boolean.parseBoolean(parts[6]));
	}
	
	/**
	 * -7, not 6, is what toStateString writes first and what create's case -7 turns back into this
	 * class.
	 */
	public int getSides() {
		return -7;
	}

	/**
	 * Numbers n and n + 6 share a label, so 10 gives "5"; any number outside 0 to 11 gives "1".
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
