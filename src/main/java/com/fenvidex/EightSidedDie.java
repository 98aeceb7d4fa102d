/*
 * Defines an eight-faced die sprite on top of DiceSprite. Both constructors hand the superclass
 * the count 8 and the same eight face images in order 1 to 8, and getType reports 8.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

/**
 * getLabel is not overridden here, so the label for each frame comes from DiceSprite.
 */
public class EightSidedDie extends DiceSprite {

	/**
	 * Starts a fresh die at a value from random.nextInt(8), with the final superclass flag set to
	 * false.
	 */
	public EightSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		super(time, x, y, theta, scale, context, 8, new int[] {
			R.drawable.dice_8_1,
			R.drawable.dice_8_2,
			R.drawable.dice_8_3,
			R.drawable.dice_8_4,
			R.drawable.dice_8_5,
			R.drawable.dice_8_6,
			R.drawable.dice_8_7, 
			R.drawable.dice_8_8

		}, color, random.nextInt(8), false);
		
	}	
	
	/**
	 * The angle passed up is always 0, scale is read from details[3], and details[0] is never
	 * read.
	 */
	public EightSidedDie(String[] details, Context context)
	{
		// details holds x at [1], y at [2], scale at [3], colour at [4], the random start's
		// value at [5] and the flag at [6]. Scale is fixed at 0.
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				8,
				new int[] {
					R.drawable.dice_8_1,
					R.drawable.dice_8_2,
					R.drawable.dice_8_3,
					R.drawable.dice_8_4,
					R.drawable.dice_8_5,
					R.drawable.dice_8_6,
					R.drawable.dice_8_7, 
					R.drawable.dice_8_8
				},
				Integer.parseInt(details[4]),
				Integer.parseInt(details[5]),
				Boolean.parseBoolean(details[6])
				);
	}
	
	
	/**
	 * No other die class here returns 8.
	 */
	@Override
	public int getType()
	{
		return 8;
	}
}
