/*
 * A twelve-sided piece: both constructors hand BaseDie the same twelve images, one per face, and
 * the class does not override getLabel.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Die12 extends BaseDie {
	
	/**
	 * Builds a new piece at the given place on a random face from 0 to 11, unfixed.
	 */
	public Die12(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context) {
		super(lastSampleTime, 
				posX, 
				posY, 
				vel, 
				scale, 
				context, 
				12, 
				new int[]{
					R.drawable.tex_d12_1,
					R.drawable.tex_d12_5,
					R.drawable.tex_d12_6,
					R.drawable.tex_d12_7,
					R.drawable.tex_d12_8,
					R.drawable.tex_d12_9,
					R.drawable.tex_d12_10,
					R.drawable.tex_d12_11,
					R.drawable.tex_d12_12,
					R.drawable.tex_d12_2,
					R.drawable.tex_d12_3,
					R.drawable.tex_d12_4
				}, 
				tint, 
				random.nextInt(12), false);
	}

	public int getSides() {
		return 12;
	}

	/**
	 * Restores from a state line split on commas, in toStateString's field order.
	 */
	public Die12(String[] parts, Context context) {
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(parts[1]), 
				Float.parseFloat(parts[2]),
				0,
			    Float.parseFloat(parts[3]), 
			    context, 
				12, 
				new int[]{
					R.drawable.tex_d12_1,
					R.drawable.tex_d12_5,
					R.drawable.tex_d12_6,
					R.drawable.tex_d12_7,
					R.drawable.tex_d12_8,
					R.drawable.tex_d12_9,
					R.drawable.tex_d12_10,
					R.drawable.tex_d12_11,
					R.drawable.tex_d12_12,
					R.drawable.tex_d12_2,
					R.drawable.tex_d12_3,
					R.drawable.tex_d12_4
				}, 
			    Integer.parseInt(parts[4]), Integer.parseInt(parts[5]),Boolean.parseBoolean(parts[6]));
	}
}
